package com.landalix.passwordreminder.data.model.Request;

import com.google.gson.annotations.SerializedName;

/**
 * Body for user/password/update: the new password, the OTP the user typed and the ref code the
 * OTP was sent with. The account is the TConnectId header.
 */
public class SetPasswordRequestBody {
    @SerializedName("newPassword")
    private String newPassword;
    @SerializedName("otp")
    private String otp;
    @SerializedName("refCode")
    private String refCode;

    public SetPasswordRequestBody(String newPassword, String otp, String refCode) {
        this.newPassword = newPassword;
        this.otp = otp;
        this.refCode = refCode;
    }
}
