package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoSignature;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;

/**
 * The bridge tests' host: the app starts from its LAUNCHER entry, a user is signed in and home
 * opens with the local functions' menu (GL-02) loaded, as after a login.
 */
public final class HomeHost {

    /** The seed's user: linked to LIC0001, admin of its vehicle. */
    public static final String USER = "USR0001";

    private HomeHost() {
    }

    public static LauncherBackend backend() {
        return BackendServer.start().module(LauncherBackend.class);
    }

    /**
     * Starts the app, signs USER in and opens home. Until the login screen's sign-in is in the
     * build, the state a login leaves is set here: the server's passport, the user with the
     * licences the server lists, the local functions' menu, then AuthConnector's next step.
     */
    public static HomeActivity openHome() {
        BackendServer.start().reset();
        LauncherHost.grantStartPermissions();
        Activity login = LauncherHost.launch();
        setPassport(backend().signIn(USER));
        GBookUser user = new GBookUser();
        user.setUserId(USER);
        user.setLicenseXml("<LCS_INF_LST>" + backend().licenceList(USER) + "</LCS_INF_LST>", true);
        AppMain.setGBookUser(user);
        AppMain.setLoginId("driver@example.com");
        AppMain.setThisAuthorized(true);
        AppMain.setAgreed(true);
        // the local functions' menu (GL-02), which home's tab bar is built from when it opens
        AppMain.setLocalFuncInformation(null);
        new LocalAsyncTask(login, LocalAsyncTask.Kind.GET_LOCAL_FUNCTION, null, false).execute();
        waitFor(() -> AppMain.getLocalFuncInformation() != null);
        AuthConnector.getInstance().checkNext("menu", login);
        return (HomeActivity) LauncherHost.start(next());
    }

    /** Leaves no signed-in user behind for the next tests of the process (the app's state is static). */
    public static void signOut() {
        setPassport(null);
        AppMain.setLoginId(null);
        AppMain.setGBookUser(null);
        AppMain.setLocalFuncInformation(null);
    }

    private static void setPassport(String passport) {
        try {
            Field field = GbmoInterface.class.getDeclaredField("sSignature");
            field.setAccessible(true);
            GbmoSignature signature = new GbmoSignature();
            signature.setPassport(passport);
            field.set(null, signature);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
