/*
 * Lazily created shared instance that reports the device's default language code.
 */
package com.example.insurance.Utils;

import java.util.Locale;

public class LocaleUtils {
    private static LocaleUtils instance;

    public static LocaleUtils getInstance() {
        if (instance == null) {
            instance = new LocaleUtils();
        }
        return instance;
    }

    /**
     * Read on every call, so it follows changes to the default locale, e.g. "th".
     */
    public String getLocalCode(){
        return Locale.getDefault().getLanguage();
    }
}
