/*
 * Gson request body with a user id and an optional flag; the one-argument constructor leaves flag
 * null, and Gson's default settings then omit it from the JSON.
 */
package com.landalix.passwordreminder.data.model.Request;

import com.google.gson.annotations.SerializedName;

public class SendOTPRequestBody {
    @SerializedName("id")
    private String id;
    @SerializedName("flag")
    private String flag;

    public SendOTPRequestBody(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public SendOTPRequestBody(String id, String flag) {
        this.id = id;
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
