/*
 * Checks that a chosen end date falls within a one-year window starting at a reference date,
 * comparing whole days only.
 */
package com.example.insurance.Utils;

import java.util.Calendar;

public class Utils {

    /**
     * A null calendar passes. Both dates are cut to midnight. The candidate is valid from the
     * reference day up to the same day one year later, inclusive, so one day beyond that returns
     * false.
     */
    public static boolean validateEndDate(Calendar calendar, Calendar endDateCurrent){
        if (calendar != null) {
            Calendar startLimitDate = setTimeToZero(endDateCurrent.getTimeInMillis());

            Calendar calendarLimitDate = setTimeToZero(calendar.getTimeInMillis());
            if (calendarLimitDate.getTimeInMillis() < startLimitDate.getTimeInMillis()) {
                return false;
            } else {
                startLimitDate.add(Calendar.YEAR, 1);
                if (calendarLimitDate.getTimeInMillis() > startLimitDate.getTimeInMillis()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a new calendar in the default zone at midnight of the given instant. HOUR_OF_DAY is
     * set last so that it, not HOUR with the old AM/PM value, decides the hour.
     */
    private static Calendar setTimeToZero(long fromCurrentTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(fromCurrentTime);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal;
    }
}
