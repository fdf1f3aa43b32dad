package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to a settings update: the overall result and one entry per setting sent.
 */
public class UpdateSettingsResponse implements Serializable {

    @SerializedName("result")
    private boolean result;

    @SerializedName("data")
    private List<SettingResponse> data;

    public boolean isResult() {
        return result;
    }

    public List<SettingResponse> getData() {
        return data;
    }
}
