package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

/** Stand-in for the Google Places SDK: asks for a place photo at most this size. */
public final class FetchPhotoRequest {
    final PhotoMetadata metadata;
    final int maxWidth;
    final int maxHeight;

    private FetchPhotoRequest(PhotoMetadata metadata, int maxWidth, int maxHeight) {
        this.metadata = metadata;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public static Builder builder(PhotoMetadata metadata) {
        return new Builder(metadata);
    }

    public static final class Builder {
        private final PhotoMetadata metadata;
        /**
         * The SDK takes nullable Integer sizes; here an unset size stays 0, which fetchPhoto reads
         * as no limit.
         */
        private int maxWidth;
        private int maxHeight;

        Builder(PhotoMetadata metadata) {
            this.metadata = metadata;
        }

        public Builder setMaxWidth(int width) {
            maxWidth = width;
            return this;
        }

        public Builder setMaxHeight(int height) {
            maxHeight = height;
            return this;
        }

        public FetchPhotoRequest build() {
            return new FetchPhotoRequest(metadata, maxWidth, maxHeight);
        }
    }
}
