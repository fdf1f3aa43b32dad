/*
 * Gson model for a code check reply that holds two flags: whether the code was correct and whether
 * it had expired.
 */
package com.landalix.passwordreminder.data.model.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyCodeResponse {

    @SerializedName("isCorrect")
    @Expose
    private boolean isCorrect;

    @SerializedName("isExpired")
    @Expose
    private boolean isExpired;

    public boolean getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

}
