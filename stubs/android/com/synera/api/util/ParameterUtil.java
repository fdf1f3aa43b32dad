package com.synera.api.util;

/** Stand-in for the vendor map SDK (Synera): parameters of tile requests. */
public class ParameterUtil {
    public static final String PARAMETER_TIMESTAMP = "t";

    /** The time now in seconds, rounded down to a step of the given hours, minutes and seconds. */
    public static String getTimestamp(int hours, int minutes, int seconds) {
        long step = Math.max(1, hours * 3600L + minutes * 60L + seconds);
        long now = System.currentTimeMillis() / 1000;
        return String.valueOf(now - now % step);
    }
}
