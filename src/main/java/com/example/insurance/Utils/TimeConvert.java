/*
 * Converts between ISO-8601 UTC timestamps, epoch seconds, Date and Calendar values, and display
 * strings. Parsing goes through the ThreeTenBP Instant, and epoch seconds are multiplied by 1000
 * into java.util.Date. Display formatting uses SimpleDateFormat in the device time zone. For the
 * language tag "th", the year is shifted forward 543 so the shown year is the Thai Buddhist-era
 * year. Failures return "", "-" or the current time depending on the method, except in
 * getDatetimeUTCToTimeLocal, whose parse can throw to the caller.
 */
package com.example.insurance.Utils;

import android.util.Log;

import androidx.annotation.NonNull;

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
     * Public and captured once when the class loads, so the one-argument formatter keeps that
     * locale unless this field is reassigned.
     */
    public static Locale LANGUAGE = Locale.getDefault();

    /**
     * The pattern writes a literal Z rather than an offset, so it reads correctly only when the
     * formatter's zone is UTC.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static final String MMMM_YYYY = "MMMM yyyy";
    public static final String DD = "dd";
    public static final String DD_MMM_YYYY = "dd MMM yyyy";

    public static final String TYPE_LOCAL_TO_UTC = "TYPE_LOCAL_TO_UTC";
    public static final String TYPE_UTC_TO_LOCAL = "TYPE_UTC_TO_LOCAL";

    /**
     * Formats epoch seconds as day, full month name and year in LANGUAGE and the device zone. The
     * result is also logged at debug level.
     */
    public static String getDateTimeFromEpocLongOfSeconds(long dateTimeEpoc) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", LANGUAGE);
        sdf.setTimeZone(TimeZone.getDefault());
        try {
            Date date = new Date(dateTimeEpoc * 1000);
            Log.d("TimeZoneTest", sdf.format(date));
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDateToFormat(Date date, String format, String local) {
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.forLanguageTag(local));
        simpleDate.setTimeZone(TimeZone.getDefault());
        try {
            // Only the exact tag "th" triggers the year shift; a tag such as "th-TH" does not.
            if (local.equals("th")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.YEAR, 543);
                return simpleDate.format(calendar.getTime());
            }
            return simpleDate.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    /**
     * Parses an ISO-8601 instant. Milliseconds are dropped because only epoch seconds are kept. If
     * parsing fails, the calendar still holds the current time.
     */
    public static Calendar strToCalendar(@NonNull String strDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = new Date(Instant.parse(strDate).getEpochSecond() * 1000);
            calendar.setTimeZone(TimeZone.getDefault());
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Adds the minutes to midnight and prints LocalTime's HH:mm form, so 90 gives 01:30. Totals of
     * a day or more wrap, so 1500 gives 01:00.
     */
    public static String getMinutesToHouses(long time) {
        LocalTime result = LocalTime.MIN.plus(Duration.ofMinutes(time));

        return result.toString();
    }

    /**
     * Single-argument form: turns an ISO instant into the dd MMMM yyyy text of
     * getDateTimeFromEpocLongOfSeconds, or an empty string when parsing fails.
     */
    public static String timeUDCToTimeLocal(String dateTimeUTC) {
        try {
            long second = Instant.parse(dateTimeUTC).getEpochSecond();
            return getDateTimeFromEpocLongOfSeconds(second);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * The parse runs outside the try, so an unparsable string throws to the caller instead of
     * returning the current time.
     */
    public static Date getDatetimeUTCToTimeLocal(String dateTimeUTC) {
        long second = Instant.parse(dateTimeUTC).getEpochSecond();
        try {
            return new Date(second * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public static String getDateTimeFromEpocLongOfSeconds(long dateTimeEpoc, String format, String language) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.forLanguageTag(language));
        sdf.setTimeZone(TimeZone.getDefault());
        try {
            Date date = new Date(dateTimeEpoc * 1000);
            if (language.equals("th")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.YEAR, 543);
                return sdf.format(calendar.getTime());
            } else return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    /**
     * Counterpart of the one-argument form, with a caller-chosen pattern and language, returning
     * "-" on failure.
     */
    public static String timeUDCToTimeLocal(String dateTimeUTC, String format, String language) {
        try {
            long second = Instant.parse(dateTimeUTC).getEpochSecond();
            return getDateTimeFromEpocLongOfSeconds(second, format, language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    /**
     * Renders the calendar as an ISO-8601 UTC string. With isEndOfDay, the passed calendar itself
     * is moved to 23:59:59 of its day, with milliseconds left as they were.
     */
    public static String getDateTimeUTCFromEpocLongOfSeconds(Calendar calendar, boolean isEndOfDay) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            if (isEndOfDay) {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
            }

            // Formatting in UTC and then reparsing through Instant normalises the text;
            // Instant.toString omits the fraction when the milliseconds are zero.
            return Instant.parse(sdf.format(calendar.getTime())).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
