package th.co.mm.triprally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static th.co.mm.triprally.TripTestSupport.app;
import static th.co.mm.triprally.TripTestSupport.dialog;
import static th.co.mm.triprally.TripTestSupport.launch;
import static th.co.mm.triprally.TripTestSupport.nextActivity;
import static th.co.mm.triprally.TripTestSupport.press;
import static th.co.mm.triprally.TripTestSupport.route;
import static th.co.mm.triprally.TripTestSupport.server;

import android.content.DialogInterface;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class TripRouteTest {

    @After
    public void tearDown() {
        TripTestSupport.closeAll();
    }

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void logsInAndRoutesByTripStatus() {
        assertEquals(TripActivity.class.getName(), route("somchai", 13.5, 100.0).getComponent().getClassName());
        assertEquals(TripWaitingActivity.class.getName(), route("niran", 13.7, 100.5).getComponent().getClassName());
        assertEquals(TripChooseCarActivity.class.getName(), route("preecha", 13.7, 100.5).getComponent().getClassName());
    }

    @Test
    public void removedFromTripNoticeShowsOnce() {
        launch("arun", 13.7, 100.5);
        press(dialog(R.string.trip_dialog_force_leave_msg), DialogInterface.BUTTON_POSITIVE);
        assertEquals(TripChooseCarActivity.class.getName(), nextActivity().getComponent().getClassName());

        ShadowDialog.reset();
        assertEquals(TripChooseCarActivity.class.getName(), route("arun", 13.7, 100.5).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownUserIsNotLoggedIn() throws InterruptedException {
        launch("nobody", 13.7, 100.5);
        Thread.sleep(1500);
        TripTestSupport.idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

}
