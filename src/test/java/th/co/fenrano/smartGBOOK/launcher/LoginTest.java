/*
 * Drives the launcher's sign-in jobs end to end under Robolectric, each from a fresh app start
 * against the backend stub, which is reset before every test so no account state carries over.
 * Tests go through LauncherHost to launch, log in and follow each started screen, then check the
 * resulting activity class, the user AppMain holds, the SMGB_File1 and SMGB_File2 preferences and
 * what the stub account recorded. Several tests launch a second or third time to show that what
 * the first pass stored (biometric choice, agreed terms, an app version) changes the next start.
 * The two logout paths share assertSavedLoginCleared.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.biometrics.BiometricManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.Collections;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginServiceNoticeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.SettingsMenuActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.TermAndConditionActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.TermsOfServiceActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.GAuthenticationService;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.ModulesController;

/** The sign-in jobs, each from the program's start against the launcher's backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The Robolectric application, used to read the app's preferences and files and to reach its
     * shadow for started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshServer() {
        // Reset before each test so one test's logins, agreed terms or sessions ended elsewhere do
        // not leak into the next.
        BackendServer.start().reset();
    }

    @Test
    public void rightPasswordReachesHome() {
        // launchAndLogIn returns the screen reached after the login, not the login screen itself.
        Activity home = LauncherHost.launchAndLogIn("somchai01", "Start#2024");

        assertEquals(HomeActivity.class, home.getClass());
        // The user id and first licence VIN are read back from AppMain, so they show the stub's
        // login reply was parsed and stored.
        assertEquals("UTH0000000000000001", AppMain.getGBookUser().getUserId());
        assertEquals("MR0HA3CD100000011", AppMain.getGBookUser().getLicenseList().get(0).getVin());
        // The login id is kept under "loginId" in SMGB_File1, the same key assertSavedLoginCleared
        // expects to be gone after a logout.
        assertEquals("somchai01", app.getSharedPreferences("SMGB_File1", 0).getString("loginId", null));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        // Permissions are granted before the launch, so the launched screen here is the login form
        // whose error view is looked up next.
        LauncherHost.grantStartPermissions();
        Activity login = LauncherHost.launch();
        TextView error = login.findViewById(R.id.tvErrorMsg);

        LauncherHost.logIn(login, "somchai01", "Wrong#2024");
        // waitFor polls until the error view becomes visible, because the message may appear only
        // after the login attempt has been handled.
        LauncherHost.waitFor(() -> error.isShown());
        assertEquals(login.getString(R.string.sgm_err_wrong_id), error.getText().toString());
        // A refused login writes no signature file, in contrast to the module login test, which
        // asserts one exists after success.
        assertFalse(GbmoInterface.isSignatureFile(app));

        // Each empty field has its own message: an empty password gives the no-password text and
        // an empty id the no-id text.
        LauncherHost.logIn(login, "somchai01", "");
        LauncherHost.waitFor(() -> error.isShown());
        assertEquals(login.getString(R.string.sgm_err_no_input_pw), error.getText().toString());
        LauncherHost.logIn(login, "", "Start#2024");
        LauncherHost.waitFor(() -> error.isShown());
        assertEquals(login.getString(R.string.sgm_err_no_input_id), error.getText().toString());
        // None of the three refused attempts started any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The biometric manager is first made to report that it can authenticate, so the fingerprint
     * remember-me option can be ticked on the login form.
     */
    @Test
    public void nextStartLogsInAutomaticallyAfterTheFingerprint() {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        LauncherHost.grantStartPermissions();
        Activity login = LauncherHost.launch();
        // Remember-me is already ticked by default; only the biometric box is clicked.
        assertTrue(((CheckBox) login.findViewById(R.id.CheckBoxRemeberMe)).isChecked());
        login.findViewById(R.id.CheckBoxRemeberMeBio).performClick();
        LauncherHost.logIn(login, "somchai01", "Start#2024");
        // follow returns the activity the login screen started, here home after the password
        // login.
        assertEquals(HomeActivity.class, LauncherHost.follow(login).getClass());

        // A second launch stands for the next app start; it is not authorized until the biometric
        // prompt succeeds.
        Activity splash = LauncherHost.launch();
        assertFalse(AppMain.getThisAuthorized());
        // Completes the pending biometric prompt as if the fingerprint matched, which lets the
        // stored credentials log in without the form.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Activity home = LauncherHost.follow(splash);

        assertEquals(HomeActivity.class, home.getClass());
        // Authorized only after the prompt, as the earlier assertFalse on the same flag shows.
        assertTrue(AppMain.getThisAuthorized());
        // home ran the checks of a new login once the auto-login ended
        assertFalse(AppMain.isDoLogin());
    }

    @Test
    public void expiredLicenceGetsTheExpiredNotice() {
        // This stub account's licence is expired, so the login stops at the notice screen instead
        // of home.
        Activity notice = LauncherHost.launchAndLogIn("prasert03", "Old-Car#77");

        assertEquals(LoginServiceNoticeActivity.class, notice.getClass());
        // The message is the expired title followed by the map item name and a newline, built from
        // two string resources.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(notice.getString(R.string.sgb_dialog_optionitem_expired_title) + notice.getString(R.string.sgb_dialog_optionitem_map) + "\n",
                shadowOf(dialog).getMessage().toString());
        // Showing the expired dialog stores "0" under mapExpireddialogflag in SMGB_File1.
        assertEquals("0", app.getSharedPreferences("SMGB_File1", 0).getString("mapExpireddialogflag", null));
        // Backing out of the dialog finishes the notice and starts no other screen.
        dialog.onBackPressed();
        LauncherHost.waitFor(notice::isFinishing);
        assertTrue(notice.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void appUpdatesAreOfferedOrForced() {
        // The installed package's version name is lowered in place; at 0.9 the notice offers an
        // optional update and at 0.4 it forces one.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "0.9";
        Activity notice = LauncherHost.launchAndLogIn("somchai01", "Start#2024");
        assertEquals(LoginServiceNoticeActivity.class, notice.getClass());
        assertEquals(notice.getString(R.string.sgm_auth_dlg_optional_update_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Accepting the optional update still lets the login continue to home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class, LauncherHost.follow(notice).getClass());

        // The same PackageInfo object is changed again before the next launch, so that launch sees
        // 0.4.
        info.versionName = "0.4";
        notice = LauncherHost.launch();
        assertEquals(LoginServiceNoticeActivity.class, notice.getClass());
        assertEquals(notice.getString(R.string.sgm_auth_dlg_forced_update_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting a forced update sends a VIEW intent naming the app's package out of the app;
        // SYSTEM_STARTED holds such outside intents, newest last.
        LauncherHost.follow(notice);
        Intent store = LauncherHost.SYSTEM_STARTED.get(LauncherHost.SYSTEM_STARTED.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains(app.getPackageName()));
        // The notice screen finishes instead of letting the user go on.
        assertTrue(notice.isFinishing());
    }

    @Test
    public void agreedTermsAreStoredSoTheNextLoginGoesHome() {
        // This stub account has not agreed to the terms yet, so the login ends at the terms
        // screen.
        Activity terms = LauncherHost.launchAndLogIn("malee02", "Malee-1234");
        assertEquals(TermsOfServiceActivity.class, terms.getClass());
        assertTrue(LauncherHost.texts(terms.getWindow().getDecorView()).contains("Terms of service: the connected services"));

        terms.findViewById(R.id.ButtonAgree).performClick();
        Activity home = LauncherHost.follow(terms);

        assertEquals(HomeActivity.class, home.getClass());
        // Agreeing is stored on the server account as "agreed" true, not only locally.
        assertTrue(BackendServer.start().module(LauncherBackend.class).account("malee02").get("agreed").getAsBoolean());
        // A third launch goes straight to home, since the terms are now agreed and the login was
        // saved.
        assertEquals(HomeActivity.class, LauncherHost.launch().getClass());
    }

    @Test
    public void termsAndConditionsShowTheServersText() {
        LauncherHost.grantStartPermissions();
        Activity login = LauncherHost.launch();

        // Opens the terms-and-conditions form from the login screen directly through
        // ActivityFactory, the same path a form item takes.
        ActivityFactory.getInstance().gotoNextForm(login,
                ActivityFactory.getInstance().prepareNextFormParams(new FormItem(ActivityFactory.ACTION_TERM_AND_CONDITION)));
        Activity terms = LauncherHost.follow(login);

        assertEquals(TermAndConditionActivity.class, terms.getClass());
        // The text comes from the stub server, matching the terms text shown in the agreed-terms
        // test.
        assertTrue(((TextView) terms.findViewById(R.id.tv_tac_msg)).getText().toString().startsWith("Terms of service: the connected services"));
    }

    @Test
    public void moduleLocalLoginOpensTheScreenItAskedFor() {
        LauncherHost.grantStartPermissions();
        Activity login = LauncherHost.launch();

        // A module asks the launcher for a login with its codes and credentials; the login form is
        // skipped and the result follows from the login screen.
        ModulesController.startLauncherFromLocal(login, "201", "220", "0", "somchai01", "Start#2024", null, -1);
        Activity home = LauncherHost.follow(login);

        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("UTH0000000000000001", AppMain.getGBookUser().getUserId());
        // This path also writes the signature file that a refused login leaves absent.
        assertTrue(GbmoInterface.isSignatureFile(app));
    }

    @Test
    public void logoutFromTheSettingsMenuReturnsToLogin() {
        Activity home = LauncherHost.launchAndLogIn("somchai01", "Start#2024");
        home.findViewById(R.id.ButtonPersonalSetting).performClick();
        Activity settings = LauncherHost.follow(home);
        assertEquals(SettingsMenuActivity.class, settings.getClass());

        settings.findViewById(R.id.logout_btn).performClick();
        // Logout asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = LauncherHost.follow(settings);

        assertEquals(LoginActivity.class, login.getClass());
        // Logout clears the same saved login as the re-login path below.
        assertSavedLoginCleared();
    }

    @Test
    public void periodicReLoginOfASessionEndedElsewhereLogsOut() throws Exception {
        // Setting lastLogin to 0 makes the pause and resume of home start GAuthenticationService
        // with a delay of 0.
        Activity home = LauncherHost.launchAndLogIn("somchai01", "Start#2024");
        SharedPreferences saved = app.getSharedPreferences("SMGB_File1", 0);
        saved.edit().putLong("lastLogin", 0).commit();
        LauncherHost.controller(home).pause().resume();
        Intent service = null;
        // Drains every queued service start and keeps the last one whose delay extra is 0,
        // skipping starts with other delays.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getLongExtra("delay", -1) == 0) {
                service = started;
            }
        }
        assertEquals(GAuthenticationService.class.getName(), service.getComponent().getClassName());

        // The activity manager is given one running task whose top activity is home, the state in
        // which the service runs here.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // A second login on the server ends this session, so the service's re-login is refused.
        LauncherHost.logInElsewhere("somchai01", "Start#2024");
        // Runs the captured intent through the service by hand: create, then one start command
        // with flags 0 and start id 1.
        Robolectric.buildService(GAuthenticationService.class, service).create().startCommand(0, 1);
        // next returns the screen home was sent to by the service's reaction.
        Activity login = LauncherHost.next(home);

        assertEquals(LoginActivity.class, login.getClass());
        assertSavedLoginCleared();
    }

    /**
     * Checks both preference files: loginId and userId removed from SMGB_File1, and
     * settingsAutoLogin in SMGB_File2 set to the forward button's view id; with a default of 0, a
     * missing key fails.
     */
    private void assertSavedLoginCleared() {
        SharedPreferences saved = app.getSharedPreferences("SMGB_File1", 0);
        assertNull(saved.getString("loginId", null));
        assertNull(saved.getString("userId", null));
        assertEquals(R.id.ImageButtonForward, app.getSharedPreferences("SMGB_File2", 0).getInt("settingsAutoLogin", 0));
    }
}
