package th.co.mm.triprally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static th.co.mm.triprally.TripTestSupport.app;
import static th.co.mm.triprally.TripTestSupport.dialog;
import static th.co.mm.triprally.TripTestSupport.fix;
import static th.co.mm.triprally.TripTestSupport.nextActivity;
import static th.co.mm.triprally.TripTestSupport.press;
import static th.co.mm.triprally.TripTestSupport.route;
import static th.co.mm.triprally.TripTestSupport.server;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import th.co.mm.ModulesController;

@RunWith(RobolectricTestRunner.class)
public class TripRouteTest {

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
        open("arun");
        press(dialog(R.string.trip_dialog_force_leave_msg), DialogInterface.BUTTON_POSITIVE);
        assertEquals(TripChooseCarActivity.class.getName(), nextActivity().getComponent().getClassName());

        ShadowDialog.reset();
        assertEquals(TripChooseCarActivity.class.getName(), route("arun", 13.7, 100.5).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownUserIsNotLoggedIn() throws InterruptedException {
        open("nobody");
        Thread.sleep(1500);
        TripTestSupport.idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static void open(String user) {
        ModulesController.getModule(app(), 217).startActivity(app(), TripTestSupport.gl01(user));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Robolectric.buildActivity(TripRouteActivity.class, intent).setup();
        fix(13.7, 100.5);
    }
}
