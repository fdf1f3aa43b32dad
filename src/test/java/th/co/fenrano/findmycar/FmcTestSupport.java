package th.co.fenrano.findmycar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;
import stubs.server.FindMyCarBackend;
import th.co.fenrano.findmycar.activity.SplashActivity;
import th.co.fenrano.findmycar.util.LocaleUtils;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.mm.ModulesController;

/** Starts Find my Car the way the launcher does and waits for its background work. */
public final class FmcTestSupport {

    private FmcTestSupport() {
    }

    /** The backend at its seed, and the module's process-wide state as at a fresh start. */
    public static FindMyCarBackend backend() {
        BackendServer server = BackendServer.start();
        server.reset();
        // A fresh process holds no launcher login (an earlier test may have logged out: null).
        th.co.fenrano.smartGBOOK.launcher.AppMain.setLoginId("");
        SplashActivity.OFF = false;
        SplashActivity.NAVI = false;
        SplashActivity.VIN = "";
        SplashActivity.statusIndex = 0;
        LocaleUtils.clearInstance();
        Glide.tearDown();
        // The view-model factory keeps the first Application it is given; each test has its own.
        try {
            java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server.module(FindMyCarBackend.class);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The GL-01 XML the launcher hands module funcId once the user has logged in. */
    public static String gl01(String user, int funcId) {
        return HomeHost.gl01(HomeHost.logIn(user), funcId);
    }

    /** Opens module id as the launcher does and returns the intent it started. */
    public static Intent startModule(int id, String xml, Bundle bundle) {
        if (bundle == null) {
            ModulesController.getModule(app(), id).startActivity(app(), xml);
        } else {
            ModulesController.getModule(app(), id).startActivityFromLocal(app(), xml, id, bundle);
        }
        return nextStarted();
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent);
            OPENED.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the screens the test opened, as leaving them would: their 30-second refresh stops. */
    public static void closeAll() {
        HomeHost.signOut();
        for (ActivityController<?> controller : OPENED) {
            controller.close();
        }
        OPENED.clear();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user logs in to the launcher, which opens module 205; returns the activity its splash screen opened. */
    public static Intent loginThroughSplash(String user) {
        launch(HomeHost.openModule(HomeHost.logIn(user), 205));
        return waitForStarted();
    }

    /** Taps car position in the car list and picks item of its menu (0 hazard, 1 send location). */
    public static Intent openCar(androidx.appcompat.app.AppCompatActivity cars, int position, int item) {
        final android.widget.ListView list = cars.findViewById(th.co.fenrano.findmycar.R.id.listCar);
        waitFor(() -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
        androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, 0);
        return waitForStarted();
    }

    /** The next activity the app starts, once it does. */
    public static Intent waitForStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
