/*
 * Drives trip creation end to end: a user with no trip is routed to the car chooser, picks the
 * phone or a vehicle, fills places on the destination screen through the places autocomplete
 * screen, then invites members or skips. The backend's record of the new trip is then checked.
 * Each screen is built by hand from the Intent the previous screen started, so the order of open
 * and nextActivity calls follows the app's own navigation. pickPlace runs one autocomplete round
 * trip and hands its result back to the destination screen.
 */
package th.co.mm.triprally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.mm.triprally.TripTestSupport.at;
import static th.co.mm.triprally.TripTestSupport.nextActivity;
import static th.co.mm.triprally.TripTestSupport.open;
import static th.co.mm.triprally.TripTestSupport.route;
import static th.co.mm.triprally.TripTestSupport.row;
import static th.co.mm.triprally.TripTestSupport.server;
import static th.co.mm.triprally.TripTestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.TripBackend;

@RunWith(RobolectricTestRunner.class)
public class TripCreateTest {

    /**
     * Each test opens several screens. Tearing them all down here stops one test's screens from
     * running on into the next.
     */
    @After
    public void tearDown() {
        TripTestSupport.closeAll();
    }

    @Test
    public void createsTripWithPhoneWaypointAndInvite() {
        // server() restores the seeded backend data, so the trip ids and statuses read below start
        // from the same state in every test.
        TripBackend server = server();
        // route launches the trip module as this user at the given fix and returns the Intent the
        // router started. For a user with no trip, that Intent is the car chooser.
        TripChooseCarActivity car = open(TripChooseCarActivity.class, route("prasert03", 13.74, 100.52));
        // row only waits until the car list shows this plate, so the list has loaded before the
        // phone option is tapped. The row itself is not clicked here.
        row(car.findViewById(R.id.trip_car_list), "7NN 3131");
        // Choosing the phone makes the trip follow the phone's device id, which launch wrote as
        // "dev-" plus the user. The follows assertion at the end expects exactly that value.
        car.findViewById(R.id.trip_car_device).performClick();

        // nextActivity yields the Intent the car chooser started. Opening it through Robolectric
        // is what actually creates the destination screen.
        TripDestinationActivity destination = open(TripDestinationActivity.class, nextActivity());
        // Each call taps the waypoint row at the given position and fills it with the first search
        // result for the text.
        pickPlace(destination, 0, "amphawa");
        pickPlace(destination, 1, "hua hin");
        TextView eta = destination.findViewById(R.id.trip_total_label);
        // Waits for the total label to end in "km)" so that a distance for the two places is shown
        // before the member step starts.
        waitFor(() -> eta.getText().toString().endsWith("km)"));

        // The add-member button leads to the member picker, not straight to the trip.
        destination.findViewById(R.id.fab_addmember).performClick();
        TripRecentActivity members = open(TripRecentActivity.class, nextActivity());
        ((SearchView) members.findViewById(R.id.member_search)).setQuery("ni", true);
        ((CheckBox) row(members.findViewById(R.id.member_search_result), "nipa04").findViewById(R.id.item_selector)).performClick();
        // Invite creates the trip with the checked member, and the next started screen must be the
        // live trip.
        members.findViewById(R.id.member_invite).performClick();

        assertEquals(TripActivity.class.getName(), nextActivity().getComponent().getClassName());
        // newestTripOf gives the id of the trip this user just created. All of the remaining
        // checks query that id.
        int gid = server.newestTripOf("prasert03");
        assertEquals("prasert03", server.organizer(gid));
        // The checked member is recorded on the new trip with status "W".
        assertEquals("W", server.status(gid, "nipa04"));
        assertEquals("dev-prasert03", server.follows(gid, "prasert03"));
        // Two places were picked but only one waypoint is stored. The last place becomes the
        // destination, as the next test confirms: one place gives zero waypoints.
        assertEquals(1, server.waypointCount(gid));
    }

    @Test
    public void createsTripWithVehicleAndNoMembers() {
        TripBackend server = server();
        TripChooseCarActivity car = open(TripChooseCarActivity.class, route("prasert03", 13.74, 100.52));
        // Clicking the plate's row picks that vehicle. The trip then follows the vehicle's id
        // rather than a "dev-" phone id.
        row(car.findViewById(R.id.trip_car_list), "7NN 3131").performClick();

        TripDestinationActivity destination = open(TripDestinationActivity.class, nextActivity());
        pickPlace(destination, 0, "pattaya");
        destination.findViewById(R.id.fab_addmember).performClick();
        // Skip is offered because this picker was reached while creating a trip, so the trip is
        // made with no invitees.
        open(TripRecentActivity.class, nextActivity()).findViewById(R.id.member_skip_invite).performClick();

        assertEquals(TripActivity.class.getName(), nextActivity().getComponent().getClassName());
        int gid = server.newestTripOf("prasert03");
        assertEquals("MR0HA3CD100000031", server.follows(gid, "prasert03"));
        // With a single place, that place is the destination and no waypoints remain.
        assertEquals(0, server.waypointCount(gid));
    }

    @Test
    public void holdsAtMostTenPlaces() {
        server();
        open(TripChooseCarActivity.class, route("prasert03", 13.74, 100.52)).findViewById(R.id.trip_car_device).performClick();
        TripDestinationActivity destination = open(TripDestinationActivity.class, nextActivity());
        String[] places = {"amphawa", "hua hin", "cha-am", "phetchaburi", "khao yai", "pattaya", "ayutthaya", "kwai", "bang saen", "lopburi"};
        for (int i = 0; i < places.length; i++) {
            pickPlace(destination, i, places[i]);
        }
        RecyclerView list = destination.findViewById(R.id.waypoint_list);
        assertEquals(10, list.getAdapter().getItemCount());
        // The list holds exactly ten rows after ten picks, and row 9 shows the name the last
        // search resolved to.
        assertTrue(TripTestSupport.hasText(at(list, 9), "Lopburi Monkey Temple"));
    }

    @Test
    public void reorderedPlacesDecideTheDestination() {
        TripBackend server = server();
        open(TripChooseCarActivity.class, route("prasert03", 13.74, 100.52)).findViewById(R.id.trip_car_device).performClick();
        TripDestinationActivity destination = open(TripDestinationActivity.class, nextActivity());
        pickPlace(destination, 0, "amphawa");
        pickPlace(destination, 1, "hua hin");
        RecyclerView list = destination.findViewById(R.id.waypoint_list);
        View first = at(list, 0);
        // The drag starts at the horizontal centre of row 0, five pixels below its top.
        float x = first.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, first.getTop() + 5, 0));
        // Holding the press for a second of looper time makes it a long press, which the list
        // needs before it lets a row be dragged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten moves of 15% of a row's height each bring the finger down 1.5 rows, past the middle
        // of row 1. The event times step 20 ms after the held second.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000 + i * 20, MotionEvent.ACTION_MOVE, x, first.getTop() + 5 + i * first.getHeight() * 0.15f, 0));
        }
        // Releasing 1.5 rows below the start ends the drag. Row 0 must now show the second place,
        // so the two rows have swapped.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1300, MotionEvent.ACTION_UP, x, first.getTop() + 5 + first.getHeight() * 1.5f, 0));
        assertTrue(TripTestSupport.hasText(at(list, 0), "Hua Hin Night Market"));

        destination.findViewById(R.id.fab_addmember).performClick();
        open(TripRecentActivity.class, nextActivity()).findViewById(R.id.member_skip_invite).performClick();
        // Consumes the live-trip Intent started after skipping, so the next test does not read it.
        nextActivity();
        // After the swap the first pick sits last, and the backend names it as the destination:
        // the last row decides it, not the order of picking.
        assertEquals("Amphawa Floating Market", server.destination(server.newestTripOf("prasert03")));
    }

    /** Taps the row, searches the text on the autocomplete screen and takes its first place. */
    private static void pickPlace(TripDestinationActivity destination, int row, String text) {
        // Tapping a waypoint row starts the autocomplete screen. Its Intent is kept because the
        // result must later be delivered against it.
        at(destination.findViewById(R.id.waypoint_list), row).performClick();
        Intent search = nextActivity();
        AutocompleteActivity places = open(AutocompleteActivity.class, search);
        // The autocomplete views are found by position: the first child of the content root is the
        // query field, and the second is the results list.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        EditText field = (EditText) root.getChildAt(0);
        ListView found = (ListView) root.getChildAt(1);
        field.setText(text);
        // The search runs on the keyboard's search action, not on each change of text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously, so the first one is taken only once the list has any.
        waitFor(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities by itself. Here the autocomplete
        // screen's result code and data are handed to the destination screen as the answer to the
        // original Intent, and the looper is idled so that screen processes them.
        shadowOf(destination).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        TripTestSupport.idle();
    }
}
