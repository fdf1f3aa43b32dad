/*
 * Gson request body that sends a mobile number, a reference code and the entered OTP under the
 * keys mobileNo, refCode and otp. All three are strings, so leading zeros in the number or codes
 * are kept.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

public class VerifyOTPParam {
    @SerializedName("mobileNo")
    private String mobileNo;

    @SerializedName("refCode")
    private String refCode;

    @SerializedName("otp")
    private String otp;

    /**
     * Values are stored as given; a null one is left out of the JSON by Gson's default settings.
     */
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
