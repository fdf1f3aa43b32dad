/*
 * A latitude and longitude pair that Gson reads and writes under the keys lat and lon.
 */
package th.co.mm.triprally.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripLocation implements Serializable {
    @SerializedName(value = "lat")
    private Double lat;
    @SerializedName(value = "lon")
    private Double lon;

    public TripLocation(Double lat, Double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public boolean canUse() {
        // Both values must be present and more than 0.1 from zero in absolute value, so a (0, 0)
        // placeholder fails, and so does (0.05, 100.5).
        return this.lat != null && this.lon != null &&
                Math.abs(this.lat) > 0.1 && Math.abs(this.lon) > 0.1;
    }

    @Override
    public String toString() {
        // Formats the pair as "lat,lon", for example "13.7,100.5"; a missing value prints as null.
        return "" + this.lat +
                "," +
                this.lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
