/*
 * Describes a status tier shown to the user, read from JSON by Gson: a current value against a
 * maximum, display texts, the next tier and the next service date. The numeric and flag fields are
 * boxed types, so a key missing from the JSON leaves null rather than 0 or false. nextTier has two
 * names, getNextTier/getTierLabel and setNextTier/setTierLabel, which read and write the same
 * field.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusTier implements Serializable {
    /**
     * May be null; unboxing it into an int without a check throws NullPointerException, and the
     * same holds for value.
     */
    @SerializedName("maxValue") private Integer maxValue;
    @SerializedName("nextTier") private NextTier nextTier;
    @SerializedName("display") private String display;
    @SerializedName("nextServiceDate") private NextServiceDate nextServiceDate;
    @SerializedName("title") private String title;
    @SerializedName("value") private Integer value;
    @SerializedName("nextServiceDateTitle") private String nextServiceDateTitle;
    @SerializedName("showArrowIcon") private Boolean showArrowIcon;

    public NextServiceDate getNextServiceDate() {
        return nextServiceDate;
    }

    public NextTier getNextTier() {
        return nextTier;
    }

    public void setNextTier(NextTier nextTier) {
        this.nextTier = nextTier;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public String getDisplay() {
        return display;
    }

    public String getTitle() {
        return title;
    }

    public Integer getValue() {
        return value;
    }

    public String getNextServiceDateTitle() {
        return nextServiceDateTitle;
    }

    public void setNextServiceDate(NextServiceDate nextServiceDate) {
        this.nextServiceDate = nextServiceDate;
    }

    public void setTierLabel(NextTier tierLabel) {
        this.nextTier = tierLabel;
    }

    /**
     * Takes a primitive, so this setter cannot put maxValue back to null.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setNextServiceDateTitle(String nextServiceDateTitle) {
        this.nextServiceDateTitle = nextServiceDateTitle;
    }

    public NextTier getTierLabel() {
        return nextTier;
    }

    /**
     * Reports false when the JSON gave no showArrowIcon key.
     */
    public Boolean getShowArrowIcon() {
        return showArrowIcon != null ? showArrowIcon : false;
    }

    public void setShowArrowIcon(Boolean showArrowIcon) {
        this.showArrowIcon = showArrowIcon;
    }
}
