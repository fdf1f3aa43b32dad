/*
 * Gson-mapped result for one setting change, holding the key it refers to, a success flag and a
 * message. It has only getters, so its values come solely from deserialization.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingResponse implements Serializable {

    @SerializedName("settingKey")
    private String settingKey;
    @SerializedName("isSuccess")
    private boolean isSuccess;
    @SerializedName("message")
    private String message;

    public String getSettingKey() {
        return settingKey;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads false when the JSON lacks isSuccess, since that is Java's default for a boolean field.
     */
    public boolean isIsSuccess() {
        return isSuccess;
    }

}
