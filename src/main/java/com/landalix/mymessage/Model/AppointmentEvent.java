/*
 * Gson data model for one appointment, read from snake_case JSON keys. It holds bilingual
 * English/Thai titles, descriptions and dealer names, location coordinates, and start, end and
 * estimated finish times. Every field is kept as the raw JSON string with no parsing. Besides
 * plain getters and setters, it derives a reference number from the appointment number.
 */
package com.landalix.mymessage.Model;

import com.google.gson.annotations.SerializedName;

public class AppointmentEvent {

    /**
     * Source of getRefNo; nothing else in this class reads it.
     */
    @SerializedName("appointmentno")
    private String appointmentNo;
    @SerializedName("description_en")
    private String descriptionEN;
    @SerializedName("description_th")
    private String descriptionTH;
    @SerializedName("dealername_en")
    private String dealerNameEn;
    @SerializedName("dealername_th")
    private String dealerNameTh;
    /**
     * Latitude and longitude stay as strings, so callers must parse them before using them as
     * numbers.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("title_en")
    private String titleEN;
    @SerializedName("title_th")
    private String titleTH;
    @SerializedName("estimated_finish_time")
    private String estimatedFinishTime;
    /**
     * Start and end dates are unparsed strings in whatever format the JSON supplies.
     */
    @SerializedName("startdate")
    private String startDate;
    @SerializedName("enddate")
    private String endDate;

    public String getAppointmentNo() {
        return appointmentNo;
    }

    /**
     * Upper-cases first, so a prefix in any case is stripped, and replace removes every
     * occurrence, not just a leading one. For example, "apt00123" becomes "APT00123", which
     * becomes "00123". Throws NullPointerException when appointmentNo was never set.
     */
    public String getRefNo() {
        return appointmentNo.toUpperCase().replace("APT","");
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public String getDealerNameEn() {
        return dealerNameEn;
    }

    public void setDealerNameEn(String dealerNameEn) {
        this.dealerNameEn = dealerNameEn;
    }

    public String getDealerNameTh() {
        return dealerNameTh;
    }

    public void setDealerNameTh(String dealerNameTh) {
        this.dealerNameTh = dealerNameTh;
    }

    public String getDescriptionEN() {
        return descriptionEN;
    }

    public void setDescriptionEN(String descriptionEN) {
        this.descriptionEN = descriptionEN;
    }

    public String getDescriptionTH() {
        return descriptionTH;
    }

    public void setDescriptionTH(String descriptionTH) {
        this.descriptionTH = descriptionTH;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEstimatedFinishTime() {
        return estimatedFinishTime;
    }

    public void setEstimatedFinishTime(String estimatedFinishTime) {
        this.estimatedFinishTime = estimatedFinishTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getTitleTH() {
        return titleTH;
    }

    public void setTitleTH(String titleTH) {
        this.titleTH = titleTH;
    }
}
