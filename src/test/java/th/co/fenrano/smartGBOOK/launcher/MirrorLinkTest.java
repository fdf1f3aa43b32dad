package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;

import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.mirrorlink.android.commonapi.IConnectionManager;
import com.mirrorlink.android.commonapi.IDeviceStatusListener;
import com.mirrorlink.android.commonapi.IDeviceStatusManager;
import com.mirrorlink.android.commonapi.IDisplayListener;
import com.mirrorlink.android.commonapi.IDisplayManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.BackendServer;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginSplashActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.StartMLActivity;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * MirrorLink (function_mirror_link 2, as shipped): AppMain's binding to the head unit's Common
 * API, the head unit's start of the app (StartMLActivity) and the knob on the launcher's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorLinkTest {

    private final AppMain app = (AppMain) RuntimeEnvironment.getApplication();

    @After
    public void headUnitGone() {
        AppMain.setMlConnected(false);
        AppMain.setStartSplash(false);
    }

    /**
     * The head unit's MirrorLink server that the app binds to: the host's part, which keeps the
     * listeners the app registers so that it can report its display and session.
     */
    static final class HeadUnit extends ICommonAPIService.Stub {
        String started;
        IConnectionListener connection;
        IDeviceStatusListener deviceStatus;
        IDisplayListener display;

        @Override
        public void applicationStarted(String packageName, int commonApiLevel) {
            started = packageName + " " + commonApiLevel;
        }

        @Override
        public IConnectionManager getConnectionManager(String packageName, IConnectionListener listener) {
            connection = listener;
            return new IConnectionManager() {
                public void unregister() {
                    connection = null;
                }

                public IBinder asBinder() {
                    return null;
                }
            };
        }

        @Override
        public IDeviceStatusManager getDeviceStatusManager(String packageName, IDeviceStatusListener listener) {
            deviceStatus = listener;
            return new IDeviceStatusManager() {
                public void unregister() {
                    deviceStatus = null;
                }

                public IBinder asBinder() {
                    return null;
                }
            };
        }

        @Override
        public IDisplayManager getDisplayManager(String packageName, IDisplayListener listener) {
            display = listener;
            return new IDisplayManager() {
                public void unregister() {
                    display = null;
                }

                public IBinder asBinder() {
                    return null;
                }
            };
        }
    }

    /**
     * AppMain binds to the head unit (the host installs it after Robolectric made the app, so the
     * app's own connect() of its start is made again); the head unit's remote display puts the
     * app's screens in landscape, and the session's end takes it back.
     */
    @Test
    public void appBindsToTheHeadUnitAndFollowsItsDisplay() throws Exception {
        HeadUnit headUnit = new HeadUnit();
        Intent bind = new Intent("com.mirrorlink.android.service.BIND").setPackage("com.mirrorlink.android.service");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.mirrorlink.android.service", "CommonApiService"), headUnit);
        app.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName() + " 1", headUnit.started);
        assertTrue(headUnit.connection != null && headUnit.deviceStatus != null && headUnit.display != null);

        Bundle size = new Bundle();
        size.putInt("CLIENT_PIXEL_WIDTH", 800);
        size.putInt("CLIENT_PIXEL_HEIGHT", 480);
        headUnit.display.onDisplayConfigurationChanged(size);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppMain.isMlConnected());
        LauncherHost.grantStartPermissions();
        Activity login = LauncherHost.launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, login.getRequestedOrientation());

        headUnit.connection.onMirrorLinkSessionChanged(false);
        assertFalse(AppMain.isMlConnected());
        assertFalse(AppMain.isCarDriveing());
    }

    /**
     * The head unit's start of the app (its server app's launch intent, resolved as it resolves it)
     * opens the splash when it has not run yet, else nothing.
     */
    @Test
    public void headUnitStartOpensTheSplashOnce() {
        AppMain.setStartSplash(false);
        Intent launch = new Intent("com.mirrorlink.android.app.LAUNCH").setPackage(app.getPackageName());
        launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        assertEquals(StartMLActivity.class.getName(), launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartMLActivity.class, launch).setup().get();
        assertTrue(start.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppMain.setStartSplash(true);
        Robolectric.buildActivity(StartMLActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** On the received-places list the knob steps between the list and the navigation button. */
    @Test
    public void knobStepsThroughTheListScreen() {
        BackendServer.start().reset();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity home = FeatureHost.home("somchai01", "Start#2024");
        Activity list = FeatureHost.open(home, "ops-receives", null);
        FeatureHost.rows(list, R.id.formBody);
        list.findViewById(R.id.formBody).requestFocus();

        assertEquals(R.id.ButtonNavi, knob(list, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(R.id.ButtonNavi, knob(list, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(R.id.formBody, knob(list, KeyEvent.KEYCODE_DPAD_UP));
    }

    /**
     * The head unit's knob turned once: the key goes to the screen, which reads its focused view
     * (Robolectric's Activity keeps that apart from the window's focus, so it is set from it).
     */
    private static int knob(Activity screen, int keyCode) {
        shadowOf(screen).setCurrentFocus(screen.getWindow().getCurrentFocus());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return screen.getWindow().getCurrentFocus().getId();
    }
}
