/*
 * Collects network settings. BASE_URL joins the build host, "/api/", the API version and a
 * trailing slash, so host H with version v1 gives H/api/v1/. The API key value is meant to be sent
 * under the header name in KEY_NAME.
 */
package com.landalix.shopmenu.config;

import com.landalix.shopmenu.BuildConfig;

public class URLConstants {

    public static String MY_MESSAGE_BASE_URL = "https://web.vendor.example/api/";
    public final static String BASE_URL = BuildConfig.HOST + "/api/" + BuildConfig.API_VERSION + "/";
    public final static String X_KEY_API = BuildConfig.X_KEY_API;
    public final static String CONTENT_TYPE = "application/json";
    public final static String API = "api";

    public final static String KEY_NAME = "X-API-Key";
    public final static String KEY_T_CONNECT_ID = "TConnectId";

    public final static String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";
}
