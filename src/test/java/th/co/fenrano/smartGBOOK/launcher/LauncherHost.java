package th.co.fenrano.smartGBOOK.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import stubs.server.LauncherBackend;

/**
 * The host's part for the launcher's tests: the backend replacement runs and its service keys are
 * stored for the app, the user grants the permissions the app asks at its first start, the
 * LAUNCHER activity of the manifest is started, and every activity the app starts is started in
 * turn, as the host would, until none is left.
 */
public final class LauncherHost {

    private LauncherHost() {
    }

    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Starts the app from its LAUNCHER entry against the backend replacement; returns the activity shown last. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherBackend.installServiceKeys(app);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts the activity of the intent and follows the app's activities it starts, in the order
     * they were started (the system's own screens, such as the permission request, are left to the
     * test); returns the one on top that is still open.
     */
    public static Activity start(Intent intent) {
        Deque<Activity> stack = new ArrayDeque<>();
        List<Intent> pending = new ArrayList<>(Collections.singletonList(intent));
        while (!pending.isEmpty()) {
            for (Intent next : pending) {
                if (next.getComponent() != null) {
                    stack.push(startOne(next));
                }
            }
            pending = nextStarted();
            for (int i = 0; pending.isEmpty() && i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                pending = nextStarted();
            }
        }
        for (Activity activity : stack) {
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return stack.peek();
    }

    /** The activities started since the last look, oldest first. */
    private static List<Intent> nextStarted() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Activity startOne(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
