package com.landalix.emergencycontact.Config;

public class URLConstants {
    /*
    * API path segment
    * */
    public static String API = "api";

    /*
    * Base API URL
    * */
    public static String BASE_URL = "https://api-server.example/"+ API + "/v1/";

    /*
    * X-API Key
    * */
    public static String X_KEY_API = "YOUR_API_KEY";


    /**
     * The '#/' ending means any path appended here becomes the URL fragment route.
     */
    public static String MY_MESSAGE_WEB_URL = "https://web-portal.example/#/";

}
