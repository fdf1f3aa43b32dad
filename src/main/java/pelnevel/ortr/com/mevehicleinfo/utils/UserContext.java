/*
 * Keeps the user's passport string in a private SharedPreferences file held statically.
 * ModulesController supplies the value when nothing is stored or init has not run.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import th.co.mm.ModulesController;

public class UserContext {
    private static final String PREF_NAME = "vehicle_user_prefs";
    private static final String KEY_PASSPORT = "vehicle_passport";
    private static SharedPreferences sharedPreferences;

    /**
     * Must run before updatePassport can persist anything; until then reads fall back to
     * ModulesController.
     */
    public static void init(Context app) {
        sharedPreferences = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    }
    public static void updatePassport(String passport){
        if (sharedPreferences != null){
            // An empty passport is ignored rather than overwriting the stored one.
            if (!passport.isEmpty()){
                sharedPreferences.edit().putString(KEY_PASSPORT, passport).apply();
            }
        }
    }

    // Falls back to the host module's passport when none is stored
    public static String getPassport() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_PASSPORT, ModulesController.getPassport());
        }

        return ModulesController.getPassport();
    }

    public static void clearData(){
        if (sharedPreferences != null) {
            // Removes every key in this file, so getPassport falls back again.
            sharedPreferences.edit().clear().apply();
        }
    }
}
