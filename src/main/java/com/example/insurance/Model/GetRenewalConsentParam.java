/*
 * Request body holding only an insurance id, written by Gson under the key "insuranceId".
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

public class GetRenewalConsentParam {
    @SerializedName("insuranceId")
    private String insuranceId;

    public GetRenewalConsentParam(String insuranceId) {
        this.insuranceId = insuranceId;
    }
}
