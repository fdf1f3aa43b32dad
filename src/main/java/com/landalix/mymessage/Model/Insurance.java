/*
 * Serializable Gson model for one vehicle insurance policy, read from camelCase and lower-case
 * JSON keys. Many getters turn a missing value into a display value. Dates and company name fall
 * back to "-", phone and URLs fall back to "", and the wrapped Boolean flags temporary, activated
 * and underConfirmation fall back to false. Policy sum is kept raw and also offered as a grouped
 * whole number. A static helper builds the request header map that is keyed by VIN.
 */
package com.landalix.mymessage.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class Insurance implements Serializable {
    @SerializedName("policynumber")
    private String policyNumber;
    @SerializedName("policytype")
    private int policyType;
    @SerializedName("policytypename")
    private String policyTypeName;
    @SerializedName("brokerid")
    private int brokerId;
    @SerializedName("startdate")
    private String startDate;
    @SerializedName("policysum")
    private String policySum;

    @SerializedName("expiredate")
    private String expireDate;
    @SerializedName("telno")
    private String telNo;

    /**
     * Nullable Boolean that getActive returns as is, unlike the flags below, which have null-safe
     * getters.
     */
    @SerializedName("active")
    private Boolean active;

    @SerializedName("brokername")
    private String brokerName;

    @SerializedName("editable")
    private Boolean editable;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("insuranceCompanyUrl")
    private String insuranceCompanyUrl;

    @SerializedName("drivingScoreUrl")
    private String drivingScoreUrl;

    @SerializedName("temporary")
    private Boolean temporary;

    @SerializedName("activated")
    private Boolean activated;

    @SerializedName("companyId")
    private int companyId;

    @SerializedName("insuredName")
    private String insuredName;

    @SerializedName("driverName")
    private String driverName;

    /**
     * Primitive field, so it reads false when the JSON omits it.
     */
    @SerializedName("phyd")
    private boolean phyd;

    @SerializedName("consented")
    private Boolean consented;

    @SerializedName("underConfirmation")
    private Boolean underConfirmation;

    /**
     * A null value, meaning the key was absent, counts as false. Callers still receive a Boolean
     * object.
     */
    public Boolean isUnderConfirmation() {
        return underConfirmation != null && underConfirmation;
    }

    public boolean isPhyd() {
        return phyd;
    }

    public void setPhyd(boolean phyd) {
        this.phyd = phyd;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public int getPolicyType() {
        return policyType;
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    public int getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    /**
     * Returns "-" as a display placeholder when the JSON had no start date. The raw null is never
     * exposed.
     */
    public String getStartDate() {
        if (this.startDate == null)
            return "-";
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpireDate() {
        if (expireDate == null)
            return "-";
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Returns an empty string instead of null, so it can be passed straight to text or dial
     * handling.
     */
    public String getTelNo() {
        return telNo == null ? "" : telNo;
    }

    public void setTelNo(String tel) {
        this.telNo = tel;
    }


    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }


    /**
     * Builds a new map on each call with a single "Vin" entry holding the given value, even when
     * that value is null.
     */
    public static Map<String, String> getHeaders(String vin) {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("Vin", vin);
        return result;
    }

    public String getPolicyTypeName() {
        return policyTypeName;
    }

    public void setPolicyTypeName(String policyTypeName) {
        this.policyTypeName = policyTypeName;
    }


    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public String getCompanyName() {
        return companyName == null ? "-" : companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInsuranceCompanyUrl() {
        return insuranceCompanyUrl == null ? "" : insuranceCompanyUrl;
    }

    public void setInsuranceCompanyUrl(String insuranceCompanyUrl) {
        this.insuranceCompanyUrl = insuranceCompanyUrl;
    }

    public String getDrivingScoreUrl() {
        return drivingScoreUrl == null ? "" : drivingScoreUrl;
    }

    public void setDrivingScoreUrl(String drivingScoreUrl) {
        this.drivingScoreUrl = drivingScoreUrl;
    }

    /**
     * Treats an absent flag as false, the same way isActivated does.
     */
    public Boolean isTemporary() {
        return temporary == null ? false : temporary;
    }

    public void setTemporary(Boolean temporary) {
        this.temporary = temporary;
    }

    public Boolean isActivated() {
        return activated == null ? false : activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public Boolean getConsented() {
        return consented;
    }

    public void setConsented(Boolean consented) {
        this.consented = consented;
    }

    /**
     * Parses the raw sum as a double and formats it with grouping and no decimals. DecimalFormat
     * rounds half-even and uses the default locale's separators, so "1234567.8" becomes
     * "1,234,568". Both a null sum and any parse failure give "-".
     */
    public String getStrPolicySum() {

        if (policySum == null)
            return "-";
        try {
            return new DecimalFormat("#,###").format(Double.parseDouble(policySum));
        } catch (Exception ex) {
            return "-";
        }

    }

    /**
     * Returns the unformatted string, which may be null.
     */
    public String getPolicySum() {
        return policySum;
    }
}
