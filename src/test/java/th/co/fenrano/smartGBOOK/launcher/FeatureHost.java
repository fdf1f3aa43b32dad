package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

/**
 * The launcher's screens beyond sign-in, for their tests: the home screen after a login, a screen
 * opened from it by its action as the app's own code opens it (ActivityFactory), the rows of a
 * list screen and the dialog shown last.
 */
final class FeatureHost {

    private FeatureHost() {
    }

    static LauncherBackend server() {
        return BackendServer.start().module(LauncherBackend.class);
    }

    /** From the program's start, logs in and returns the home screen. */
    static Activity home(String id, String password) {
        Activity home = LauncherHost.launchAndLogIn(id, password);
        assertEquals(HomeActivity.class, home.getClass());
        return home;
    }

    /** Opens the screen of the action from the screen, with the extra parameters, and follows it. */
    static Activity open(Activity from, String action, Bundle extra) {
        Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem(action));
        if (extra != null) {
            params.putAll(extra);
        }
        ActivityFactory.getInstance().gotoNextForm(from, params);
        return LauncherHost.follow(from);
    }

    /** The texts of a list screen's rows, once it has rows. */
    static String rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        LauncherHost.waitFor(() -> list.getCount() > 0);
        shadowOf(list).populateItems();
        return LauncherHost.texts(list);
    }

    /** Taps the list's row at the position, as the user does. */
    static void tapRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        LauncherHost.waitFor(() -> list.getCount() > position);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** The message of the dialog shown last, "" when none is shown. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }
}
