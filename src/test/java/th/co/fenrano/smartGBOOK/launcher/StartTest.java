/*
 * Drives the launcher's start under Robolectric: a plain launch, the splash screen, and links
 * opened from a browser, up to the login screen and past it. A link goes first through link, which
 * installs the stub's service keys, grants the start permissions and resolves the intent through
 * the package manager. loginFromLink then walks the started activities from UrlIntentActivity
 * through LoginSplashActivity to LoginActivity. Each step waits until the previous screen has
 * started its successor, because a started activity is only recorded until the test builds it.
 * Results are read from the screen's views, the application's shadow and the server's account
 * data.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginSplashActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.PermissionConfirmationActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.UrlIntentActivity;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK_TH1111.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesLoginWithItsFieldsAndTheServersKeys() {
        // Permissions are granted first; without them the launch stops at the permission
        // confirmation, as splashAsksForThePermissionsFirst shows.
        LauncherHost.grantStartPermissions();
        Activity shown = LauncherHost.launch();

        assertEquals(LoginActivity.class, shown.getClass());
        EditText id = shown.findViewById(R.id.EditTextLoginId);
        EditText password = shown.findViewById(R.id.EditTextPassword);
        Button login = shown.findViewById(R.id.ButtonLogin);
        assertTrue(id.isShown() && password.isShown() && login.isShown());
        assertTrue(login.isEnabled());
        // Service key 000009's URL lies under the stub server's /launcher/ path, which shows the
        // server's keys were read at start.
        assertTrue(ServiceKey.getInstance().getServiceKeyAttr("000009", "URL")
                .startsWith(BackendServer.start().url("/launcher/")));
        // The support desk number on the login screen is the button's text.
        assertEquals("026000000", ((Button) shown.findViewById(R.id.button_link_SupportDeskPhone)).getText().toString());
    }

    /**
     * A link of the app's web address, resolved as a browser resolves it, opens the app on the
     * login screen (on top of home) with the link's ID and password filled in.
     */
    @Test
    public void linkWithIdAndPasswordFillsTheLogin() {
        Activity login = loginFromLink("https://telematics.example/app?id=malee02&pas=Malee-1234");

        // The splash starts home as well as login; loginFromLink took login's intent, so home's is
        // next.
        assertEquals(HomeActivity.class.getName(), shadowOf(login.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("malee02", ((EditText) login.findViewById(R.id.EditTextLoginId)).getText().toString());
        assertEquals("Malee-1234", ((EditText) login.findViewById(R.id.EditTextPassword)).getText().toString());
    }

    /** A group location-share link (service key 34-M02 serves it) asks on the login screen to log in to share. */
    @Test
    public void groupLinkAsksToLogInToShareTheLocation() {
        Activity login = loginFromLink("https://telematics.example/app?groupid=G-2024");
        // Runs the tasks posted to the main looper, so the login message is set before it is read.
        shadowOf(login.getMainLooper()).idle();

        assertEquals(login.getString(R.string.sgm_login_before_location_share),
                ((TextView) login.findViewById(R.id.tvErrorMsg)).getText().toString());
    }

    /** Opens the link; returns the login screen it leads to. */
    private static Activity loginFromLink(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UrlIntentActivity.class, link(url)).setup();
        // Each wait lets the screen start its successor; the recorded intent is then built into
        // that activity.
        LauncherHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(LoginSplashActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        LauncherHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The link resolved as a browser resolves it (to UrlIntentActivity), the server's keys stored, permissions granted. */
    private static Intent link(String url) {
        Application app = RuntimeEnvironment.getApplication();
        LauncherBackend.installServiceKeys(app);
        LauncherHost.grantStartPermissions();
        // A VIEW intent in the BROWSABLE category is resolved through the manifest's filters, as a
        // browser resolves it; the assertion proves it reaches UrlIntentActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(UrlIntentActivity.class.getName(), link.getComponent().getClassName());
        return link;
    }

    /** A link with a licence's shared code: the login links the account to it. */
    @Test
    public void licenceSharedByLinkIsLinkedAtLogin() {
        Activity login = LauncherHost.start(link("https://telematics.example/app?lcscd=p7d2-w9c5-n1ze"));
        assertEquals(LoginActivity.class, login.getClass());
        LauncherHost.logIn(login, "somchai01", "Start#2024");
        LauncherHost.follow(login);

        JsonArray licences = BackendServer.start().module(LauncherBackend.class).account("somchai01").getAsJsonArray("licences");
        // The test waits until the account holds two licences; the newly linked one is second.
        LauncherHost.waitFor(() -> licences.size() == 2);
        assertEquals("LTH0000000000000021", licences.get(1).getAsJsonObject().get("LCS_INS_CD").getAsString());
    }

    /** A shared code the server refuses is spent by that login: the next account's login sends nothing. */
    @Test
    public void refusedSharedCodeIsNotSentAtTheNextLogin() {
        Activity login = LauncherHost.start(link("https://telematics.example/app?lcscd=zq8m-4tnx-7wpe"));
        LauncherHost.logIn(login, "somchai01", "Start#2024");
        Activity home = LauncherHost.follow(login);
        // The refused code shows the default error dialog on home.
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.sgm_err_default), shadowOf(refusal).getMessage().toString());
        refusal.dismiss();

        // Logs out through settings and confirms the dialog, which returns to login.
        home.findViewById(R.id.ButtonPersonalSetting).performClick();
        Activity settings = LauncherHost.follow(home);
        settings.findViewById(R.id.logout_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity again = LauncherHost.follow(settings);
        // Counts the dialogs shown so far, so only dialogs from the second login are checked, and
        // none of them may still be showing.
        int shown = ShadowAlertDialog.getShownDialogs().size();
        LauncherHost.logIn(again, "kanya05", "Family-2024");

        assertEquals(HomeActivity.class, LauncherHost.follow(again).getClass());
        assertTrue(ShadowAlertDialog.getShownDialogs().subList(shown, ShadowAlertDialog.getShownDialogs().size())
                .stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void splashSendsAFirstRunWithoutSavedLoginToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherBackend.installServiceKeys(app);
        LauncherHost.grantStartPermissions();
        ActivityController<LoginSplashActivity> splash = Robolectric.buildActivity(LoginSplashActivity.class).setup();
        // Advances 2 simulated seconds so the splash's delayed start runs.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Login is started first, then home; the splash finishes, SMGB_File4.xml is written, and
        // settingsAutoLogin in SMGB_File2 holds the ImageButtonBack id.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertTrue(app.getFileStreamPath("SMGB_File4.xml").isFile());
        assertEquals(R.id.ImageButtonBack, app.getSharedPreferences("SMGB_File2", 0).getInt("settingsAutoLogin", 0));
    }

    @Test
    public void splashAsksForThePermissionsFirst() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherBackend.installServiceKeys(app);
        // The same start without granting permissions: the permission confirmation comes next and
        // SMGB_File4.xml is not written.
        Robolectric.buildActivity(LoginSplashActivity.class).setup();
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionConfirmationActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.getFileStreamPath("SMGB_File4.xml").exists());
    }
}
