/*
 * Gson-mapped reply to a renewal request, carrying a message, a consent flag and an error text.
 * The getters never return null: a missing message shows "-", a missing error is "" and a missing
 * consent is false.
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

public class RenewalResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("consent")
    private Boolean consent;

    @SerializedName("error")
    private String error;

    public String getMessage() {
        if (message == null) {
            return "-";
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns false when the JSON had no "consent" key.
     */
    public Boolean isConsent() {
        if (consent == null)
            return false;
        return consent;
    }

    public void setConsent(Boolean consent) {
        this.consent = consent;
    }

    /**
     * A missing error becomes "", so a caller can test for failure with isEmpty().
     */
    public String getError() {
        if (error == null) {
            return "";
        }
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
