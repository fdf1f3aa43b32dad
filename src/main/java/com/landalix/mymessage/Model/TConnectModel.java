/*
 * Parcelable holder for the identity context sent with connected-service requests: VIN, user ID,
 * language, passport and device ID. It can be built from explicit values, from a VIN and ID plus
 * the passport from ModulesController, or from a GLParam with defaults filled in. Only vin,
 * tConnectId and language go into a Parcel. After a round trip through a Parcel, passport and
 * device ID are null, so their getters fall back to "" and ModulesController respectively.
 */
package com.landalix.mymessage.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.landalix.mymessage.XmlModel.GLParam;

import th.co.mm.ModulesController;

public class TConnectModel implements Parcelable {

    private String vin;
    private String tConnectId;
    private String language;
    private String xPassport;
    private String deviceId;

    /**
     * Language and deviceId stay null here, so getDeviceId later falls back to ModulesController.
     */
    public TConnectModel(String vin, String tConnectId) {
        this.vin = vin;
        this.tConnectId = tConnectId;
        this.xPassport = ModulesController.getPassport();
    }

    public TConnectModel(String vin, String tConnectId, String language, String xPassport, String deviceId) {
        this.vin = vin;
        this.tConnectId = tConnectId;
        this.language = language;
        this.xPassport = xPassport;
        this.deviceId = deviceId;
    }

    /**
     * VIN defaults to "" unless the whole chain oneLcsInf, vehicleInfoParam and vin is non-null.
     * An empty language becomes "en". param.getLanguage() must not be null, because isEmpty is
     * called on it.
     */
    public TConnectModel(GLParam param) {
        this.vin = "";
        if (param.getOneLcsInf() != null && param.getOneLcsInf().getVehicleInfoParam() != null && param.getOneLcsInf().getVehicleInfoParam().getVin() != null) {
            this.vin = param.getOneLcsInf().getVehicleInfoParam().getVin();
        }
        this.tConnectId = param.getUsrId();
        this.language = param.getLanguage().isEmpty() ? "en" : param.getLanguage();
        this.xPassport = param.getPassport();
        this.deviceId = param.getDeviceId();
    }

    /**
     * Reads three strings in the same order writeToParcel writes them. Changing either side
     * without the other scrambles the fields.
     */
    private TConnectModel(Parcel in) {
        vin = in.readString();
        tConnectId = in.readString();
        language = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vin);
        dest.writeString(this.tConnectId);
        dest.writeString(this.language);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR that Android's Parcelable mechanism uses to rebuild instances through the
     * private Parcel constructor.
     */
    public static final Creator<TConnectModel> CREATOR = new Creator<TConnectModel>() {
        @Override
        public TConnectModel createFromParcel(Parcel source) {
            return new TConnectModel(source);
        }

        @Override
        public TConnectModel[] newArray(int size) {
            return new TConnectModel[size];
        }
    };

    public String getTConnectId() {
        return tConnectId;
    }

    public void setTConnectId(String tConnectId) {
        this.tConnectId = tConnectId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns "" rather than null, which also covers instances rebuilt from a Parcel.
     */
    public String getXPassport() {
        return xPassport == null ? "" : xPassport;
    }

    public void setXPassport(String xPassport) {
        this.xPassport = xPassport;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Writes the same field as setXPassport.
     */
    public void setxPassport(String xPassport) {
        this.xPassport = xPassport;
    }

    /**
     * The fallback is fetched on each call and never stored, so it follows whatever
     * ModulesController currently returns.
     */
    public String getDeviceId() {
        return deviceId == null ? ModulesController.getDeviceId() : deviceId;
    }
}
