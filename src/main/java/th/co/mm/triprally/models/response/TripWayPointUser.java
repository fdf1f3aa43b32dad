/*
 * Adds a single user's progress at a waypoint to the response waypoint: whether that user finished
 * it, when, and joinNo. The constructor passes the first six arguments, in the same order, to
 * TripWayPoint.
 */
package th.co.mm.triprally.models.response;

import java.util.Date;

import th.co.mm.triprally.models.TripLocation;

public class TripWayPointUser extends TripWayPoint {
    /**
     * Kept apart from the inherited status, which is set separately through the parent
     * constructor.
     */
    private boolean isUserFinish;
    private Date finishDate;
    private int joinNo;

    public TripWayPointUser(String placeName, String placeId, TripLocation location, int wpOrder, int wpGid, String status, boolean isUserFinish, Date finishDate, int joinNo) {
        super(placeName, placeId, location, wpOrder, wpGid, status);
        this.isUserFinish = isUserFinish;
        this.finishDate = finishDate;
        this.joinNo = joinNo;
    }

    public boolean isUserFinish() {
        return isUserFinish;
    }

    public void setUserFinish(boolean userFinish) {
        isUserFinish = userFinish;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public int getJoinNo() {
        return joinNo;
    }

    public void setJoinNo(int joinNo) {
        this.joinNo = joinNo;
    }
}
