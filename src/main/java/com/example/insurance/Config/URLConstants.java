/*
 * Holds the names of request headers and keys, plus the API path and base URL used to reach the
 * service.
 */
package com.example.insurance.Config;

public class URLConstants {

    /** Value */
    public static final String KEY_X_PASSPORT = "X-Passport";
    public static final String KEY_X_API_KEY = "X-API-Key";
    public static final String KEY_DEVICE_ID = "DeviceId";
    public static final String KEY_T_CONNECT_ID = "TConnectId";
    public static final String KEY_LANGUAGE = "Language";
    public static final String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";
    public static final String KEY_INSURANCE = "KEY_INSURANCE";

    public static final Integer TIME_OUT = 1;


    public static String API = "api";
    public static String X_KEY_API = "YOUR_API_KEY";
    /**
     * BASE_URL is built once, when the class is initialised. Reassigning API later does not change
     * it, so the two must be updated together.
     */
    public static String BASE_URL = "https://api.insurance-app.example/" + API + "/v1/";
}
