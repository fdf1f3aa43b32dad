/*
 * Extends the input waypoint model with the server's wpGid and status, both mapped from JSON by
 * Gson through @SerializedName. The parent has the same simple name, so it is referenced by its
 * full package.
 */
package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

import th.co.mm.triprally.models.TripLocation;

public class TripWayPoint extends th.co.mm.triprally.models.input.TripWayPoint {

    @SerializedName("wpGid")
    private int wpGid;

    @SerializedName("status")
    private String status;

    /**
     * The first four arguments go to the parent unchanged.
     */
    public TripWayPoint(String placeName, String placeId, TripLocation location, int wpOrder, int wpGid, String status) {
        super(placeName, placeId, location, wpOrder);
        this.wpGid = wpGid;
        this.status = status;
    }

    public int getWpGid() {
        return wpGid;
    }

    public void setWpGid(int wpGid) {
        this.wpGid = wpGid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
