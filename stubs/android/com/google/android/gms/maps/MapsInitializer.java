package com.google.android.gms.maps;

import android.content.Context;

/** Stand-in for the Play services Maps SDK: the stand-in map needs no set-up. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS (0). */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
