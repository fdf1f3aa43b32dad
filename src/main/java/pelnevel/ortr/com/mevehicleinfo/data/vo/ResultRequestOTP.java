package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an OTP request. The reference code is sent back with the entered OTP.
 */
public class ResultRequestOTP {
    @SerializedName("refCode")
    private String refCode;

    public String getRefCode() {
        return refCode;
    }
}
