/*
 * Holds shared request constants: a base URL, the drivetrip route name, header key names, the JSON
 * content type, a timeout value and the page size that DriveTripParam copies into each drive-trip
 * request body.
 */
package com.landalix.drivetrip.config;

public class URLConstants {
    public static final String API = "api";
    public static String BASE_URL = "https://api.service.example/api/v1/";
    public static final String ROUTE_DRIVE_TRIP  = "drivetrip";
    public static final String CONTENT_TYPE = "application/json";
    public static final String X_KEY_API = "YOUR_API_KEY";
    public static final String KEY_NAME = "X-API-Key";
    public static final Integer TIME_OUT = 1;
    /**
     * Not final, so a new value reaches only DriveTripParam objects constructed after the change,
     * because each constructor copies it.
     */
    public static int Limit = 10;
    public static final String KEY_X_API_KEY = "X-API-Key";
    public static final String KEY_LANGUAGE = "Language";
    public static final String KEY_T_CONNECT_ID = "TConnectId";
    public static final String KEY_DEVICE_ID = "DeviceId";
    public static final String KEY_X_PASSPORT = "X-Passport";
}
