/*
 * Gson-mapped reply to a policy update. The getters replace a missing message with "-", a missing
 * error with "" and a missing success flag with false.
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

public class UpdatePolicyResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private String error;

    @SerializedName("success")
    private Boolean success;

    public String getMessage() {
        if (message == null) {
            return "-";
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        if (error == null) {
            return "";
        }
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * A missing success flag reads as false, so an absent flag counts as a failed update.
     */
    public Boolean getSuccess() {
        if (success == null)
            return false;
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
