/*
 * Holds string constants in two groups: KEY_ constants are key names such as "params", "url" and
 * "action", and ACTION_ constants are action names such as "call" and "back".
 */
package com.example.insurance.Config;

public class DrivingScoreConstant {

    public static final String KEY_PARAMS = "params";
    public static final String KEY_URL = "url";
    public static final String KEY_ACTION = "action";
    public static final String KEY_CONTACT_NAME = "contactName";
    public static final String KEY_TELEPHONE = "telephone";
    public static final String KEY_TEL_NO = "tel_no";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_SHARE = "share";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_ALERT_ID = "alert_id";

    /**
     * Some values differ from the constant names, for example ACTION_URL is "open_url" and
     * ACTION_PDF is "open_pdf", so compare against the constants rather than spelling the strings
     * out.
     */
    public static final String ACTION_URL = "open_url";
    public static final String ACTION_OPEN = "open";
    public static final String ACTION_CALL = "call";
    public static final String ACTION_PDF = "open_pdf";
    public static final String ACTION_OPEN_MAP = "open_map";
    public static final String ACTION_BACK ="back";


}
