package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** Stand-in for the Google Places SDK: a place. */
public final class Place {

    public enum Field {ID, NAME, LAT_LNG, PHOTO_METADATAS}

    private final String id;
    private final String name;
    private final LatLng latLng;
    private final List<PhotoMetadata> photos;

    /**
     * Unlike the SDK, which builds a Place through Place.builder(), this stub has a public
     * constructor.
     */
    public Place(String id, String name, LatLng latLng, List<PhotoMetadata> photos) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
        this.photos = photos;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public List<PhotoMetadata> getPhotoMetadatas() {
        return photos;
    }
}
