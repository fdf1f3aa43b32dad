package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.TermsOfServiceActivity;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;

/**
 * The bridge tests' host: the app starts from its LAUNCHER entry, the seed's user logs in and home
 * opens with the local functions' menu (GL-02) loaded.
 */
public final class HomeHost {

    /** The seed's user: admin of licence LTH0000000000000011, which kanya05 is linked to. */
    public static final String USER = "somchai01";
    public static final String USER_INS_ID = "UTH0000000000000001";

    private HomeHost() {
    }

    public static LauncherBackend backend() {
        return BackendServer.start().module(LauncherBackend.class);
    }

    public static HomeActivity openHome() {
        return openHome(USER, "Start#2024");
    }

    /** From the program's start, a seeded launcher account of data/launcher.json logs in and home opens. */
    public static HomeActivity openHome(String user, String password) {
        BackendServer.start().reset();
        AppMain.setLocalFuncInformation(null);
        Activity shown = LauncherHost.launchAndLogIn(user, password);
        if (shown instanceof TermsOfServiceActivity) {
            // malee02 agrees to the terms first
            shown.findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.ButtonAgree).performClick();
            shown = LauncherHost.follow(shown);
        }
        HomeActivity home = (HomeActivity) shown;
        waitFor(() -> AppMain.getLocalFuncInformation() != null);
        return home;
    }

    /**
     * From the program's start the seeded launcher account logs in (signing out whoever was in);
     * returns the screen the launcher shows next.
     */
    public static Activity logIn(String user) {
        signOut();
        return LauncherHost.launchAndLogIn(user, backend().account(user).get("password").getAsString());
    }

    /**
     * Opens module funcId as home's icons, rows and cards do (LocalFunction with the launcher's GL-01
     * for the signed-in account) and returns the intent of the screen the module starts.
     */
    public static Intent openModule(Context from, int funcId) {
        LocalFunction.startLocalFromLauncher(from, funcId);
        return next();
    }

    /** The GL-01 XML that the launcher hands module funcId for the signed-in account. */
    public static String gl01(Context from, int funcId) {
        return openModule(from, funcId).getStringExtra("xml");
    }

    /** Leaves no signed-in user behind for the next tests of the process (the app's state is static). */
    public static void signOut() {
        GbmoInterface.saveSignature(RuntimeEnvironment.getApplication(), "");
        AppMain.setLoginId("");
        AppMain.setLocalFuncInformation(null);
    }

    /** The next activity the app started, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
