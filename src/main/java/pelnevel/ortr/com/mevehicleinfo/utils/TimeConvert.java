/*
 * Converts between ISO-8601 UTC timestamps, epoch seconds, Date and Calendar values and display
 * strings in the device's default time zone, with a locale built from a language tag. The
 * timeUDCToTimeLocal methods parse with threeten Instant and hand epoch seconds to the
 * epoch-second formatters, which add 543 years when the language is "th". The formatters give "-"
 * on failure instead of throwing. isSameDay and getToday share the "dd MMM yyyy HH:mm" pattern
 * that the two-argument timeUDCToTimeLocal also produces.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalTime;

public class TimeConvert {

    /**
     * The quoted 'Z' is literal text, so this pattern yields a correct UTC stamp only when the
     * formatter's zone is UTC.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static final String DATE_DD_MMMM_YYYY = "dd MMMM yyyy";
    public static final String DATE_DD_MMM_YYYY = "dd MMM yyyy";
    public static final String DATE_DD_MMM_YYYY_HH_MM = "dd MMM yyyy HH:mm";
    public static final String DATE_DD_MM_YYYY = "dd/MM/yyyy";

    public static String getDateTimeFromEpocLongOfSeconds(long epoc, String language) {

        SimpleDateFormat dateFormatUTC1 = new SimpleDateFormat(DATE_DD_MMM_YYYY_HH_MM, Locale.forLanguageTag(language));
        dateFormatUTC1.setTimeZone(TimeZone.getDefault());
        try {
            // Epoch seconds become milliseconds; values above about 9.2e15 seconds overflow the
            // multiplication.
            Date myDate = new Date(epoc * 1000);
            String finalDate = "";
            // Thai dates use the Buddhist era (Gregorian year + 543)
            if (language.equalsIgnoreCase("th")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(myDate);
                // The shift is applied to the instant before formatting. Since year + 543 is never
                // a leap year when the year is, 29 February always prints as 28 February.
                calendar.add(Calendar.YEAR, 543);
                finalDate = dateFormatUTC1.format(calendar.getTime());
            } else {
                finalDate = dateFormatUTC1.format(myDate);
            }
            return finalDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static String getDateToFormat(Date myDate, String format, String language) {

        SimpleDateFormat dateFormatUTC1 = new SimpleDateFormat(format, Locale.forLanguageTag(language));
        // Uses the caller's pattern with no Buddhist-era shift, unlike the epoch-second
        // formatters.
        dateFormatUTC1.setTimeZone(TimeZone.getDefault());
        try {
            String finalDate = String.valueOf(dateFormatUTC1.format(myDate));
            return finalDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static String getDateTimeFromEpocLongOfSeconds(long epoc, String format, String language) {

        SimpleDateFormat dateFormatUTC1 = new SimpleDateFormat(format, Locale.forLanguageTag(language));
        dateFormatUTC1.setTimeZone(TimeZone.getDefault());
        try {
            Date myDate = new Date(epoc * 1000);
            String finalDate = "";
            if (language.equalsIgnoreCase("th")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(myDate);
                calendar.add(Calendar.YEAR, 543);
                finalDate = dateFormatUTC1.format(calendar.getTime());
            } else {
                finalDate = dateFormatUTC1.format(myDate);
            }
            return finalDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static Date getDatetimeUTCToTimeLocal(String udc) {
        // Instant.parse sits outside the try, so a malformed string throws DateTimeParseException
        // to the caller. Going through epoch seconds drops fractions of a second.
        Instant token = Instant.parse(udc);
        long epoc = token.getEpochSecond();
        Date myDate = null;
        try {
            myDate = new Date(epoc * 1000);
            return myDate;
        } catch (Exception e) {
            return new Date();
        }
    }

    public static String getMinutesToHouses(long milly) {
        // The argument is taken as minutes and added to midnight, wrapping every 24 hours: 90
        // gives "01:30" and 1500 gives "01:00".
        Duration duration = Duration.ofMinutes(milly);
        LocalTime localTime = LocalTime.MIN.plus(duration);
        return localTime.toString();
    }

    public static String timeUDCToTimeLocal(String udc, String language) {
        try {
            // Accepts Z-suffixed instants such as DATE_FORMAT output; a parse failure is printed
            // and turned into "-".
            Instant token = Instant.parse(udc);
            long epoc = token.getEpochSecond();
            String timeLocal = getDateTimeFromEpocLongOfSeconds(epoc, language);
            return timeLocal;
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    public static String timeUDCToTimeLocal(String udc, String format, String language) {
        try {
            Instant token = Instant.parse(udc);
            long epoc = token.getEpochSecond();
            String timeLocal = getDateTimeFromEpocLongOfSeconds(epoc, format, language);
            return timeLocal;
        } catch (Exception e) {
            return "-";
        }
    }

    public static Calendar strToCalendar(String udc) {
        Calendar myCalendar = Calendar.getInstance();
        try {
            // On a parse failure the calendar keeps the current time, with no sign of the error.
            Instant token = Instant.parse(udc);
            long epoc = token.getEpochSecond();
            Date myDate = new Date(epoc * 1000);
            myCalendar.setTimeZone(TimeZone.getDefault());
            myCalendar.setTime(myDate);
        } catch (Exception e) {
        }
        return myCalendar;
    }

    public static Boolean isSameDay(String dateString1, String dateString2, String language) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_DD_MMM_YYYY_HH_MM, Locale.forLanguageTag(language));


        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();


        try {
            // Both strings must match "dd MMM yyyy HH:mm" in the given locale; "-" fails to parse
            // and gives false.
            cal1.setTime(sdf.parse(dateString1));
            cal2.setTime(sdf.parse(dateString2));


        } catch (ParseException e) {
            return false;
        }


        // Comparing the year as well keeps the same day of year in different years apart.
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static String getToday(String language) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_DD_MMM_YYYY_HH_MM, Locale.forLanguageTag(language));
        Calendar today = Calendar.getInstance();
        return sdf.format(today.getTime());
    }

    public static String getDateTimeUTCFromEpocLongOfSeconds(int date, int month, int year) {
        Calendar closeDate = Calendar.getInstance(TimeZone.getDefault());

        try {
            // month is zero-based as in Calendar, so 0 is January; the calendar is lenient, so
            // month 12 rolls into January of the next year.
            closeDate.set(year, month, date);
            closeDate.set(Calendar.HOUR_OF_DAY, 0);
            closeDate.set(Calendar.MINUTE, 0);
            closeDate.set(Calendar.SECOND, 0);
            closeDate.set(Calendar.MILLISECOND, 0);

            closeDate.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat dateFormatUTC = new SimpleDateFormat(DATE_FORMAT);
            dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Local midnight rendered in UTC: on a device at UTC+7 it reads 17:00 of the previous
            // day.
            String finalDate = dateFormatUTC.format(closeDate.getTime());

            Instant token = Instant.parse(finalDate);
            // Round-tripping through Instant drops the zero milliseconds, giving T17:00:00Z rather
            // than T17:00:00.000Z.
            return token.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
