/*
 * Covers the vehicle list screen, reached either as module 237 or from the pager's list button.
 * openList launches it and waits for the rows. row locates a laid-out row by the end of its VIN
 * text, and swipeLeft fakes a horizontal drag. The tests check several behaviours. Picking a
 * vehicle hands it to the pager and finishes the list. When the list was opened from the pager,
 * its result moves the pager to that vehicle. A favourite chosen in the list is saved and moved to
 * the top. Only the owner can edit, and a swipe leads to a different screen for owned and shared
 * vehicles.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.presentation.edit_vehicle.EditVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason.UnbindReasonActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.unlink_vehicle.UnlinkVehicleActivity;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class MyVehicleListActivityTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    /**
     * The adapter can exist before its data does, so the wait needs both 4 items and a laid-out
     * row for OFFLINE_VIN before any test touches the rows.
     */
    private static MyVehicleListActivity openList() {
        MyVehicleListActivity activity = launch(MyVehicleListActivity.class, open(237));
        RecyclerView list = activity.findViewById(R.id.vehicle_recycler_view);
        waitFor("the vehicles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && row(list, OFFLINE_VIN) != null);
        return activity;
    }

    /** The row that shows the vehicle, or null. */
    private static View row(RecyclerView list, String vin) {
        // Only children attached after this layout pass are scanned, so a row scrolled off-screen
        // gives null rather than a view.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView vinView = list.getChildAt(i).findViewById(R.id.txt_vin);
            // endsWith is used because the VIN view may show more text before the VIN itself.
            if (vinView != null && vinView.getText().toString().endsWith(vin)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Sends DOWN at x=1000 on the row's vertical centre. Ten MOVE events follow, 10 ms apart and
     * 100 px each (900, 800, … 0), then UP at t+110 and x=0. Idling the main looper for one second
     * lets the swipe handling and its follow-up work run before the test checks what was started.
     */
    private static void swipeLeft(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The touch line is the row's middle; a row with top 200 and height 100 gives y = 250.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 1000 - i * 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void module237ListsTheVehiclesAndOpensThePickedOneIn201() {
        backend();
        MyVehicleListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.vehicle_recycler_view);
        assertTrue(texts(row(list, OWN_VIN)).contains("1AB 2345"));
        // Tapping the image hands the vehicle on through a serializable TConnectModel under
        // "KEY_T_CONNECT_MODEL", and the list finishes itself afterwards.
        row(list, OFFLINE_VIN).findViewById(R.id.img_vehicle).performClick();
        Intent opened = nextStarted(activity);
        assertEquals(PageViewVehicleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(OFFLINE_VIN, ((TConnectModel) opened.getSerializableExtra("KEY_T_CONNECT_MODEL")).getVin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVehiclePickedInThePagersListIsShown() {
        backend();
        PageViewVehicleActivity pager = myVehicle().get();
        ViewPager pages = pager.findViewById(R.id.view_pager);
        // Opened from the pager's list button, the list runs for result, so the pick comes back as
        // a result instead of starting a new pager.
        page(pager, OWN_VIN).findViewById(R.id.btn_list_view).performClick();
        ShadowActivity.IntentForResult listIntent = shadowOf(pager).getNextStartedActivityForResult();
        MyVehicleListActivity list = launch(MyVehicleListActivity.class, listIntent.intent);
        RecyclerView rows = list.findViewById(R.id.vehicle_recycler_view);
        row(rows, OFFLINE_VIN).findViewById(R.id.img_vehicle).performClick();
        assertTrue(list.isFinishing());
        // The list's own result code and intent are passed back unchanged. The pager should land
        // on index 3, the page OFFLINE_VIN also opens on in the module 200 test.
        shadowOf(pager).receiveResult(listIntent.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor("the picked vehicle's page", () -> pages.getCurrentItem() == 3);
    }

    @Test
    public void aFavouriteChosenInTheListComesFirst() {
        VehicleBackend backend = backend();
        MyVehicleListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.vehicle_recycler_view);
        row(list, OFFLINE_VIN).findViewById(R.id.btn_favorite).performClick();
        // The favourite is only sent after the confirm dialog's positive button.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Polls the favourite flag of the first entry in the vehicle's "links" array on the stub
        // server.
        waitFor("the new favourite on the server", () -> backend.vehicle(OFFLINE_VIN).getAsJsonArray("links").get(0).getAsJsonObject().get("favorite").getAsBoolean());
        // An identity comparison with the first child shows that the list re-sorted, not just that
        // the flag changed.
        waitFor("the new favourite first", () -> row(list, OFFLINE_VIN) == list.getChildAt(0));
    }

    @Test
    public void onlyTheOwnerEditsAndSwipingUnlinksByOwnership() {
        backend();
        MyVehicleListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.vehicle_recycler_view);
        // The edit button is hidden on a shared vehicle's row but works on the owned one, opening
        // the editor for result.
        assertEquals(View.GONE, row(list, SHARED_VIN).findViewById(R.id.btn_edit).getVisibility());
        row(list, OWN_VIN).findViewById(R.id.btn_edit).performClick();
        assertEquals(EditVehicleActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Swiping an owned row goes straight to the unbind reason screen. Swiping a shared row
        // asks "Unlink this vehicle?" first and only then starts the unlink screen for result.
        swipeLeft(list, row(list, OWN_VIN));
        assertEquals(UnbindReasonActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        swipeLeft(list, row(list, SHARED_VIN));
        AlertDialog confirm = dialog();
        assertEquals("Unlink this vehicle?", dialogText(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(UnlinkVehicleActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
