package pelnevel.ortr.com.mevehicleinfo.presentation.unlink_vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason.UnbindReasonActivity;
import stubs.server.LauncherBackend;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.LauncherHost;

@RunWith(RobolectricTestRunner.class)
public class UnlinkVehicleActivityTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    private static boolean linked(VehicleBackend backend, String vin, String user) {
        for (JsonElement link : backend.vehicle(vin).getAsJsonArray("links")) {
            if (link.getAsJsonObject().get("userId").getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** The OTP screen as it comes up: the code is sent, then the user types it and verifies. */
    private static void verifyOtp(UnlinkVehicleActivity activity, VehicleBackend backend) {
        waitFor("the OTP reference", () -> activity.findViewById(R.id.lb_ref_code).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.txt_otp)).setText(backend.lastSms("0812345678")[1]);
        activity.findViewById(R.id.btn_verify).performClick();
    }

    @Test
    public void theOwnerUnlinksWithAReasonAndTheOtp() {
        VehicleBackend backend = backend();
        PageViewVehicleActivity pager = myVehicle().get();
        page(pager, OFFLINE_VIN).findViewById(R.id.btn_unlink).performClick();
        UnbindReasonActivity reasons = launch(UnbindReasonActivity.class, nextStarted(pager));
        RecyclerView list = reasons.findViewById(R.id.recycler_reason);
        waitFor("the reasons", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        ((RadioButton) list.getChildAt(2)).setChecked(true);
        assertEquals("Other", ((RadioButton) list.getChildAt(2)).getText().toString());
        reasons.findViewById(R.id.button_submit).performClick();
        assertEquals("Please enter the details.", dialogText(dialog()));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        ((EditText) reasons.findViewById(R.id.edit_text_unbind_detail)).setText("Moved abroad");
        reasons.findViewById(R.id.button_submit).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        UnlinkVehicleActivity activity = launch(UnlinkVehicleActivity.class, nextStarted(reasons));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("0812345678"));
        verifyOtp(activity, backend);
        waitFor("the unlink message", () -> showsDialog("Vehicle " + OFFLINE_VIN + " has been unlinked."));
        JsonObject vehicle = backend.vehicle(OFFLINE_VIN);
        assertFalse(linked(backend, OFFLINE_VIN, HomeHost.USER));
        assertEquals("", vehicle.get("owner").getAsString());
        JsonObject reason = vehicle.getAsJsonArray("unbindHistory").get(0).getAsJsonObject();
        assertEquals("OTHER", reason.get("unbindType").getAsString());
        assertEquals("Moved abroad", reason.get("unbindDetail").getAsString());
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherUsersUnlinkEndsHisLinkOnTheLaunchersServer() {
        VehicleBackend backend = backend();
        // As the vehicle server links somchai01 to malee02's bZ4X, the launcher's server links him to her licence.
        LauncherBackend launcher = HomeHost.backend();
        JsonObject link = launcher.account("malee02").getAsJsonArray("licences").get(0).getAsJsonObject().deepCopy();
        link.addProperty("owner", "UTH0000000000000002");
        launcher.account(HomeHost.USER).getAsJsonArray("licences").add(link);
        HomeHost.signOut();
        LauncherHost.launchAndLogIn(HomeHost.USER, "Start#2024");
        PageViewVehicleActivity pager = myVehicle().get();
        page(pager, SHARED_VIN).findViewById(R.id.btn_unlink).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        UnlinkVehicleActivity activity = launch(UnlinkVehicleActivity.class, shadowOf(pager).getNextStartedActivityForResult().intent);
        verifyOtp(activity, backend);
        // LG-09 (LI-021, request type 2): the launcher's server ends the link; the vehicle server is not asked.
        waitFor("the unlink message", () -> showsDialog("Vehicle " + SHARED_VIN + " has been unlinked."));
        assertEquals(1, launcher.account(HomeHost.USER).getAsJsonArray("licences").size());
        assertTrue(linked(backend, SHARED_VIN, HomeHost.USER));
        assertTrue(backend.vehicle(SHARED_VIN).getAsJsonArray("unbindHistory").size() == 0);
    }
}
