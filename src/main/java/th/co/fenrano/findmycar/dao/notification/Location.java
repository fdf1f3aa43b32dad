/*
 * Wraps the location object of a HistoryItem; Gson fills geometry, or leaves it null if the key is
 * absent.
 */
package th.co.fenrano.findmycar.dao.notification;

import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("geometry")
    private Geometry geometry;

    public Geometry getGeometry() {
        return geometry;
    }
}
