/*
 * Keeps a passport string in private SharedPreferences and falls back to
 * ModulesController.getPassport() when none is stored or init has not run. init must be called
 * first for updates and clears to take effect.
 */
package com.landalix.drivetrip.util;

import android.content.Context;
import android.content.SharedPreferences;

import th.co.mm.ModulesController;

public class UserContext {
    private static final String PREF_NAME = "drivetrip_user_prefs";
    private static final String KEY_PASSPORT = "drivetrip_passport";

    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void updatePassport(String passport) {
        // Empty strings are ignored, so a stored passport is removed only through clearData;
        // passport must be non-null.
        if (sharedPreferences != null && !passport.isEmpty()) {
            sharedPreferences.edit().putString(KEY_PASSPORT, passport).apply();
        }
    }

    public static String getPassport() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_PASSPORT, ModulesController.getPassport());
        }

        return ModulesController.getPassport();
    }

    public static void clearData() {
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        }
    }
}
