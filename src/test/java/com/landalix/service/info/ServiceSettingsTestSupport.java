package com.landalix.service.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.ServiceSettingsBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.LauncherHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

/**
 * Shared steps for the service info and settings tests: the backend, a seeded launcher account
 * opening a module as the app does (or its GL-01 XML), following started activities and results,
 * waiting and reading screens.
 */
public final class ServiceSettingsTestSupport {

    /** Seeded launcher accounts: the admin of licence LTH0000000000000011 and a user linked to it. */
    public static final String OWNER = HomeHost.USER;
    public static final String DRIVER = "kanya05";
    /** The licence's car, and OWNER's Fortuner. */
    public static final String VIN = "MR0HA3CD100000011";
    public static final String VIN2 = "MR0HA3CD500300003";

    private ServiceSettingsTestSupport() {
    }

    /** Starts the backend (once), puts its data back to the seed and returns this part of it. */
    public static ServiceSettingsBackend backend() {
        BackendServer server = BackendServer.start();
        server.reset();
        return server.module(ServiceSettingsBackend.class);
    }

    /** From the program's start, the seeded account (OWNER or DRIVER) logs in; home opens. */
    public static HomeActivity home(String user) {
        return HomeHost.openHome(user, user.equals(OWNER) ? "Start#2024" : "Family-2024");
    }

    /** The account logs in and opens module id as the launcher does (LocalFunction); its first screen. */
    public static <T extends Activity> T open(int id, String user) {
        return launch(HomeHost.openModule(home(user), id));
    }

    /** Home's settings menu, then its A-menu row of module id; returns the module's first screen. */
    public static <T extends Activity> T fromSettingsMenu(String user, int id) {
        HomeActivity home = home(user);
        home.findViewById(R.id.ButtonPersonalSetting).performClick();
        ListView rows = LauncherHost.follow(home).findViewById(R.id.formBody);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            FormItem row = (FormItem) rows.getAdapter().getItem(i);
            if ("ACTION_LOCAL_ACCOUNT_MENU_SERVICE".equals(row.getAction()) && row.getExtra4() == id) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        return launch(HomeHost.next());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        assertTrue("an activity was started", intent != null);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that `from` started last, built and shown. */
    public static <T extends Activity> T next(Activity from) {
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Hands a finished child's result back to the activity that started it for a result. */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue("the screen closed", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Runs the main thread (with the time its frames need) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog on top, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog on top. */
    public static void pressDialog(int which) {
        Dialog dialog = dialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        idle();
    }

    /** A user's tap on a switch: its touch listener sees the touch, then it toggles. */
    public static void touchToggle(View view) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((android.widget.CompoundButton) view).toggle();
        idle();
    }

    /** The texts of a list's rows, one string per row. */
    public static java.util.List<String> rows(androidx.recyclerview.widget.RecyclerView list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(screen(list.getChildAt(i)).trim());
        }
        return rows;
    }

    /** The list row whose text contains `text`, scrolled into view. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (screen(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Clicks the view with the given id inside the list row whose text contains `text`. */
    public static void clickInRow(androidx.recyclerview.widget.RecyclerView list, String text, int id) {
        View row = row(list, text);
        (row.getId() == id ? row : row.findViewById(id)).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** Every text on screen below root, one per line. */
    public static String screen(View root) {
        StringBuilder out = new StringBuilder();
        if (root.isShown() && root instanceof TextView) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(screen(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }
}
