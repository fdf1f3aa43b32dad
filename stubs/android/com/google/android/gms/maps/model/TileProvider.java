package com.google.android.gms.maps.model;

/** Stand-in for the Play services Maps SDK: gives the images of a tile overlay, tile by tile. */
public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    /** Called off the main thread for each tile (Web Mercator x, y at a zoom) the map shows. */
    Tile getTile(int x, int y, int zoom);
}
