package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an OTP request: the reference code that the sent OTP is checked against.
 */
public class ResultRequestOTP {

    @SerializedName("refCode")
    private String refCode;

    public String getRefCode() {
        return refCode;
    }
}
