/*
 * Holds one localized text resource that Gson reads from the "Key", "ValueEn" and "ValueTh" keys,
 * and picks a single display string from it.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

public class ResourceSupport {
    @SerializedName("Key")
    private String key;
    @SerializedName("ValueEn") private String valueEn;
    @SerializedName("ValueTh") private String valueTh;

    public ResourceSupport() {}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Prefers English, falls back to Thai, and returns "-" when both are null. An empty English
     * string still wins over a non-empty Thai one.
     */
    public String getValue() {
        return valueEn != null ? valueEn : valueTh != null ? valueTh : "-";
    }

    public String getValueEn() {
        return valueEn;
    }

    public String getValueTh() {
        return valueTh;
    }

    @Override
    public String toString() {
        return "ResourceSupport{" +
                "key='" + key + '\'' +
                ", valueEn='" + valueEn + '\'' +
                ", valueTh='" + valueTh + '\'' +
                '}';
    }
}
