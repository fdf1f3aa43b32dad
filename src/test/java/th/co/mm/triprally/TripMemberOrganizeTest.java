/*
 * Exercises the live trip's member screen: handing over the organizer role, removing and inviting
 * members, hiding the manage controls from non-organizers, reloading after resume, keeping a
 * swiped row open while scrolling, and showing an error when member requests fail. Every test
 * reaches the screen through organize, which opens the live trip and taps its member strip. Rows
 * are driven by synthetic touch events sent to the RecyclerView, so swipe-to-reveal runs as it
 * would under a finger. Failures come from pointing WebService.BASE_URL at a loopback port that
 * refuses connections; BackendServer.start is called before any retry that must succeed.
 */
package th.co.mm.triprally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static th.co.mm.triprally.TripTestSupport.dialog;
import static th.co.mm.triprally.TripTestSupport.nextActivity;
import static th.co.mm.triprally.TripTestSupport.open;
import static th.co.mm.triprally.TripTestSupport.press;
import static th.co.mm.triprally.TripTestSupport.route;
import static th.co.mm.triprally.TripTestSupport.row;
import static th.co.mm.triprally.TripTestSupport.server;
import static th.co.mm.triprally.TripTestSupport.waitFor;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;

import stubs.server.BackendServer;
import stubs.server.TripBackend;
import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.models.input.TripUserOrganize;

@RunWith(RobolectricTestRunner.class)
public class TripMemberOrganizeTest {

    @After
    public void tearDown() {
        TripTestSupport.closeAll();
    }

    @Test
    public void organizerHandsOverRole() {
        TripBackend server = server();
        // In the seeded data this user organizes trip 1, and the other user is an ordinary member
        // of it.
        RecyclerView list = organize("somchai01", 13.5, 100.0).findViewById(R.id.trip_member_list);
        // Swipes the member's row open and taps its change-lead option.
        swipeAndTap(list, row(list, "malee02"), R.id.trip_manage_changelead);
        // The confirmation is found by its message, formatted with the member's name. The positive
        // button confirms the handover.
        press(dialog(R.string.trip_manage_confirm_change_title, "malee02", R.string.manage_assign_confirm_msg), DialogInterface.BUTTON_POSITIVE);
        // A second dialog carrying the success message must appear before the backend is checked.
        dialog(R.string.trip_manage_confirm_change_title, "malee02", R.string.manage_assign_success);
        assertEquals("malee02", server.organizer(1));
    }

    @Test
    public void organizerRemovesMember() {
        TripBackend server = server();
        RecyclerView list = organize("somchai01", 13.5, 100.0).findViewById(R.id.trip_member_list);
        // Swipes the member's row open and taps its delete option.
        swipeAndTap(list, row(list, "malee02"), R.id.trip_manage_delete);
        press(dialog(R.string.trip_manage_confirm_remove_tile, "malee02", R.string.manage_remove_confirm_msg), DialogInterface.BUTTON_POSITIVE);
        dialog(R.string.trip_manage_confirm_remove_tile, "malee02", R.string.manage_remove_success);
        // Removal deletes the member's entry on trip 1 outright, so status returns null rather
        // than another code.
        assertNull(server.status(1, "malee02"));

        // the removed member is told once, when she next opens Trip Rally; her invitation is left
        TripTestSupport.launch("malee02", 13.3, 99.98);
        // On her next launch she is shown the forced-leave notice. Confirming it leads to the
        // invitations screen.
        press(TripTestSupport.dialog(R.string.trip_dialog_force_leave_msg), DialogInterface.BUTTON_POSITIVE);
        assertEquals(TripWaitingActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Clearing Robolectric's dialog record makes getLatestDialog report only what the second
        // launch shows.
        ShadowDialog.reset();
        // A second launch still routes to the invitations screen, so her pending invitation
        // survived the removal.
        assertEquals(TripWaitingActivity.class.getName(), route("malee02", 13.3, 99.98).getComponent().getClassName());
        Dialog shown = ShadowDialog.getLatestDialog();
        // Either no dialog appears or the one shown lacks the forced-leave text, so the notice is
        // shown only once.
        assertTrue(shown == null || !TripTestSupport.hasText(shown.getWindow().getDecorView(), shown.getContext().getString(R.string.trip_dialog_force_leave_msg)));
    }

    @Test
    public void organizerInvitesRecentFriend() {
        TripBackend server = server();
        organize("somchai01", 13.5, 100.0).findViewById(R.id.fab_addmember).performClick();
        TripRecentActivity add = open(TripRecentActivity.class, nextActivity());
        // When members are added to an existing trip the skip button is gone; only the create flow
        // offers it.
        assertEquals(View.GONE, add.findViewById(R.id.member_skip_invite).getVisibility());
        ((CheckBox) row(add.findViewById(R.id.member_search_result), "prasert03").findViewById(R.id.item_selector)).performClick();
        add.findViewById(R.id.member_invite).performClick();
        // Invite returns to the live trip screen instead of creating a new trip.
        assertEquals(TripActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The invited user is now on trip 1 with status "W".
        assertEquals("W", server.status(1, "prasert03"));
    }

    @Test
    public void onlyOrganizerManagesMembers() {
        server();
        // Opened as the ordinary member, so none of the organizer's controls should exist.
        TripMemberOrganizeActivity screen = organize("malee02", 13.3, 99.98);
        assertEquals(View.GONE, screen.findViewById(R.id.fab_addmember).getVisibility());
        RecyclerView list = screen.findViewById(R.id.trip_member_list);
        // findViewById returns null: neither the organizer's row nor the member's own row is given
        // the manage options at all.
        assertNull(row(list, "somchai01").findViewById(R.id.trip_manage_changelead));
        assertNull(row(list, "malee02").findViewById(R.id.trip_manage_delete));
    }

    @Test
    public void memberListKeepsRefreshingAfterScreenReturns() {
        TripBackend server = server();
        TripMemberOrganizeActivity screen = organize("somchai01", 13.5, 100.0);
        RecyclerView list = screen.findViewById(R.id.trip_member_list);
        // Waits for the member's row so the list has loaded once before the screen is paused.
        row(list, "malee02");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The server change below happens while the screen is paused. Only a refresh that runs
        // again after onResume can show it.
        instrumentation.callActivityOnPause(screen);
        // meanwhile the organizer removes malee02 from another phone
        WebService.getInstance().Request(API.class)
                .manageTripMember("1", new TripUserOrganize("somchai01", "malee02", 2)).toBlocking().first();
        // Confirms the request made from outside the screen really removed the member on the
        // server.
        assertNull(server.status(1, "malee02"));
        instrumentation.callActivityOnResume(screen);
        // The name disappearing proves that refreshing started again after resume.
        waitFor(() -> !TripTestSupport.hasText(list, "malee02"));
        // Confirms the organizer's row is still listed, so the absence check below is not passing
        // on an empty list.
        row(list, "somchai01");
        assertFalse(TripTestSupport.hasText(list, "malee02"));
    }

    @Test
    public void scrollingTheListLeavesAnOpenRowOpen() {
        server();
        RecyclerView list = organize("somchai01", 13.5, 100.0).findViewById(R.id.trip_member_list);
        View malee = row(list, "malee02");
        // After swipeOpen the row's options are uncovered.
        swipeOpen(list, malee);
        View open = malee.findViewById(R.id.rowFG);
        // rowFG is the row's foreground. A negative translation means it is still pushed left over
        // its options.
        assertTrue(open.getTranslationX() < 0);

        View top = row(list, "somchai01");
        float x = list.getWidth() / 2f;
        float y = top.getTop() + top.getHeight() / 2f;
        // A vertical drag from the top row's centre: ten moves of 30 px each, 300 px in all,
        // scroll the list. The event times start at 300 ms, after the swipe's events, so this is a
        // separate gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 300 + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 420, MotionEvent.ACTION_UP, x, y + 300, 0));
        // The swiped row keeps its negative translation, so scrolling did not close it.
        assertTrue(open.getTranslationX() < 0);
    }

    @Test
    public void recentFriendsThatCannotBeFetchedSaySo() throws IOException {
        server();
        organize("somchai01", 13.5, 100.0).findViewById(R.id.fab_addmember).performClick();
        // The URL is changed after the add button is tapped but before the picker is built, so the
        // picker's first load of recent friends hits the closed port.
        WebService.BASE_URL = "http://127.0.0.1:" + closedPort() + "/";
        TripRecentActivity add = open(TripRecentActivity.class, nextActivity());
        TextView message = add.findViewById(R.id.member_notfound);
        // The failure is reported asynchronously, so the test waits for the message to become
        // visible.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(add.getString(R.string.trip_member_error), message.getText().toString());
        // Once the error shows, both the progress indicator and the loading label are hidden.
        assertEquals(View.GONE, add.findViewById(R.id.member_loading_progress).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.member_loading_label).getVisibility());
    }

    @Test
    public void aSearchThatFailsSaysSo() throws IOException {
        server();
        organize("somchai01", 13.5, 100.0).findViewById(R.id.fab_addmember).performClick();
        TripRecentActivity add = open(TripRecentActivity.class, nextActivity());
        // Waits for recent friends to load while the server is still reachable, so only the search
        // that follows fails.
        row(add.findViewById(R.id.member_search_result), "prasert03");
        WebService.BASE_URL = "http://127.0.0.1:" + closedPort() + "/";
        ((SearchView) add.findViewById(R.id.member_search)).setQuery("ni", true);
        TextView message = add.findViewById(R.id.member_notfound);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // The failed search shows the same error text as a failed first load.
        assertEquals(add.getString(R.string.trip_member_error), message.getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.member_loading_progress).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.member_loading_label).getVisibility());

        // a later search that finds no one says so again, not the error
        BackendServer.start();
        ((SearchView) add.findViewById(R.id.member_search)).setQuery("nobody", true);
        // Waits until the message switches to the not-found text, proving the error does not stick
        // to later searches.
        waitFor(() -> add.getString(R.string.trip_member_notfound).contentEquals(message.getText()));
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    /** The member screen, opened by tapping the member strip of the live trip. */
    private static TripMemberOrganizeActivity organize(String user, double lat, double lon) {
        TripActivity trip = open(TripActivity.class, route(user, lat, lon));
        // Waits until the titles that TripActivityTest reads from the trip's map include the user,
        // so the live trip has loaded before its strip is tapped.
        waitFor(() -> TripActivityTest.titles(TripActivityTest.map(trip)).contains(user));
        View strip = trip.findViewById(R.id.trip_member_list);
        // A down at (5,5) and an up 50 ms later at (8,6) drift by only a few pixels, within touch
        // slop, so the strip takes them as a tap rather than a scroll.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 8, 6, 0));
        // The tap starts the member screen, and open builds it from that Intent.
        return open(TripMemberOrganizeActivity.class, nextActivity());
    }

    /** Drags the row to the left to uncover its options, then taps the option. */
    private static void swipeAndTap(RecyclerView list, View row, int option) {
        swipeOpen(list, row);
        // The option's drawing rect is converted into the list's coordinates, because touch events
        // are dispatched to the list and the tap must land on the option's centre.
        View target = row.findViewById(option);
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(target, rect);
        // Times of 200 and 250 ms fall after the swipe's 0 to 120 ms, so the tap is read as a new
        // gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        // Idling lets the click handler run and show its confirmation dialog.
        TripTestSupport.idle();
    }

    /** Drags the row to the left to uncover its options. */
    private static void swipeOpen(RecyclerView list, View row) {
        // The swipe starts at the row's vertical centre, 5 px in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves steps x/10 further left, so the tenth reaches 0. For a list
            // 1080 px wide, x is 1075 and each step is 107.5 px.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        // Releasing 5 px from the left edge completes a swipe almost the list's full width.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 5, y, 0));
    }

    /** A loopback port that refuses connections: the trip server out of reach. */
    static int closedPort() throws IOException {
        // Binding port 0 lets the system pick a free port. The socket closes when the try block
        // exits, so connections to that port are then refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Matches the dialog by its message alone, formatted with the user's name as the format
     * argument.
     */
    private static androidx.appcompat.app.AlertDialog dialog(int title, String user, int message) {
        return TripTestSupport.dialogWithMessage(TripTestSupport.app().getString(message, user));
    }
}
