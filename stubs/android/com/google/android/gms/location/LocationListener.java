package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for the Play services location API: told of each new fix. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
