/*
 * Tests of IntentActivity, the entry point for an ACTION_SEND text/plain share that carries a user
 * ID and password. The right password opens the car list. A wrong one shows the log-in failure
 * dialog and starts nothing. After OK it leaves the user on MainActivity with an empty token.
 * setUp resets the backend before each test, and tearDown closes what was launched.
 */
package th.co.fenrano.findmycar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static th.co.fenrano.findmycar.FmcTestSupport.app;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.waitFor;
import static th.co.fenrano.findmycar.FmcTestSupport.waitForStarted;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import th.co.fenrano.findmycar.R;


/** Another app shares a user ID and password (ACTION_SEND, text/plain). */
@RunWith(RobolectricTestRunner.class)
public class IntentActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() {
        backend();
    }

    /**
     * The extra is a String array of user and password, not a single string. The intent is limited
     * to this app's package. If the package manager resolves it to an activity, that activity's
     * class name is set so launch() can build it. Otherwise the intent goes to launch() unchanged.
     */
    private IntentActivity share(String user, String password) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, new String[]{user, password});
        intent.setPackage(app().getPackageName());
        return launch(app().getPackageManager().queryIntentActivities(intent, 0).isEmpty()
                ? intent : intent.setClassName(app(), app().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name));
    }

    @Test
    public void sharedLoginOpensTheCars() {
        share("somchai01", "Start#2024");
        assertEquals(CarNewActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    /** A refused log-in is told, keeps no token and leaves the user on the log-in screen. */
    @Test
    public void aWrongPasswordIsRefused() {
        IntentActivity activity = share("somchai01", "wrong");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_message_login_2),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // Nothing is started while the refusal dialog is open.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // The refused log-in keeps no user token.
        assertEquals("", activity.getUserToken());
    }
}
