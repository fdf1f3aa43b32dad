package com.synera.api.logging;

import android.util.Log;

/** Stand-in for the vendor map SDK (Synera): its debug log. */
public class LDLog {
    public static void d(String message) {
        Log.d("Synera", message);
    }
}
