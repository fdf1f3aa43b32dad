package com.synera.api;

/** Stand-in for the vendor map SDK (Synera): its process-wide map settings. */
public class Map {
    /** Whether a layer that fails to load shows a toast. */
    public static boolean IS_SHOW_TOAST_WHEN_LAYER_ERROR = true;
}
