package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Stand-in for the Google Places SDK, whose server can't be had here: its client asks the places
 * server at serverUrl (a setting that may be reassigned at runtime) with plain HTTP and JSON.
 */
public final class Places {
    public static String serverUrl = "https://places.example/";

    private static String apiKey;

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
        return new PlacesClient(serverUrl);
    }
}
