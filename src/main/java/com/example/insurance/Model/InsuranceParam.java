/*
 * Request body for creating or editing a policy, written by Gson. Most keys match the lowercase
 * keys that Insurance reads, but the type name goes out as camel case "policyTypeName" and the sum
 * as "policysum". Unlike Insurance, phyd and active are primitive booleans, so they default to
 * false and are always present in the output. The sum is held as a String, so the caller chooses
 * its format.
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

public class InsuranceParam {
    @SerializedName("phyd")
    private boolean phyd;

    @SerializedName("policynumber")
    private String policynumber;

    @SerializedName("policytype")
    private int policytype;

    /**
     * The key here is camel case, while Insurance reads the same value from "policytypename".
     */
    @SerializedName("policyTypeName")
    private String policyTypeName;

    @SerializedName("brokerid")
    private int brokerid;

    @SerializedName("startdate")
    private String startdate;

    @SerializedName("expiredate")
    private String expiredate;

    /**
     * Primitive, so a policy built without calling setActive is sent as inactive.
     */
    @SerializedName("active")
    private boolean active;

    /**
     * Sent exactly as the string that was set; nothing here parses it or checks that it is a
     * number.
     */
    @SerializedName("policysum")
    private String policysum;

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

    public String getPolicyTypeName() {
        return policyTypeName;
    }

    public void setPolicyTypeName(String policyTypeName) {
        this.policyTypeName = policyTypeName;
    }

    public int getBrokerid() {
        return brokerid;
    }

    public void setBrokerid(int brokerid) {
        this.brokerid = brokerid;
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

    public String getPolicysum() {
        return policysum;
    }

    public void setPolicysum(String policysum) {
        this.policysum = policysum;
    }
}
