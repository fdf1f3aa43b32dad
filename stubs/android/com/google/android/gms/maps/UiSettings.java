package com.google.android.gms.maps;

/** Stand-in for the Play services Maps SDK: the map's controls. */
public final class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
