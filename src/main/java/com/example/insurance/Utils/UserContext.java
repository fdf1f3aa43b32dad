/*
 * Keeps the user's passport string in private SharedPreferences. When nothing is stored or init
 * has not run, it falls back to ModulesController.getPassport(). init must come first, because
 * until then updatePassport does nothing and clearData has no effect.
 */
package com.example.insurance.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import th.co.mm.ModulesController;

public class UserContext {
    private static final String PREF_NAME = "insurance_user_prefs";
    private static final String KEY_PASSPORT = "insurance_passport";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void updatePassport(String newPassport) {
        // Empty strings are ignored, so a stored value is never replaced by an empty one.
        if (preferences != null && !newPassport.isEmpty()) {
            preferences.edit().putString(KEY_PASSPORT, newPassport).apply();
        }
    }

    public static String getPassport() {
        if (preferences != null) {
            return preferences.getString(KEY_PASSPORT, ModulesController.getPassport());
        }
        return ModulesController.getPassport();
    }

    public static void clearData() {
        if (preferences != null) {
            // Clears every key in this preferences file, not just the passport.
            preferences.edit().clear().apply();
        }
    }
}
