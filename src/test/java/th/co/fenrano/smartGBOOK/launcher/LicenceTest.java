/*
 * Tests of the licence screens, each run from the program's start against a backend reset before
 * every test. Helpers chain the path login, home, settings, licence list, add kind and enter code,
 * then type the three code fields. Results are read from the texts a screen shows, from the latest
 * alert dialog and from the backend's account JSON. When a module is handed off, the expected
 * outcome depends on whether the local function library and the module are in the build.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK.launcher.activity.CaptureLicenseCodeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.EnterLicenseCodeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LicenseListActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LicenseQrActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.SelectAddKindActivity;
import th.co.fenrano.smartGBOOK.launcher.localfunction.SelectLocal;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

/** The licence jobs, each from the program's start: the list, adding by a typed or scanned code, the licence QR. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    /**
     * Used for its shadow, which grants permissions and holds the intents of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshServer() {
        // The add tests change somchai01's licences on the backend, so each test needs a fresh
        // copy.
        BackendServer.start().reset();
    }

    /** Logs in, opens the settings menu and its licence information: the licence list. */
    private static Activity licenceList(String id, String password) {
        Activity home = LauncherHost.launchAndLogIn(id, password);
        home.findViewById(R.id.ButtonPersonalSetting).performClick();
        // The click starts the settings screen, which follow shows. Its "license_information"
        // entry must lead to the licence list.
        Activity list = ScreensHost.choose(LauncherHost.follow(home), "license_information");
        assertEquals(LicenseListActivity.class, list.getClass());
        return list;
    }

    /** From the licence list: add, then "enter a licence code". */
    private static Activity enterCode(Activity list) {
        list.findViewById(R.id.button_license_add).performClick();
        Activity kind = LauncherHost.follow(list);
        assertEquals(SelectAddKindActivity.class, kind.getClass());
        kind.findViewById(R.id.BtnAddLicense).performClick();
        Activity enter = LauncherHost.follow(kind);
        assertEquals(EnterLicenseCodeActivity.class, enter.getClass());
        return enter;
    }

    private static void type(Activity enter, String... parts) {
        // Only the first three parts are read, in order. A call with fewer parts would index past
        // the array.
        int[] fields = {R.id.EditTextLiceseCode1, R.id.EditTextLiceseCode2, R.id.EditTextLiceseCode3};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) enter.findViewById(fields[i])).setText(parts[i]);
        }
        enter.findViewById(R.id.ButtonNext).performClick();
    }

    private static String shown(Activity screen) {
        return LauncherHost.texts(screen.getWindow().getDecorView());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown or the latest one was dismissed, so a test can tell "no
        // message" from a message.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aTypedLicenceCodeAddsItsLicenceToTheList() {
        Activity list = licenceList("somchai01", "Start#2024");
        assertTrue(shown(list).contains("Hilux Revo"));
        assertFalse(shown(list).contains("Corolla Altis"));

        Activity enter = enterCode(list);
        // the code prasert03 shares for his licence
        type(enter, "x5b8", "R3T6", "y2uc");
        Activity updated = LauncherHost.follow(enter);

        assertEquals(LicenseListActivity.class, updated.getClass());
        assertTrue(shown(updated).contains("Hilux Revo"));
        assertTrue(shown(updated).contains("Corolla Altis"));
    }

    @Test
    public void aMistypedOrUnknownCodeAddsNothing() {
        Activity enter = enterCode(licenceList("somchai01", "Start#2024"));

        // The first part has three characters, which the screen rejects at once without asking the
        // server. The dialog is therefore already showing and no wait is needed.
        type(enter, "r2n", "v4k7", "b5tm");
        assertEquals(enter.getString(R.string.sgm_license_error_input), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A '#' in the last part is rejected the same way. Each dialog is dismissed so the next
        // check cannot read an old one.
        type(enter, "r2n8", "v4k7", "b5t#");
        assertEquals(enter.getString(R.string.sgm_license_error_input), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A well-formed but unknown code goes to the server, whose refusal shows the default error
        // later, so the test waits for it.
        type(enter, "zzzz", "zzzz", "zzzz");
        LauncherHost.waitFor(() -> enter.getString(R.string.sgm_err_default).equals(dialogMessage()));
        assertEquals(enter.getString(R.string.sgm_err_default), dialogMessage());

        // follow returns the same screen, which shows that nothing was started. The backend still
        // lists one licence.
        assertEquals(enter, LauncherHost.follow(enter));
        assertEquals(1, BackendServer.start().module(LauncherBackend.class).account("somchai01").getAsJsonArray("licences").size());
    }

    @Test
    public void aScannedLicenceQrSharesThatLicence() {
        Activity enter = enterCode(licenceList("somchai01", "Start#2024"));
        // The permission is granted up front so the reader button starts the scan instead of
        // asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        enter.findViewById(R.id.ButtonQRReader).performClick();
        LauncherHost.waitFor(() -> shadowOf(enter).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(enter).getNextStartedActivityForResult();
        assertEquals(CaptureLicenseCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("QR_CODE", scan.intent.getStringExtra(Intents.Scan.FORMATS));
        // The same start also sits in the application's queue. Popping it keeps the follow call
        // below from opening the capture screen, because the test hands the scan result itself.
        shadowOf(app).getNextStartedActivity();
        // the host's camera reads the QR code malee02 shows for her licence
        shadowOf(enter).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "p7d2w9c5n1ze").putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        Activity updated = LauncherHost.follow(enter);

        assertEquals(LicenseListActivity.class, updated.getClass());
        assertTrue(shown(updated).contains("bZ4X"));
        // The screen now shows the licence shared by the scan, including its "2/3" user count.
        assertTrue(shown(updated).contains(updated.getString(R.string.sgm_product_license_user, "2/3")));
    }

    @Test
    public void aLicenceRowAndAddAVehicleHandOnToTheirModules() {
        Activity list = licenceList("somchai01", "Start#2024");
        // Cleared so the check below proves that tapping the row stores that row's licence.
        AppMain.setLicenseInfo(null);

        ScreensHost.tap(list, "license_information");
        assertEquals("LTH0000000000000011", AppMain.getLicenseInfo().getInsideCode());
        assertModuleOpened(200);

        list.findViewById(R.id.button_license_add).performClick();
        Activity kind = LauncherHost.follow(list);
        kind.findViewById(R.id.BtnAddVihicle).performClick();
        assertModuleOpened(104);
    }

    /**
     * A screen of the module opened, when the local function library (which GL-01 is handed to) and the
     * module are in the build; else nothing opened.
     */
    private void assertModuleOpened(int id) {
        // A module is expected only when SelectLocal has an instance and ModulesController knows
        // the id. Otherwise the hand-off must start nothing.
        BaseAppModule module = SelectLocal.getLocalInstance() == null ? null : ModulesController.getModule(app, id);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (module == null) {
            assertNull(started);
        } else {
            // Compared by package prefix, so any screen of the module's package counts as opened.
            assertTrue(started.getComponent().getClassName().startsWith(module.getClass().getPackage().getName()));
        }
    }

    @Test
    public void licenceQrShowsTheImageTheServerDrawsForTheLicence() {
        Activity home = LauncherHost.launchAndLogIn("somchai01", "Start#2024");

        // The launcher is asked from a local function for its licence QR screen. The next-to-last
        // string picks the licence.
        ModulesController.startLauncherFromLocal(home, "204", "200", "0", null, null, "LTH0000000000000011", -1);
        Activity qr = LauncherHost.follow(home);

        assertEquals(LicenseQrActivity.class, qr.getClass());
        ImageView image = qr.findViewById(R.id.iv_qr_license);
        // The image is the one the server drew, 240 pixels wide. The code is shown in three groups
        // of four.
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(qr.getString(R.string.sgm_qr_lcs_code, "k3v9 s2m8 q4xa"), ((TextView) qr.findViewById(R.id.tv_qr_license)).getText().toString());

        // another account's licence has no QR code for this user
        ModulesController.startLauncherFromLocal(home, "204", "200", "0", null, null, "LTH0000000000000021", -1);
        Activity refused = LauncherHost.follow(home);
        // A licence of another account still opens the QR screen, but it shows the default error
        // and no image.
        assertEquals(LicenseQrActivity.class, refused.getClass());
        assertEquals(qr.getString(R.string.sgm_err_default), dialogMessage());
        assertNull(((ImageView) refused.findViewById(R.id.iv_qr_license)).getDrawable());
    }
}
