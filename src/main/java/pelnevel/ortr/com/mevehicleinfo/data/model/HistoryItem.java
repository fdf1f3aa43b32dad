/*
 * Holds one service-history row mapped by Gson: dealer, branch and job identifiers, a code, an
 * icon, a list of color strings and display text. Title and service date read as "-" when absent,
 * and mileage is formatted with digit grouping. The identifiers, code, icon and colors are
 * returned as stored and may be null. The enable flag has two views: isEnable maps null to false,
 * while getEnable returns the raw Boolean.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class HistoryItem implements Serializable {
    @SerializedName("dealerCode")
    private String dealerCode;
    @SerializedName("branchCode")
    private String branchCode;
    @SerializedName("jobId")
    private String jobId;
    @SerializedName("enable")
    private Boolean enable;
    @SerializedName("code")
    private String code;
    @SerializedName("serviceDate")
    private String serviceDate;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("colors")
    private List<String> colors;
    @SerializedName("mileage")
    private String mileage;

    public String getBranchCode() {
        return branchCode;
    }

    public String getJobId() {
        return jobId;
    }

    public String getCode() {
        return code;
    }

    public String getServiceDate() {
        if (serviceDate == null) {
            return "-";
        }
        return serviceDate;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public boolean isEnable() {
        if (enable != null)
            return enable;
        return false;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        if (title == null)
            return "-";
        return title;
    }

    public List<String> getColors() {
        return colors;
    }

    public String getMileage() {
        // Follows the same rule as the other models: null or empty gives "-", and other text must
        // parse as a double. "98765.4" prints as "98,765" because the pattern keeps no fraction.
        if (mileage == null || mileage.isEmpty())
            return "-";
        DecimalFormat decim = new DecimalFormat("#,###");
        double value = Double.parseDouble(mileage);
        return decim.format(value);
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    /**
     * This overload takes a primitive, which is boxed when stored. A call with a literal null
     * resolves to setEnable(Boolean), since boolean cannot take null.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public Boolean getEnable() {
        return enable;
    }
}
