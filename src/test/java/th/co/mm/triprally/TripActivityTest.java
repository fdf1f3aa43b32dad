/*
 * Runs TripActivity with Robolectric against the TripBackend stub through TripTestSupport's static
 * helpers. Each test starts the backend with server() before opening the activity with a route for
 * one user at a given position, then waits for the map's markers to appear. Dialogs are found by
 * their text and their buttons are pressed. Location fixes are fed into a TripFetchService built
 * from the intent the activity started. closeAll runs after every test to clear what the helpers
 * opened.
 */
package th.co.mm.triprally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.mm.triprally.TripTestSupport.app;
import static th.co.mm.triprally.TripTestSupport.dialog;
import static th.co.mm.triprally.TripTestSupport.dialogWith;
import static th.co.mm.triprally.TripTestSupport.fix;
import static th.co.mm.triprally.TripTestSupport.nextActivity;
import static th.co.mm.triprally.TripTestSupport.open;
import static th.co.mm.triprally.TripTestSupport.press;
import static th.co.mm.triprally.TripTestSupport.route;
import static th.co.mm.triprally.TripTestSupport.server;
import static th.co.mm.triprally.TripTestSupport.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.TripBackend;
import th.co.mm.triprally.services.TripFetchService;

@RunWith(RobolectricTestRunner.class)
public class TripActivityTest {

    @After
    public void tearDown() {
        TripTestSupport.closeAll();
    }

    @Test
    public void showsMembersWaypointsAndBannerAndNavigates() {
        // The backend has to be running before the activity opens, because the trip data is
        // fetched when it starts.
        server();
        TripActivity trip = open(TripActivity.class, route("somchai01", 13.5, 100.0));
        GoogleMap map = map(trip);
        // The map holds a marker for each of the three places and for each of the two members.
        waitFor(() -> titles(map).containsAll(Arrays.asList("Cha-am Beach", "Phetchaburi", "Hua Hin Night Market", "somchai01", "malee02")));
        RecyclerView members = trip.findViewById(R.id.trip_member_list);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, trip.findViewById(R.id.banner_top).getVisibility());
        // A live trip asks for TripFetchService; this waits until that start request has been
        // made.
        tripServiceStart();

        trip.findViewById(R.id.trip_gms_route).performClick();
        Uri route = nextActivity().getData();
        // The route button's intent lists the waypoints in order, joined by "|", with the last
        // place given as the destination.
        assertEquals("Cha-am Beach|Phetchaburi", route.getQueryParameter("waypoints"));
        assertEquals("Hua Hin Night Market", route.getQueryParameter("destination"));
    }

    @Test
    public void organizerEndsTrip() {
        TripBackend server = server();
        TripActivity trip = open(TripActivity.class, route("somchai01", 13.5, 100.0));
        waitFor(() -> titles(map(trip)).contains("Phetchaburi"));
        // The terminate control is driven by a touch-down event, which touch() dispatches before
        // idling the looper.
        touch(trip.findViewById(R.id.trip_terminate));
        // The organizer is asked about leaving an organized trip; the negative button leads to the
        // terminate message, after which the backend shows trip 1 as terminated.
        press(dialog(R.string.trip_dialog_leave_organize_title), DialogInterface.BUTTON_NEGATIVE);
        dialog(R.string.trip_dialog_terminate_msg);
        assertEquals("terminated", server.state(1));
    }

    @Test
    public void memberLeavesTrip() {
        TripBackend server = server();
        TripActivity trip = open(TripActivity.class, route("malee02", 13.3, 99.98));
        waitFor(() -> titles(map(trip)).contains("Phetchaburi"));
        touch(trip.findViewById(R.id.trip_terminate));
        // A member who confirms leaving gets the success dialog, and the backend records status C
        // for that member in trip 1.
        press(dialog(R.string.trip_dialog_leave_title), DialogInterface.BUTTON_POSITIVE);
        dialog(R.string.trip_dialog_exit_sucess_title);
        assertEquals("C", server.status(1, "malee02"));
    }

    @Test
    public void locationServiceReportsArrivalAtWaypoint() {
        server();
        TripActivity trip = open(TripActivity.class, route("malee02", 13.3, 99.98));
        waitFor(() -> titles(map(trip)).contains("Phetchaburi"));
        startService();
        // This fix lies at the Phetchaburi waypoint, so the service reports an arrival dialog
        // naming it.
        fix(13.1120, 99.9441);
        dialogWith(app().getString(R.string.members_arrived_describe, "Phetchaburi"));
    }

    @Test
    public void refreshShowsCompletionOnceEveryoneArrived() {
        TripBackend server = server();
        open(TripActivity.class, route("kanya05", 14.0, 100.6));
        startService();
        // This fix brings the last member of trip 2 to the goal; the backend then marks the trip
        // finished, and the completion dialog appears after a later refresh, hence the longer
        // wait.
        fix(14.4391, 101.3723);
        waitFor(() -> "finished".equals(server.state(2)));
        waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && TripTestSupport.hasText(d.getWindow().getDecorView(), app().getString(R.string.trip_dialog_complete_msg));
        }, 20000);
    }

    /** The start of the trip's location service, once the live trip asked for it. */
    private static Intent tripServiceStart() {
        // The one-element array lets the polling lambda hand the found intent back.
        Intent[] start = new Intent[1];
        waitFor(() -> {
            // Started services are taken off the shadow's queue one by one; any that are not
            // TripFetchService are dropped while searching.
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && TripFetchService.class.getName().equals(i.getComponent().getClassName())) {
                    start[0] = i;
                    return true;
                }
            }
            return false;
        });
        return start[0];
    }

    private static void startService() {
        // The service is created and started with the same intent the activity sent, with flags 0
        // and start id 1.
        Robolectric.buildService(TripFetchService.class, tripServiceStart()).create().startCommand(0, 1);
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (1, 1) with zero times and no meta state; idle then lets the
        // handlers it queued run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TripTestSupport.idle();
    }

    static GoogleMap map(TripActivity trip) {
        SupportMapFragment fragment = (SupportMapFragment) trip.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync hands the map over in a callback, so the map is captured in an array and
        // waited for.
        fragment.getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        // Marker titles let the tests wait for places and members by name.
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
