/*
 * Provides the shared steps the trip tests use: resetting the backend and turning location on,
 * launching the trip module through the launcher as a given user with a GPS fix, building each
 * started screen under a Robolectric controller, and finding dialogs and list rows once they
 * appear. Navigation reads the Intent a screen started (nextActivity) and builds the next screen
 * from it (open). Each controller is recorded in the static opened list, and closeAll signs out
 * and tears those screens down after the test. Lookups wait through MiscTestSupport.waitFor until
 * their condition holds; row and at also force a layout so the list's children exist.
 */
package th.co.mm.triprally;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.landalix.MiscTestSupport;

import stubs.server.BackendServer;
import stubs.server.TripBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;

/** Starts Trip Rally the way the launcher does, on the backend stand-in, and drives its screens. */
final class TripTestSupport {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private TripTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh server data; location on and allowed. */
    static TripBackend server() {
        BackendServer server = BackendServer.start();
        // reset restores the seeded data after start, so every test begins from the same trips and
        // statuses.
        server.reset();
        // Grants all three location permissions and turns on location and the GPS provider before
        // any screen is built.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returns the trip module's view of the same running server, which the tests query for
        // statuses and trip fields.
        return server.module(TripBackend.class);
    }

    /** Opens module 217 for the user, gives the phone a fix at (lat, lon) and returns the screen it routes to. */
    static Intent route(String user, double lat, double lon) {
        launch(user, lat, lon);
        // launch idles the looper after giving the fix, so the route screen's choice of screen has
        // been started by the time this reads it.
        return nextActivity();
    }

    /**
     * From the program's start the seeded launcher account logs in on the phone its trips name
     * ("dev-" + user, the device-id file the launcher reads), and the launcher opens module 217.
     */
    static void launch(String user, double lat, double lon) {
        // Writes the device-id file before login, so this user's phone id is "dev-" plus the user.
        // The tests expect that value as what a trip follows when the phone is chosen.
        GFileBase.saveFile(app(), "SMGB_File4.xml", ("<root><DEVICEID>dev-" + user + "</DEVICEID></root>").getBytes(StandardCharsets.UTF_8));
        Activity shown = HomeHost.logIn(user);
        // The route screen is built from the Intent for module 217 and recorded in opened, so
        // closeAll tears it down.
        opened.add(Robolectric.buildActivity(TripRouteActivity.class, HomeHost.openModule(shown, 217)).setup());
        // The fix is given after the route screen is set up, so that screen is already running
        // when the location arrives.
        fix(lat, lon);
    }

    static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // Time, elapsed-realtime and a 5 m accuracy give the fix the fields a fresh GPS location
        // carries.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(5);
        // simulateLocation delivers the fix through the shadow location manager, and idling runs
        // the callbacks it queues.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /**
     * Holds each controller built by open or launch, in order. The list is static, so closeAll
     * must clear it between tests.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup carries the activity through create, start and resume and makes it visible, so the
        // returned screen is ready to interact with.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Pauses and closes the screens a test opened, which stops their refresh timers. */
    static void closeAll() {
        HomeHost.signOut();
        for (ActivityController<?> controller : opened) {
            try {
                // Pause, stop and destroy follow lifecycle order. A failure on one controller is
                // caught, so the rest are still closed.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        // Clearing the list stops the next test from touching this test's screens.
        opened.clear();
    }

    static Intent nextActivity() {
        return MiscTestSupport.nextStarted();
    }

    static void idle() {
        // Runs the tasks now queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        MiscTestSupport.waitFor(condition);
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        MiscTestSupport.waitFor(condition, millis);
    }

    /** The dialog on screen once one shows with this message. */
    static AlertDialog dialog(int message) {
        return dialogWithMessage(app().getString(message));
    }

    static AlertDialog dialogWithMessage(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog counts, and only while it is showing with an exact match in
            // its standard message view, so an older dialog with the same text is ignored.
            return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null
                    && text.contentEquals(((TextView) d.findViewById(android.R.id.message)).getText());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog on screen once one shows this text anywhere in it. */
    static Dialog dialogWith(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Searches the whole window, which also finds dialogs whose text sits outside the
            // standard message view.
            return d != null && d.isShowing() && hasText(d.getWindow().getDecorView(), text);
        });
        return ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets the button's handler and anything it posts run before the
        // caller checks the result.
        idle();
    }

    /** The list's row that shows this text, once it does. */
    static View row(RecyclerView list, String text) {
        // A one-element array lets the lambda hand back the row it found.
        final View[] found = new View[1];
        waitFor(() -> {
            // The list is measured 1080 wide and at most 1920 tall, then laid out, on every try,
            // so that rows bound since the last try exist as children. A row placed below 1920 px
            // is not searched.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** The list's row at this position, laid out. */
    static View at(RecyclerView list, int position) {
        final View[] found = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // findViewHolderForAdapterPosition returns null until that position has been laid out,
            // so the wait keeps retrying.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            found[0] = holder == null ? null : holder.itemView;
            return found[0] != null;
        });
        return found[0];
    }

    static boolean hasText(View view, String text) {
        // A TextView matches only when it is visible and its text is exactly equal. Otherwise each
        // child is searched in turn, and the search stops at the first match.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
