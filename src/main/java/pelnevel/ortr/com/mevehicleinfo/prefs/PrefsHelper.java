/*
 * Stores call-center and phone numbers, parking notes and parking image paths in private
 * SharedPreferences, using one preference file per device model or, without one, per current user.
 * Parking entries are keyed by VIN: the note under PARKING_TEXT plus the VIN, the image path under
 * the VIN plus "_PARKING". clearParking removes both entries and also deletes the image file that
 * the stored path points to.
 */
package pelnevel.ortr.com.mevehicleinfo.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;

import th.co.mm.ModulesController;

public class PrefsHelper {

    public static final String PARKING_IMAGE = "PARKING";
    private static final String PARKING_TEXT = "PARKING_TEXT";

    private static final String CALL_CENTER = "CALL_CENTER";
    private static final String BEV_PHONE = "BEV_PHONE";


    /**
     * A null model falls back to the file named by ModulesController.getUserId(), so values saved
     * with and without a model live in different files.
     */
    private static SharedPreferences getShared(Context context, TConnectModel deviceModel) {
        if (deviceModel == null) {
            return context.getSharedPreferences(ModulesController.getUserId(), Context.MODE_PRIVATE);
        }
        return context.getSharedPreferences(deviceModel.gettConnectId(), Context.MODE_PRIVATE);
    }

    public static void saveTelCallCenter(String tel, Context context, TConnectModel deviceModel) {
        SharedPreferences.Editor editor = getShared(context, deviceModel).edit();
        editor.putString(CALL_CENTER, tel);
        editor.apply();
    }

    public static String getTelCallCenter(Context context, TConnectModel deviceModel) {
        // Returns "-" when no number has been saved.
        return getShared(context, deviceModel).getString(CALL_CENTER, "-");
    }

    public static void saveTelBEV(String tel, Context context, TConnectModel deviceModel) {
        SharedPreferences.Editor editor = getShared(context, deviceModel).edit();
        editor.putString(BEV_PHONE, tel);
        editor.apply();
    }

    public static String getTelBEV(Context context, TConnectModel deviceModel) {
        return getShared(context, deviceModel).getString(BEV_PHONE, "-");
    }

    public static void saveTextParking(String vin, String text, Context context, TConnectModel deviceModel) {
        SharedPreferences.Editor editor = getShared(context, deviceModel).edit();
        // The VIN is appended directly to the constant, e.g. vin "ABC" gives key
        // "PARKING_TEXTABC".
        editor.putString(PARKING_TEXT + vin, text);
        editor.apply();
    }

    /**
     * Stores under whatever key the caller passes; getPathImageParking and clearParking only find
     * it when that key is the VIN plus "_PARKING".
     */
    public static void saveImageToLocal(String keyPref, String pathImageFile, Context context, TConnectModel deviceModel) {
        SharedPreferences.Editor editor = getShared(context, deviceModel).edit();
        editor.putString(keyPref, pathImageFile);
        editor.apply();
    }

    public static String getPathImageParking(String key, Context context, TConnectModel deviceModel) {
        // Returns null when no path is stored for this key.
        return getShared(context, deviceModel).getString(key + "_PARKING", null);
    }

    public static String getParkingText(String vin, Context context, TConnectModel deviceModel) {
        return getShared(context, deviceModel).getString(PARKING_TEXT + vin, null);
    }

    public static void clearParking(String vin, Context context, TConnectModel deviceModel) {
        // One editor collects both removals so they are applied together at the end.
        SharedPreferences.Editor editor = getShared(context, deviceModel).edit();

        // delete file
        if (getPathImageParking(vin, context, deviceModel) != null) {
            try {
                // The path is read again here; a missing file is skipped and any exception is only
                // logged, so the preference entries are still removed.
                File file = new File(getPathImageParking(vin, context, deviceModel));
                if (file.exists()) {
                    boolean isDelete = file.delete();
                    Log.d("clearParking", "Result delete = " + isDelete);
                }
            } catch (Exception e) {
                Log.d("clearParking", e.getMessage());
            }
            editor.remove(vin + "_PARKING");
        }

        editor.remove(PARKING_TEXT + vin);
        editor.apply();
    }

    public static String getKeyImageParking(String vin) {
        // Appends the current time in milliseconds, e.g. "ABC_PARKING_1000", so each call yields a
        // new key.
        return vin + "_PARKING_" + System.currentTimeMillis();
    }

}
