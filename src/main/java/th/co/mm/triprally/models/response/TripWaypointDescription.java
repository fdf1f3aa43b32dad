/*
 * Summarises one waypoint of a trip: its ids, place name, location, place id, arrived-member count
 * and the users linked to it as TripUser entries. Serializable so the whole summary, list
 * included, can be passed as one object.
 */
package th.co.mm.triprally.models.response;

import java.io.Serializable;
import java.util.List;

import th.co.mm.triprally.models.TripLocation;

public class TripWaypointDescription implements Serializable {
    private String tripGid;
    /**
     * Held as a String here, while TripWayPoint keeps wpGid as an int, so matching the two needs a
     * conversion.
     */
    private String wpGid;
    private String placeName;
    private th.co.mm.triprally.models.TripLocation location;
    private String placeId;
    /**
     * Stored as given; nothing here ties it to the size of the user list.
     */
    private int arrivedMemberCount;
    private List<TripUser> user;

    /**
     * The user list is kept by reference, not copied, so later changes made by the caller show
     * through getUser.
     */
    public TripWaypointDescription(String tripGid, String wpGid, String placeName, TripLocation location, String placeId, int arrivedMemberCount, List<TripUser> user) {
        this.tripGid = tripGid;
        this.wpGid = wpGid;
        this.placeName = placeName;
        this.location = location;
        this.placeId = placeId;
        this.arrivedMemberCount = arrivedMemberCount;
        this.user = user;
    }

    public String getTripGid() {
        return tripGid;
    }

    public void setTripGid(String tripGid) {
        this.tripGid = tripGid;
    }

    public String getWpGid() {
        return wpGid;
    }

    public void setWpGid(String wpGid) {
        this.wpGid = wpGid;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public TripLocation getLocation() {
        return location;
    }

    public void setLocation(TripLocation location) {
        this.location = location;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public int getArrivedMemberCount() {
        return arrivedMemberCount;
    }

    public void setArrivedMemberCount(int arrivedMemberCount) {
        this.arrivedMemberCount = arrivedMemberCount;
    }

    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    public List<TripUser> getUser() {
        return user;
    }

    public void setUser(List<TripUser> user) {
        this.user = user;
    }
}
