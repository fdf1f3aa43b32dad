/*
 * Gson-mapped result of an OTP check with two flags, isCorrect and isExpired. Each flag reads
 * false when its key is missing from the JSON, since that is Java's default for a boolean field.
 */
package com.landalix.settings.menu.data.vo;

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
