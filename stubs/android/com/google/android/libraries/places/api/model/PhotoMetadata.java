package com.google.android.libraries.places.api.model;

/** Stand-in for the Google Places SDK: names one photo of a place. */
public final class PhotoMetadata {
    private final String reference;
    private final String attributions;

    public PhotoMetadata(String reference, String attributions) {
        this.reference = reference;
        this.attributions = attributions;
    }

    public String getReference() {
        return reference;
    }

    public String getAttributions() {
        return attributions;
    }
}
