/*
 * Holds server addresses and the API key as static strings; the base URLs are built from API at
 * class load, so later changes to API don't reach them.
 */
package com.landalix.mymessage.Config;

/**
 * API URL
 */
public class URLConstants {
    public static String API = "api";
    public static String X_KEY_API = "YOUR_API_KEY";

    public static String BASE_URL = "https://service.example/" + API + "/v1/";

    public static String MY_MESSAGE_BASE_URL = "https://web.example/" + API + "/";

    public static String MY_MESSAGE_WEB_URL = "https://web.example/#/";

}
