/*
 * Parcelable holder for a vehicle id, a user id and a language, built either from two strings or
 * from a parsed GLParam. Writing to and reading from a parcel use the same field order, so
 * instances can pass between Android components.
 */
package com.landalix.emergencycontact.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.landalix.mymessage.XmlModel.GLParam;

public class TConnectModel implements Parcelable {

    private String vin;
    private String tConnectId;
    private String language;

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
     * Leaves language null.
     */
    public TConnectModel(String vin, String tConnectId) {

        this.vin = vin;
        this.tConnectId = tConnectId;
    }

    public TConnectModel(GLParam param) {
        // The VIN defaults to an empty string and is replaced only when every step of the nested
        // lookup is non-null.
        this.vin = "";
        if(param.getOneLcsInf() != null && param.getOneLcsInf().getVehicleInfoParam() != null &&
                param.getOneLcsInf().getVehicleInfoParam().getVin() != null) {
            this.vin = param.getOneLcsInf().getVehicleInfoParam().getVin();
        }

        this.tConnectId = param.getUsrId();
        // An empty language falls back to en.
        this.language = param.getLanguage().isEmpty() ? "en" : param.getLanguage();
    }

    /**
     * Reads in the exact order writeToParcel writes, which is vin, tConnectId, language; changing
     * one order without the other swaps the fields.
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

        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }
    public static final Parcelable.Creator<TConnectModel> CREATOR = new Parcelable.Creator<TConnectModel>() {
        @Override
        public TConnectModel createFromParcel(Parcel source) {
            return new TConnectModel(source);
        }

        @Override
        public TConnectModel[] newArray(int size) {
            return new TConnectModel[size];
        }
    };
}
