/*
 * Immutable pair of a map centre and a radius in metres. The geofence view model publishes it, and
 * the fragment draws it as a circle.
 */
package th.co.fenrano.findmycar.geofence;

import com.google.android.gms.maps.model.LatLng;

public class CirclePolygon {

    private final LatLng mMapLocation;
    private final int mRadiusM;

    public CirclePolygon(LatLng mapLocation, int radiusM) {
        mMapLocation = mapLocation;
        mRadiusM = radiusM;
    }

    public LatLng getMapLocation() {
        return mMapLocation;
    }

    public int getRadiusM() {
        return mRadiusM;
    }

}
