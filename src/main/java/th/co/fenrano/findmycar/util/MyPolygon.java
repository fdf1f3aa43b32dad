package th.co.fenrano.findmycar.util;

import th.co.fenrano.findmycar.geofence.CirclePolygon;

/**
 * util holder class for a polygon geofence
 * */
public class MyPolygon {

    /**
     * Public and unset, so it is null until a caller assigns it.
     */
    public CirclePolygon polygon;

}
