package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;

/**
 * The text checks that Utility hands to the implementation for this market (BaseUtility).
 */
public abstract class UtilityAbstract {

    /** A date string (yyyyMMddHHmmss or yyyy-MM-dd HH:mm:ss) as year, month and day. */
    public abstract String formatDay(String strDatetime);

    /** True when the text holds only half-width digits. */
    public abstract boolean isNum(String strValue);

    /** The text without its surrounding spaces. */
    public abstract String trim(Context context, String strValue);
}
