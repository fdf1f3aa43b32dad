package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Places SDK, whose server can't be had here. It knows the places that its
 * autocomplete screen (AutocompleteActivity, backed by the platform Geocoder) has handed out.
 */
public final class Places {
    private static String apiKey;
    private static final Map<String, Place> known = new HashMap<>();

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient(known);
    }

    /** Records a place the autocomplete screen found. */
    public static void remember(Place place) {
        synchronized (known) {
            known.put(place.getId(), place);
        }
    }
}
