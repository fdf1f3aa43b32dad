package th.co.fenrano.findmycar.geofence.data.dao;

import com.google.gson.annotations.SerializedName;

/**
 * A car's geofence: centre, radius in km, status ("A" active, "I" inactive, empty when none was
 * saved) and the time of the last change in seconds.
 */
public class Data {
    @SerializedName("status")
    private String status;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("radiusKm")
    private int radiusKm;
    @SerializedName("timestamp")
    private Long timestamp;

    public String getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadiusKm() {
        return radiusKm;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
