/*
 * Shares a saved parking spot with another user. A spot is seeded on the owned vehicle so the
 * share button appears on its page, and the intent that button starts is launched as the share
 * screen. The share button becomes enabled only after the recipient id is confirmed with the
 * keyboard's Done action. A confirm dialog shows the spot's caption before the share reaches the
 * backend with its recipient and note. Dismissing the success message finishes the screen.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.share_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.presentation.dialog_confirm_share_parking.DialogConfirmShareParking;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class ShareParkingActivityTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void theParkingIsSharedWithAnotherUserAfterConfirming() {
        VehicleBackend backend = backend();
        JsonObject spot = new JsonObject();
        spot.addProperty("caption", "Central World, B1 pillar 7");
        spot.addProperty("byOwner", true);
        // The spot must exist before the pager opens, since the page only shows the share button
        // when parking is present.
        backend.vehicle(OWN_VIN).add("parking", spot);
        PageViewVehicleActivity pager = myVehicle().get();
        View hilux = page(pager, OWN_VIN);
        waitFor("the parking", () -> hilux.findViewById(R.id.btn_share_parking).getVisibility() == View.VISIBLE);
        hilux.findViewById(R.id.btn_share_parking).performClick();

        ShareParkingActivity activity = launch(ShareParkingActivity.class, nextStarted(pager));
        EditText userId = activity.findViewById(R.id.edit_text_id);
        userId.setText("malee02");
        // Done on the keyboard triggers the check of the recipient id, and idling runs the work it
        // posts before the button state is read.
        userId.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(activity.findViewById(R.id.button_share_parking).isEnabled());
        ((EditText) activity.findViewById(R.id.edit_text_information)).setText("Meet me at the lift");
        activity.findViewById(R.id.button_share_parking).performClick();
        idle();

        // The confirm dialog is found by a tag equal to its class name.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogConfirmShareParking.class.getName());
        assertTrue(texts(confirm.getView()).contains("Central World, B1 pillar 7"));
        confirm.getView().findViewById(R.id.btn_share).performClick();
        // Exactly one share is recorded, holding the recipient id under "to" and the typed text
        // under "note".
        waitFor("the share", () -> backend.shares().size() == 1);
        JsonObject shared = backend.shares().get(0).getAsJsonObject();
        assertEquals("malee02", shared.get("to").getAsString());
        assertEquals("Meet me at the lift", shared.get("note").getAsString());
        waitFor("the success message", () -> showsDialog("Your parking location has been shared."));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        // Closing the success message also finishes the share screen.
        assertTrue(activity.isFinishing());
    }
}
