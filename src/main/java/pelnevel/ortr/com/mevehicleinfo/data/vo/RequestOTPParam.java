package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

/**
 * OTP request: the mobile number the code is sent to.
 */
public class RequestOTPParam {
    @SerializedName("mobileNo")
    private String mobileNo;

    public RequestOTPParam(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
