package jp.co.toyota.www.gbloperatorservice.domain.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import jp.co.toyota.www.gbloperatorservice.domain.callback.OnPositioningListener;

/**
 * Stand-in for the car maker's operator-service library (its positioning and operator call, which
 * can't be had here): the members the launcher calls. getCurrentLocation reports the device's last
 * known position (GPS, else network; null when there is none); callForResult opens the dialler for
 * the operator centre.
 */
public class OperatorService {

    private final Context context;

    /** countryCode selects the operator centre of the real library; the stand-in has one dialler. */
    public OperatorService(Context context, String countryCode) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public void getCurrentLocation(final OnPositioningListener listener) {
        listener.beforeGetLocation();
        Location location = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            location = null;
        }
        final Location found = location;
        new Handler(Looper.getMainLooper()).post(() -> listener.afterCompGetLocation(found));
    }

    /** Stops a position fix under way: the stand-in's fix is immediate, so there is none. */
    public void stopPositioning() {
    }

    public void callForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_DIAL), requestCode);
    }
}
