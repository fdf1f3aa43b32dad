/*
 * Localized text entry read by Gson from the capitalized keys "Key", "ValueEn" and "ValueTh". A
 * missing translation falls back to an HTML fragment that shows "-".
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

public class Resources {
    @SerializedName("Key")
    private String key;

    @SerializedName("ValueEn")
    private String valueEn;

    @SerializedName("ValueTh")
    private String valueTh;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValueEn() {
        // The fallback is HTML, so the value can be rendered as HTML in either case.
        if (valueEn == null) {
            return "<html><p>-</p></html>";
        }
        return valueEn;
    }

    public void setValueEn(String valueEn) {
        this.valueEn = valueEn;
    }

    public String getValueTh() {
        if (valueTh == null) {
            return "<html><p>-</p></html>";
        }
        return valueTh;
    }

    /**
     * Only the exact string "en" selects English. Any other code, including "EN" or "th", selects
     * Thai. language must not be null, because equals is called on it.
     */
    public String getValue(String language) {
        if (language.equals("en")) {
            return getValueEn();
        } else {
            return getValueTh();
        }
    }

    public void setValueTh(String valueTh) {
        this.valueTh = valueTh;
    }
}
