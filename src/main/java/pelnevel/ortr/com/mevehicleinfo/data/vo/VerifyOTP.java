/*
 * Gson model for the reply to an OTP check, holding two flags; a missing key leaves its flag
 * false. The getters are named isIsCorrect and isIsExpired because the field names already begin
 * with "is".
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

public class VerifyOTP {
    @SerializedName("isCorrect")
    private boolean isCorrect;

    @SerializedName("isExpired")
    private boolean isExpired;

    public boolean isIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public boolean isIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }
}
