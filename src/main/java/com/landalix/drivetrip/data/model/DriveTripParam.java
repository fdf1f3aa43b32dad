/*
 * Request body for the drivetrip POST, serialized by Gson under the lowercase keys shown. Both
 * constructors copy the page size from URLConstants.Limit when the object is built.
 * DriveTripListDataSource uses the three-argument form through getBodyDripTripParam, passing an
 * empty nextStartDate for the first page and the previous page's last start for later ones.
 */
package com.landalix.drivetrip.data.model;

import com.google.gson.annotations.SerializedName;
import com.landalix.drivetrip.config.URLConstants;

public class DriveTripParam {
    @SerializedName("vin")
    String vin;
    @SerializedName("startdate")
    String startDate;
    @SerializedName("nextstartdate")
    String nextStartDate;
    @SerializedName("limit")
    int limit;

    /**
     * Sets nextStartDate to empty, which builds the same body as a first-page request.
     */
    public DriveTripParam(String vin, String startDate) {
        this.vin = vin;
        this.startDate = startDate;
        this.nextStartDate = "";
        // Copied at construction, so a later change to URLConstants.Limit does not affect this
        // object.
        this.limit = URLConstants.Limit;
    }

    public DriveTripParam(String vin, String startDate, String nextStartDate) {
        this.vin = vin;
        this.startDate = startDate;
        this.nextStartDate = nextStartDate;
        this.limit = URLConstants.Limit;
    }

    /**
     * Static factory over the three-argument constructor; it adds no checks, so null arguments
     * pass straight into the body.
     */
    public static DriveTripParam getBodyDripTripParam(String vin,String startDate,String nextStartDate){
            return new DriveTripParam(vin, startDate,nextStartDate);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getNextStartDate() {
        return nextStartDate;
    }

    public void setNextStartDate(String nextStartDate) {
        this.nextStartDate = nextStartDate;
    }

    @Override
    public String toString() {
        return "DriveTripParam{" +
                "vin='" + vin + '\'' +
                ", startDate='" + startDate + '\'' +
                ", nextStartDate=" + nextStartDate +
                ", limit=" + limit +
                '}';
    }
}
