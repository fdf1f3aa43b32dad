/*
 * Gson-mapped payload that lists the Setting items for one vehicle, with fields for ownership,
 * VIN, image and licence plate. getLicensePlateShow formats the plate for display, while
 * getLicensePlate returns the stored value unchanged.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;
import com.landalix.settings.menu.util.TextUtil;

import java.util.List;

public class SettingResult {

    /**
     * Null when the JSON had no "settings" key.
     */
    @SerializedName("settings")
    private List<Setting> settings;
    @SerializedName("isOwner")
    private boolean isOwner;
    @SerializedName("licensePlate")
    private String licensePlate;
    @SerializedName("licensePlateProvince")
    private String licensePlateProvince;
    @SerializedName("vin")
    private String vin;
    @SerializedName("image")
    private String image;

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public boolean isIsOwner() {
        return isOwner;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

    public String getLicensePlateProvince() {
        return licensePlateProvince;
    }

    public String getLicensePlateShow() {
        // Returns "-" when TextUtil.isNull reports the plate as missing. Otherwise each hyphen
        // becomes a space, so "AB-1234" shows as "AB 1234", and the stored plate is not altered.
        return TextUtil.isNull(licensePlate) ? "-" : licensePlate.replace('-', ' ');
    }

    public void setLicensePlateProvince(String licensePlateProvince) {
        this.licensePlateProvince = licensePlateProvince;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
