package th.co.fenrano.findmycar.util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

/**
 * this call back is for moving camera back if user zoom in more than 18,
 * so the camera never stays zoomed in beyond 18
 * */
public class MyBoundCheck implements GoogleMap.CancelableCallback {

    GoogleMap mMap;

    public MyBoundCheck(GoogleMap googleMap) {
        mMap = googleMap;
    }

    @Override
    public void onFinish()
    {
        // moveCamera does not animate, so clamping to 18 triggers no further callback.
        if (mMap.getCameraPosition().zoom > 18) {
            mMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        }
    }

    /**
     * A cancelled animation is left where it stopped and is not clamped.
     */
    @Override
    public void onCancel() {

    }
}
