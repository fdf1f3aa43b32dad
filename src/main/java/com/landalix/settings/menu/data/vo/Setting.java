/*
 * Gson-mapped, Serializable setting item that can nest child items of the same type through
 * subSettings, forming a tree. SettingResult carries a list of these. The name and description
 * getters substitute "-" for null, so callers always get text. The key, the allow flag and the two
 * OTP flags are returned as stored. isEnable starts false and, within this class, only setEnable
 * changes it.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Setting implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("settingKey")
    private String settingKey;
    @SerializedName("isAllow")
    private boolean isAllow;
    @SerializedName("enabledRequiredOTP")
    private boolean enabledRequiredOTP;
    @SerializedName("disabledRequiredOTP")
    private boolean disabledRequiredOTP;

    private boolean isEnable = false;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("subSetting")
    private List<Setting> subSettings;

    public Setting() {
    }

    public String getName() {
        // Returns "-" when the JSON had no name, so callers never receive null.
        return name == null ? "-" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    /**
     * Returns the raw key with no placeholder, so unlike getName and getDescription it can return
     * null.
     */
    public String getTextSettingKey() {
        return settingKey;
    }

    public void setIsAllow(boolean isAllow) {
        this.isAllow = isAllow;
    }

    /**
     * isIsAllow and isAllow read the same field, and setIsAllow and setAllow both write it.
     */
    public boolean isIsAllow() {
        return isAllow;
    }

    public void setSubSettings(List<Setting> subSettings) {
        this.subSettings = subSettings;
    }

    /**
     * Null when the JSON had no subSetting entry; the setter stores the caller's list reference as
     * it is.
     */
    public List<Setting> getSubSettings() {
        return subSettings;
    }

    public String getDescription() {
        // Same "-" substitution as getName.
        return description == null ? "-" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean allow) {
        isAllow = allow;
    }

    public boolean isEnabledRequiredOTP() {
        return enabledRequiredOTP;
    }

    public void setEnabledRequiredOTP(boolean enabledRequiredOTP) {
        this.enabledRequiredOTP = enabledRequiredOTP;
    }

    public boolean isDisabledRequiredOTP() {
        return disabledRequiredOTP;
    }

    public void setDisabledRequiredOTP(boolean disabledRequiredOTP) {
        this.disabledRequiredOTP = disabledRequiredOTP;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    public String toString() {
        // isEnable is not included in this string.
        return "Setting{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", settingKey='" + settingKey + '\'' +
                ", isAllow=" + isAllow +
                ", enabledRequiredOTP=" + enabledRequiredOTP +
                ", disabledRequiredOTP=" + disabledRequiredOTP +
                ", iconUrl='" + iconUrl + '\'' +
                ", subSettings=" + subSettings +
                '}';
    }

    /**
     * settingKey is stored as a String, and this class does not convert it to these constants.
     */
    public static enum SETTING_KEY {
        ACCIDENT_DETECT,
        AUTO_PARK, CAR_LOCATION, MY_MSG, UN_KNOW
    }


}
