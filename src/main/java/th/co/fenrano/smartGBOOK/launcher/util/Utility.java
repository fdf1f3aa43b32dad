package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;

/**
 * The launcher's shared helpers: dates, text checks (handed to the market's UtilityAbstract),
 * resources by name, display sizes, the permission-check state and service-key lookups.
 */
public class Utility {

    /** Permission check state kept by RuntimePermissionUtils for the permission screen. */
    public static int PERMISSION_OFF_COUNT = 0;
    public static int PERMISSION_NEVER_AGAIN_COUNT = 0;
    public static String[] PERMISSION_DIALOG_DISPLAYLIST = new String[0];
    public static boolean PERMISSIONS_SETTING_VISIBLE_FLG = false;

    /** Dates the server sends: RFC 3339 in UTC, e.g. 2018-11-22T15:27:50Z. */
    private static final String FORMAT_RFC3339 = "yyyy-MM-dd'T'HH:mm:ssX";

    private static final UtilityAbstract sUtility = new BaseUtility();

    /** The id of the resource of that name and type ("id", "string", ...) in the app's package. */
    public static int getResourceId(String name, String type) {
        Context app = AppMain.getApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static boolean isNum(String value) {
        return sUtility.isNum(value);
    }

    public static String trim(Context context, String value) {
        return sUtility.trim(context, value);
    }

    /** A received date (yyyyMMddHHmmss or yyyy-MM-dd HH:mm:ss) as year, month and day; "" when it is no date. */
    public static String formatDate(String datetime) {
        return sUtility.formatDay(datetime);
    }

    /** An RFC 3339 time as milliseconds; a time without an offset is read in timeZone (UTC when null). 0 when unreadable. */
    public static long parseTimeMillis(String time, String timeZone) {
        if (time == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(time.length() > 19 ? FORMAT_RFC3339 : "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone == null ? Constants.UTILITY_TIME_ZONE_DEFAULT : timeZone));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseTime3339(String time) {
        return parseTimeMillis(time, Constants.UTILITY_TIME_ZONE_DEFAULT);
    }

    /** An RFC 3339 time in the given pattern, in the device's time zone; "" when unreadable. */
    public static String formatDateUTC(String time, String pattern) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        long millis = parseTimeMillis(time, Constants.UTILITY_TIME_ZONE_DEFAULT);
        return millis == 0 ? "" : new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** An RFC 3339 time as the date of the terms and notices. */
    public static String formatTermDateUTC(String time) {
        return formatDateUTC(time, AppMain.getApp().getString(th.co.fenrano.smartGBOOK_TH1111.R.string.sgm_explanation_app_date_formatter));
    }

    /** A time in the pattern, in the given zone (the device's when null). */
    public static String formatTimeWithFormat(long millis, String timeZone, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format.format(new Date(millis));
    }

    /** A date yyyy-MM-dd or yyyyMMdd; null when unreadable. */
    public static Date parseDateString(String date) {
        try {
            return new SimpleDateFormat(date.indexOf('-') >= 0 ? "yyyy-MM-dd" : "yyyyMMdd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Today's local date, yyyyMMdd: a notice shown once a day keeps it. */
    public static String getLocalPrayerDateString() {
        return formatTimeWithFormat(System.currentTimeMillis(), null, "yyyyMMdd");
    }

    public static float DPtoPX(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The display's width in pixels, or in dp when inPixels is false. */
    public static int getDisplayWidth(boolean inPixels) {
        DisplayMetrics metrics = AppMain.getApp().getResources().getDisplayMetrics();
        return inPixels ? metrics.widthPixels : (int) (metrics.widthPixels / metrics.density);
    }

    /** The inside code of the licence last chosen on the home screen (saved by saveLicenseCodeSelected). */
    public static String getLicenseCodeSelected(Context context) {
        SharedPreferences pref = context.getSharedPreferences(Constants.PREFERENCES_TAG_APP, Context.MODE_PRIVATE);
        return pref.getString(Constants.PREFERENCES_LCS_SELECTED, null);
    }

    public static LicenseInfo deepcopyLicenseInfo(LicenseInfo info) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(info);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (LicenseInfo) in.readObject();
            }
        } catch (Exception e) {
            Log4z.fatal(e);
            return info;
        }
    }

    /** A licence code as the server knows it: upper case, without hyphens or spaces; with hyphens every four characters when asked. */
    public static String convertLicenseCode(String code, boolean withHyphen) {
        if (code == null) {
            return null;
        }
        String plain = code.replace("-", "").replace(" ", "").toUpperCase(Locale.ENGLISH);
        if (!withHyphen) {
            return plain;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < plain.length(); i += 4) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(plain, i, Math.min(i + 4, plain.length()));
        }
        return sb.toString();
    }

    /** The country part of the internal user id (before '#'), else the user's country code, else the app's. */
    public static String getCountryCodeFromInternalUserID() {
        GBookUser user = AppMain.getGBookUser();
        if (user != null) {
            String userId = user.getUserId();
            if (userId != null && userId.indexOf('#') > 0) {
                return userId.substring(0, userId.indexOf('#'));
            }
            if (user.getCountryCode() != null && !user.getCountryCode().isEmpty()) {
                return user.getCountryCode();
            }
        }
        return Constants.COUNTRY_CODE;
    }

    /** The OPS information flag of the service keys (04-M04, SVC): "1" shows the map attribution; "0" when absent. */
    public static String getOpsInformationFromServiceKey() {
        String value = ServiceKey.getInstance().getServiceKeyAttr(Constants.SERVICEKEY_OPS_INFORMATION, Constants.SERVICEKEY_ATTR_SVC);
        return value == null ? "0" : value;
    }

    /** True when the service keys offer the operator service (an OPS number) for the user's country. */
    public static boolean isOpsFromServicekey() {
        GBookUser user = AppMain.getGBookUser();
        String country = user == null || user.getCountryCode() == null ? "" : user.getCountryCode();
        return ServiceKey.getInstance().getServiceKeyAttr(Constants.SERVICEKEY_OPS_TEL_PREFIX + country, Constants.SERVICEKEY_ATTR_TEL) != null;
    }

    /** A function's availability as "1" (shown), "0" (hidden) or the value as it came; "0" when absent. */
    public static String functionAvailability(String serviceAvailable) {
        return serviceAvailable == null || serviceAvailable.isEmpty() ? "0" : serviceAvailable;
    }

    /** True for the keys the head unit's knob sends: the four directions and its push. */
    public static boolean isKnobKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
            default:
                return false;
        }
    }

    /** True for the screens shown before a manual login (the splash and the login screen). */
    public static boolean isManualLoginPreviousActivity(String action) {
        return "login".equals(action) || "login-splash".equals(action);
    }
}
