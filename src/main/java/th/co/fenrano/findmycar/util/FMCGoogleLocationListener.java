/*
 * Connects a GoogleApiClient to FMCLocationManager through the fused location API. The owner sets
 * the client, the mode and, for update mode, the request before the client connects, because
 * onConnected reads them to choose the request. Each fix then goes to the manager's
 * onGetNewLocation, and reset removes the updates again.
 */
package th.co.fenrano.findmycar.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Asks the fused location client for fixes once it is connected (one fix in single mode, the
 * given request in update mode) and passes them to FMCLocationManager.
 */
public class FMCGoogleLocationListener implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private final FMCLocationManager manager;
    private GoogleApiClient client;
    private LocationRequest request;
    /**
     * Starts in single mode, so a request set without setMode is ignored.
     */
    private short mode = FMCLocationManager.MODE_SINGLE;

    public FMCGoogleLocationListener(FMCLocationManager manager, Context context) {
        this.manager = manager;
    }

    public void setLocationClient(GoogleApiClient client) {
        this.client = client;
    }

    public void setMode(short mode) {
        this.mode = mode;
    }

    public void setLocationRequest(LocationRequest request) {
        this.request = request;
    }

    /** Stops the updates of the last request. */
    public void reset() {
        // Removing updates needs a connected client; when the client is null or disconnected,
        // nothing is removed.
        if (client != null && client.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The stored request is used only in update mode, and only when one was set. Otherwise a
        // new request with high-accuracy priority is built.
        LocationRequest locationRequest = mode == FMCLocationManager.MODE_UPDATE && request != null
                ? request : new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Registers this object as the listener, so reset removes exactly these updates.
        LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        manager.onGetNewLocation(location);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspension is only logged; no request is made again here.
        Log.e("location", "Google location client suspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged, so no updates are requested for that attempt.
        Log.e("location", "Google location client failed: " + connectionResult);
    }
}
