package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Places SDK: starts the autocomplete screen and reads its answer. */
public final class Autocomplete {
    static final String EXTRA_COUNTRY = "country";
    static final String EXTRA_ID = "place_id";
    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_LAT = "place_lat";
    static final String EXTRA_LNG = "place_lng";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_MESSAGE = "status_message";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        // Only the id, name and position come back here, with no photos.
        return new Place(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_NAME),
                new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0)), new ArrayList<PhotoMetadata>());
    }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(intent.getIntExtra(EXTRA_STATUS, 0), intent.getStringExtra(EXTRA_MESSAGE));
    }

    public static final class IntentBuilder {
        private String country;

        /**
         * Mode and fields are ignored here; the SDK uses them for the screen's look and the
         * place's fields.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra(EXTRA_COUNTRY, country);
        }
    }
}
