/*
 * Drives the licence plate editor end to end under Robolectric, starting from the vehicle pager
 * and returning to it. The pager's plate row starts the editor for result, and the recorded intent
 * is used both to launch the editor and to hand its result back. The test first checks that an
 * invalid plate is refused before anything reaches the stub backend. It then saves a valid plate
 * and province and checks the stored values, the result code and the refreshed page.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.edit_vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class EditVehicleActivityTest {

    /**
     * JUnit runs this after every test, even a failed one, so the HomeHost session never carries
     * over into the next test.
     */
    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void theOwnerChangesThePlateAndProvince() {
        VehicleBackend backend = backend();
        PageViewVehicleActivity pager = myVehicle().get();
        View hilux = page(pager, OWN_VIN);
        hilux.findViewById(R.id.layout_license_plate).performClick();
        // Robolectric records the activity started for result instead of running it, so the same
        // intent must be launched by hand and later matched in receiveResult.
        ShadowActivity.IntentForResult edit = shadowOf(pager).getNextStartedActivityForResult();
        EditVehicleActivity activity = launch(EditVehicleActivity.class, edit.intent);
        // The left field is pre-filled from the stored plate "1AB-2345", which shows the part
        // before the dash.
        assertEquals("1AB", ((EditText) activity.findViewById(R.id.edit_txt_number_left)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_txt_number_right)).setText("23!");
        // The "!" in "23!" is not accepted, so pressing save only opens an error dialog.
        activity.findViewById(R.id.btn_pair_vehicle).performClick();
        assertEquals("The licence plate contains characters that are not allowed.", dialogText(dialog()));
        // The backend still holds the old plate, which proves the refused input was never sent.
        assertEquals("1AB-2345", backend.vehicle(OWN_VIN).getAsJsonObject("info").get("licensePlate").getAsString());
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);

        ((EditText) activity.findViewById(R.id.edit_txt_number_right)).setText("9999");
        // The province list may arrive asynchronously, so the click is repeated on each poll until
        // an AlertDialog is actually showing.
        waitFor("the provinces", () -> {
            activity.findViewById(R.id.edit_txt_province).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        choose(dialog(), "Chiang Mai");
        activity.findViewById(R.id.btn_pair_vehicle).performClick();
        // The editor finishes only after the save completes, so the backend is read after this
        // wait and not before.
        waitFor("the saved vehicle", () -> activity.isFinishing());
        // The server form joins the two fields with a dash ("1AB" and "9999" give "1AB-9999"),
        // while the pager shows them with a space, as checked below.
        assertEquals("1AB-9999", backend.vehicle(OWN_VIN).getAsJsonObject("info").get("licensePlate").getAsString());
        assertEquals("Chiang Mai", backend.vehicle(OWN_VIN).getAsJsonObject("info").get("licensePlateProvince").getAsString());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Results are not passed between activities on their own here, so the editor's result code
        // and intent are delivered to the pager by hand.
        shadowOf(pager).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        waitFor("the page with the new plate", () -> texts(page(pager, OWN_VIN)).contains("1AB 9999"));
        assertTrue(texts(page(pager, OWN_VIN)).contains("Chiang Mai"));
    }
}
