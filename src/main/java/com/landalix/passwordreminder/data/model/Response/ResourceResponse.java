/*
 * Gson model for a text resource, with English and Thai values read from the JSON keys ValueEn and
 * ValueTh; SendEmailRepository picks one by language.
 */
package com.landalix.passwordreminder.data.model.Response;

import com.google.gson.annotations.SerializedName;

public class ResourceResponse {

    @SerializedName("ValueEn")
    private String valueEN;
    @SerializedName("ValueTh")
    private String valueTH;

    public String getValueEN() {
        return valueEN;
    }

    public void setValueEN(String valueEN) {
        this.valueEN = valueEN;
    }

    public String getValueTH() {
        return valueTH;
    }

    public void setValueTH(String valueTH) {
        this.valueTH = valueTH;
    }
}
