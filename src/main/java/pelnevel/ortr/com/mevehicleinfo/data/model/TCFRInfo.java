/*
 * Holds a member's tier data as read by Gson: the tier name, benefits, history items, a StatusTier
 * and a tier generation date string. getTier turns the raw name into a TCFRTier, while
 * getTierString keeps the raw text, or "" when it is absent.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TCFRInfo implements Serializable {
    @SerializedName("benefits") private List<Benefits> benefits;
    @SerializedName("tier") private String tier;
    @SerializedName("history") private List<HistoryItem> history;
    @SerializedName("statusTier") private StatusTier statusTier;
    @SerializedName("tierGenDate") private String tierGenDate;

    /**
     * A null list yields a new empty list on each call, so items added to that result are not kept
     * in this object.
     */
    public List<Benefits> getBenefits() {
        return benefits == null ? new ArrayList<Benefits>() : benefits;
    }

    /**
     * Returns null when the name is missing or is not one of the six known tiers.
     */
    public TCFRTier getTier() {
        return TCFRTier.fromString(tier);
    }

    public String getTierString() {
        return tier != null ? tier : "";
    }

    public List<HistoryItem> getHistory() {
        return history;
    }

    public StatusTier getStatusTier() {
        return statusTier;
    }

    public void setBenefits(List<Benefits> benefits) {
        this.benefits = benefits;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public void setHistory(List<HistoryItem> history) {
        this.history = history;
    }

    public void setStatusTier(StatusTier statusTier) {
        this.statusTier = statusTier;
    }

    public String getTierGenDate() {
        return tierGenDate != null ? tierGenDate : "";
    }

    public void setTierGenDate(String tierGenDate) {
        this.tierGenDate = tierGenDate;
    }

}
