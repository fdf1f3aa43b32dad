/*
 * Converts between epoch seconds, Date, ISO-8601 UTC strings and Calendar, and formats dates in
 * the device time zone for a language tag. The formatting methods return "-" when formatting
 * fails. For the language "th" they add 543 to the calendar year before formatting, so year Y is
 * printed as Y+543. timeUDCToTimeLocal parses an ISO instant and delegates to the pattern-aware
 * epoch formatter. strToCalendar and getDateTimeUTCFromEpocLongOfSeconds convert in the other
 * direction, between ISO strings and Calendar.
 */
package com.landalix.service.info.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.Instant;

public class TimeConvert {
    /**
     * Z is a literal here, not a zone field, so the result is a true UTC time only when the
     * formatter's time zone is set to UTC.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String DATE_DD_MMM_YYYY_HH_MM = "dd MMM yyyy HH:mm";
    public static final String DATE_DD_MMMM_YYYY = "dd MMMM yyyy";

    public static String getDateTimeFromEpocLongOfSeconds(long epochSecond,String language) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_DD_MMM_YYYY_HH_MM,
                Locale.forLanguageTag(language));
        sdf.setTimeZone(TimeZone.getDefault());
        String date ="-";
        try {
            // Seconds are scaled to milliseconds, e.g. 1 becomes 1000 ms.
            date = sdf.format(new Date(epochSecond * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getDateToFormat(Date date,String format,String language) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.forLanguageTag(language));
        sdf.setTimeZone(TimeZone.getDefault());
        String formatDatetime ="-";
        try {
            Date d = date;
            // Only the exact tag "th" triggers the year shift; a tag such as "th-TH" formats
            // without it, and a null language throws before the try.
            if(language.equals("th")){
                Calendar cd = Calendar.getInstance();
                cd.setTime(d);
                // 543 is not a multiple of 4, so a leap year maps to a non-leap year and 29
                // February is pinned to 28 February by Calendar.add.
                cd.add(Calendar.YEAR, 543);
                formatDatetime = sdf.format(cd.getTime());
            }else{
                formatDatetime = sdf.format(d);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDatetime;
    }
    public static String getDateTimeFromEpocLongOfSeconds(long epochSecond,String format,String language) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.forLanguageTag(language));
        sdf.setTimeZone(TimeZone.getDefault());
        String date ="-";
        try {
            Date d = new Date(epochSecond * 1000);
            if(language.equals("th")){
                Calendar cd = Calendar.getInstance();
                cd.setTime(d);
                cd.add(Calendar.YEAR, 543);
                date = sdf.format(cd.getTime());
            }else{
                date = sdf.format(d);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String timeUDCToTimeLocal(String timeUTC,String format,String language){
        String time = "-";
        try {
            Instant instant = Instant.parse(timeUTC);
            // Only whole epoch seconds are passed on, so fractional seconds in the input are
            // dropped.
            time = getDateTimeFromEpocLongOfSeconds(instant.getEpochSecond(),format,language);
        }catch (Exception e) {
            // A null or unparsable string yields "-".
            return time;
        }
        return time;
    }


    /**
     * If parsing fails, the returned Calendar still holds the current time from getInstance.
     */
    public static Calendar strToCalendar(String date){
        Calendar calend= Calendar.getInstance();
        try {
            Instant instant = Instant.parse(date);
            Date d = new Date(instant.getEpochSecond() * 1000);
            calend.setTimeZone(TimeZone.getDefault());
            calend.setTime(d);
        }catch (Exception e){

        }
        return calend;
    }
    public static String getDateTimeUTCFromEpocLongOfSeconds(Calendar calendar) {
        try {
            // Formatting in UTC and reparsing through Instant yields the shortest ISO form, e.g.
            // T10:00:00.000Z becomes T10:00:00Z, while T10:00:00.500Z stays as is.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = sdf.format(calendar.getTime());
            Instant instant = Instant.parse(date);
            return instant.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Failure returns an empty string here, not the "-" used by the formatters above.
            return "";
        }
    }

}
