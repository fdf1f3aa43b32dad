/*
 * Extends the user model with a VIN, a locale and a trip route of waypoint id-and-order pairs,
 * plus the destination name, location and place id. Only userId goes to the superclass; the other
 * values are stored here as given. It mirrors the location-based variant, but it identifies the
 * vehicle by VIN and adds a locale instead of a device and a current location.
 */
package th.co.mm.triprally.models.input;

import java.util.List;

import th.co.mm.triprally.models.TripLocation;

public class TripUserWithVin extends TripUserModel {

    private String vin;
    private String locale;
    private List<TripWayPointForAccept> waypoints;
    private String destinationName;
    private TripLocation destinationLocation;
    private String placeId;

    /**
     * Both overrides only delegate to the superclass, so userId behaves exactly as in the base
     * model.
     */
    @Override
    public String getUserId() {
        return super.getUserId();
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
    }

    /**
     * The caller's waypoint list is kept, not copied, so later changes to that list show here.
     */
    public TripUserWithVin(String userId, String vin, String locale
            , List<TripWayPointForAccept> waypoints
            , String destinationName
            , TripLocation destinationLocation
            , String placeId) {
        super(userId);
        this.vin = vin;
        this.locale = locale;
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

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public List<TripWayPointForAccept> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<TripWayPointForAccept> waypoints) {
        this.waypoints = waypoints;
    }
}
