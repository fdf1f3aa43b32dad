/*
 * Holds one trip as Gson reads it for the current user: the user's own flags, the destination, the
 * member list and the waypoint list. Derived views are built on demand from those lists: waypoints
 * without the user's finished ones, waypoints with the destination appended, and TripMember and
 * TripWayPoint lists copied by cast. Several checks find the current user by matching
 * Mock.getUserId() against member ids, and finish dates become text through timeformat with the
 * locale from Mock.getLocaleL(). The derived lists are new ArrayLists, so changing them leaves the
 * stored lists untouched.
 */
package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.TripLocation;

public class TripFetchModel implements Serializable {

    @SerializedName("userId")
    private String userId;

    @SerializedName("userStatus")
    private String userStatus;

    /**
     * isUserActive, isUserFinish and isTripFinish each have two accessor pairs, such as
     * isUserActive/setUserActive and isIsUserActive/setIsUserActive, that read and write the same
     * field.
     */
    @SerializedName("isUserActive")
    private boolean isUserActive;

    @SerializedName("isUserFinish")
    private boolean isUserFinish;

    @SerializedName("isTripFinish")
    private boolean isTripFinish;

    @SerializedName("finishDate")
    private Date finishDate;

    @SerializedName("device")
    private String device;

    @SerializedName("tripGid")
    private int tripGid;

    @SerializedName("placeId")
    private String placeId;

    @SerializedName("destinationName")
    private String destinationName;

    @SerializedName("destinationLocation")
    private TripLocation destinationLocation;

    @SerializedName("createUser")
    private String createUser;

    @SerializedName("createDate")
    private Date createDate;

    @SerializedName("memberList")
    private List<TripFetchMember> memberList;

    @SerializedName("waypointList")
    private List<TripWayPointUser> waypointList;

    @SerializedName("waypointNearBy")
    private String waypointNearBy;

    public TripFetchModel(String userId, String userStatus, boolean isUserActive, boolean isUserFinish, boolean isTripFinish, Date finishDate, String device, int tripGid, String placeId, String destinationName, TripLocation destinationLocation, String createUser, Date createDate, List<TripFetchMember> memberList, List<TripWayPointUser> waypointList, String waypointNearBy) {
        this.userId = userId;
        this.userStatus = userStatus;
        this.isUserActive = isUserActive;
        this.isUserFinish = isUserFinish;
        this.isTripFinish = isTripFinish;
        this.finishDate = finishDate;
        this.device = device;
        this.tripGid = tripGid;
        this.placeId = placeId;
        this.destinationName = destinationName;
        this.destinationLocation = destinationLocation;
        this.createUser = createUser;
        this.createDate = createDate;
        this.memberList = memberList;
        this.waypointList = waypointList;
        this.waypointNearBy = waypointNearBy;
    }

    public boolean isUserActive() {
        return isUserActive;
    }

    public void setUserActive(boolean userActive) {
        isUserActive = userActive;
    }

    public boolean isUserFinish() {
        return isUserFinish;
    }

    public void setUserFinish(boolean userFinish) {
        isUserFinish = userFinish;
    }

    public boolean isTripFinish() {
        return isTripFinish;
    }

    public void setTripFinish(boolean tripFinish) {
        isTripFinish = tripFinish;
    }

    /**
     * Has no field behind it and returns true for every instance.
     */
    public boolean isFromDevices() {return true;}

    public List<TripWayPointUser> getWaypointList() {
        return waypointList;
    }

    /**
     * Keeps the order of waypointList and drops each waypoint whose isUserFinish() is true; a null
     * waypointList makes the for-each throw NullPointerException.
     */
    public List<TripWayPointUser> getWaypointWithoutFinishList() {
        List<TripWayPointUser> waypoint = new ArrayList<>();
        for (TripWayPointUser w : waypointList) {
            if (!w.isUserFinish()) {
                waypoint.add(w);
            }
        }
        return waypoint;
    }

    /**
     * Copies every waypoint, then appends a TripWayPointUser made from destinationName, placeId
     * and destinationLocation, so the result is always one longer than waypointList.
     */
    public List<TripWayPointUser> getWaypointWithDestinationList() {
        List<TripWayPointUser> waypoint = new ArrayList<>();
        for (TripWayPointUser w : waypointList) {
            waypoint.add(w);
        }
        // The fourth argument is one past the copied count: after three waypoints the destination
        // gets 4. The remaining arguments are fixed zeros, nulls and false.
        TripWayPointUser wayPointUserDest = new TripWayPointUser(destinationName, placeId, destinationLocation, waypoint.size() + 1, 0, null, false, null, 0);
        waypoint.add(wayPointUserDest);
        return waypoint;
    }

    public void setWaypointList(List<TripWayPointUser> waypointList) {
        this.waypointList = waypointList;
    }

    public String getWaypointNearBy() {
        return waypointNearBy;
    }

    public void setWaypointNearBy(String waypointNearBy) {
        this.waypointNearBy = waypointNearBy;
    }

    /**
     * True only when the user is not active, has not finished, and the trip has not finished; any
     * one of the three flags set makes it false.
     */
    public boolean isJoinable() {
        return !isUserActive && !isTripFinish && !isUserFinish;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public boolean isIsUserActive() {
        return isUserActive;
    }

    public void setIsUserActive(boolean isUserActive) {
        this.isUserActive = isUserActive;
    }

    public boolean isIsUserFinish() {
        return isUserFinish;
    }

    public void setIsUserFinish(boolean isUserFinish) {
        this.isUserFinish = isUserFinish;
    }

    public boolean isIsTripFinish() {
        return isTripFinish;
    }

    public void setIsTripFinish(boolean isTripFinish) {
        this.isTripFinish = isTripFinish;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    /**
     * Same rules as TripFetchMember.timeformat: the current year and day of year, in the default
     * time zone, pick between time only, day-month-time and day-month-year, with the suffix น. on
     * the time patterns when the locale's country is TH. The branch for yesterday yields the same
     * format as any other earlier day of the year.
     */
    public String timeformat(long time, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", locale);
        SimpleDateFormat sdfToday = new SimpleDateFormat("d MMM HH:mm",locale);
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm",locale);

        String sdfT="";

        if(locale.getCountry().equalsIgnoreCase("TH"))
        {
            sdfToday = new SimpleDateFormat("d MMM HH:mm น.",locale);
            sdfTime = new SimpleDateFormat("HH:mm น.",locale);
        }

        java.sql.Date d = new java.sql.Date(time);
        Calendar eventDate = Calendar.getInstance();
        eventDate.setTimeInMillis(time);

        // Only the year and day of year of these calendars are read, so the fields set to zero do
        // not change which branch is taken.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);


        // today
        if (today.get(Calendar.YEAR) == eventDate.get(Calendar.YEAR)) {
            if (today.get(Calendar.DAY_OF_YEAR) == eventDate.get(Calendar.DAY_OF_YEAR)) {
                sdfT = sdfTime.format(d);
            } else if (yesterday.get(Calendar.DAY_OF_YEAR) == eventDate.get(Calendar.DAY_OF_YEAR)) {
                sdfT = sdfToday.format(d);
            } else {
                sdfT = sdfToday.format(d);
            }
        }else {

            sdfT = sdf.format(d);

        }

        return sdfT;
    }

    /**
     * Empty string when finishDate is null, otherwise the timeformat text for it.
     */
    public String getFinishDateString()
    {
        String finishDateStr = "";
        if(this.finishDate != null) {
            finishDateStr = timeformat(this.finishDate.getTime(), Mock.getLocaleL());
        }

        return finishDateStr;
    }

    /**
     * A null memberList and an empty one both give true; otherwise the first member with a null
     * finish date gives false. Unlike TripModel.isAllArrive, inactive members are not skipped and
     * an empty list does not give false.
     */
    public boolean isAllArrive() {
        if (memberList != null) {
            for (TripFetchMember member : memberList) {
                if (member.getFinishDate() == null) return false;
            }
            return true;
        } else {
            return true;
        }
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getTripGid() {
        return tripGid;
    }

    public void setTripGid(int tripGid) {
        this.tripGid = tripGid;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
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

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }


    public List<TripFetchMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<TripFetchMember> memberList) {
        this.memberList = memberList;
    }

    /**
     * Finds the first member whose userId equals Mock.getUserId() ignoring case and returns its
     * organizer flag; false when no member matches. A null memberList, or a member with a null
     * userId reached before the match, throws NullPointerException.
     */
    public boolean isOrganize() {
        boolean isOrganize = false;

        for(TripFetchMember member : this.memberList)
        {
            if(member.getUserId().equalsIgnoreCase(Mock.getUserId()))
            {
                isOrganize = member.isOrganizer();
                break;
            }
        }

        return isOrganize;
    }

    /**
     * A List<TripFetchMember> cannot be used where a List<TripMember> is needed, so each member is
     * copied into a new list typed as the base class; the member objects themselves are shared.
     */
    public List<TripMember> getTripMemberList()
    {
        List<TripMember> members  = new ArrayList<>();
        for(TripFetchMember member : this.memberList)
        {
            TripMember tripMember = (TripMember)member;
            members.add(tripMember);
        }

        return members;
    }

    /**
     * Builds a new List<TripWayPoint> holding the same waypoint objects, cast one by one; a null
     * waypointList throws NullPointerException.
     */
    public List<TripWayPoint> getTripWaypointList()
    {
        List<TripWayPoint> wayPoints  = new ArrayList<>();
        for(TripWayPointUser wayPoint : this.waypointList)
        {
            TripWayPoint tripWaypoint = (TripWayPoint)wayPoint;
            wayPoints.add(tripWaypoint);
        }

        return wayPoints;
    }

}
