/*
 * Walks module 104's add-vehicle flow through its screens as a user would. The user first chooses
 * owner or delegated pairing, then fills a VIN form that the backend checks once the field loses
 * focus. A confirmation page and an OTP page follow, and the OTP is the code the backend recorded
 * for the account's mobile. Each test reseeds the backend with backend(), launches the activity
 * from the launcher's intent, and checks the outcome in the backend's vehicle records as well as
 * on screen. current() idles before looking up the fragment in the container, since each step
 * replaces it.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class AddMyVehicleActivityTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    /**
     * The number the backend texts the OTP to; element 1 of its last SMS is typed in as the code.
     */
    private static final String MOBILE = "0812345678";

    private static AddMyVehicleActivity open() {
        return launch(AddMyVehicleActivity.class, VehicleTestSupport.open(104));
    }

    private static View current(AddMyVehicleActivity activity) {
        // Idling first lets a pending fragment replacement finish, so the view returned belongs to
        // the step now shown.
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment.getView();
    }

    /** Chooses owner or delegated, types the VIN and leaves the field, as the user does. */
    private static View enterVin(AddMyVehicleActivity activity, boolean delegated, String vin) {
        current(activity).findViewById(delegated ? R.id.non_owner_pairing_layout : R.id.owner_pairing_layout).performClick();
        View form = current(activity);
        EditText vinField = form.findViewById(R.id.edit_txt_vin);
        // The check runs when the field loses focus: focus goes to the VIN before typing, then
        // moves to the plate field.
        vinField.requestFocus();
        vinField.setText(vin);
        form.findViewById(R.id.edit_txt_number_left).requestFocus();
        return form;
    }

    /** From the confirmation page to the server's link, with the OTP the user's phone received. */
    private static void confirmWithOtp(AddMyVehicleActivity activity, VehicleBackend backend, String vin) {
        // The confirmation page's button shares the form's id; clicking it here moves on to the
        // OTP page.
        current(activity).findViewById(R.id.btn_pair_vehicle).performClick();
        View otp = current(activity);
        // The reference code appears once the OTP request has been answered, so the code is typed
        // only after that.
        waitFor("the OTP reference", () -> otp.findViewById(R.id.lb_ref_code).getVisibility() == View.VISIBLE);
        ((EditText) otp.findViewById(R.id.txt_otp)).setText(backend.lastSms(MOBILE)[1]);
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor("the success message", () -> showsDialog("Vehicle " + vin + " has been added."));
        // The negative button closes the success dialog, after which the activity is expected to
        // be finishing.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    private static boolean linked(VehicleBackend backend, String vin, String user) {
        // A vehicle record holds a links array; the user counts as linked when any entry's userId
        // matches.
        for (JsonElement link : backend.vehicle(vin).getAsJsonArray("links")) {
            if (link.getAsJsonObject().get("userId").getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void module104AddsTheOwnersVehicleAfterTheOtp() {
        VehicleBackend backend = backend();
        AddMyVehicleActivity activity = open();
        View form = enterVin(activity, false, FREE_VIN);
        // The pair button stays disabled until the server has accepted the VIN.
        waitFor("the checked VIN", () -> form.findViewById(R.id.btn_pair_vehicle).isEnabled());
        ((EditText) form.findViewById(R.id.edit_txt_number_left)).setText("5KK");
        ((EditText) form.findViewById(R.id.edit_txt_number_right)).setText("8888");
        form.findViewById(R.id.edit_txt_province).performClick();
        choose(dialog(), "Phuket");
        form.findViewById(R.id.edit_txt_registration_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so index 4 is the fifth month, as the
        // confirmation text below expects.
        date.updateDate(2022, 4, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.btn_pair_vehicle).performClick();

        String confirmation = texts(current(activity));
        // The plate halves are shown joined by a space, but the backend stores them joined by a
        // hyphen.
        assertTrue(confirmation, confirmation.contains("5KK 8888") && confirmation.contains("Phuket") && confirmation.contains("10 May 2022"));
        confirmWithOtp(activity, backend, FREE_VIN);
        JsonObject vehicle = backend.vehicle(FREE_VIN);
        assertEquals(HomeHost.USER, vehicle.get("owner").getAsString());
        assertEquals("5KK-8888", vehicle.getAsJsonObject("info").get("licensePlate").getAsString());
        assertEquals("Phuket", vehicle.getAsJsonObject("info").get("licensePlateProvince").getAsString());
    }

    @Test
    public void aDelegatedUserJoinsOnlyAVehicleThatHasAnOwner() {
        VehicleBackend backend = backend();
        AddMyVehicleActivity activity = open();
        // FREE_VIN has no owner, so a delegated user is sent to the call centre; back then returns
        // to the owner-or-delegated choice for a second try.
        enterVin(activity, true, FREE_VIN);
        waitFor("the call centre", () -> showsDialog(activity.getString(R.string.contact_center)));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        activity.onBackPressed();

        View form = enterVin(activity, true, OTHERS_VIN);
        waitFor("the checked VIN", () -> form.findViewById(R.id.btn_pair_vehicle).isEnabled());
        // For a vehicle that has an owner, the checked VIN fills in the stored plate, so the
        // delegated user does not type it.
        assertEquals("4GG", ((EditText) form.findViewById(R.id.edit_txt_number_left)).getText().toString());
        form.findViewById(R.id.btn_pair_vehicle).performClick();
        confirmWithOtp(activity, backend, OTHERS_VIN);
        assertTrue(linked(backend, OTHERS_VIN, HomeHost.USER));
        // The owner stays as it was; the delegated user is only added to the links.
        assertEquals("malee02", backend.vehicle(OTHERS_VIN).get("owner").getAsString());
    }

    @Test
    public void shortAndUnknownVinsAreRefused() {
        backend();
        AddMyVehicleActivity activity = open();
        // Nine characters fail the 17-character rule locally; after idling, the pair button is
        // still disabled.
        View form = enterVin(activity, false, "MR0GA3CD7");
        assertEquals(View.VISIBLE, form.findViewById(R.id.text_error_vin_17_digits).getVisibility());
        idle();
        assertFalse(form.findViewById(R.id.btn_pair_vehicle).isEnabled());

        EditText vinField = form.findViewById(R.id.edit_txt_vin);
        vinField.requestFocus();
        vinField.setText("MR0ZZ9ZZ999999999");
        // The length error clears as soon as the text has 17 characters, before any server check.
        assertEquals(View.GONE, form.findViewById(R.id.text_error_vin_17_digits).getVisibility());
        form.findViewById(R.id.edit_txt_number_left).requestFocus();
        String incorrect = activity.getString(R.string.incorrect_vin) + "\n" + activity.getString(R.string.contact_center);
        waitFor("the incorrect VIN message", () -> showsDialog(incorrect));
        // A VIN the server does not know is reported and also wiped from the field.
        assertEquals("", vinField.getText().toString());
    }

    @Test
    public void aVinUnlinkedLessThanFiveDaysAgoEndsWithACallToTheCentre() {
        VehicleBackend backend = backend();
        // Stamping unlinkedAt with the current time puts the vehicle inside the window that blocks
        // linking it again.
        backend.vehicle(FREE_VIN).addProperty("unlinkedAt", System.currentTimeMillis());
        // Granted so the activity may place the call itself; the asserted action is ACTION_CALL.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        AddMyVehicleActivity activity = open();
        enterVin(activity, false, FREE_VIN);
        waitFor("the call centre", () -> showsDialog(activity.getString(R.string.contact_center)));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Only digits are compared, so spaces or dashes in the shown number do not matter.
        waitFor("the centre's number", () -> shownDialogText().replaceAll("\\D", "").equals("021234567"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult call = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CALL, call.intent.getAction());
        assertEquals("tel:021234567", call.intent.getDataString());
        // The call is started for a result; the activity should finish once RESULT_OK comes back.
        shadowOf(activity).receiveResult(call.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongOrExpiredOtpLinksNothing() {
        VehicleBackend backend = backend();
        AddMyVehicleActivity activity = open();
        View form = enterVin(activity, false, FREE_VIN);
        waitFor("the checked VIN", () -> form.findViewById(R.id.btn_pair_vehicle).isEnabled());
        form.findViewById(R.id.btn_pair_vehicle).performClick();
        current(activity).findViewById(R.id.btn_pair_vehicle).performClick();
        View otp = current(activity);
        waitFor("the OTP reference", () -> otp.findViewById(R.id.lb_ref_code).getVisibility() == View.VISIBLE);
        String sent = backend.lastSms(MOBILE)[1];

        ((EditText) otp.findViewById(R.id.txt_otp)).setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor("the wrong OTP message", () -> texts(otp).contains(activity.getString(R.string.otp_is_incorrect)));

        // Advancing the backend's clock by 600 expires the sent code, so even the right code now
        // brings the expired message.
        backend.advanceClock(600);
        ((EditText) otp.findViewById(R.id.txt_otp)).setText(sent);
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor("the expired OTP message", () -> texts(otp).contains(activity.getString(R.string.otp_is_expired)));
        // Neither attempt linked the signed-in user to the vehicle.
        assertFalse(linked(backend, FREE_VIN, HomeHost.USER));
    }
}
