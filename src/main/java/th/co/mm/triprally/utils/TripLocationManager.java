package th.co.mm.triprally.utils;

import android.content.Context;
import android.location.Location;

import th.co.fenrano.findmycar.util.FMCLocationManager;

/**
 * Trip rally's location source: Find my Car's FMCLocationManager (GPS, network and Play services
 * fixes), whose listener here also receives the fix itself.
 */
public class TripLocationManager extends FMCLocationManager {

    public interface LocationCallbackListener {
        void updateLocation(double latitude, double longitude, double heading, Location location);

        void notEnableLocation();
    }

    private Location lastFix;

    public TripLocationManager(Context context, LocationCallbackListener callback) {
        this(context, new Relay(callback));
    }

    private TripLocationManager(Context context, Relay relay) {
        super(context, relay);
        relay.manager = this;
    }

    @Override
    public void onGetNewLocation(Location newLocation) {
        if (newLocation != null) {
            lastFix = newLocation;
        }
        super.onGetNewLocation(newLocation);
    }

    /** Hands FMCLocationManager's callbacks on, with the fix they came from. */
    private static class Relay implements FMCLocationManager.LocationCallbackListener {
        private final LocationCallbackListener callback;
        private TripLocationManager manager;

        Relay(LocationCallbackListener callback) {
            this.callback = callback;
        }

        @Override
        public void updateLocation(double lat, double lng, double degree) {
            callback.updateLocation(lat, lng, degree, manager.lastFix);
        }

        @Override
        public void notEnableLocation() {
            callback.notEnableLocation();
        }
    }
}
