/*
 * Runs the launcher's polling and log services under Robolectric. Robolectric only records the
 * services the app starts, so each test takes the recorded intent with startedService and builds
 * and starts the service itself. The main looper is then advanced, or waited on, until the service
 * stops itself. The backend stub is reset before each test. The application's shadow supplies
 * permissions, location, notifications and the started activities.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.BackendServer;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesNoticeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.StartActivity;
import th.co.fenrano.smartGBOOK.launcher.debug.DebugActivity;
import th.co.fenrano.smartGBOOK.launcher.net.GLogService;
import th.co.fenrano.smartGBOOK.launcher.net.OpsPollingService;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.ModulesController;

/** The launcher's background services: polling for the operator's answer, and the app's own log. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The application whose shadow grants permissions and records started services and activities,
     * and whose files and preferences are read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshServer() {
        BackendServer.start().reset();
    }

    /**
     * After a call to the operator (the app's dial marks the answer as awaited), the next start's
     * login starts the polling; the places the operator sent arrive at a poll and open their notice.
     */
    @Test
    public void pollingFindsTheOperatorsPlacesAndOpensTheirNotice() {
        // Fine location is granted and a position simulated before the local start below.
        Activity home = FeatureHost.home("somchai01", "Start#2024");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ModulesController.startLauncherFromLocal(home, "206", "0", "0", null);
        LauncherHost.follow(home);

        // Starting again logs in, which starts the polling service; its intent is then taken from
        // the recorded starts.
        home = LauncherHost.launch();
        Intent polling = startedService(OpsPollingService.class);
        ServiceController<OpsPollingService> service = Robolectric.buildService(OpsPollingService.class, polling).create().startCommand(0, 1);
        // Advances the main looper 30 simulated seconds, so tasks the service posted with delays
        // up to that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        LauncherHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity notice = LauncherHost.follow(home);
        assertEquals(OpsReceivesNoticeActivity.class, notice.getClass());
        // The notice's window gets focus before its dialog message is read.
        LauncherHost.controller(notice).windowFocusChanged(true);
        assertEquals(notice.getString(R.string.sgm_ops_rcv_spot), FeatureHost.dialogMessage());
        // The same text appears in the notification with id 1001.
        assertEquals(notice.getString(R.string.sgm_ops_rcv_spot), shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1001).extras.getString("android.text"));
        // The service stops itself and the polling flag reads false; the default of true makes a
        // missing flag fail.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(app.getSharedPreferences(Constants.PREFERENCES_TAG_APP, 0).getBoolean(Constants.PREFERENCES_OPS_POLLING_FLAG, true));
    }

    /** The debug screen's log button has the log service write its text to the app's log file. */
    @Test
    public void debugScreenWritesTheLogAndOpensAClass() throws Exception {
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ((EditText) debug.findViewById(R.id.EditTextDebugLog)).setText("position check 42");
        // The click only records a start of the log service; building that service below writes
        // the file.
        debug.findViewById(R.id.ButtonDebugLog).performClick();

        ServiceController<GLogService> log = Robolectric.buildService(GLogService.class, startedService(GLogService.class)).create().startCommand(0, 1);
        File file = new File(app.getFilesDir(), "SMGB_File11.txt");
        // Stopping itself marks the write as done; the file's text ends with the entered text,
        // after a space and before a newline.
        LauncherHost.waitFor(() -> shadowOf(log.get()).isStoppedBySelf());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).endsWith(" position check 42\n"));

        ((EditText) debug.findViewById(R.id.EditTextDebugClass)).setText(".activity.StartActivity");
        debug.findViewById(R.id.ButtonDebugClass).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The intent the app started its service of this class with (other services' starts are passed over). */
    private Intent startedService(Class<?> type) {
        // Each call takes starts off the recorded queue, so services skipped here are gone for
        // later calls.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Implicit intents have no component and are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getName() + " was not started");
    }
}
