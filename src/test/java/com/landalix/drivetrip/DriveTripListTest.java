/*
 * Tests the drive trip list under Robolectric against a stub DriveTripBackend. The list is reached
 * from the My Vehicle card, from a module intent, or with an expired session. Checks cover paging
 * keyed by a trip start date, a failing later page, date filtering with "All" and refresh, and the
 * return to the launcher. Helpers count the trip rows apart from the list's trailing state row and
 * set the date through the picker.
 */
package com.landalix.drivetrip;

import static com.example.insurance.InsuranceTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landalix.drivetrip.ui.drive_trip_list.DriveTripFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport;
import stubs.server.DriveTripBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.mm.ModulesController;

@RunWith(RobolectricTestRunner.class)
public class DriveTripListTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void myVehiclesCardOpensTheTripsPagedByTheLastStart() {
        DriveTripBackend backend = server().module(DriveTripBackend.class);
        DriveTripActivity activity = open(card(VehicleTestSupport.myVehicle().get(), R.id.view_drive_trip));
        // Showing the first page of ten asks for the next one, keyed by the tenth trip's start.
        waitFor("two pages", () -> items(activity) == 13);
        String first = texts(list(activity).getChildAt(0));
        assertTrue(first, first.contains("Trip") && first.contains("26:25") && first.contains("1,210 Km"));
        // The first request has an empty nextstartdate; the second request is keyed by the tenth
        // trip's start.
        assertEquals("", backend.tripRequests().get(0).get("nextstartdate").getAsString());
        assertEquals("2024-05-04T12:00:00Z", backend.tripRequests().get(1).get("nextstartdate").getAsString());
        // Scrolling to the last trip asks for a third page keyed by the thirteenth trip's start;
        // it adds nothing, so the count stays 13.
        list(activity).scrollToPosition(12);
        waitFor("the end of the list", () -> backend.tripRequests().size() == 3);
        assertEquals("2024-05-01T12:00:00Z", backend.tripRequests().get(2).get("nextstartdate").getAsString());
        idle();
        assertEquals(13, items(activity));
    }

    @Test
    public void aLaterPageThatFailsShowsItsErrorUnderTheTrips() {
        DriveTripBackend backend = server().module(DriveTripBackend.class);
        DriveTripActivity activity = open();
        waitFor("two pages", () -> items(activity) == 13);
        // Expiring the passport makes the next page request fail.
        backend.expire(ModulesController.getPassport());
        // Each loop scrolls to the last row, so the row after the thirteen trips (position 13)
        // gets bound and can show the error.
        waitFor("the error row under the trips", () -> {
            list(activity).scrollToPosition(list(activity).getAdapter().getItemCount() - 1);
            View row = list(activity).getLayoutManager().findViewByPosition(13);
            return row != null && texts(row).contains("Please try again");
        });
        assertEquals(13, items(activity));
    }

    @Test
    public void filtersByDateThenShowsAllAgainAndRefreshes() {
        DriveTripBackend backend = server().module(DriveTripBackend.class);
        DriveTripActivity activity = open();
        waitFor("the trips", () -> items(activity) == 13);

        // Picker months count from 0: month 3 is April, so 1 April 2024 has no trips and the field
        // shows "01/04/2024".
        pickDate(activity, 2024, 3, 1);
        waitFor("the empty result", () -> activity.findViewById(R.id.layout_show_error).isShown());
        assertTrue(texts(activity.findViewById(R.id.layout_show_error)).contains("No trips found"));
        assertEquals("01/04/2024", ((TextView) activity.findViewById(R.id.txt_date)).getText().toString());

        // Month 4, day 5 is 5 May 2024, which leaves five trips.
        pickDate(activity, 2024, 4, 5);
        waitFor("the trips up to 5 May", () -> items(activity) == 5 && !swipe(activity).isRefreshing());
        assertFalse(activity.findViewById(R.id.layout_show_error).isShown());
        assertTrue(texts(list(activity).getChildAt(0)).contains("55 Km"));

        // "All" clears the date and sends a request without startdate.
        activity.findViewById(R.id.btn_all).performClick();
        waitFor("all trips again", () -> items(activity) == 13 && !swipe(activity).isRefreshing());
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_date)).getText().toString());
        assertFalse(backend.tripRequests().get(backend.tripRequests().size() - 1).has("startdate"));

        int asked = backend.tripRequests().size();
        ((DriveTripFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer)).onRefresh();
        // A refresh asks for the pages again from the start, at least two requests, the first with
        // an empty nextstartdate.
        waitFor("the refreshed list", () -> backend.tripRequests().size() >= asked + 2 && items(activity) == 13 && !swipe(activity).isRefreshing());
        assertEquals("", backend.tripRequests().get(asked).get("nextstartdate").getAsString());
    }

    @Test
    public void sendsAnExpiredSessionBackToTheLauncher() {
        server();
        // Opens the module through the launcher path with an expired passport put into its GL-01.
        DriveTripActivity activity = open(startModule(207, gl01(207, null, "PASSPORT-EXPIRED")));
        answer(activity.getString(R.string.session_expired), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, items(activity));
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals("th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity", launcher.getComponent().getClassName());
    }

    /** Opens the trips of the licence's car with the launcher's GL-01. */
    static DriveTripActivity open() {
        return open(VehicleTestSupport.open(207));
    }

    static DriveTripActivity open(Intent intent) {
        DriveTripActivity activity = Robolectric.buildActivity(DriveTripActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static RecyclerView list(DriveTripActivity activity) {
        return activity.findViewById(R.id.rv_drive_trip_list);
    }

    /** Trips in the list (the last row may be the list's state row). */
    static int items(DriveTripActivity activity) {
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        int count = adapter.getItemCount();
        // With 14 rows whose last row has a view type other than 1, this returns 13; when the last
        // row's type is 1, every row counts.
        return count > 0 && adapter.getItemViewType(count - 1) != 1 ? count - 1 : count;
    }

    private static SwipeRefreshLayout swipe(DriveTripActivity activity) {
        return activity.findViewById(R.id.swipe_refresh);
    }

    private static void pickDate(DriveTripActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.txt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
