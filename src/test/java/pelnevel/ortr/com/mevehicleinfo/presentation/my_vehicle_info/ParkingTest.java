/*
 * Exercises the parking form on a vehicle page, opened through module 230 for a chosen VIN.
 * openParking waits for the four vehicle pages. waitForParking treats "parked" as the save button
 * gone plus a title text on the page. The tests cover several cases. An empty form is refused, a
 * spoken caption fills the note, and a picked photo is uploaded, after which ending parking
 * removes it. A non-owner cannot overwrite the owner's spot. A server refusal surfaces its error
 * code. Each test edits the stub backend's JSON directly to set up or check server state.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.presentation.dialog_speech_to_text.DialogSpeechToText;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    /** Module 230 opens the pager on the vehicle with its parking form. */
    private static PageViewVehicleActivity openParking(String vin) {
        // The pager's adapter may be set before the vehicles load, so the wait needs exactly 4
        // pages.
        PageViewVehicleActivity activity = launch(PageViewVehicleActivity.class, startModule(230, gl01(230, vin)));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitFor("vehicle pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        return activity;
    }

    /**
     * The parked state is recognised by the save button being GONE together with the given title
     * text, such as "Parked at".
     */
    private static void waitForParking(View page, String title) {
        waitFor("parking shown", () -> page.findViewById(R.id.btn_save_parking).getVisibility() == View.GONE
                && texts(page).contains(title));
    }

    @Test
    public void module230ParksWithASpokenCaption() {
        VehicleBackend backend = backend();
        // RECORD_AUDIO is granted up front so the microphone path runs as if the user had allowed
        // it.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageViewVehicleActivity activity = openParking(OWN_VIN);
        View hilux = page(activity, OWN_VIN);
        waitFor("the parking form", () -> hilux.findViewById(R.id.btn_save_parking).getVisibility() == View.VISIBLE);

        hilux.findViewById(R.id.btn_save_parking).performClick();
        // Saving with neither a note nor a photo is refused with a dialog, and nothing is sent.
        assertEquals("Please enter a parking note or add a photo.", dialogText(dialog()));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);

        hilux.findViewById(R.id.button_mic).performClick();
        // Idling lets the fragment transaction commit, so the speech dialog can be found by its
        // class-name tag.
        idle();
        DialogFragment speech = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogSpeechToText.class.getName());
        speech.getView().findViewById(R.id.image_mic).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Level 3 bay 12")));
        // The shadow recognizer delivers one candidate, "Level 3 bay 12", and the page copies it
        // into the parking note.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("Level 3 bay 12", ((EditText) hilux.findViewById(R.id.edit_parking)).getText().toString());
        speech.dismiss();

        hilux.findViewById(R.id.btn_save_parking).performClick();
        waitForParking(hilux, "Parked at");
        assertEquals("Level 3 bay 12", backend.vehicle(OWN_VIN).getAsJsonObject("parking").get("caption").getAsString());
        // A spot saved by the owner is stored with byOwner true.
        assertTrue(backend.vehicle(OWN_VIN).getAsJsonObject("parking").get("byOwner").getAsBoolean());
    }

    @Test
    public void aPhotoIsSavedWithTheParkingAndEndingParkingClearsIt() throws Exception {
        VehicleBackend backend = backend();
        PageViewVehicleActivity activity = openParking(OWN_VIN);
        View hilux = page(activity, OWN_VIN);
        waitFor("the parking form", () -> hilux.findViewById(R.id.btn_save_parking).getVisibility() == View.VISIBLE);

        // The camera view offers a source dialog, and choosing the photo library starts
        // ACTION_PICK for result.
        hilux.findViewById(R.id.camera_view_parking).performClick();
        choose(dialog(), activity.getString(R.string.photo_library));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The host's picker hands back an image it holds (Robolectric's ImageDecoder opens no files).
        Uri photo = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.drawable.my_vehicle_fuel);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.VISIBLE, hilux.findViewById(R.id.view_image_parking).getVisibility());

        hilux.findViewById(R.id.btn_save_parking).performClick();
        // has("parking") is checked first because getAsJsonObject returns null for a missing
        // member, and calling has on it would throw inside the poll.
        waitFor("the photo on the server", () -> backend.vehicle(OWN_VIN).has("parking")
                && backend.vehicle(OWN_VIN).getAsJsonObject("parking").has("file"));
        waitForParking(hilux, "Parked at");

        // Closing parking removes the record from the server and hides the parking view.
        hilux.findViewById(R.id.btn_close_parking).performClick();
        waitFor("parking ended", () -> !backend.vehicle(OWN_VIN).has("parking"));
        waitFor("parking view hidden", () -> hilux.findViewById(R.id.parking_view).getVisibility() == View.GONE);
    }

    @Test
    public void othersSeeOnlyThatTheOwnerParkedAndCannotOverwriteIt() {
        VehicleBackend backend = backend();
        // The owner's spot is taken off so the form appears for the shared vehicle, and the same
        // object is put back after the note is typed. The save therefore meets an existing owner's
        // record.
        JsonObject shared = backend.vehicle(SHARED_VIN);
        JsonObject ownersSpot = shared.getAsJsonObject("parking");
        shared.remove("parking");
        PageViewVehicleActivity activity = openParking(SHARED_VIN);
        View page = page(activity, SHARED_VIN);
        waitFor("the parking form", () -> page.findViewById(R.id.btn_save_parking).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.edit_parking)).setText("Near the lift");
        shared.add("parking", ownersSpot);

        page.findViewById(R.id.btn_save_parking).performClick();
        waitFor("the owner's message", () -> showsDialog("The owner has changed the parking location."));
        // The owner's caption survives the attempted save, so the other user's note was not
        // written.
        assertEquals("B2 level, pillar 14", shared.getAsJsonObject("parking").get("caption").getAsString());
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        // After the message, the page shows only the "Parked" state, without the owner's caption
        // and without the close button.
        waitForParking(page, "Parked");
        assertFalse(texts(page).contains("B2 level"));
        assertEquals(View.GONE, page.findViewById(R.id.btn_close_parking).getVisibility());
    }

    @Test
    public void aParkingTheServerRefusesShowsItsErrorCode() {
        VehicleBackend backend = backend();
        backend.vehicle(SHARED_VIN).remove("parking");
        PageViewVehicleActivity activity = openParking(SHARED_VIN);
        View page = page(activity, SHARED_VIN);
        waitFor("the parking form", () -> page.findViewById(R.id.btn_save_parking).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.edit_parking)).setText("Near the lift");
        // meanwhile the owner stops sharing the car with somchai01
        JsonArray links = backend.vehicle(SHARED_VIN).getAsJsonArray("links");
        // Removing the link at index 1 unlinks the signed-in user, which this assertion confirms.
        // The save that follows is refused with 404.
        assertEquals(HomeHost.USER, links.remove(1).getAsJsonObject().get("userId").getAsString());

        page.findViewById(R.id.btn_save_parking).performClick();
        waitFor("the error message", () -> showsDialog("Something went wrong (error 404). Please try again."));
        // After the error the save button stays visible, leaving the form ready for another try.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_save_parking).getVisibility());
    }
}
