/*
 * Holds a user id and a language as a Parcelable so they can travel in an Intent or Bundle. It is
 * built from a parsed GLParam (USR_ID and LAUN_LANG) or from plain strings. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, id then language.
 * getLanguage returns "en" whenever the stored value is null, because setLanguage accepts null.
 */
package com.landalix.passwordreminder.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.landalix.passwordreminder.XmlModel.GLParam;

public class TConnectModel implements Parcelable {

    private String tConnectId;
    private String language;

    /**
     * Language always starts as "en" here.
     */
    public TConnectModel(String vin, String tConnectId) {
        this.tConnectId = tConnectId;
        this.language = "en";
    }

    public TConnectModel(GLParam glParam) {
        tConnectId = glParam.getUsrId();
        // LAUN_LANG is optional in the XML, so fall back to English when it is missing or empty
        language = glParam.getLanguage() == null || glParam.getLanguage().isEmpty() ? "en" : glParam.getLanguage();
    }

    /**
     * Read order must match writeToParcel, otherwise the id and language come back swapped.
     */
    private TConnectModel(Parcel in) {
        tConnectId = in.readString();
        language = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tConnectId);
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public static final Parcelable.Creator<TConnectModel> CREATOR = new Parcelable.Creator<TConnectModel>() {
        @Override
        public TConnectModel createFromParcel(Parcel in) {
            return new TConnectModel(in);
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

    public String getLanguage() {
        // For example, after setLanguage(null) this returns "en", while an empty string is
        // returned unchanged.
        return language == null ? "en" : language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
