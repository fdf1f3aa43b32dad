/*
 * Holds one insurance policy record mapped by Gson: ids, policy number and type, start and expiry
 * date strings, broker details, a phone number and several flags. Every member is a plain accessor
 * except isUnderConfirmation, which maps an absent value to false. Primitive fields read 0 or
 * false when their JSON key is missing. String fields are left null, and their getters return them
 * unchanged.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Insurance implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("phyd")
    private boolean phyd;
    @SerializedName("policynumber")
    private String policynumber;
    /**
     * policytype and policytypename arrive as separate keys, and nothing in this class keeps them
     * in step.
     */
    @SerializedName("policytype")
    private int policytype;

    @SerializedName("policytypename")
    private String policytypename;

    /**
     * Dates are kept as the raw strings from the JSON; no parsing or format check happens here.
     */
    @SerializedName("startdate")
    private String startdate;
    @SerializedName("expiredate")
    private String expiredate;
    @SerializedName("active")
    private boolean active;
    @SerializedName("brokerid")
    private int brokerid;

    @SerializedName("brokername")
    private String brokername;

    @SerializedName("telno")
    private String telno;
    @SerializedName("editable")
    private boolean editable;

    /**
     * This is the only boxed flag, so JSON null or a missing key leaves it null rather than false;
     * read it through isUnderConfirmation.
     */
    @SerializedName("underConfirmation")
    private Boolean underConfirmation;

    /**
     * Returns a Boolean but never null: an absent value reads as false, which cannot be told apart
     * from an explicit false.
     */
    public Boolean isUnderConfirmation() {
        if (underConfirmation != null)
            return underConfirmation;
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPhyd() {
        return phyd;
    }

    public void setPhyd(boolean phyd) {
        this.phyd = phyd;
    }

    public String getPolicynumber() {
        return policynumber;
    }

    public void setPolicynumber(String policynumber) {
        this.policynumber = policynumber;
    }

    public int getPolicytype() {
        return policytype;
    }

    public void setPolicytype(int policytype) {
        this.policytype = policytype;
    }

    public String getPolicytypename() {
        return policytypename;
    }

    public void setPolicytypename(String policytypename) {
        this.policytypename = policytypename;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getBrokerid() {
        return brokerid;
    }

    public void setBrokerid(int brokerid) {
        this.brokerid = brokerid;
    }

    public String getBrokername() {
        return brokername;
    }

    public void setBrokername(String brokername) {
        this.brokername = brokername;
    }

    public String getTelno() {
        return telno;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
