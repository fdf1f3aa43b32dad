/*
 * Holds one campaign record mapped by Gson, with getters that substitute defaults for absent
 * values: URLs become an empty string, the name becomes "-", and the two Boolean flags become
 * false. The code and warranty are returned as stored and may be null. The warranty reuses
 * CampaignResponse.ColorAndText for its color and text. The tier stays a raw string and is
 * converted to TCFRTier on each getTier call.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Campaign implements Serializable {
    @SerializedName("policyUrl")
    private String policyUrl;
    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    @SerializedName("status")
    private Boolean status;

    @SerializedName("tier")
    private String tier;

    @SerializedName("siteUrl")
    private String siteUrl;

    @SerializedName("enrolled")
    private Boolean enrolled;

    /**
     * Parsed from a JSON object with "color" and "text" keys, because ColorAndText has no
     * annotations and Gson maps its fields by name.
     */
    @SerializedName("warranty")
    private CampaignResponse.ColorAndText warranty;

    public String getSiteUrl() {
        if (siteUrl == null) {
            return "";
        }
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public CampaignResponse.ColorAndText getWarranty() {
        return warranty;
    }

    public void setWarranty(CampaignResponse.ColorAndText warranty) {
        this.warranty = warranty;
    }

    public String getName() {
        if (name == null)
            return "-";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a boxed Boolean despite the is-prefix. A null field reads as false, so callers
     * cannot tell an absent value from an explicit false.
     */
    public Boolean isStatus() {
        if (status != null)
            return status;
        return false;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getPolicyUrl() {
        if (policyUrl == null) {
            return "";
        }
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean isEnrolled() {
        if (enrolled != null) {
            return enrolled;
        }
        return false;
    }

    public void setEnrolled(Boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public TCFRTier getTier() {
        return TCFRTier.fromString(tier);
    }
}
