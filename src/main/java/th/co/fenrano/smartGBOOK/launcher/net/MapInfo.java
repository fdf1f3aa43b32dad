package th.co.fenrano.smartGBOOK.launcher.net;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

/**
 * The map data of a received point (OPS): kept in the list item's map under the keys the screens
 * read (icon, position, phone, text, OPS URL, route type and sequence number, the "n more" title).
 */
public class MapInfo {
    private static final String KEY_ICONID = "iconid";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_TEL = "tel";
    private static final String KEY_TEXT = "text";
    private static final String KEY_OPSURL = "opsurl";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SEQNO = "seqno";
    private static final String KEY_MULTIPLE = "multiple";
    private static final String TYPE_DIST = "dist";
    private static final String TYPE_PASS = "pass";

    private MapInfo() {
    }

    /** A spot: no route type. */
    public static void setMapInfo(FormItem item, String iconId, String lat, String lon, String tel, String text, String opsUrl) {
        item.map.put(KEY_ICONID, iconId);
        item.map.put(KEY_LAT, lat);
        item.map.put(KEY_LON, lon);
        item.map.put(KEY_TEL, tel);
        item.map.put(KEY_TEXT, text);
        item.map.put(KEY_OPSURL, opsUrl);
    }

    /** A route's destination with its sequence number. */
    public static void setDistMapInfo(FormItem item, String iconId, String lat, String lon, String tel, String text, String opsUrl, String seqNo) {
        setMapInfo(item, iconId, lat, lon, tel, text, opsUrl);
        item.map.put(KEY_TYPE, TYPE_DIST);
        item.map.put(KEY_SEQNO, seqNo);
    }

    /** A route's waypoint with its number. */
    public static void setPassMapInfo(FormItem item, String iconId, String lat, String lon, String tel, String text, String opsUrl, String seqNo) {
        setMapInfo(item, iconId, lat, lon, tel, text, opsUrl);
        item.map.put(KEY_TYPE, TYPE_PASS);
        item.map.put(KEY_SEQNO, seqNo);
    }

    public static void setMapSeqNo(FormItem item, String seqNo) {
        item.map.put(KEY_SEQNO, seqNo);
    }

    public static void setMapMultiple(FormItem item, String title) {
        item.map.put(KEY_MULTIPLE, title);
    }

    public static String getMapMultiple(FormItem item) {
        return (String) item.map.get(KEY_MULTIPLE);
    }

    /** "dist" or "pass" for a route's point; null for a spot. */
    public static String getMapType(FormItem item) {
        return (String) item.map.get(KEY_TYPE);
    }

    public static String getMapTel(FormItem item) {
        return (String) item.map.get(KEY_TEL);
    }

    public static String getMapText(FormItem item) {
        return (String) item.map.get(KEY_TEXT);
    }

    public static String getMapOpsUrl(FormItem item) {
        return (String) item.map.get(KEY_OPSURL);
    }

    /** Copies every value of the item's map (map data and the rest) to the other item. */
    public static void copyMapInfo(FormItem from, FormItem to) {
        to.map.putAll(from.map);
    }
}
