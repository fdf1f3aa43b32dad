/*
 * Gson-mapped, Serializable update entry that pairs a setting key with its allow flag. It also has
 * an isSubSetting flag that neither constructor sets, so the flag stays false until setSubSetting
 * is called. UpdateSettingsRequest carries a list of these entries under its "settings" key.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SettingBody implements Serializable {
    @SerializedName("settingKey")
    private String settingKey;
    @SerializedName("isAllow")
    private boolean isAllow;
    /**
     * The JSON key isSubSetting maps to the field subSetting, whose getter is isSubSetting().
     */
    @SerializedName("isSubSetting")
    private boolean subSetting;


    public String getSettingKey() {
        return settingKey;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean allow) {
        isAllow = allow;
    }

    public SettingBody(String settingKey, boolean isAllow, List<SettingBody> subSettingKey) {
        this.settingKey = settingKey;
        this.isAllow = isAllow;
    }

    public SettingBody(String settingKey, boolean isAllow) {
        this.settingKey = settingKey;
        this.isAllow = isAllow;
    }

    public boolean isSubSetting() {
        return subSetting;
    }

    public void setSubSetting(boolean subSetting) {
        this.subSetting = subSetting;
    }
}
