package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the renewal consent answer: the consent flag, the app flag (as in ConsentParam)
 * and the insurance it is given for.
 */
public class RenewalConsentParam {
    @SerializedName("consent")
    private Boolean consent;

    @SerializedName("app")
    private Boolean app;

    @SerializedName("insuranceId")
    private String insuranceId;

    public RenewalConsentParam(Boolean consent, Boolean app, String insuranceId) {
        this.consent = consent;
        this.app = app;
        this.insuranceId = insuranceId;
    }
}
