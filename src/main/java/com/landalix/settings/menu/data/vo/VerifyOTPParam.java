/*
 * Gson-mapped request body for verifying an OTP. It pairs a mobile number and a reference code
 * with the entered code, all three strings set at construction. They are sent under the keys
 * mobileNo, refCode and otp. No formatting or validation is applied to any of them here.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

public class VerifyOTPParam {

    @SerializedName("mobileNo")
    private String mobileNo ;
    @SerializedName("refCode")
    private String refCode;
    @SerializedName("otp")
    private String otp ;

    public VerifyOTPParam(String mobileNo, String refCode, String otp) {
        this.mobileNo = mobileNo;
        this.refCode = refCode;
        this.otp = otp;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

}
