/*
 * Gson model for the insdid, adId and skipFlag keys; unlike OneApiResponse it has setters, so
 * instances can be filled in code as well as by Gson, and its adId key matches the one in AdItem.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import com.google.gson.annotations.SerializedName;

public class SkipWlcomePopup {

    @SerializedName("insdid")
    private String insdid;

    public String getInsdid() {
        return insdid;
    }

    public void setInsdid(String insdid) {
        this.insdid = insdid;
    }

    @SerializedName("adId")
    private Integer adId;

    public Integer getAdId() {
        return this.adId;
    }

    public void setAdId(Integer value) {
        this.adId = value;
    }

    @SerializedName("skipFlag")
    private Boolean skipFlag;

    public Boolean getSkipFlag() {
        return this.skipFlag;
    }

    public void setSkipFlag(Boolean value) {
        this.skipFlag = value;
    }
}
