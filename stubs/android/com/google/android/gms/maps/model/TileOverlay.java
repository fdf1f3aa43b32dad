package com.google.android.gms.maps.model;

/** Stand-in for the Play services Maps SDK: a tile overlay on the map. */
public final class TileOverlay {
    private final TileProvider provider;

    public TileOverlay(TileOverlayOptions options) {
        this.provider = options.tileProvider;
    }

    public TileProvider getTileProvider() {
        return provider;
    }
}
