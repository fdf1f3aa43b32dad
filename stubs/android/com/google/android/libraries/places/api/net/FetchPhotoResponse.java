package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;

/** Stand-in for the Google Places SDK: a place photo. */
public final class FetchPhotoResponse {
    private final Bitmap bitmap;

    FetchPhotoResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
