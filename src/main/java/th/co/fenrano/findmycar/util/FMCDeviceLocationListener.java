/*
 * Adapts the platform LocationListener so that each fix from a platform provider goes to
 * FMCLocationManager.onGetNewLocation. Status changes and providers being switched on or off are
 * ignored.
 */
package th.co.fenrano.findmycar.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** Passes the platform providers' fixes to FMCLocationManager. */
public class FMCDeviceLocationListener implements LocationListener {

    /**
     * Set once in the constructor; the listener keeps no other state, so reset has nothing to
     * clear.
     */
    private final FMCLocationManager manager;

    public FMCDeviceLocationListener(FMCLocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(Location location) {
        manager.onGetNewLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** Nothing is kept between requests. */
    public void reset() {
    }
}
