/*
 * Tests the operator service under Robolectric: module requests for the operator and SOS calls,
 * the position sent before each call, and the places the operator sent, browsed through list,
 * route, place and detail screens. Each test starts with a reset stub server and one simulated GPS
 * position, logs in through FeatureHost and opens screens by name or module code. Outgoing phone
 * intents are read from LauncherHost.SYSTEM_STARTED by lastCall, which removes each one so the
 * next check sees only its own call. The places list is also checked in its saved file and as the
 * fallback when the server refuses.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.server.BackendServer;
import th.co.fenrano.smartGBOOK.launcher.activity.DialogActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsCallActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesDestActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesDetailActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesSpotActivity;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.ModulesController;

/**
 * The operator service: the operator and SOS calls a module asks for (LG-01 206 and 205), with
 * the position sent before the desk is dialled (LT-006), and the places the operator sent
 * (LT-005) in their list, destination, place and detail screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorServiceTest {

    /**
     * The Robolectric application, used for permissions, the location service and the files
     * directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshServerAndPosition() {
        // A fresh server per test keeps the position list empty at the start, which the refusal
        // test relies on.
        BackendServer.start().reset();
        // One fixed GPS position, which the first sent entry below expects with six decimals.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.7563);
        here.setLongitude(100.5018);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void operatorAndSosCallsSendThePositionAndDialTheirDesks() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = FeatureHost.home("somchai01", "Start#2024");

        // Code 206 asks for the operator call and 205 for SOS; each opens the call screen and
        // dials its own number.
        ModulesController.startLauncherFromLocal(home, "206", "0", "0", null);
        assertEquals(OpsCallActivity.class, LauncherHost.follow(home).getClass());
        assertEquals("tel:026001000", lastCall());

        ModulesController.startLauncherFromLocal(home, "205", "0", "0", null);
        assertEquals(OpsCallActivity.class, LauncherHost.follow(home).getClass());
        assertEquals("tel:026001191", lastCall());

        // The server recorded one position per call: the first as "1" plus latitude and longitude,
        // the second with "2" as its first field.
        List<String[]> sent = FeatureHost.server().locations("somchai01");
        assertEquals(2, sent.size());
        assertEquals("1 13.756300 100.501800", String.join(" ", sent.get(0)));
        assertEquals("2", sent.get(1)[0]);
    }

    /** Without the location permission (the user refuses it) the call screen says so and sends nothing. */
    @Test
    public void callWithoutTheLocationPermissionIsRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = FeatureHost.home("somchai01", "Start#2024");

        ModulesController.startLauncherFromLocal(home, "206", "0", "0", null);
        Activity call = LauncherHost.follow(home);
        assertEquals(OpsCallActivity.class, call.getClass());
        // The permission reply is simulated with the third entry of the required list denied; the
        // screen then shows the GPS permission message.
        call.onRequestPermissionsResult(101, Constants.REQUIRED_CALL_AND_GPS_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        LauncherHost.waitFor(() -> !FeatureHost.dialogMessage().isEmpty());
        assertEquals(call.getString(R.string.sgm_permission_out_gps), FeatureHost.dialogMessage());
        // Confirming the message finishes the call screen without sending a position.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LauncherHost.waitFor(call::isFinishing);
        assertTrue(call.isFinishing());
        assertTrue(FeatureHost.server().locations("somchai01").isEmpty());
    }

    @Test
    public void receivedPlacesOpenTheirRouteSpotsAndDetails() throws Exception {
        Activity home = FeatureHost.home("somchai01", "Start#2024");

        Activity list = FeatureHost.open(home, "ops-receives", null);
        assertEquals(OpsReceivesActivity.class, list.getClass());
        // Rows are grouped by date, each showing its first place and how many more it holds.
        String rows = FeatureHost.rows(list, R.id.formBody);
        assertTrue(rows, rows.matches("(?s)2024/5/10\n.*Wat Phra Si Sanphet\n.*and 1 more.*2024/5/2\n.*Central World\n.*and 1 more.*"));
        // The received list is also written to SMGB_File8.xml, including places the rows do not
        // show.
        String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "SMGB_File8.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("Siam Paragon"));

        // Row 1 opens the route screen with its stops; row 3 opens the spot screen.
        FeatureHost.tapRow(list, R.id.formBody, 1);
        Activity route = LauncherHost.follow(list);
        assertEquals(OpsReceivesDestActivity.class, route.getClass());
        assertTrue(FeatureHost.rows(route, R.id.formBody).matches("(?s).*PTT Station Bang Pa-in\n.*Wat Phra Si Sanphet\n.*"));
        FeatureHost.tapRow(route, R.id.formBody, 1);
        Activity detail = LauncherHost.follow(route);
        assertEquals(OpsReceivesDetailActivity.class, detail.getClass());
        assertEquals("Wat Phra Si Sanphet", ((TextView) detail.findViewById(R.id.TextViewName)).getText().toString());
        String lines = FeatureHost.rows(detail, R.id.formBody);
        assertTrue(lines, lines.contains("035242501") && lines.contains("Pratu Chai, Phra Nakhon Si Ayutthaya")
                && lines.contains("Business hours: 08:00-18:00"));

        // The list screen is still tapped after the detail was opened, so the list stays usable
        // behind the screens it started.
        FeatureHost.tapRow(list, R.id.formBody, 3);
        Activity spots = LauncherHost.follow(list);
        assertEquals(OpsReceivesSpotActivity.class, spots.getClass());
        assertTrue(FeatureHost.rows(spots, R.id.formBody).matches("(?s).*Central World\n.*Siam Paragon\n.*"));
    }

    /** When the server refuses the list (the session ended elsewhere), the list saved last is shown. */
    @Test
    public void savedPlacesShowWhenTheServerRefuses() throws Exception {
        Activity home = FeatureHost.home("somchai01", "Start#2024");
        // The first open stores the list so it can be shown later; its rows are read only to wait
        // for it.
        FeatureHost.rows(FeatureHost.open(home, "ops-receives", null), R.id.formBody);
        LauncherHost.logInElsewhere("somchai01", "Start#2024");

        // After the session ends elsewhere the server refuses; the saved places still show, with
        // the default error dialog.
        Activity list = FeatureHost.open(home, "ops-receives", null);
        assertTrue(FeatureHost.rows(list, R.id.formBody).contains("Central World"));
        assertEquals(list.getString(R.string.sgm_err_default), FeatureHost.dialogMessage());
    }

    @Test
    public void mapUpdateFromTheNavigationAsksAndCloses() {
        Activity home = FeatureHost.home("somchai01", "Start#2024");

        // The navigation's map update request opens a dialog screen that asks and finishes once
        // confirmed.
        Activity dialog = FeatureHost.open(home, "map-update-from-navi", null);
        assertEquals(DialogActivity.class, dialog.getClass());
        LauncherHost.waitFor(() -> !FeatureHost.dialogMessage().isEmpty());
        assertEquals(dialog.getString(R.string.sgm_update_data), FeatureHost.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LauncherHost.waitFor(dialog::isFinishing);
        assertTrue(dialog.isFinishing());
    }

    /**
     * Waits until the newest outside intent is a call, then removes and returns its data, such as
     * "tel:026001000", so the following call check cannot read the same one.
     */
    private static String lastCall() {
        LauncherHost.waitFor(() -> !LauncherHost.SYSTEM_STARTED.isEmpty()
                && Intent.ACTION_CALL.equals(LauncherHost.SYSTEM_STARTED.get(LauncherHost.SYSTEM_STARTED.size() - 1).getAction()));
        return LauncherHost.SYSTEM_STARTED.remove(LauncherHost.SYSTEM_STARTED.size() - 1).getDataString();
    }
}
