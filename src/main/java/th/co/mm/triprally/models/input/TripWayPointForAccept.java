/*
 * Pairs a waypoint id string with its position in the route; the annotations fix the JSON keys to
 * wpGid and order.
 */
package th.co.mm.triprally.models.input;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model represent Way Point required in API accept way point
 */
public class TripWayPointForAccept implements Serializable {
    @SerializedName("wpGid")
    private String wpGid;
    /**
     * Stored as any int; nothing checks for duplicates or gaps between waypoints.
     */
    @SerializedName("order")
    private int order;

    public TripWayPointForAccept(String wpGid, int order) {
        this.wpGid = wpGid;
        this.order = order;
    }

    public String getWpGid() {
        return wpGid;
    }

    public void setWpGid(String wpGid) {
        this.wpGid = wpGid;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
