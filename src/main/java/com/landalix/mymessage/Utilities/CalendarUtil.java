/*
 * Writes appointment events into the device calendar through the CalendarContract provider and
 * shows dialogs for results and missing permissions. createOrUpdateEvent looks an event up by the
 * reference number in its title. When one is found it is updated in place; otherwise a new event
 * with a 15-minute alert goes into the app's own calendar, which getTConnectCalendarId finds and
 * createCalendarTConnect creates on first use. strToCalendar turns the event's timestamp strings
 * into epoch milliseconds, and the two dialog helpers chain so that closing the permission prompt
 * leads to a warning.
 */
package com.landalix.mymessage.Utilities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Reminders;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.landalix.mymessage.Fragment.AlertDialog2Fragment;
import com.landalix.mymessage.Model.AppointmentEvent;
import com.landalix.mymessage.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import th.co.mm.ModulesController;

public class CalendarUtil {
    /**
     * getTConnectCalendarId matches calendars on this account name and type, so after changing
     * either of them, existing calendars are no longer found and a new one is created.
     */
    public static String ACCOUNT = "T-Connect";
    public static String ACCOUNT_TYPE = "th.co.fenrano.smartGBOOK_TH1111";
    public static String AUTHORITY = "th.co.fenrano.smartGBOOK_TH1111.provider";

    /**
     * Fills one ContentValues set that serves both the update and the insert path; titles and
     * descriptions follow the app language and default to English when no code is available. Any
     * exception in the provider work, such as a SecurityException when calendar permission is
     * missing, is caught and shown as an error dialog instead of propagating.
     */
    public static void createOrUpdateEvent(Activity activity, FragmentManager supportFragmentManager, AppointmentEvent event) {
        ContentValues values = new ContentValues();

        String language = ModulesController.getLanguageCode(activity);
        String langCode = (language != null) ? language : "EN";

        if (langCode.equalsIgnoreCase("TH")) {
            // The appointment number in the title is swapped for a label plus the reference
            // number, which is what lets the later LIKE lookup find the event again; if the title
            // lacks the appointment number, replace changes nothing and, unless the title already
            // holds it, the reference number never reaches the title, so each call inserts a new
            // event.
            values.put(CalendarContract.Events.TITLE, event.getTitleTH().replace(event.getAppointmentNo(),"หมายเลขอ้างอิง" + event.getRefNo()));
            values.put(CalendarContract.Events.DESCRIPTION, event.getDescriptionTH());
        } else {
            values.put(CalendarContract.Events.TITLE, event.getTitleEN().replace(event.getAppointmentNo(),"REF" + event.getRefNo()));
            values.put(CalendarContract.Events.DESCRIPTION, event.getDescriptionEN());
        }

        values.put(CalendarContract.Events.DTSTART, strToCalendar(event.getStartDate()));
        values.put(CalendarContract.Events.DTEND, strToCalendar(event.getEndDate()));
        // Location is stored as plain "latitude,longitude" text, e.g. 13.75 and 100.5 give
        // "13.75,100.5".
        values.put(CalendarContract.Events.EVENT_LOCATION, String.format("%s,%s", new Object[]{event.getLatitude(), event.getLongitude()}));
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        // The calendar provider rejects event inserts that carry no time zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Bangkok");

        try {
            // Searches every calendar, not only the app's own, for an event whose title contains
            // the reference number; when several titles match, only the first row returned is
            // used.
            Cursor cur = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE, CalendarContract.Events._ID,
                            CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                            CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.AVAILABILITY},
                    "title LIKE ?",
                    new String[]{"%" + event.getRefNo() + "%"}, null);

            if (cur != null && cur.moveToNext()) {
                Log.d("CALENDAR_CREATE", "Case: Update -> Directly");
                Log.d("CALENDAR_CREATE", "");
                // Index 2 of the projection above is the _ID column.
                long eventId = cur.getLong(2);
                cur.close();

                Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                // The update keeps the event's existing calendar and reminders, since values carry
                // no calendar id and no reminder rows are touched.
                int rows = activity.getContentResolver().update(updateUri, values, null, null);

                String resString = activity.getResources().getString(R.string.update_success);
                String strButton = activity.getResources().getString(R.string.ok);
                AlertDialog2Fragment alertNoti = AlertDialog2Fragment.newInstance(resString, "", strButton, null, null);
                alertNoti.show(supportFragmentManager, AlertDialog2Fragment.class.getName());

                Log.d("CALENDAR_CREATE", "Rows updated: " + rows);
            } else {
                if (cur != null) cur.close();
                Log.d("CALENDAR_CREATE", "Case: Create -> Intent");

                ContentResolver cr = activity.getContentResolver();
                // -1 is the not-found result, which triggers creation of the app's calendar.
                long calendarId = getTConnectCalendarId(activity);
                if (calendarId == -1) {
                    calendarId = createCalendarTConnect(activity, activity.getContentResolver());
                }
                values.put(CalendarContract.Events.CALENDAR_ID, calendarId);

                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                // The inserted row's URI ends in the new event id that the reminder row needs; a
                // null URI skips the reminder but success is still reported below.
                if (uri != null && uri.getLastPathSegment() != null) {
                    long eventId = Long.parseLong(uri.getLastPathSegment());

                    ContentValues reminders = new ContentValues();
                    reminders.put(Reminders.EVENT_ID, eventId);
                    // One alert reminder fires 15 minutes before the start.
                    reminders.put(Reminders.MINUTES, 15);
                    reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
                    cr.insert(Reminders.CONTENT_URI, reminders);
                }

                String resString = activity.getResources().getString(R.string.create_success);
                String strButton = activity.getResources().getString(R.string.ok);
                AlertDialog2Fragment alertNoti = AlertDialog2Fragment.newInstance(resString, "", strButton, null, null);
                alertNoti.show(supportFragmentManager, AlertDialog2Fragment.class.getName());

                Log.d("CALENDAR_CREATE", "Event create success");
            }
        } catch (Exception e) {
            AlertDialog2Fragment alertNoti = AlertDialog2Fragment.newInstance("Error", e.getLocalizedMessage(), "OK", null, null);
            alertNoti.show(supportFragmentManager, AlertDialog2Fragment.class.getName());
            Log.d("CALENDAR_CREATE", "Case Error: " + e.toString());
        }
    }

    /**
     * Marks a URI as coming from a sync adapter for the given account; the provider only accepts
     * new Calendars rows through such a URI, which is why createCalendarTConnect routes its insert
     * here.
     */
    public static Uri syncAdapter(Uri uri, String account_name, String account_type) {
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account_name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account_type)
                .build();
    }

    /**
     * Inserts a visible, syncing calendar under the fixed account, then re-queries instead of
     * reading the insert URI, so the result is -1 if the insert left no matching row.
     */
    public static long createCalendarTConnect(Context context, ContentResolver cr) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, true);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        Uri calendarUri = syncAdapter(CalendarContract.Calendars.CONTENT_URI, ACCOUNT, ACCOUNT_TYPE);
        cr.insert(calendarUri, values);
        return getTConnectCalendarId(context);
    }

    /**
     * Returns the _ID of the first calendar matching the fixed account name and type, or -1 when
     * none matches or the query gives a null cursor.
     */
    public static long getTConnectCalendarId(Context context) {
        String[] projection = new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME };
        String selection = "account_name = ? AND account_type = ? ";
        String[] selectionArgs = new String[] { ACCOUNT, ACCOUNT_TYPE };
        Cursor calendarCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null);
        long calendarId = -1;

        if (calendarCursor != null) {
            if (calendarCursor.moveToFirst()) {
                calendarId = calendarCursor.getLong(0);
            }
            calendarCursor.close();
        }
        return calendarId;
    }

    /**
     * Parses a yyyy-MM-dd'T'HH:mm:ss string in the device's default time zone and returns epoch
     * milliseconds. parse sets the formatter's internal calendar, and format on the parsed date
     * sets it again to the same instant, so getCalendar then holds the parsed time. The formatter
     * is lenient, so an hour of 25 rolls into the next day. On any failure, including null or a
     * date-only string, cal stays at Calendar.getInstance() and the current time is returned.
     */
    public static Long strToCalendar(String strDate) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            format.format(format.parse(strDate));
            cal = format.getCalendar();

        } catch (Exception c) {
        }

        return cal.getTimeInMillis();
    }

    /**
     * Non-cancelable prompt about calendar permission: the positive button opens this app's system
     * settings page, where the user can grant it, and the negative button leads to a second,
     * non-cancelable warning from showAlertWarning.
     */
    public static void showErrorPermission(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(activity.getResources().getString(R.string.msg_require_permission_calendar));
        builder.setPositiveButton(activity.getResources().getString(R.string.permission_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI selects this app's details screen.
                i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(i);
            }
        });

        builder.setNegativeButton(activity.getResources().getString(R.string.permission_close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAlertWarning(activity, activity.getResources().getString(R.string.msg_error_calendar));
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancelable dialog with one OK button whose listener is empty; the dialog still closes
     * because alert dialog buttons dismiss it by default.
     */
    public static void showAlertWarning(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(msg);

        builder.setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }
}
