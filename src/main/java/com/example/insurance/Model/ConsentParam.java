/*
 * Request body that Gson writes as a JSON object with "consent" and "app" flags. Both are boxed
 * Booleans, so a null passed to the constructor or a setter stays null.
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

public class ConsentParam {
    @SerializedName("consent")
    private Boolean consent;

    @SerializedName("app")
    private Boolean app;

    public ConsentParam(Boolean consent, Boolean app) {
        this.consent = consent;
        this.app = app;
    }

    public Boolean getConsent() {
        return consent;
    }

    public void setConsent(Boolean consent) {
        this.consent = consent;
    }

    public Boolean getApp() {
        return app;
    }

    public void setApp(Boolean app) {
        this.app = app;
    }
}
