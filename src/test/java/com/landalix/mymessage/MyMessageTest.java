/*
 * Covers the alert actions in the messaging module: the notification dismiss and open-with-dismiss
 * activities, the auto emergency call screen and the appointment calendar helper. Each test starts
 * with the accounts test backend and a signed-in home screen. post() publishes a notification and
 * returns the intent its tap would start, which Robolectric then runs so the test can check the
 * notification was cancelled and read the alert's status on the backend. Calendar tests register a
 * calendar content provider under the platform calendar authority, so CalendarUtil's writes land
 * where events() and the reminders query read them.
 */
package com.landalix.mymessage;

import static com.landalix.MiscTestSupport.nextStarted;
import static com.landalix.MiscTestSupport.pressDialogButton;
import static com.landalix.MiscTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.landalix.MiscTestSupport;
import com.landalix.mymessage.Activity.AutoEmergencyCallActivity;
import com.landalix.mymessage.Activity.NotificationDismissActivity;
import com.landalix.mymessage.Activity.NotificationOpenWithDismissActivity;
import com.landalix.mymessage.Model.AppointmentEvent;
import com.landalix.mymessage.Utilities.CalendarUtil;
import com.landalix.shopmenu.ShopMenuModule;
import com.landalix.shopmenu.presentation.ShopMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.CalendarProviderStandIn;
import stubs.server.AccountsBackend;

import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsCallActivity;

@RunWith(RobolectricTestRunner.class)
public class MyMessageTest {

    /**
     * Test backend whose alert records show what the screens reported, for example a status moving
     * from "open" to "dismissed".
     */
    private AccountsBackend accounts;
    private Application app;
    /**
     * Used both to post notifications and, through its shadow, to check that a tapped one was
     * cancelled.
     */
    private NotificationManager notifications;
    private HomeActivity home;

    @Before
    public void setUp() {
        accounts = MiscTestSupport.accounts();
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        home = HomeHost.openHome(); // somchai01 signs in: the user the alerts are for
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void dismissActionCancelsTheNotificationAndTellsTheServer() {
        // Notification 42 is tied to alert 7; the dismiss activity must cancel the first and
        // report the second.
        Intent tapped = post(42, NotificationDismissActivity.getDismissIntent(app, 42, 7));
        NotificationDismissActivity activity = Robolectric.buildActivity(NotificationDismissActivity.class, tapped).setup().get();
        assertNull(shadowOf(notifications).getNotification(42));
        // The status is read only once the activity is finishing, by which point the test expects
        // the report to have reached the server.
        waitFor(activity::isFinishing);
        assertEquals("dismissed", accounts.alert(7).get("status").getAsString());
    }

    @Test
    public void openWithDismissOpensTheNamedModuleAfterTheServerKnows() {
        // Opens module 225 from home first; the intent below names the same module id.
        HomeHost.openModule(home, 225);
        String xml = ShopMenuModule.baseXML; // the GL-01 the launcher hands the shop
        Bundle open = new Bundle();
        open.putString("message_id", "m-17");
        // The bundle's entries reach the opened screen as extras, as the "message_id" check shows;
        // notification 43 is tied to alert 8.
        Intent tapped = post(43, NotificationOpenWithDismissActivity.getOpenWithDismissIntent(225, app, xml, open, 43, 8));
        Robolectric.buildActivity(NotificationOpenWithDismissActivity.class, tapped).setup();
        assertNull(shadowOf(notifications).getNotification(43));
        Intent shop = nextStarted();
        assertEquals(ShopMenuActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("m-17", shop.getStringExtra("message_id"));
        assertEquals("dismissed", accounts.alert(8).get("status").getAsString());

        // Without an alert id the module opens at once and the server is not asked.
        tapped = post(44, NotificationOpenWithDismissActivity.getOpenWithDismissIntent(225, app, xml, open, 44, -1));
        Robolectric.buildActivity(NotificationOpenWithDismissActivity.class, tapped).setup();
        // With an alert id of -1, the started activity is read straight from the application
        // shadow with no wait, since no server call comes first.
        assertEquals(ShopMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("open", accounts.alert(9).get("status").getAsString());
    }

    @Test
    public void autoEmergencyCallIsReportedWhenConfirmed() {
        // openCallScreen has already idled the looper, so the confirm dialog is showing; its title
        // joins "Call" and the phone number extra.
        AutoEmergencyCallActivity activity = openCallScreen(7, true);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Call 1669", title.getText().toString());
        pressDialogButton(android.R.id.button1);
        // Confirming an emergency call starts the launcher's OpsCallActivity instead of dialling,
        // then reports "called" for alert 7 and finishes.
        assertEquals(OpsCallActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> "called".equals(accounts.alert(7).get("status").getAsString()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissedEmergencyTellsTheServerAndAPlainCallDials() {
        AutoEmergencyCallActivity emergency = openCallScreen(8, true);
        // The negative button reports "dismissed" for alert 8 and closes the screen.
        pressDialogButton(android.R.id.button2);
        waitFor(() -> "dismissed".equals(accounts.alert(8).get("status").getAsString()));
        assertTrue(emergency.isFinishing());

        // A non-emergency call (flag false) dials tel:1669 with ACTION_CALL, and alert 9 is not
        // reported, so it stays "open".
        openCallScreen(9, false);
        pressDialogButton(android.R.id.button1);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1669", call.getDataString());
        assertEquals("open", accounts.alert(9).get("status").getAsString());
    }

    @Test
    public void appointmentIsWrittenToItsOwnCalendarThenUpdated() {
        // Registers the provider under CalendarContract.AUTHORITY so the helper's inserts and this
        // test's queries go to the same store.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The JSON field names follow AppointmentEvent's Gson mapping; latitude and longitude end
        // up as the event location "13.6680,100.6350".
        AppointmentEvent event = new Gson().fromJson("{\"appointmentno\":\"APT1234\",\"title_en\":\"Service APT1234 at Bangna dealer\","
                + "\"description_en\":\"10,000 km check\",\"latitude\":\"13.6680\",\"longitude\":\"100.6350\","
                + "\"startdate\":\"2025-03-01T09:00:00\",\"enddate\":\"2025-03-01T11:00:00\"}", AppointmentEvent.class);

        CalendarUtil.createOrUpdateEvent(screen, screen.getSupportFragmentManager(), event);
        // The first write creates the event, so the result dialog's title is the create-success
        // string.
        assertEquals(screen.getString(R.string.create_success), latestDialogTitle());
        // The event is written to the helper's own calendar, and the event row must carry that
        // calendar's id.
        long calendarId = CalendarUtil.getTConnectCalendarId(screen);
        try (Cursor events = events(screen)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("Service REF1234 at Bangna dealer", events.getString(0));
            assertEquals(calendarId, events.getLong(1));
            assertEquals("13.6680,100.6350", events.getString(3));
        }
        try (Cursor reminders = screen.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders.MINUTES}, null, null, null)) {
            reminders.moveToFirst();
            // The created event carries a reminder of 15 minutes.
            assertEquals(15, reminders.getInt(0));
        }

        event.setStartDate("2025-03-02T09:00:00");
        // A second call with the same appointment number updates the existing event instead of
        // inserting one, so the count stays 1 and DTSTART matches what strToCalendar gives for the
        // new start.
        CalendarUtil.createOrUpdateEvent(screen, screen.getSupportFragmentManager(), event);
        assertEquals(screen.getString(R.string.update_success), latestDialogTitle());
        try (Cursor events = events(screen)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals((long) CalendarUtil.strToCalendar("2025-03-02T09:00:00"), events.getLong(2));
        }
    }

    @Test
    public void calendarDialogKeepsItsTextWhenTheScreenIsRecreated() {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AppointmentEvent event = new Gson().fromJson("{\"appointmentno\":\"APT5678\",\"title_en\":\"Service APT5678\","
                + "\"startdate\":\"2025-04-01T09:00:00\",\"enddate\":\"2025-04-01T10:00:00\"}", AppointmentEvent.class);
        CalendarUtil.createOrUpdateEvent(screen.get(), screen.get().getSupportFragmentManager(), event);
        // Idling shows the create dialog before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // The recreated screen must still show the dialog with its title and its OK button text.
        screen.recreate(); // the device is rotated while the dialog is shown
        assertEquals(screen.get().getString(R.string.create_success), latestDialogTitle());
        assertEquals(screen.get().getString(R.string.ok),
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /** The host posts a notification whose action is the intent; returns what a tap starts. */
    private Intent post(int id, PendingIntent action) {
        // The small icon is set because notify() rejects a notification without one.
        notifications.notify(id, new Notification.Builder(app, "alerts").setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle("Alert").setContentIntent(action).build());
        // The PendingIntent's saved intent is what a tap on the notification would start.
        return shadowOf(action).getSavedIntent();
    }

    /** The call screen as the host opens it for an alert. */
    private static AutoEmergencyCallActivity openCallScreen(int alertId, boolean emergency) {
        // The extras carry the number to call, the alert id to report, and whether the call counts
        // as an emergency.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoEmergencyCallActivity.class)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "1669").putExtra("alert_id", alertId).putExtra("is_emergency_call", emergency);
        AutoEmergencyCallActivity activity = Robolectric.buildActivity(AutoEmergencyCallActivity.class, intent).setup().get();
        // Idling runs the posted work, so the call dialog is showing when the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The columns are read by position: 0 title, 1 calendar id, 2 start time, 3 location.
     */
    private static Cursor events(Context context) {
        return context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE,
                CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_LOCATION}, null, null, null);
    }

    private static String latestDialogTitle() {
        // Idling first lets a dialog posted by the helper appear before the latest one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle().toString();
    }
}
