/*
 * Converts between ISO-8601 UTC instant strings, epoch seconds and display strings in the device
 * time zone. The UTC-string methods parse with threeten Instant, reduce the result to whole epoch
 * seconds and hand off to the epoch formatters. isSameDay parses those display strings back, so it
 * depends on the default dd MMM yyyy HH:mm pattern. Errors are caught and turned into an empty
 * string, false or the current time instead of being thrown.
 */
package com.landalix.drivetrip.util;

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
     * Read once at class load; formatting and parsing here both use it, so a displayed string
     * parses back with the same month names.
     */
    public static Locale LANGUAGE = Locale.getDefault();
    /**
     * The quoted T and Z are literals; the UTC zone comes from the formatter that uses this
     * pattern.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static String getDateTimeFromEpocLongOfSeconds(long epocTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", LANGUAGE);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            // Seconds times 1000 gives the milliseconds Date expects.
            return simpleDateFormat.format(new Date(epocTime * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDateTimeFromEpocLongOfSeconds(long epocTime, String typeDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(typeDate, LANGUAGE);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            return simpleDateFormat.format(new Date(epocTime * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     *
     * @param duration (in minutes)
     * @return hh:mm
     */
    public static String getMinutesToHouses(long duration) {
        // 90 minutes gives 01:30; LocalTime wraps at midnight, so 1500 minutes gives 01:00.
        Duration duration1 = Duration.ofMinutes(duration);
        LocalTime localTime = LocalTime.MIN.plus(duration1);
        return localTime.toString();
    }

    public static String timeUDCToTimeLocal(String timeUDC) {
        try {
            Instant instant = Instant.parse(timeUDC);
            // Fractional seconds are dropped here.
            long timeStamp = instant.getEpochSecond();
            return getDateTimeFromEpocLongOfSeconds(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String timeUDCToTimeLocal(String timeUDC, String typeDate) {
        try {
            Instant instant = Instant.parse(timeUDC);
            long timeStamp = instant.getEpochSecond();
            return getDateTimeFromEpocLongOfSeconds(timeStamp, typeDate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Calendar strToCalendar(String startDate) {
        // Starts at the current time, which is what the caller gets back if parsing fails.
        Calendar cal = Calendar.getInstance();
        try {
            Instant instant = Instant.parse(startDate);
            long timeStamp = instant.getEpochSecond();
            Date date = new Date(timeStamp * 1000);
            cal.setTimeZone(TimeZone.getDefault());
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    public static Boolean isSameDay(String a, String b) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm", LANGUAGE);
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        try {
            cal1.setTime(sdf.parse(a));
            cal2.setTime(sdf.parse(b));
        } catch (ParseException e) {
            // Unparseable input, such as the empty string from a failed conversion, counts as
            // different days.
            return false;
        }
        // Day of year and year together identify a calendar day.
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static String getDateTimeUTCFromEpocLongOfSeconds(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        try {
            // month is zero-based, as Calendar expects, so January is 0.
            calendar.set(year, month, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat sdf    = new SimpleDateFormat(DATE_FORMAT, LANGUAGE);
            // Local midnight is rendered in UTC; in a UTC+7 zone it becomes 17:00 of the previous
            // day. Instant.toString then drops the zero milliseconds.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return Instant.parse(sdf.format(calendar.getTime())).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
