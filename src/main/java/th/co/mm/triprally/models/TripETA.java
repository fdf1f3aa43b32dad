/*
 * Holds the ETA request body, which Gson writes under the @SerializedName keys; all seven values
 * come only through the constructor, and there are no getters.
 */
package th.co.mm.triprally.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import th.co.mm.triprally.models.input.TripWayPoint;

/**
 * Request body of the ETA call: the start, the stops in order and the destination.
 */
public class TripETA {
    @SerializedName("location")
    private TripLocation location;
    @SerializedName("userId")
    private String userId;
    @SerializedName("destinationName")
    private String destinationName;
    @SerializedName("destinationLocation")
    private TripLocation destinationLocation;
    @SerializedName("device")
    private String device;
    /**
     * A null here, as in any field, is left out of the JSON, since WebService's Gson does not
     * serialize nulls.
     */
    @SerializedName("waypointList")
    private List<TripWayPoint> waypointList;
    @SerializedName("placeId")
    private String placeId;

    public TripETA(TripLocation location, String userId, String destinationName, TripLocation destinationLocation,
                   String device, List<TripWayPoint> waypointList, String placeId) {
        this.location = location;
        this.userId = userId;
        this.destinationName = destinationName;
        this.destinationLocation = destinationLocation;
        this.device = device;
        // Keeps the caller's list itself, so later edits to it change the body sent.
        this.waypointList = waypointList;
        this.placeId = placeId;
    }
}
