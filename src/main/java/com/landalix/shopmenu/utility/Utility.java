/*
 * Static helpers: reading a map entry as text, and checking whether the device has a connected
 * active network.
 */
package com.landalix.shopmenu.utility;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Map;

public class Utility {

    /**
     * Gives the entry's toString, or an empty string when the key is absent or maps to null; for
     * example, an Integer 5 gives "5".
     */
    public static String getMapValue(Map<String, Object> map, String key) {
        String value = "";
        String keyTemp = key;
        try {
            Object obj = map.get(keyTemp);
            if(obj != null){
                value = obj.toString();
            }
        } catch (NumberFormatException ignored) {
        }

        return value;
    }

    //******   Tim kiem co ket noi mang hay k ************//
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network, or when one exists but is not connected.
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected());
    }
}
