/*
 * Carries the data for creating a trip from a device: start location, user, destination, receivers
 * and optional intermediate stops, with the JSON keys fixed by Gson @SerializedName. Three
 * constructors fill it. Two take the destination directly, the second of them adding its place id.
 * The third derives the destination and the stops from one ordered waypoint list. Fields a
 * constructor skips stay null until a setter fills them.
 */
package th.co.mm.triprally.models.input;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import th.co.mm.triprally.models.TripLocation;

public class TripCreateByDeviceModel implements Serializable {

    /**
     * The JSON keys come from these annotations, so renaming a field does not change the payload.
     */
    @SerializedName("device")
    private String device;
    @SerializedName("location")
    private TripLocation location;
    @SerializedName("userId")
    private String userId;
    @SerializedName("destinationName")
    private String destinationName;
    @SerializedName("destinationLocation")
    private TripLocation destinationLocation;
    @SerializedName("receiverList")
    private List<String> receiverList;
    @SerializedName("placeId")
    private String placeId; // Google Place ID
    /**
     * Holds only the stops before the destination; the destination itself lives in the destination
     * fields.
     */
    @SerializedName("waypointList")
    private List<TripWayPoint> waypointList;

    /**
     * Leaves placeId and waypointList null.
     */
    public TripCreateByDeviceModel(
            String device
            , TripLocation location
            , String userId
            , String destinationName
            , TripLocation destinationLocation
            , List<String> receiverList) {
        this.device = device;
        this.location = location;
        this.userId = userId;
        this.destinationName = destinationName;
        this.destinationLocation = destinationLocation;
        this.receiverList = receiverList;
    }

    /**
     * Same as the six-argument form, plus the place id of the destination.
     */
    public TripCreateByDeviceModel(
            String device
            , TripLocation location
            , String userId
            , String destinationName
            , TripLocation destinationLocation
            , List<String> receiverList
            , String placeId) {
        this.device = device;
        this.location = location;
        this.userId = userId;
        this.destinationName = destinationName;
        this.destinationLocation = destinationLocation;
        this.receiverList = receiverList;
        this.placeId = placeId;
    }

    /**
     * Treats the last waypoint as the destination and the rest as stops. For [A, B, C], the
     * destination name, location and placeId come from C, and waypointList is [A, B]; a single
     * waypoint gives an empty waypointList. The list must not be empty, since get(-1) then throws
     * IndexOutOfBoundsException.
     */
    public TripCreateByDeviceModel(
            String device
            , TripLocation location
            , String userId
            , List<TripWayPoint> waypoints
            , List<String> receiverList
            , String placeString
    ) {
        this.device = device;
        this.location = location;
        this.userId = userId;
        this.destinationName = waypoints.get(waypoints.size() - 1).getName();
        this.destinationLocation = waypoints.get(waypoints.size() - 1).getLocation();
        // subList returns a view backed by the caller's list, not a copy, so structurally changing
        // that list afterwards invalidates this field.
        this.waypointList = waypoints.subList(0, waypoints.size() - 1);
        this.receiverList = receiverList;
        this.placeId = waypoints.get(waypoints.size() - 1).getPlaceId();
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public List<TripWayPoint> getWaypointList() {
        return waypointList;
    }

    public void setWaypointList(List<TripWayPoint> waypointList) {
        this.waypointList = waypointList;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public TripLocation getLocation() {
        return location;
    }

    public void setLocation(TripLocation location) {
        this.location = location;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public TripLocation getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(TripLocation destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public List<String> getReceiverList() {
        return receiverList;
    }

    public void setReceiverList(List<String> receiverList) {
        this.receiverList = receiverList;
    }
}
