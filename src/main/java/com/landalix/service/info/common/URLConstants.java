/*
 * Endpoint paths, request header names and intent extra keys shared across the app.
 */
package com.landalix.service.info.common;

public class URLConstants {
    /**
     * This field is not final, so it can be replaced at runtime. The endpoint paths below are
     * relative to it.
     */
    public static String BASE_URL = "https://api.service-info.example/api/v1/";

    public static final Integer TIME_OUT = 1;
    public static final String API = "api";
    public static final String VEHICLE = "vehicleinfo";
    public static final String KEY_VEHICLE = "KEY_VEHICLE";
    public static final String LOCAL_ID = "LOCAL_ID";
    public static final String MAINTENANCE_LIST = "serviceinfo/maintenance/list";
    public static final String MAINTENANCE_ITEMS = "MAINTENANCE_ITEMS";
    public static final String RECOMMENDED_SERVICE = "serviceinfo/recommended";
    public static final String CREATE_SERVICE_INFO = "serviceinfo/add";
    public static final String DELETE_SERVICE_INFO = "serviceinfo/delete";
    public static final String UPDATE_SERVICE_INFO = "serviceinfo/update";
    public static final String CURRENT_SERVICE = "serviceinfo/status";
    public static final String SERVICE_HISTORY = "serviceinfo/history";
    /**
     * The braced segments are placeholders, filled in for each request with the job order, dealer
     * and branch values.
     */
    public static final String SERVICE_HISTORY_DETAIL = "serviceinfo/history/{jobOrderNo}/{dealerCode}/{branchCode}";

    /**
     * Bundle key under which BaseActivity reads the serialized TConnectModel.
     */
    public static final String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";

    public static final String X_KEY_API = "YOUR_API_KEY";
    public static final String LANGUAGE_KEY = "Language";

    /**
     * KEY_NAME and KEY_X_API_KEY hold the same header name, and LANGUAGE_KEY and KEY_LANGUAGE also
     * match. Either constant of a pair therefore yields the same string.
     */
    public static final String KEY_NAME = "X-API-Key";
    public static final String KEY_X_API_KEY = "X-API-Key";
    public static final String KEY_SETTINGS = "KEY_SETTINGS";
    public static final String KEY_T_CONNECT_ID = "TConnectId";
    public static final String KEY_DEVICE_ID = "DeviceId";
    public static final String KEY_LANGUAGE = "Language";
    public static final String KEY_X_PASSPORT = "X-Passport";

    public static final String CONTENT_TYPE = "application/json";

}
