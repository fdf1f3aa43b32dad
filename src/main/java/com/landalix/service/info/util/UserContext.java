/*
 * Keeps a passport string in private SharedPreferences and falls back to
 * ModulesController.getPassport() when init has not run or nothing is stored. init must be called
 * with a Context before updatePassport or clearData has any effect; until then both do nothing.
 */
package com.landalix.service.info.util;

import android.content.Context;
import android.content.SharedPreferences;

import th.co.mm.ModulesController;

public class UserContext {
    private static final String KEY_PASSPORT = "service_info_passport";
    private static final String PREF_NAME = "service_info_user_prefs";

    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void updatePassport(String passport) {
        // An empty value is ignored, so a stored passport is never replaced by an empty one; a
        // null passport throws NullPointerException.
        if (sharedPreferences != null && !passport.isEmpty()) {
            sharedPreferences.edit().putString(KEY_PASSPORT, passport).apply();
        }
    }

    public static String getPassport() {
        return sharedPreferences != null ? sharedPreferences.getString(KEY_PASSPORT, ModulesController.getPassport()) : ModulesController.getPassport();
    }

    public static void clearData() {
        if (sharedPreferences != null) {
            // Clears every key in this preferences file, after which getPassport returns the
            // fallback again.
            sharedPreferences.edit().clear().apply();
        }
    }

}
