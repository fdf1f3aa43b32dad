/*
 * Keeps the user's passport in private shared preferences, falling back to ModulesController's
 * passport when nothing is stored or init has not run. init must be called first, or
 * updatePassport and clearData do nothing.
 */
package com.landalix.mymessage.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import th.co.mm.ModulesController;

public class UserContext {
    private static final String PREF_NAME = "mymessage_user_prefs";
    private static final String KEY_PASSPORT = "mymessage_passport";

    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void updatePassport(String Passport) {
        // Empty values are skipped so they cannot overwrite a stored passport; a null value throws
        // once init has run.
        if (sharedPreferences != null && !Passport.isEmpty()) {
            sharedPreferences.edit().putString(KEY_PASSPORT, Passport).apply();
        }
    }

    public static String getPassport() {
        if (sharedPreferences != null)
            return sharedPreferences.getString(KEY_PASSPORT, ModulesController.getPassport());
        return ModulesController.getPassport();
    }

    public static void clearData() {
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        }
    }
}
