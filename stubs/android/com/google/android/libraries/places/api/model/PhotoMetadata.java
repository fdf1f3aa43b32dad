package com.google.android.libraries.places.api.model;

/** Stand-in for the Google Places SDK: a place photo's description. */
public final class PhotoMetadata {
    private final String attributions;

    public PhotoMetadata(String attributions) {
        this.attributions = attributions;
    }

    public String getAttributions() {
        return attributions;
    }
}
