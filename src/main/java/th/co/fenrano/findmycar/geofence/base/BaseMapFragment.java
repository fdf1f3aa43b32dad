/*
 * Base fragment that owns one Google map plus at most one car marker, one geofence marker and one
 * geofence circle; each is created on its first add-or-move call and only repositioned afterwards.
 * setupMap has to run first: it starts the MapView, and when the map arrives asynchronously it
 * stores it through onMapReady and then calls the subscribeMap hook. Until that happens map is
 * null and every add-or-move call does nothing. bound, moveToCar and moveToPin move the camera,
 * and they expect map to be set already.
 */
package th.co.fenrano.findmycar.geofence.base;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.synera.api.Map;

import java.util.ArrayList;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseFragment;
import th.co.fenrano.findmycar.dao.MarkerTag;
import th.co.fenrano.findmycar.dao.MyMarkerOptions;
import th.co.fenrano.findmycar.geofence.CirclePolygon;

public class BaseMapFragment extends BaseFragment implements OnMapReadyCallback, View.OnTouchListener, GoogleMap.OnMapLongClickListener {
    public final static String TAG_CURRENT_LOCATION = "TAG_CURRENT_LOCATION";

    protected com.google.android.gms.maps.GoogleMap map = null;
    private ArrayList<MarkerTag> mMarker = new ArrayList<>();
    private Marker carMarker = null;
    private Marker geofenceMarker = null;
    private Circle geofenceCircle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is a static flag on Map, so turning it off here applies to every user of that class
        // in the process, not just this fragment.
        Map.IS_SHOW_TOAST_WHEN_LAYER_ERROR = false;
        super.onCreate(savedInstanceState);
    }

    protected Circle getGeofencePolygon() {
        return geofenceCircle;
    }

    /**
     * Only the top edge is non-zero, and it holds the sliding panel height in pixels as
     * getDimension returns it.
     */
    protected RectF getRectF() {
        return new RectF(0,
                getResources().getDimension(R.dimen.height_sliding_up_panel_geofence),
                0,0);
    }

    /**
     * The first call adds a marker built from the options; later calls copy only the position, so
     * icon or title changes in later options are ignored. The tag is replaced on every call.
     */
    protected void addOrMoveCarPin(MyMarkerOptions myMarkerOptions) {
        if (map != null) {
            if (carMarker == null) {
                carMarker = map.addMarker(myMarkerOptions.data);
            } else {
                carMarker.setPosition(myMarkerOptions.data.getPosition());
            }
            carMarker.setTag(myMarkerOptions.tag);
        }
    }

    protected void addOrMoveGeofence(MyMarkerOptions myMarkerOptions) {
        if (map != null) {
            if (geofenceMarker == null) {
                geofenceMarker = map.addMarker(myMarkerOptions.data);
            } else {
                geofenceMarker.setPosition(myMarkerOptions.data.getPosition());
            }
            geofenceMarker.setTag(myMarkerOptions.tag);
        }
    }

    /**
     * The fill alpha is 0, so the fill is fully transparent. After the first call only the center
     * and the radius (in metres) are updated.
     */
    protected void addOrMoveGeofenceCircle(CirclePolygon circlePolygon) {
        if (map != null) {
            if (geofenceCircle == null) {
                CircleOptions circleOptions = new CircleOptions()
                        .radius(circlePolygon.getRadiusM())
                        .center(circlePolygon.getMapLocation())
                        .fillColor(Color.argb(0, 0, 50, 255));
                geofenceCircle = map.addCircle(circleOptions);
            } else {
                geofenceCircle.setCenter(circlePolygon.getMapLocation());
                geofenceCircle.setRadius(circlePolygon.getRadiusM());
            }

        }
    }

    public void bound() {
        Circle circle = getGeofencePolygon();
        if (circle != null) {
            // Offsetting radius*sqrt(2) at bearings 45 and 225 gives the NE and SW corners of the
            // square that encloses the circle. For example, radius 1000 m gives a 1414 m diagonal,
            // about 1000 m north and 1000 m east of the center. The 200 is padding in pixels.
            LatLng northEast = SphericalUtil.computeOffset(circle.getCenter(), circle.getRadius() * Math.sqrt(2.0), 45);
            LatLng southWest = SphericalUtil.computeOffset(circle.getCenter(), circle.getRadius() * Math.sqrt(2.0), 225);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(northEast);
            builder.include(southWest);
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
        }
    }

    public void moveToCar() {
        if (carMarker != null)
            map.animateCamera(CameraUpdateFactory.newLatLng(carMarker.getPosition()));
    }

    /**
     * Passing null means no saved map state is restored. In the callback, onMapReady runs before
     * subscribeMap, so subclasses can use map inside subscribeMap whenever the delivered map was
     * non-null.
     */
    public void setupMap(MapView mapView) {
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                BaseMapFragment.this.onMapReady(googleMap);
                subscribeMap();
            }
        });
    }

    /**
     * Empty hook for subclasses, called once per getMapAsync delivery, after map has been stored.
     */
    protected void subscribeMap() {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    /**
     * A null map leaves the field and the long-click listener unchanged.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            map = googleMap;
            map.setOnMapLongClickListener(this);
        }
    }

    protected void setMapTouchable(boolean enable) {

    }

    /**
     * Returning false leaves the touch event unconsumed, so the view still handles it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void moveToPin(Marker marker) {
        map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    public void moveToPinIOS(String markerId) {
    }

}
