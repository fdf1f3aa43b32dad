package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the OTP request: the mobile number the code is sent to.
 */
public class RequestOTPParam {

    @SerializedName("mobileNo")
    private final String mobileNo;

    public RequestOTPParam(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
