/*
 * Exercises the notification tab and its edit screen against the stub FindMyCarBackend. The test
 * logs in and waits for the map pins so the car screen has loaded. It then switches to the
 * notification tab and waits for five entries. Next it opens edit mode from the menu, checks the
 * first row and deletes it. Finally it verifies both the shortened list and the notifications the
 * backend still stores.
 */
package th.co.fenrano.findmycar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.loginThroughSplash;
import static th.co.fenrano.findmycar.FmcTestSupport.waitFor;
import static th.co.fenrano.findmycar.FmcTestSupport.waitForStarted;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FindMyCarBackend;
import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.activity.CarNewActivity;
import th.co.fenrano.findmycar.activity.NotificationEditActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** The history loads page by page, newest first; edit mode deletes the checked ones on the server. */
    @Test
    public void historyPagesInAndEditModeDeletesTheCheckedNotification() {
        FindMyCarBackend backend = backend();
        CarNewActivity cars = launch(loginThroughSplash("somchai01"));
        final CarListNewFragment map = (CarListNewFragment) cars.getSupportFragmentManager().findFragmentByTag("CarListNewFragment");
        // The car screen must finish its first load before the tab button is clicked.
        waitFor(() -> map.mapPins.size() == 2);
        cars.findViewById(R.id.btnTabNotification).performClick();
        // The RecyclerView exists only once the tab's fragment has been added, so it is awaited
        // before being looked up.
        waitFor(() -> cars.findViewById(R.id.rcvNotification) != null);
        final RecyclerView list = cars.findViewById(R.id.rcvNotification);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        RecyclerView.ViewHolder newest = list.findViewHolderForAdapterPosition(0);
        // Position 0 is the newest entry; its text is the ENGINE_MODE_OFF_BODY string formatted
        // with the first car's plate.
        assertEquals(cars.getString(R.string.ENGINE_MODE_OFF_BODY, "1AB 2345"),
                ((TextView) newest.itemView.findViewById(R.id.tvContent)).getText().toString());

        shadowOf(cars).clickMenuItem(R.id.menuEdit);
        // waitForStarted returns the intent the menu item started, and launch builds the edit
        // activity from it.
        NotificationEditActivity edit = launch(waitForStarted());
        final RecyclerView rows = edit.findViewById(R.id.rcvList);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        // Clicking a row in edit mode checks it for deletion.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(edit).clickMenuItem(R.id.menuDel);
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        // The deleted first row was notification 105; 104, the next one, must still be on the
        // server.
        assertFalse(backend.hasNotification(105));
        assertTrue(backend.hasNotification(104));
    }
}
