package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

/** Stand-in for the Google Places SDK: asks for a place photo at most this size. */
public final class FetchPhotoRequest {
    final PhotoMetadata metadata;

    private FetchPhotoRequest(PhotoMetadata metadata) {
        this.metadata = metadata;
    }

    public static Builder builder(PhotoMetadata metadata) {
        return new Builder(metadata);
    }

    public static final class Builder {
        private final PhotoMetadata metadata;

        Builder(PhotoMetadata metadata) {
            this.metadata = metadata;
        }

        public Builder setMaxWidth(int width) {
            return this;
        }

        public Builder setMaxHeight(int height) {
            return this;
        }

        public FetchPhotoRequest build() {
            return new FetchPhotoRequest(metadata);
        }
    }
}
