/*
 * Gson-mapped vehicle program whose getters turn missing JSON values into defaults, so callers
 * need fewer null checks.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleProgram implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("customerStatus")
    private Boolean customerStatus;

    @SerializedName("policyUrl")
    private String policyUrl;

    public String getName() {
        // A missing name is shown as "-".
        return name == null ? "-" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getCustomerStatus() {
        // Never null: a missing status counts as false, so callers can compare the result without
        // an unboxing failure.
        return customerStatus != null && customerStatus ;
    }

    public void setCustomerStatus(Boolean customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getPolicyUrl() {
        // A missing URL becomes an empty string, while getCode can still return null.
        return policyUrl == null ? "" : policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
