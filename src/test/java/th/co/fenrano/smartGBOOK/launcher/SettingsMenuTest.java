/*
 * Drives the settings menu, the language, about and contact-support screens, and the permission
 * confirmation under Robolectric, each from a launch through LauncherHost and mostly after a
 * login. The backend stub is reset before each test, and one test changes its account data
 * mid-test to prove a screen reads it again. settingsMenu opens the menu from home's
 * personal-setting button and checks its class. shown joins every text in a screen's view tree for
 * contains checks. Rows are picked through ScreensHost by their action, and started activities are
 * read from the application's shadow.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK.launcher.activity.AboutAppActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.CommonWebActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.ContactSupportInquiryActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LanSettingsActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LicenseListActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.PermissionConfirmationActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.SettingsMenuActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

/**
 * The settings menu and the screens of home's drawer (language, about, contact support), and the
 * permission confirmation of the first start, each from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    /**
     * The application whose shadow records started activities and whose files and preferences the
     * tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshServer() {
        // Resets accounts so changes a test makes on the server, such as a renamed vehicle, do not
        // carry over.
        BackendServer.start().reset();
    }

    private static Activity settingsMenu(Activity home) {
        home.findViewById(R.id.ButtonPersonalSetting).performClick();
        Activity settings = LauncherHost.follow(home);
        assertEquals(SettingsMenuActivity.class, settings.getClass());
        return settings;
    }

    private static String shown(Activity screen) {
        return LauncherHost.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void settingsMenuShowsTheAccountAndItsLicenceInformationReadsTheLicencesAgain() {
        Activity settings = settingsMenu(LauncherHost.launchAndLogIn("somchai01", "Start#2024"));
        assertTrue(shown(settings).contains("somchai01"));
        assertTrue(shown(settings).contains(settings.getString(R.string.sgm_account_customer_information)));
        assertTrue(shown(settings).contains(settings.getString(R.string.sgm_account_license_information)));
        // meanwhile the vehicle's name changed on the server
        BackendServer.start().module(LauncherBackend.class).account("somchai01").getAsJsonArray("licences").get(0)
                .getAsJsonObject().getAsJsonObject("VCL_INF").addProperty("LCS_CAR_NM", "Hilux Revo Rocco");

        // The licence list shows the renamed vehicle, so it reads the licences from the server
        // again rather than from what the login received.
        Activity licences = ScreensHost.choose(settings, "license_information");

        assertEquals(LicenseListActivity.class, licences.getClass());
        assertTrue(shown(licences).contains("Hilux Revo Rocco"));
        // The user count reaches the screen formatted into sgm_product_license_user as "2/3".
        assertTrue(shown(licences).contains(licences.getString(R.string.sgm_product_license_user, "2/3")));
    }

    @Test
    public void settingsMenuShowsThePersonalImageAndHandsItsRowsOnToTheLocalFunctions() throws Exception {
        // the local functions keep the user's personal image where GL-06 tells
        File image = new File(app.getFilesDir(), "picture/somchai01.jpg");
        // FileOutputStream creates no directories, so picture/ is made first.
        image.getParentFile().mkdirs();
        try (InputStream in = app.getResources().openRawResource(R.drawable.account_image_profile);
             OutputStream out = new FileOutputStream(image)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the resource, which ends the copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        Activity settings = settingsMenu(LauncherHost.launchAndLogIn("somchai01", "Start#2024"));
        ListView list = settings.findViewById(R.id.formBody);
        // The row's bitmap is loaded after the menu shows, so the test waits for it before
        // building row 0's view to inspect its icon.
        LauncherHost.waitFor(() -> ((FormItem) list.getAdapter().getItem(0)).getBitmap() != null);
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.ivUserIcon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);

        // the A-menu rows: the registry's A-menu modules, each opening its module
        List<Integer> aMenu = new ArrayList<>();
        // listMenu is read by index with valueAt, and the ids of its A-menu modules are collected.
        for (int i = 0; i < ModulesController.listMenu.size(); i++) {
            if (ModulesController.listMenu.valueAt(i).isInAMenu()) {
                aMenu.add(ModulesController.listMenu.valueAt(i).getId());
            }
        }
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FormItem row = (FormItem) list.getAdapter().getItem(i);
            // Every row with the local account menu action must name an A-menu module in extra4,
            // and there must be as many such rows as modules.
            if ("ACTION_LOCAL_ACCOUNT_MENU_SERVICE".equals(row.getAction())) {
                rows.add(i);
                assertTrue(aMenu.contains(row.getExtra4()));
            }
        }
        assertEquals(aMenu.size(), rows.size());
        // Tapping the first of these rows starts an activity from that module's package.
        int at = rows.get(0);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        BaseAppModule module = ModulesController.getModule(app, ((FormItem) list.getAdapter().getItem(at)).getExtra4());
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().startsWith(module.getClass().getPackage().getName()));

        // customer information (local function 102) hands on the chosen licence; no module of the build has that id
        AppMain.setLicenseInfo(null);
        ScreensHost.tap(settings, "ACTION_CUSTOMER_INFORMATION");
        assertEquals("LTH0000000000000011", AppMain.getLicenseInfo().getInsideCode());
        // No module has id 102 and no activity starts; the tap only stores the licence in AppMain.
        assertNull(ModulesController.getModule(app, 102));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLanguageSwitchChangesTheAppsTexts() {
        Activity home = LauncherHost.launchAndLogIn("somchai01", "Start#2024");
        Activity language = ScreensHost.choose(home, "lan");
        assertEquals(LanSettingsActivity.class, language.getClass());
        // English is checked at first; choosing Thai changes the title at once and stores TH under
        // language in SMGB_File2.
        assertTrue(((RadioButton) language.findViewById(R.id.RadioButtonLangEn)).isChecked());

        language.findViewById(R.id.RadioButtonLangTh).performClick();
        assertEquals("ภาษา", ((TextView) language.findViewById(R.id.TextViewTitle)).getText().toString());
        assertEquals("TH", app.getSharedPreferences("SMGB_File2", 0).getString("language", null));
        // The back key's key-up finishes the screen; the menu opened afterwards shows its licence
        // text in Thai.
        language.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(language.isFinishing());
        assertTrue(shown(settingsMenu(home)).contains("ข้อมูลใบอนุญาต"));

        language = ScreensHost.choose(home, "lan");
        // Choosing English again sets the app's language code to EN.
        language.findViewById(R.id.RadioButtonLangEn).performClick();
        assertEquals("Language", ((TextView) language.findViewById(R.id.TextViewTitle)).getText().toString());
        assertEquals("EN", AppMain.getAppLanguageCode());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        Activity about = ScreensHost.choose(LauncherHost.launchAndLogIn("somchai01", "Start#2024"), "about_app");
        assertEquals(AboutAppActivity.class, about.getClass());
        // The version line is the version notice filled with AppMain's version.
        assertEquals(about.getString(R.string.sgm_version_notice, AppMain.getVersion()),
                ((TextView) about.findViewById(R.id.app_version_tv)).getText().toString());

        Activity privacy = ScreensHost.choose(about, "settings-privacypolicy");

        assertEquals(CommonWebActivity.class, privacy.getClass());
        // The web view is the first child of the ScrollViewWeb container; its page is fetched with
        // the URL and headers it loaded, and the result begins with the HTTP status.
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(R.id.ScrollViewWeb)).getChildAt(0);
        assertTrue(ScreensHost.page(page).startsWith("200 <html><body><p>Privacy policy: your position"));
    }

    @Test
    public void contactSupportShowsTheSupportDeskAndTheLicencesDealer() {
        Activity support = ScreensHost.choose(LauncherHost.launchAndLogIn("somchai01", "Start#2024"), "settings-contact-support-inquiry");
        assertEquals(ContactSupportInquiryActivity.class, support.getClass());
        // Tel4 is shown once the licence's dealer has been read, so the texts are checked only
        // after it appears.
        LauncherHost.waitFor(() -> support.findViewById(R.id.LayoutTel4).isShown());

        assertEquals("Tel: 026000000", ((TextView) support.findViewById(R.id.TextViewTel1)).getText().toString());
        assertEquals("Tel: 026000099", ((TextView) support.findViewById(R.id.TextViewTel2)).getText().toString());
        assertFalse(support.findViewById(R.id.LayoutTel3).isShown());
        assertEquals("Bangna Motors", ((TextView) support.findViewById(R.id.TextViewMessage4)).getText().toString());
        // Tapping the dealer's row starts a direct call, ACTION_CALL, to the dealer's number.
        support.findViewById(R.id.LayoutTel4).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:023980011", call.getDataString());
    }

    @Test
    public void grantingThePermissionsOfTheFirstStartGoesOnToLogin() {
        // Without granted permissions the first launch shows the permission confirmation, which
        // requests permissions including CALL_PHONE.
        Activity confirmation = LauncherHost.launch();
        assertEquals(PermissionConfirmationActivity.class, confirmation.getClass());
        String[] asked = shadowOf(confirmation).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(android.Manifest.permission.CALL_PHONE));

        // the system's permission dialog: the user allows all
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        confirmation.onRequestPermissionsResult(PermissionConfirmationActivity.REQUEST_CODE, asked, granted);

        // With everything granted the app goes on to login.
        assertEquals(LoginActivity.class, LauncherHost.follow(confirmation).getClass());
    }
}
