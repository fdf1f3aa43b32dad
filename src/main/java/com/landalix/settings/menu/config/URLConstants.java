/*
 * Holds endpoint paths relative to BASE_URL, intent extra keys and HTTP header names shared by the
 * request interfaces and activities.
 */
package com.landalix.settings.menu.config;

/***
 * Collection of all the String constants defining the URLs used throughout the codebase
 */
public class URLConstants {
    public static final String X_KEY_API = "YOUR_API_KEY";
    /**
     * BASE_URL is not final, so it can be reassigned at runtime. Its trailing slash, together with
     * paths that have no leading slash, lets Retrofit resolve each path under the base.
     */
    public static String BASE_URL = "https://api.example/api/v1/";
    public static final String VERIFY_OTP = "otp/mobile/verify";
    public static final String REQUEST_MOBILE_OTP = "otp/mobile";
    /**
     * Bundle keys such as this one are what initTConnectData reads the TConnectModel from.
     */
    public static final String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";
    public static final String KEY_VEHICLE = "KEY_VEHICLE";
    public static final String USER_SETTINGS = "setting/user";
    public static final String PROFILE = "user/profile/userid";
    public static final String VEHICLES = "vehicleinfo/list";
    public static final String VEHICLE_SETTINGS = "setting/vehicle";
    public static final String UPDATE_USER_SETTING = "setting/user/update";
    public static final String UPDATE_VEHICLE_SETTING = "setting/vehicle/update";
    public static final String KEY_SETTINGS = "KEY_SETTINGS";

    // Header Constants
    public static final String CONTENT_TYPE = "application/json";
    /**
     * KEY_NAME and KEY_X_API_KEY hold the same header name, so either one gives the same header.
     */
    public static final String KEY_NAME = "X-API-Key";
    public static final String KEY_X_API_KEY = "X-API-Key";
    public static final String KEY_X_PASSPORT = "X-Passport";
    public static final String LANGUAGE_KEY = "Language";
    public static final String KEY_T_CONNECT_ID = "TConnectId";
    public static final String KEY_DEVICE_ID = "DeviceId";
    public static final String API = "api";
    public static final String KEY_LANGUAGE = "Language";
    public static final String LOCAL_ID = "LOCAL_ID";
    public static final Integer TIME_OUT = 1;
}
