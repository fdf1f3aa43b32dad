/*
 * Holds the API key value and the versioned base URL built from the API path segment.
 */
package com.landalix.passwordreminder.utilities;

public class URLConstants {
    public static String API = "api";
    public static String X_KEY_API = "YOUR_X_KEY_API";
    public static String BASE_URL = "https://api.service.example/" + URLConstants.API + "/v1/";
}
