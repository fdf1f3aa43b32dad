/*
 * Tests of the vehicle warning list, opened from the warning row of the own vehicle's My Vehicle
 * page. The list shows the backend's two warnings. Its call button shows the centre's number in a
 * dialog, and confirming it starts an ACTION_CALL intent. When the phone permission has been
 * denied, the button requests it instead. Once the permission is granted, the same number dialog
 * appears.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.warning_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void theVehiclesWarningsAreListedWithACallToTheCentre() {
        backend();
        // With the permission already granted, the call button goes straight to the confirmation
        // dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        WarningActivity activity = openWarnings();
        RecyclerView list = activity.findViewById(R.id.warning_recycle_view);
        assertEquals(2, list.getAdapter().getItemCount());
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Engine oil pressure low") && shown.contains("Front left tyre"));

        activity.findViewById(R.id.btn_call).performClick();
        // Only the digits of the dialog text are compared, so spacing or dashes in the shown
        // number do not matter.
        assertEquals("021234567", dialogText(dialog()).replaceAll("\\D", ""));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021234567", call.getDataString());
    }

    @Test
    public void grantingThePhonePermissionWhenAskedShowsTheCentresNumber() {
        backend();
        // The app's start asked for phone calls; this user said no there.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        WarningActivity activity = openWarnings();

        activity.findViewById(R.id.btn_call).performClick();
        // Keeps the request code and permissions the activity asked with, to hand back in the
        // result.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The user allows the call in the system prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric shows no system prompt, so the grant is delivered by calling
        // onRequestPermissionsResult directly with the activity's own request code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs work posted by the result handler so the dialog exists before it is read.
        idle();
        assertEquals("021234567", dialogText(dialog()).replaceAll("\\D", ""));
    }

    /** The warning list, opened from the warning row of the own vehicle's My Vehicle page. */
    private static WarningActivity openWarnings() {
        PageViewVehicleActivity pager = myVehicle().get();
        // Taps the warning row and idles, so the pager's start of the warning screen is recorded
        // before nextStarted reads it.
        page(pager, OWN_VIN).findViewById(R.id.view_warning).performClick();
        idle();
        return launch(WarningActivity.class, nextStarted(pager));
    }
}
