package com.landalix.service.info.data.remote.payload.response;

import com.google.gson.annotations.SerializedName;

/**
 * A service the dealer recommends for the vehicle. params is the Base64 appointment XML handed to
 * the appointment module; selected is the user's choice on screen.
 */
public class RecommendedService {

    @SerializedName("name")
    private String name;

    @SerializedName("params")
    private String params;

    private transient boolean selected;

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
