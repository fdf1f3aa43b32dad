/*
 * Holds fixed string constants: names starting KEY_ and names starting ACTION_, each mapped to a
 * short lowercase or camelCase string.
 */
package com.landalix.shopmenu;

public class ShopMenuConstant {
    public final static String KEY_URL = "url";
    public final static String KEY_FILE_NAME = "file_name";
    public final static String KEY_LATITUDE = "latitude";
    public final static String KEY_LONGITUDE = "longitude";
    public final static String KEY_TITLE = "title";
    public final static String KEY_BODY = "body";
    public final static String KEY_ALERT_ID = "alert_id";
    public final static String KEY_TELEPHONE = "telephone";
    public final static String KEY_PARAMS = "params";
    public final static String KEY_CONTACT_NAME = "contactName";
    public final static String KEY_SHARE = "share";
    public final static String KEY_ACTION = "action";
    public final static String KEY_TEL_NO = "tel_no";
    /**
     * The ACTION_ values are plain identifiers that differ from the constant names; for example
     * ACTION_PDF is "open_pdf", so comparisons must use that text.
     */
    public final static String ACTION_CALL = "call";
    public final static String ACTION_OPEN = "open";
    public final static String ACTION_OPEN_MAP = "open_map";
    public final static String ACTION_BACK = "back";
    public final static String ACTION_PDF = "open_pdf";
    public final static String ACTION_URL = "open_url";

    /**
     * Public no-argument constructor; the class has only static fields, so an instance carries no
     * state.
     */
    public ShopMenuConstant() {
    }
}
