/*
 * Gson request body that carries a mobile number, a reference code and a one-time code, sent under
 * the JSON keys mobileNo, refCode and otp.
 */
package com.landalix.passwordreminder.data.model.Request;

import com.google.gson.annotations.SerializedName;

public class VerifyOtpPhoneNoRequestBody {

    @SerializedName("mobileNo")
    private String mobileNo;

    @SerializedName("refCode")
    private String refCode;

    @SerializedName("otp")
    private String otp;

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

    /**
     * Sets all three fields at once and stores the values as given, with no checks; the setters
     * can replace any of them later.
     */
    public VerifyOtpPhoneNoRequestBody(String mobileNo, String refCode, String otp) {
        this.mobileNo = mobileNo;
        this.refCode = refCode;
        this.otp = otp;
    }

}
