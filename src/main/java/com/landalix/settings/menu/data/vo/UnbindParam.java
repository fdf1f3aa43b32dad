/*
 * Gson-mapped, Serializable body that carries an unbind type and an unbind detail string. Both are
 * given at construction and can be replaced through setters. The JSON keys match the field names.
 * No check is made on either value, so null is stored as given.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnbindParam implements Serializable {

    @SerializedName("unbindType")
    private String unbindType;
    @SerializedName("unbindDetail")
    private String unbindDetail;

    public UnbindParam(String unbindType, String unbindDetail) {
        this.unbindType = unbindType;
        this.unbindDetail = unbindDetail;
    }

    public String getUnbindType() {
        return unbindType;
    }

    public void setUnbindType(String unbindType) {
        this.unbindType = unbindType;
    }

    public String getUnbindDetail() {
        return unbindDetail;
    }

    public void setUnbindDetail(String unbindDetail) {
        this.unbindDetail = unbindDetail;
    }
}
