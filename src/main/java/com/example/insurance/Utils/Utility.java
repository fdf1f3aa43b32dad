/*
 * Static helpers for reading a map entry as text and for checking network connectivity.
 */
package com.example.insurance.Utils;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import java.util.Map;

public class Utility {

    /**
     * Returns the value's toString, or an empty string when the key is absent or mapped to null.
     */
    public static String getMapValue(final @NonNull Map<String, Object> mapData,
                                     final String key) {
        String value = "";

        try {
            Object dataValue = mapData.get(key);
            if (dataValue != null) {
                value = dataValue.toString();
            }
        } catch (NumberFormatException e) {
        }

        return value;
    }

    public static boolean isNetworkAvailable(Context context) {
        Boolean available = false;
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        available = conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isConnected();
        return available;
    }
}
