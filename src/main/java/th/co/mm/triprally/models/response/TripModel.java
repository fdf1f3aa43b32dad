/*
 * Holds a trip with its counts, destination, creation, start and end records, state flags, radius,
 * member list and waypoint list, all set through one constructor and plain setters. Its derived
 * methods read the member list: the current user's finish date and its text are found by matching
 * member ids with Mock.getUserId(), and isAllArrive checks whether every active member has
 * finished. The counts amountActiveUser and amountWaitUser are stored as given and are not
 * computed from the member list.
 */
package th.co.mm.triprally.models.response;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.TripLocation;

public class TripModel implements Serializable {

    private int amountActiveUser;
    private int amountWaitUser;
    private int tripGid;
    private String tripName;
    private String destinationName;
    private TripLocation destinationLocation;
    private Date createDate;
    private String createUser;
    private Date startDate;
    private String startUser;
    private Date endDate;
    private String endUser;
    /**
     * isActive is a separate field from isTripActive; each has its own accessor pair and neither
     * is derived from the other.
     */
    private boolean isActive;
    private List<TripMember> member;
    private List<TripWayPoint> waypoints;
    private boolean isTripActive;
    private boolean isTripFinish;
    private boolean isTripTerminate;
    /**
     * Stored and returned as given; no method here reads it.
     */
    private int radius;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isTripActive() {
        return isTripActive;
    }

    public void setTripActive(boolean tripActive) {
        isTripActive = tripActive;
    }

    public boolean isTripFinish() {
        return isTripFinish;
    }

    public void setTripFinish(boolean tripFinish) {
        isTripFinish = tripFinish;
    }

    public boolean isTripTerminate() {
        return isTripTerminate;
    }

    public List<TripWayPoint> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<TripWayPoint> waypoints) {
        this.waypoints = waypoints;
    }

    public void setTripTerminate(boolean tripTerminate) {
        isTripTerminate = tripTerminate;
    }

    public TripModel(int amountActiveUser, int amountWaitUser, int tripGid, String tripName, String destinationName, TripLocation destinationLocation,
                     Date createDate, String createUser, Date startDate, String startUser, Date endDate, String endUser,
                     boolean isActive, List<TripMember> member, List<TripWayPoint> waypoints, boolean isTripActive, boolean isTripFinish, boolean isTripTerminate, int radius) {
        this.amountActiveUser = amountActiveUser;
        this.amountWaitUser = amountWaitUser;
        this.tripGid = tripGid;
        this.tripName = tripName;
        this.destinationName = destinationName;
        this.destinationLocation = destinationLocation;
        this.createDate = createDate;
        this.createUser = createUser;
        this.startDate = startDate;
        this.startUser = startUser;
        this.endDate = endDate;
        this.endUser = endUser;
        this.isActive = isActive;
        this.member = member;
        this.waypoints = waypoints;
        this.isTripActive = isTripActive;
        this.isTripFinish = isTripFinish;
        this.isTripTerminate = isTripTerminate;
        this.radius = radius;
    }

    public int getAmountActiveUser() {
        return amountActiveUser;
    }

    public void setAmountActiveUser(int amountActiveUser) {
        this.amountActiveUser = amountActiveUser;
    }

    public int getAmountWaitUser() {
        return amountWaitUser;
    }

    public void setAmountWaitUser(int amountWaitUser) {
        this.amountWaitUser = amountWaitUser;
    }

    public int getTripGid() {
        return tripGid;
    }

    public void setTripGid(int tripGid) {
        this.tripGid = tripGid;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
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

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getStartUser() {
        return startUser;
    }

    public void setStartUser(String startUser) {
        this.startUser = startUser;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getEndUser() {
        return endUser;
    }

    public void setEndUser(String endUser) {
        this.endUser = endUser;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public List<TripMember> getMember() {
        return member;
    }

    public void setMember(List<TripMember> member) {
        this.member = member;
    }

    /**
     * Returns the finish date of the first member whose userId equals Mock.getUserId() ignoring
     * case, or null when no member matches or that member has not finished. A null member list
     * throws NullPointerException here, unlike isAllArrive, which treats null as all arrived.
     */
    public Date getFinishDate() {
        // find thisUserId
        Date finishDate = null;
        for (TripMember m : this.member) {
            if (m.getUserId().equalsIgnoreCase(Mock.getUserId())) {
                finishDate = m.getFinishDate();
                break;
            }
        }
        return finishDate;
    }

    /**
     * Same lookup as getFinishDate, but returns that member's formatted finish text, so a missing
     * match and a missing date both give an empty string.
     */
    public String getFinishDateString() {
        // find thisUserId
        String finishDate = "";
        for (TripMember m : this.member) {
            if (m.getUserId().equalsIgnoreCase(Mock.getUserId())) {
                finishDate = m.getFinishDateString();
                break;
            }
        }
        return finishDate;
    }

    /**
     * A null member list gives true. Otherwise only active members count: the result is false as
     * soon as an active member has no finish date, and members marked inactive never block it. For
     * example, with two finished members and one inactive member without a finish date, the result
     * is true; mark that third member active and it becomes false.
     */
    public boolean isAllArrive() {
        if (this.member != null) {
            // Treats a trip with no members as not arrived, which the loop alone would not do,
            // since an empty loop falls through to true.
            if (member.size() <= 0) return false;
            for (TripMember m : this.member) {
                if (m.getFinishDate() == null && m.isActive()) return false;
            }
            return true;
        } else {
            return true;
        }

    }
}
