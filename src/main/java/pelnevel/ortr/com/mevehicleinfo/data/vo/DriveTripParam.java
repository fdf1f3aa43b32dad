/*
 * Gson request body that asks for the drive trips of one VIN, with optional start-date paging
 * fields and a result limit. The constructor and the factory fill in only the VIN and set the
 * limit to 1. The two date fields stay null until their setters run, and Gson leaves null fields
 * out of the JSON by default.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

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
        // Requests one trip by default; callers change this with setLimit.
        this.limit =1;
    }

    /**
     * Static factory that gives the same result as calling the constructor directly.
     */
    public static DriveTripParam getBodyDripTripParam(String vin){
        DriveTripParam driveTripParam;
        driveTripParam = new DriveTripParam(vin);
        return driveTripParam;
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
        // startDate is printed in quotes but nextStartDate is printed without them.
        return "DriveTripParam{" +
                "vin='" + vin + '\'' +
                ", startDate='" + startDate + '\'' +
                ", nextStartDate=" + nextStartDate +
                ", limit=" + limit +
                '}';
    }
}
