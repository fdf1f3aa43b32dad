/*
 * Keeps session-wide values in public static fields (user id, device id, app version, token,
 * locale, last location and heading), with static getters that any code can read.
 */
package th.co.mm.triprally.models;

import android.content.Context;

import java.util.Locale;

public class Mock {
    public static String mUserId;
    public static String mDeviceId;
    public static String mAppver;
    public static String mUserToken;
    public static String mLocale = "th";
    public static TripLocation mLocation;
    public static Double mHeading = 0.00;

    public static String getUserId() {
        return mUserId;
    }

    public static String getDeviceId() {
        return mDeviceId;
    }

    public static String getAppVersion() {
        return mAppver;
    }

    public static String getUserToken() {
        return mUserToken;
    }

    /**
     * Ignores the context argument and returns the stored locale code.
     */
    public static String getLocale(Context context) {
        return mLocale;
    }

    public static Locale getLocaleL() {
        // A case-insensitive "th" maps to th-TH; any other code falls back to US English.
        if (mLocale.equalsIgnoreCase("th")) {
            return Locale.forLanguageTag("th-TH");
        } else {
            return Locale.US;
        }
    }

    public static TripLocation mockLocation() {
        return mLocation;
    }

    public static TripLocation mockLocationNotNull() {
        // Substitutes (0, 0) when no location is stored; TripLocation.canUse rejects that point.
        return mLocation == null ? new TripLocation(0.00, 0.00) : mLocation;
    }

    public static long getUTCTimeStamp() {
        // Seconds since the epoch, from milliseconds divided by 1000.
        return System.currentTimeMillis() / 1000L;
    }

    public static double getHeading() {
        return mHeading;
    }
}
