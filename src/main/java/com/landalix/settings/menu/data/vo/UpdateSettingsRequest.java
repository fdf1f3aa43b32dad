/*
 * Gson-mapped request body that wraps a list of SettingBody entries under the JSON key "settings".
 * The list passed in is stored by reference, so any later change to that list shows in this
 * request.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UpdateSettingsRequest implements Serializable {
    @SerializedName("settings")
    private List<SettingBody> settings;

    public List<SettingBody> getSettings() {
        return settings;
    }

    public void setSettings(List<SettingBody> settings) {
        this.settings = settings;
    }

    public UpdateSettingsRequest(List<SettingBody> settings) {
        this.settings = settings;
    }
}
