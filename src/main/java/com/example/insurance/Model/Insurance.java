/*
 * Gson-mapped insurance policy record that implements Serializable. Most getters swap missing JSON
 * values for display defaults: "-" for the dates and company name, "" for the phone, id and URLs,
 * and false for the temporary, activated and under-confirmation flags. getActive, getEditable and
 * getConsented are the exceptions and return their raw, possibly null, value. getStrPolicySum
 * turns the numeric sum into grouped display text. The static getHeaders builds a request header
 * map and touches no instance state.
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class Insurance implements Serializable {
    @SerializedName("activated")
    private Boolean activated;

    @SerializedName("consented")
    private Boolean consented;

    @SerializedName("policySum")
    private Double policySum;

    @SerializedName("temporary")
    private Boolean temporary;

    /**
     * Primitive int, so a company id absent from the JSON is read as 0 rather than null; brokerId
     * and policyType behave the same way.
     */
    @SerializedName("companyId")
    private int companyId;

    /**
     * The JSON key is all lowercase, while the field is camel case; parsing depends on the
     * annotation, not on the field name.
     */
    @SerializedName("policytypename")
    private String policyTypeName;

    @SerializedName("expiredate")
    private String expireDate;

    @SerializedName("startdate")
    private String startDate;

    @SerializedName("brokername")
    private String brokerName;

    @SerializedName("telno")
    private String telNo;

    @SerializedName("active")
    private Boolean active;

    @SerializedName("brokerid")
    private int brokerId;

    @SerializedName("policytype")
    private int policyType;

    @SerializedName("policynumber")
    private String policyNumber;

    @SerializedName("phyd")
    private boolean phyd;

    @SerializedName("editable")
    private Boolean editable;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("insuranceCompanyUrl")
    private String insuranceCompanyUrl;

    @SerializedName("drivingScoreUrl")
    private String drivingScoreUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("insuredName")
    private String insuredName;

    @SerializedName("driverName")
    private String driverName;

    @SerializedName("underConfirmation")
    private Boolean underConfirmation;

    /**
     * Returns false when the flag was missing, so the Boolean returned here is never null.
     */
    public Boolean isUnderConfirmation() {
        if (underConfirmation == null) {
            return false;
        } else {
            return underConfirmation;
        }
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
     * Shows "-" in place of a missing start date; getExpireDate does the same for the expiry date.
     */
    public String getStartDate() {
        if (startDate == null) {
            return "-";
        }
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpireDate() {
        if (expireDate == null) {
            return "-";
        }
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Returns the raw value, which is null when the JSON had no "active" key, so unboxing it in a
     * condition can throw a NullPointerException.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * A missing phone number becomes an empty string, not the "-" used for the dates.
     */
    public String getTelNo() {
        if (telNo == null) {
            return "";
        }
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    /**
     * Builds a new map on each call and stores the argument under the header name "Vin".
     */
    public static Map<String, String> getHeaders(String tConnectId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Vin", tConnectId);
        return headers;
    }

    public String getPolicyTypeName() {
        return policyTypeName;
    }

    public void setPolicyTypeName(String policyTypeName) {
        this.policyTypeName = policyTypeName;
    }

    /**
     * Raw value, null when the JSON omits it, unlike the defaulted flags.
     */
    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public String getCompanyName() {
        if (companyName == null) {
            return "-";
        }
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInsuranceCompanyUrl() {
        if (insuranceCompanyUrl == null) {
            return "";
        }
        return insuranceCompanyUrl;
    }

    public void setInsuranceCompanyUrl(String insuranceCompanyUrl) {
        this.insuranceCompanyUrl = insuranceCompanyUrl;
    }

    public String getDrivingScoreUrl() {
        if (drivingScoreUrl == null) {
            return "";
        }
        return drivingScoreUrl;
    }

    public void setDrivingScoreUrl(String drivingScoreUrl) {
        this.drivingScoreUrl = drivingScoreUrl;
    }

    public Boolean isTemporary() {
        if (temporary == null) {
            return false;
        }
        return temporary;
    }

    public void setTemporary(Boolean temporary) {
        this.temporary = temporary;
    }

    public Boolean isActivated() {
        if (activated == null) {
            return false;
        }
        return activated;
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

    /**
     * Raw value that can be null; isActivated and isTemporary default to false instead.
     */
    public Boolean getConsented() {
        return consented;
    }

    public void setConsented(Boolean consented) {
        this.consented = consented;
    }

    /**
     * Returns "" for a null sum. Otherwise it groups by thousands and keeps at most two decimals,
     * with no trailing zeros: 1234567.891 gives "1,234,567.89" and 1500.0 gives "1,500". Any
     * exception from formatting also yields "".
     */
    public String getStrPolicySum() {
        if (policySum == null)
            return "";
        try {
            DecimalFormat formatter = new DecimalFormat("#,###.##");
            return formatter.format(policySum);
        } catch (Exception e) {
            return "";
        }
    }

    public void setPolicySum(Double policySum) {
        this.policySum = policySum;
    }

    public Double getPolicySum() {
        return policySum;
    }

    /**
     * A missing id becomes "", so callers can test it with isEmpty() without a null check.
     */
    public String getId() {
        if (id == null) {
            return "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
