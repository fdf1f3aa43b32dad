package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile; the OTP is sent to its mobile number.
 */
public class UserProfile {
    @SerializedName("mobileNo")
    private String mobileNo;

    public String getMobileNo() {
        return mobileNo;
    }
}
