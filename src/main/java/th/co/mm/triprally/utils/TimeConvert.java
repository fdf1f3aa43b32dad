package th.co.mm.triprally.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the server's UTC dates in the phone's time zone.
 */
public class TimeConvert {

    /**
     * Formats a date with the pattern in the phone's time zone; locale "th" gives Thai month names,
     * any other English. A missing date gives "-".
     */
    public static String timeUDCToTimeLocal(Date date, String pattern, String locale) {
        if (date == null) {
            return "-";
        }
        Locale loc = "th".equalsIgnoreCase(locale) ? new Locale("th", "TH") : Locale.US;
        return new SimpleDateFormat(pattern, loc).format(date);
    }
}
