package com.synera.api;

/** Stand-in for the vendor map SDK (Synera): its process-wide settings. */
public class Settings {
    /** How many pins the map draws the fast way before it draws them one by one. */
    public static int DEFAULT_FAST_PIN_LIMIT = 100;
}
