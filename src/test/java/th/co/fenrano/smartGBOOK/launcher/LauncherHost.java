package th.co.fenrano.smartGBOOK.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * The host's part for the launcher's tests: the backend replacement runs and its service keys are
 * stored for the app, the user grants the permissions the app asks at its first start, the
 * LAUNCHER activity of the manifest is started, and every activity the app starts is started in
 * turn, as the host would, until none is left.
 */
public final class LauncherHost {

    /** The controllers of the activities the host started. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();
    /** Screens started for a result, each to the screen that started it. */
    private static final Map<Activity, Activity> RESULT_TO = new HashMap<>();
    /** Intents of the system's own screens (no component of the app), left to the test. */
    public static final List<Intent> SYSTEM_STARTED = new ArrayList<>();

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

    /** Starts the activity of the intent and follows the activities it starts (see follow). */
    public static Activity start(Intent intent) {
        return follow(startOne(intent));
    }

    /**
     * Follows the app's activities started from now on, in the order they were started, until none
     * follows and the app's background tasks are done; returns the one on top that is still open,
     * else the one shown. A screen started for a result hands it, when it finishes, to the screen
     * that was on top when it was started.
     */
    public static Activity follow(Activity shown) {
        Deque<Activity> stack = new ArrayDeque<>();
        stack.push(shown);
        for (List<Intent> pending = nextStarted(); !pending.isEmpty(); pending = nextStarted()) {
            Activity top = top(stack);
            List<Intent> forResult = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
                if (next.requestCode >= 0) {
                    forResult.add(next.intent);
                }
            }
            for (Intent next : pending) {
                Activity started = startOne(next);
                stack.push(started);
                if (forResult.stream().anyMatch(next::filterEquals)) {
                    RESULT_TO.put(started, top);
                }
            }
        }
        return top(stack);
    }

    /** Waits for work on another thread to start an activity, then follows it. */
    public static Activity next(Activity shown) {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(shown);
    }

    /** Runs the main looper, letting real time pass for background work, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            deliverResults();
        }
    }

    /** Types the ID and password on the login screen and presses its login button. */
    public static void logIn(Activity login, String id, String password) {
        ((TextView) login.findViewById(R.id.EditTextLoginId)).setText(id);
        ((TextView) login.findViewById(R.id.EditTextPassword)).setText(password);
        login.findViewById(R.id.ButtonLogin).performClick();
    }

    /** From the program's start, logs in with the ID and password; returns the screen that follows. */
    public static Activity launchAndLogIn(String id, String password) {
        grantStartPermissions();
        Activity login = launch();
        logIn(login, id, password);
        return follow(login);
    }

    public static ActivityController<?> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /** Closes the screens the host started in this test, as leaving the app does: none works on in later tests. */
    public static void closeAll() {
        for (ActivityController<?> controller : CONTROLLERS.values()) {
            if (controller.get().getApplication() == RuntimeEnvironment.getApplication()) {
                controller.close();
            }
        }
        CONTROLLERS.clear();
        RESULT_TO.clear();
    }

    /** The texts the screen shows. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view.isShown() && view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /**
     * Another device logs in with the ID and password (LI-001 straight to the server), which ends
     * the sessions the account had.
     */
    public static void logInElsewhere(String id, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.start().url("/launcher/auth/idpw")).openConnection();
        connection.setRequestProperty("Authorization", "GBOOK USR_ID=" + id + ";USR_PW=" + password);
        connection.setRequestProperty("X-Smartgbook", "APL_VER=1.0");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("<SMGBML><COMMON/><GL_AUTH_IDPW/></SMGBML>".getBytes(StandardCharsets.UTF_8));
        }
        connection.getResponseCode();
        connection.disconnect();
    }

    /**
     * The app's activities started since the last look, oldest first: the main looper runs (3 s
     * of its time at least, for the splash's wait) until one is started or the app's background
     * tasks have been done for a while (a task just handed to the pool may not run yet).
     */
    private static List<Intent> nextStarted() {
        List<Intent> started = new ArrayList<>();
        for (int i = 0, idle = 0; i < 600; i++) {
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
            idle = busy ? 0 : idle + 1;
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            deliverResults();
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null) {
                    started.add(0, intent);
                } else {
                    SYSTEM_STARTED.add(intent);
                }
            }
            if (!started.isEmpty() || idle >= 30) {
                break;
            }
        }
        return started;
    }

    /** Hands the result of each finished screen that was started for one to the screen that started it. */
    private static void deliverResults() {
        for (Iterator<Map.Entry<Activity, Activity>> it = RESULT_TO.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Activity, Activity> started = it.next();
            if (started.getKey().isFinishing()) {
                it.remove();
                ShadowActivity child = shadowOf(started.getKey());
                shadowOf(started.getValue()).receiveResult(started.getKey().getIntent(), child.getResultCode(), child.getResultIntent());
                return;
            }
        }
    }

    private static Activity top(Deque<Activity> stack) {
        for (Activity activity : stack) {
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return stack.peek();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity startOne(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
