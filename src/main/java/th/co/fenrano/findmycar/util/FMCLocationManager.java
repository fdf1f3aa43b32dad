/*
 * Gets the device's position from two sources, the Google Play services location client and the
 * platform LocationManager's GPS and network providers, and hands each fix to a
 * LocationCallbackListener as latitude, longitude and bearing. The constructor calls init, which
 * builds the listeners and the Play client; the request methods rely on these objects, so init
 * must succeed before any request starts a source. The status field drives everything:
 * getSingleCurrentLocation makes a one-shot request with a timeout, getUpdateLocation starts
 * periodic updates, and cancelGetCurrentLocation stops every source and returns to idle.
 * onGetNewLocation takes an incoming fix and decides, by status, whether it is passed on.
 */
package th.co.fenrano.findmycar.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Timer;
import java.util.TimerTask;

public class FMCLocationManager {

    /**
     * Values 0, 1 and 2 held in status: idle means no request is running, single means a one-shot
     * request, update means periodic updates.
     */
    public static final short STATUS_IDLE = 000;
    public static final short STATUS_SINGLE = 001;
    public static final short STATUS_UPDATE = 002;

    /**
     * Passed to the Play listener's setMode before connect; these overlap numerically with the
     * status values but are a separate setting.
     */
    public static final short MODE_SINGLE = 000;
    public static final short MODE_UPDATE = 001;

    /**
     * notEnableLocation is called from init when neither GPS nor network is enabled;
     * updateLocation gets the fix's bearing as its third argument.
     */
    public interface LocationCallbackListener {
        void updateLocation(double lat, double lng, double degree);
        void notEnableLocation();
    }

    /**
     * 1000 × 60 × 2 = 120000 ms, used both as the one-shot timeout and as the age threshold in
     * isBetterLocation.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private Context context = null;

    private boolean deviceSensorAvailable;
    private LocationManager location_manager;
    private FMCDeviceLocationListener tripDeviceLocationListener;

    private boolean googlePlayAvailable;
    private GoogleApiClient googleLocationClient;
    private FMCGoogleLocationListener tripGoogleLocationListener;

    private long timeToWaitForLocation = TWO_MINUTES;
    private long locationUpdateInterval = 1 * 30 * 1000;        // update every 30 seconds

    private short status = STATUS_IDLE;
    /**
     * True from the start of a one-shot request until its first fix or a cancel; while true,
     * repeat single requests are ignored.
     */
    private boolean isDeterminingLocation;
    /**
     * Only read by the timeout, to decide whether to log that no fix came in time.
     */
    private boolean isNewLocation;
    /**
     * Kept through cancels: it is replayed when a single fix is requested during update mode and
     * is the baseline for isBetterLocation.
     */
    private Location lastBestLocation = null;
    private LocationCallbackListener mCallback;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread started
     * the request.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public FMCLocationManager(Context context, LocationCallbackListener mCallback) {
        this.context = context;
        this.mCallback = mCallback;

        //Check location is enable
        init();
    }

    /**
     * On a fresh instance, a failed sensor check skips Play setup, so googlePlayAvailable stays
     * false and googleLocationClient stays null.
     */
    public boolean init() {
        boolean isReady = initDeviceSensor();
        if (!isReady) {
            if (mCallback != null) mCallback.notEnableLocation();
            return false;
        } else {
            initGooglePlay();
        }

        return true;
    }

    /**
     * On API 28 and up this reads the system location switch; below that, location counts as on if
     * either GPS or network is enabled.
     */
    public static boolean checkLocationEnable(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    /**
     * Re-fetches the system service each call and, when a provider is enabled, replaces the device
     * listener with a new one.
     */
    public boolean initDeviceSensor() {
        location_manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (isDeviceSensorAvailable() == false) {
            deviceSensorAvailable = false;
        } else {
            deviceSensorAvailable = true;
            Log.e("location", "Device sensor is available!");
            tripDeviceLocationListener = new FMCDeviceLocationListener(this);
        }
        return deviceSensorAvailable;
    }

    public boolean initGooglePlay() {
        if (isGooglePlayAvailable() == false) {
            googlePlayAvailable = false;
        } else {
            googlePlayAvailable = true;
            Log.e("location", "Google Play Service is available!");
            tripGoogleLocationListener = new FMCGoogleLocationListener(this, context);
            // Building the client does not connect it; the request methods set the listener's mode
            // first and then call connect.
            googleLocationClient = new GoogleApiClient
                    .Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(tripGoogleLocationListener)
                    .addOnConnectionFailedListener(tripGoogleLocationListener)
                    .build();
            tripGoogleLocationListener.setLocationClient(googleLocationClient);
        }
        return googlePlayAvailable;
    }

    public boolean isGooglePlayAvailable() {
        final int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Reads live provider state; false before initDeviceSensor has set location_manager.
     */
    public boolean isDeviceSensorAvailable() {
        return (location_manager != null && (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
    }

    /**
     * Returns the value cached by the last initDeviceSensor, not the current provider state.
     */
    public boolean isLocationAvailable() {
        return this.deviceSensorAvailable;
    }

    private void openLocationSettingPage() {
        if (context instanceof Activity) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Location is not available");
            builder.setMessage("Location service is turned off. Would you like to turn it on?");
            builder.setNegativeButton("No", null);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent   = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context).startActivityForResult(intent, 99);
                }
            });
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    builder.show();
                }
            });
        } else {
            Log.e("Location", "Location service is not available!");
        }
    }

    public void getSingleCurrentLocation() {
        // A cached false is rechecked once, so a user who has turned location on since init can
        // still get a fix.
        if (!isLocationAvailable()) {
            initDeviceSensor();
            if (!isLocationAvailable()) {
                return;
            }
        }

        // In update mode no one-shot request is started; the last fix is replayed right away, or
        // nothing is reported if none has arrived yet.
        if (status == STATUS_UPDATE) {
            if (lastBestLocation != null) {
                mCallback.updateLocation(lastBestLocation.getLatitude(), lastBestLocation.getLongitude(), lastBestLocation.getBearing());
            }
            return;
        }

        // Single status with isDeterminingLocation false means a fix already came but the timeout
        // has not fired, so the old request is torn down before restarting.
        if (status == STATUS_SINGLE) {
            if (isDeterminingLocation) {
                return;
            } else {
                cancelGetCurrentLocation();
            }
        }

        status = STATUS_SINGLE;
        isDeterminingLocation = true;
        isNewLocation = false;

        boolean canGetLocation = true;
        // On API 23 and up either fine or coarse permission is enough; without both, no source
        // starts but status is still single and the timeout still resets it after 120 s.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                canGetLocation = false;
            }
        }

        // Both sources may run at once for one request; in single mode onGetNewLocation keeps only
        // fixes that beat lastBestLocation.
        if (canGetLocation && googlePlayAvailable) {
            tripGoogleLocationListener.setMode(MODE_SINGLE);
            googleLocationClient.connect();
        }

        if (canGetLocation && deviceSensorAvailable) {
            if (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A null looper delivers the callback on the calling thread's looper.
                location_manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, tripDeviceLocationListener, null);
            }
            if (location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location_manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, tripDeviceLocationListener, null);
            }
        }

        // Fires on the main thread after 120 s and cancels unconditionally, which returns status
        // to idle whether or not a fix arrived.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelGetCurrentLocation();
                if (!isNewLocation) {
                    Log.e("", "Can not determine current location within " + (timeToWaitForLocation / 1000) + " seconds.");
                }
            }
        }, timeToWaitForLocation);
    }

    public void getUpdateLocation() {
        // Unlike the single request, this does not recheck the sensor; a cached false simply
        // returns.
        if (!isLocationAvailable()) {
            return;
        }

        if (status == STATUS_UPDATE) {
            return;
        }

        if (status == STATUS_SINGLE) {
            // Cancelling the one-shot request also clears its pending timeout, which would
            // otherwise reset status from update to idle.
            cancelGetCurrentLocation();
        }

        status = STATUS_UPDATE;

        boolean canGetLocation = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                canGetLocation = false;
            }
        }

        // Play services is used alone when available; the platform providers are only the
        // fallback, so the two never both run in update mode.
        if (googlePlayAvailable) {
            if (canGetLocation) {
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(locationUpdateInterval);
                // Allows deliveries as often as every 3 s even though the requested interval is 30
                // s.
                locationRequest.setFastestInterval(3000);       // 3 seconds
                tripGoogleLocationListener.setLocationRequest(locationRequest);
                tripGoogleLocationListener.setMode(MODE_UPDATE);
                googleLocationClient.connect();
            }
        } else {
            if (canGetLocation) {
                if (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Delivers at most every 30 s and only after moving at least 1 metre.
                    location_manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationUpdateInterval, 1, tripDeviceLocationListener);
                }
                if (location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    location_manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, locationUpdateInterval, 1, tripDeviceLocationListener);
                }
            }
        }
    }

    /**
     * Also used to tear down before a new request; lastBestLocation is not cleared, so it survives
     * to the next comparison.
     */
    public void cancelGetCurrentLocation() {
        if (googleLocationClient != null) {
            googleLocationClient.disconnect();
            tripGoogleLocationListener.reset();
        }

        if (location_manager != null && tripDeviceLocationListener != null) {
            // removeUpdates is only attempted while a location permission is still granted on API
            // 23 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    location_manager.removeUpdates(tripDeviceLocationListener);
                }
            } else {
                location_manager.removeUpdates(tripDeviceLocationListener);
            }
            tripDeviceLocationListener.reset();
        }

        timeoutHandler.removeCallbacksAndMessages(null);
        isDeterminingLocation = false;
        status = STATUS_IDLE;
    }

    public void onGetNewLocation(Location newLocation) {
        // Null fixes and fixes arriving while idle are dropped.
        if (newLocation != null) {
            if (status == STATUS_SINGLE) {
                isDeterminingLocation = false;
                isNewLocation = true;

                if (isBetterLocation(newLocation, lastBestLocation)) {
                    lastBestLocation = newLocation;
                    mCallback.updateLocation(newLocation.getLatitude(), newLocation.getLongitude(), newLocation.getBearing());
                }

            } else if (status == STATUS_UPDATE) {
                // Update mode forwards every fix unfiltered and makes it the new baseline.
                lastBestLocation = newLocation;
                mCallback.updateLocation(newLocation.getLatitude(), newLocation.getLongitude(), newLocation.getBearing());
            }
        }
    }

    /** Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     * @return Return true if  better.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation == null) {
            return true;    // A new location is always better than no location
        }

        // Example: a fix taken 130 s after the current one gives 130000 ≥ 120000, so it wins
        // regardless of accuracy.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta >= TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer              = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;    // If it's been more than two minutes since the current Location, use the new Location,
            // because the user has likely moved
        } else if (isSignificantlyOlder) {
            return false;   // If the new Location is more than two minutes older, it must be worse
        }

        // Accuracy is a radius, so smaller is better; the int cast truncates, so 10.0 vs 10.5
        // gives −0.5 → 0 and counts as equally accurate.
        int accuracyDelta  = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate       = accuracyDelta > 0;
        boolean isMoreAccurate       = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider   = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        if (isMoreAccurate) {           // Check whether the new location fix is newer and has better accuracy
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /** Checks whether two providers are the same
     * @param provider1 provider 1 name
     * @param provider2 provider 2 name
     * @return Return true if two providers are the same
     */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same; a null and a non-null do not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

}
