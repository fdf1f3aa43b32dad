/*
 * Gson-mapped request body for a trip query keyed by a vehicle VIN, with JSON keys fixed by the
 * @SerializedName annotations. The constructor and the static factory both set only the VIN and
 * set limit to 1, leaving both date fields null. Callers then fill the dates through setters
 * before the object is serialized.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

public class DriveTripParam {
    @SerializedName("vin")
    String vin;
    @SerializedName("startdate")
    String startDate;
    @SerializedName("nextstartdate")
    String nextStartDate;
    @SerializedName("limit")
    int limit;

    public DriveTripParam(String vin) {
        this.vin = vin;
        // limit starts at 1 rather than Java's default 0, so a body built from a VIN alone already
        // carries a limit of 1.
        this.limit = 1;
    }

    /**
     * Static factory that does exactly what the constructor does; no other field is set.
     */
    public static DriveTripParam getBodyDripTripParam(String vin) {
        return new DriveTripParam(vin);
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
        // nextStartDate is printed without quotes, unlike vin and startDate.
        return "DriveTripParam{" +
                "vin='" + vin + '\'' +
                ", startDate='" + startDate + '\'' +
                ", nextStartDate=" + nextStartDate +
                ", limit=" + limit +
                '}';
    }
}
