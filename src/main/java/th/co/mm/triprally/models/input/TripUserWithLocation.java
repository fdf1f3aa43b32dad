/*
 * Extends the user-with-device model with the user's current location and a trip route. The route
 * is waypoints referenced by id and order, plus the destination name, location and place id. The
 * constructor passes userId and device to the superclass and stores the rest as given, keeping the
 * caller's list rather than a copy.
 */
package th.co.mm.triprally.models.input;

import java.util.List;

import th.co.mm.triprally.models.TripLocation;

public class TripUserWithLocation extends TripUserWithDevice {
    private TripLocation location;
    /**
     * Stops are id-and-order pairs rather than full waypoints with names and coordinates; the
     * destination is kept in the three fields below.
     */
    private List<TripWayPointForAccept> waypoints;
    private String destinationName;
    private TripLocation destinationLocation;
    private String placeId;

    /**
     * No argument is checked, so null values stay null.
     */
    public TripUserWithLocation(String userId, String device, TripLocation location
            , List<TripWayPointForAccept> waypoints
            , String destinationName
            , TripLocation destinationLocation
            , String placeId
    ) {
        super(userId, device);
        this.location = location;
        this.waypoints = waypoints;
        this.destinationName = destinationName;
        this.destinationLocation = destinationLocation;
        this.placeId = placeId;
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

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public List<TripWayPointForAccept> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<TripWayPointForAccept> waypoints) {
        this.waypoints = waypoints;
    }

    public TripLocation getLocation() {
        return location;
    }

    public void setLocation(TripLocation location) {
        this.location = location;
    }
}
