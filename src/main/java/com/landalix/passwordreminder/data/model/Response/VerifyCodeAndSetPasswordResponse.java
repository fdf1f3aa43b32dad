/*
 * Gson model for the reply to a password update, with getters that turn missing fields into plain
 * defaults.
 */
package com.landalix.passwordreminder.data.model.Response;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeAndSetPasswordResponse {
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private Boolean result;

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null or missing result reads as false, so a reply without the field counts as a failure.
     */
    public Boolean getResult() {
        return result != null && result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
