/*
 * Carries the data for creating a trip that identifies the vehicle by VIN instead of by device,
 * with the JSON keys fixed by Gson @SerializedName. One constructor takes the destination fields
 * directly and another also takes a place id. A third splits an ordered waypoint list into stops
 * plus a final destination. Unlike the device variant, placeId starts as an empty string, so a
 * constructor that skips it leaves that rather than null.
 */
package th.co.mm.triprally.models.input;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import th.co.mm.triprally.models.TripLocation;

public class TripCreateByVinModel implements Serializable {

    /**
     * The initializer runs before each constructor body, so the first constructor keeps this empty
     * value and the other two overwrite it.
     */
    @SerializedName("placeId")
    private String placeId = "";
    @SerializedName("vin")
    private String vin;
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
    /**
     * Holds only the stops before the destination.
     */
    @SerializedName("waypointList")
    private List<TripWayPoint> waypointList;

    /**
     * Leaves waypointList null and placeId empty.
     */
    public TripCreateByVinModel(
            String vin
            , TripLocation location
            , String userId
            , String destinationName
            , TripLocation destinationLocation
            , List<String> receiverList) {
        this.vin = vin;
        this.location = location;
        this.userId = userId;
        this.destinationName = destinationName;
        this.destinationLocation = destinationLocation;
        this.receiverList = receiverList;
    }

    /**
     * The last waypoint becomes the destination and the others become stops. For [A, B], the
     * destination is B, with B's place id, and waypointList is [A]. An empty list throws
     * IndexOutOfBoundsException at get(-1).
     */
    public TripCreateByVinModel(
            String vin
            , TripLocation location
            , String userId
            , List<TripWayPoint> waypoints
            , List<String> receiverList
            , String placeString
    ) {
        this.vin = vin;
        this.location = location;
        this.userId = userId;
        this.destinationName = waypoints.get(waypoints.size() - 1).getName();
        this.destinationLocation = waypoints.get(waypoints.size() - 1).getLocation();
        // This is a view over the caller's list, not a copy; structural changes to that list
        // afterwards invalidate it.
        this.waypointList = waypoints.subList(0, waypoints.size() - 1);
        this.receiverList = receiverList;
        this.placeId = waypoints.get(waypoints.size() - 1).getPlaceId();
    }


    public List<TripWayPoint> getWaypointList() {
        return waypointList;
    }

    public void setWaypointList(List<TripWayPoint> waypointList) {
        this.waypointList = waypointList;
    }

    /**
     * Sets placeId explicitly; passing null replaces the empty default with null.
     */
    public TripCreateByVinModel(
            String vin
            , TripLocation location
            , String userId
            , String destinationName
            , TripLocation destinationLocation
            , List<String> receiverList
            , String placeId) {
        this.vin = vin;
        this.location = location;
        this.userId = userId;
        this.destinationName = destinationName;
        this.destinationLocation = destinationLocation;
        this.receiverList = receiverList;
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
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
