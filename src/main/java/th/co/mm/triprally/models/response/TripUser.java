/*
 * Holds one user's standing within a trip: id, image, wpStatus, wpOrder, finishDate and joinNo,
 * all set together by the constructor and changeable through setters.
 */
package th.co.mm.triprally.models.response;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable so that a TripWaypointDescription, which keeps a list of these, can be
 * serialized together with its users.
 */
public class TripUser implements Serializable {
    private String userId;
    private String image;
    private String wpStatus;
    private int wpOrder;
    private Date finishDate;
    private int joinNo;

    /**
     * Stores every argument as given, with no checks, so finishDate and the strings may be null.
     */
    public TripUser(String userId, String image, String wpStatus, int wpOrder, Date finishDate, int joinNo) {
        this.userId = userId;
        this.image = image;
        this.wpStatus = wpStatus;
        this.wpOrder = wpOrder;
        this.finishDate = finishDate;
        this.joinNo = joinNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWpStatus() {
        return wpStatus;
    }

    public void setWpStatus(String wpStatus) {
        this.wpStatus = wpStatus;
    }

    public int getWpOrder() {
        return wpOrder;
    }

    public void setWpOrder(int wpOrder) {
        this.wpOrder = wpOrder;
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
