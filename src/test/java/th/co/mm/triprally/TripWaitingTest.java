/*
 * Exercises the invitations screen: joining an invitation by choosing waypoints and a car, and
 * leaving or ending the current live trip before joining another. fromLiveTrip reaches this screen
 * from the live trip's message button, and later screens are chained by opening each started
 * Intent. A join sent to an unreachable server must show a toast and leave the car screen open;
 * after BackendServer.start, the same click joins. The member's status, accepted waypoints and
 * followed device are then read back from the backend.
 */
package th.co.mm.triprally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static th.co.mm.triprally.TripTestSupport.at;
import static th.co.mm.triprally.TripTestSupport.dialog;
import static th.co.mm.triprally.TripTestSupport.nextActivity;
import static th.co.mm.triprally.TripTestSupport.open;
import static th.co.mm.triprally.TripTestSupport.press;
import static th.co.mm.triprally.TripTestSupport.route;
import static th.co.mm.triprally.TripTestSupport.row;
import static th.co.mm.triprally.TripTestSupport.server;
import static th.co.mm.triprally.TripTestSupport.waitFor;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

import stubs.server.BackendServer;
import stubs.server.TripBackend;
import th.co.mm.triprally.Networking.WebService;

@RunWith(RobolectricTestRunner.class)
public class TripWaitingTest {

    @After
    public void tearDown() {
        TripTestSupport.closeAll();
    }

    @Test
    public void joinsInvitationWithChosenWaypoints() throws IOException {
        TripBackend server = server();
        // With a pending invitation and no live trip, this user is routed straight to the
        // invitations screen.
        TripWaitingActivity waiting = open(TripWaitingActivity.class, route("nipa04", 13.7, 100.5));
        // The invitation is chosen by the place name its row shows.
        row(waiting.findViewById(R.id.trip_list), "Hua Hin Night Market").performClick();
        waiting.findViewById(R.id.trip_join).performClick();

        TripWaypointsActivity waypoints = open(TripWaypointsActivity.class, nextActivity());
        // Selects only the waypoint in row 0, so the accepted list checked at the end holds a
        // single id.
        at(waypoints.findViewById(R.id.trip_waypoint_list), 0).performClick();
        waypoints.findViewById(R.id.trip_waypoint_accept).performClick();
        TripChooseCarActivity choose = open(TripChooseCarActivity.class, nextActivity());

        // a join that cannot reach the server says so and leaves the choice open for another try
        WebService.BASE_URL = "http://127.0.0.1:" + TripMemberOrganizeTest.closedPort() + "/";
        // Choosing the phone sends the join request, here to the closed port.
        choose.findViewById(R.id.trip_car_device).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(choose.getString(R.string.trip_join_error), ShadowToast.getTextOfLatestToast());
        // The failed join reports through a toast and keeps the car screen open, so the user can
        // choose again.
        assertFalse(choose.isFinishing());

        BackendServer.start();
        // After BackendServer.start the same click sends the join again.
        choose.findViewById(R.id.trip_car_device).performClick();
        assertEquals(TripActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The member is now on trip 1 with status "A", has accepted just the chosen waypoint, and
        // the trip follows the phone's "dev-" id.
        assertEquals("A", server.status(1, "nipa04"));
        assertEquals(Collections.singletonList(12), server.accepted(1, "nipa04"));
        assertEquals("dev-nipa04", server.follows(1, "nipa04"));
    }

    @Test
    public void memberLeavesCurrentTripToJoinAnother() {
        TripBackend server = server();
        // This user is an ordinary member of live trip 1.
        TripWaitingActivity waiting = fromLiveTrip("malee02", 13.3, 99.98);
        row(waiting.findViewById(R.id.trip_list), "Khao Yai National Park").performClick();
        waiting.findViewById(R.id.trip_join).performClick();
        // Joining another trip while already in one first asks to leave. For a member, the
        // positive button leaves.
        press(dialog(R.string.trip_wait_leave_title), DialogInterface.BUTTON_POSITIVE);
        press(dialog(R.string.trip_dialog_exit_sucess_title), DialogInterface.BUTTON_POSITIVE);
        // Leaving sets the member's status on trip 1 to "C", while the invitation to trip 2 stays
        // open.
        assertEquals("C", server.status(1, "malee02"));

        open(TripChooseCarActivity.class, nextActivity()).findViewById(R.id.trip_car_device).performClick();
        assertEquals(TripActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Choosing the phone on the car screen then joins trip 2 with status "A".
        assertEquals("A", server.status(2, "malee02"));
    }

    @Test
    public void organizerEndsCurrentTripToJoinAnother() {
        TripBackend server = server();
        TripWaitingActivity waiting = fromLiveTrip("somchai01", 13.5, 100.0);
        row(waiting.findViewById(R.id.trip_list), "Khao Yai National Park").performClick();
        waiting.findViewById(R.id.trip_join).performClick();
        // For the organizer, the positive button of the leave question is terminate, as the next
        // test checks, and a terminate confirmation follows it.
        press(dialog(R.string.trip_wait_leave_title), DialogInterface.BUTTON_POSITIVE);
        press(dialog(R.string.trip_dialog_terminate_msg), DialogInterface.BUTTON_POSITIVE);

        // The whole of trip 1 is marked terminated, and the user goes on to the car chooser.
        assertEquals("terminated", server.state(1));
        assertEquals(TripChooseCarActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void organizerOfSeveralMembersMayHandOverBeforeJoiningAnother() {
        server();
        TripWaitingActivity waiting = fromLiveTrip("somchai01", 13.5, 100.0);
        row(waiting.findViewById(R.id.trip_list), "Khao Yai National Park").performClick();
        waiting.findViewById(R.id.trip_join).performClick();
        AlertDialog choice = dialog(R.string.trip_wait_leave_title);
        // The organizer's choice offers a neutral hand-over button beside terminate.
        assertEquals(waiting.getString(R.string.trip_new_organize), choice.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(waiting.getString(R.string.trip_terminate), choice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(choice, DialogInterface.BUTTON_NEUTRAL);
        // Handing over leads to the member screen, where a new organizer can be picked before
        // joining.
        assertEquals(TripMemberOrganizeActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    /** The invitations screen as opened from the live trip. */
    private static TripWaitingActivity fromLiveTrip(String user, double lat, double lon) {
        TripActivity trip = open(TripActivity.class, route(user, lat, lon));
        // Waits, as organize does, for the trip map's titles to include the user before the screen
        // is used.
        TripTestSupport.waitFor(() -> TripActivityTest.titles(TripActivityTest.map(trip)).contains(user));
        // The live trip's message button opens the invitations screen.
        trip.findViewById(R.id.trip_msg).performClick();
        return open(TripWaitingActivity.class, nextActivity());
    }
}
