/*
 * Keeps a passport string in a private SharedPreferences file through static state that the whole
 * process shares. Until init runs, updatePassport and clearData do nothing, and getPassport
 * returns ModulesController.getPassport(). After a passport has been stored, it takes precedence
 * over that fallback.
 */
package com.landalix.settings.menu.util;

import android.content.Context;
import android.content.SharedPreferences;

import th.co.mm.ModulesController;

/**
 * UserContext - เก็บ Passport ไว้ใน SharedPreferences
 */
public class UserContext {
    private static final String PREF_NAME = "settings_user_prefs";
    private static final String KEY_PASSPORT = "settings_passport";

    private static SharedPreferences sharedPreferences;

    /**
     * Initialize UserContext
     */
    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Update passport
     */
    public static void updatePassport(String newPassport) {
        // newPassport must be non-null once init has run. Empty strings are ignored, so this
        // method cannot blank the stored value.
        if (sharedPreferences != null && !newPassport.isEmpty()) {
            sharedPreferences.edit().putString(KEY_PASSPORT, newPassport).apply();
        }
    }

    /**
     * Get passport, falling back to ModulesController
     */
    public static String getPassport() {
        if (sharedPreferences != null) {
            // The fallback is evaluated on every call, even when a stored passport exists.
            return sharedPreferences.getString(KEY_PASSPORT, ModulesController.getPassport());
        }
        return ModulesController.getPassport();
    }

    /**
     * Clear data
     */
    public static void clearData() {
        if (sharedPreferences != null) {
            // Removes every key in this preference file, so later getPassport calls fall back to
            // ModulesController.
            sharedPreferences.edit().clear().apply();
        }
    }
}
