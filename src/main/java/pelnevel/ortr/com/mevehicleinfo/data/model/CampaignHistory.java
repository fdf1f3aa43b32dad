/*
 * Represents one entry of a campaign's service history as deserialized by Gson, turning raw
 * strings into display values. The enum getters map free text to Type or Code, falling back to
 * TEXT and UN_KNOW. Mileage is reformatted with digit grouping. The two color getters turn a hex
 * string without '#' into a color int paired with its text, using resources from the given Context
 * when the value is absent. The other getters return fields as stored.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;

public class CampaignHistory {
    @SerializedName("content")
    private String content;
    @SerializedName("color")
    private String color;
    @SerializedName("status")
    private String status;

    @SerializedName("lineColor")
    private String lineColor;
    @SerializedName("serviceDate")
    private String serviceDate;

    @SerializedName("type")
    private String type;

    /**
     * The JSON key "jobId" comes from the annotation, so the field itself can be renamed without
     * changing parsing.
     */
    @SerializedName("jobId")
    private String jobID;
    @SerializedName("mileage")
    private String mileage;
    @SerializedName("code")
    private String code;
    @SerializedName("dealerCode")
    private String dealerCode;
    @SerializedName("branchCode")
    private String branchCode;
    @SerializedName("enable")
    private Boolean enable;

    public void setColor(String color) {
        this.color = color;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public Type getType() {
        // The match is case-insensitive: "entry" or "ENTRY" gives ENTRY, while null and every
        // other value give TEXT.
        if (type != null && type.equalsIgnoreCase("Entry"))
            return Type.ENTRY;
        return Type.TEXT;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getMileage() {
        // Null or empty gives "-". Any other value must parse as a double, or Double.parseDouble
        // throws NumberFormatException. "1234.6" formats to "1,235" because the pattern keeps no
        // fraction digits and rounds. The grouping symbol follows the default locale.
        if (mileage == null || mileage.isEmpty())
            return "-";
        DecimalFormat decim = new DecimalFormat("#,###");
        double value = Double.parseDouble(mileage);
        return decim.format(value);
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        if (TextUtil.isNull(content))
            return "-";
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ColorWithString getColor(Context context) {
        // The stored hex has no '#', so one is prepended: "1E88E5" becomes "#1E88E5" for
        // Color.parseColor, which throws IllegalArgumentException on text it cannot parse. Null
        // falls back to the bgOffline color and the empty_value string.
        return new ColorWithString((color == null ? context.getResources().getColor(R.color.bgOffline) : Color.parseColor(String.format("#%s", color))),
                color == null ? context.getResources().getString(R.string.empty_value) : color);
    }

    public Code getCode() {
        // Single-letter codes are matched case-insensitively, so "p" and "P" both give PM_PLAN.
        // Null or an unlisted letter gives UN_KNOW.
        if (code != null) {
            if (code.equalsIgnoreCase("P")) {
                return Code.PM_PLAN;
            } else if (code.equalsIgnoreCase("N")) {
                return Code.PM_MISSING;
            } else if (code.equalsIgnoreCase("D")) {
                return Code.PM_DELAY;
            } else if (code.equalsIgnoreCase("C")) {
                return Code.PM_WITHOUT_CHEMICAL;
            } else if (code.equalsIgnoreCase("O")) {
                return Code.PERFECT_PM;
            }
        }
        return Code.UN_KNOW;

    }

    public ColorWithString getLineColor(Context context) {
        // Applies the same conversion and null fallback as getColor, but to lineColor.
        return new ColorWithString((lineColor == null ? context.getResources().getColor(R.color.bgOffline) : Color.parseColor(String.format("#%s", lineColor))),
                lineColor == null ? context.getResources().getString(R.string.empty_value) : lineColor);
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    /**
     * Null reads as false. The setter that writes this field is setActive.
     */
    public Boolean isEnable() {
        if (enable != null)
            return enable;
        return false;
    }

    public void setActive(Boolean active) {
        this.enable = active;
    }

    public enum Type {
        TEXT,
        ENTRY
    }

    /**
     * These are the results of getCode; UN_KNOW covers null and any letter without a branch.
     */
    public enum Code {
        PM_PLAN,
        PM_MISSING,
        PM_DELAY,
        PM_WITHOUT_CHEMICAL,
        PERFECT_PM,
        UN_KNOW
    }
}
