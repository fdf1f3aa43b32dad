/*
 * Exercises HarzardActivity's hazard and long-parking switches against the stub FindMyCarBackend.
 * openHazard logs in as somchai01, opens the car at a list position and waits until the hazard
 * switch is enabled. touch dispatches only a touch-down and drains the main looper, and confirm
 * presses the positive button of the latest AlertDialog. The tests read back the hazard state the
 * switches write on the server, and the last test reaches that state by starting the app through
 * module 295.
 */
package th.co.fenrano.findmycar.harzard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.gl01;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.loginThroughSplash;
import static th.co.fenrano.findmycar.FmcTestSupport.openCar;
import static th.co.fenrano.findmycar.FmcTestSupport.startModule;
import static th.co.fenrano.findmycar.FmcTestSupport.waitFor;
import static th.co.fenrano.findmycar.FmcTestSupport.waitForStarted;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.FindMyCarBackend;
import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.activity.CarNewActivity;
import th.co.fenrano.findmycar.fragment.DurationDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class HarzardActivityTest {

    /**
     * CAR_1 and CAR_2 are the VINs of the cars at positions 0 and 1 in somchai01's list.
     */
    private static final String CAR_1 = "MR0HA3CD100000011";
    private static final String CAR_2 = "MR0HA3CD100000021";

    private HarzardActivity openHazard(int position) {
        CarNewActivity cars = launch(loginThroughSplash("somchai01"));
        HarzardActivity hazard = launch(openCar(cars, position, 0));
        final SwitchCompat hazardSwitch = hazard.findViewById(R.id.sHarzard);
        // The switch is used only after it is enabled.
        waitFor(hazardSwitch::isEnabled);
        return hazard;
    }

    private static void touch(View view) {
        // Only ACTION_DOWN is dispatched; the tests show that this alone brings up the duration
        // chooser or the confirmation.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Runs queued main-thread work, such as a dialog fragment's transaction, before the caller
        // looks for the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the latest dialog to be an androidx AlertDialog; the cast fails for any other
     * dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void hazardModeRunsForTheChosenDuration() {
        final FindMyCarBackend backend = backend();
        HarzardActivity hazard = openHazard(0);
        assertEquals("1AB 2345", ((TextView) hazard.findViewById(R.id.tvName)).getText().toString());

        // Touching the hazard switch opens DurationDialogFragment instead of toggling the switch.
        touch(hazard.findViewById(R.id.sHarzard));
        View duration = null;
        // Finds the chooser's view among the activity's fragments; duration stays null if no
        // chooser was added.
        for (Fragment f : hazard.getSupportFragmentManager().getFragments()) {
            if (f instanceof DurationDialogFragment) {
                duration = f.getView();
            }
        }
        ((Spinner) duration.findViewById(R.id.snHour)).setSelection(2);
        // Hour index 2 is picked on the line above; choosing it leads to a confirmation dialog.
        duration.findViewById(R.id.btnChoose).performClick();
        // Lets the confirmation dialog be shown before confirm() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        confirm();

        waitFor(() -> "on".equals(backend.car(CAR_1).getAsJsonObject("hazard").get("enable").getAsString()));
        JsonObject state = backend.car(CAR_1).getAsJsonObject("hazard");
        assertEquals("H", state.get("mode").getAsString());
        // 7200 seconds is two hours between start and due time, matching spinner index 2.
        assertEquals(7200, state.get("dueDateTime").getAsLong() - state.get("startDateTime").getAsLong());
        final TextView until = hazard.findViewById(R.id.tvHarzard);
        // The until-time text is filled in once the server reports hazard mode on.
        waitFor(() -> until.getText().length() > 0);
        assertTrue(((SwitchCompat) hazard.findViewById(R.id.sHarzard)).isChecked());
    }

    /** A full tap on the hazard switch asks for the duration once; the switch waits for the server. */
    @Test
    public void oneTapOnTheHazardSwitchAsksForTheDurationOnce() {
        backend();
        HarzardActivity hazard = openHazard(0);
        SwitchCompat hazardSwitch = hazard.findViewById(R.id.sHarzard);

        touch(hazardSwitch);
        // Completes the tap with ACTION_UP; the count below shows the up event does not add a
        // second chooser.
        hazardSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int choosers = 0;
        for (Fragment f : hazard.getSupportFragmentManager().getFragments()) {
            if (f instanceof DurationDialogFragment) {
                choosers++;
            }
        }
        assertEquals(1, choosers);
        // No duration has been chosen and the server has not answered yet, so the switch stays
        // unchecked.
        assertFalse(hazardSwitch.isChecked());
    }

    @Test
    public void longPeriodParkingIsTurnedOff() {
        final FindMyCarBackend backend = backend();
        HarzardActivity hazard = openHazard(1);
        final SwitchCompat parking = hazard.findViewById(R.id.sLong);
        // In the stub data the second car starts with long-period parking on.
        waitFor(parking::isChecked);

        // For long parking, a touch goes straight to a confirmation, with no duration chooser.
        touch(parking);
        confirm();
        waitFor(() -> "off".equals(backend.car(CAR_2).getAsJsonObject("hazard").get("enable").getAsString()));
        // The switch clears only after the server reports the mode off.
        waitFor(() -> !parking.isChecked());
    }

    /** Module 295 switches the named car's parking mode off as the app opens. */
    @Test
    public void parkOffModuleSwitchesTheCarsModeOff() {
        final FindMyCarBackend backend = backend();
        Bundle bundle = new Bundle();
        // The module receives the target car's VIN in its bundle.
        bundle.putString("vin", CAR_2);
        // launch starts the first activity of module 295, signed in with gl01's data; the next
        // line follows the activity it starts.
        launch(startModule(295, gl01("somchai01", 295), bundle));
        launch(waitForStarted());
        waitFor(() -> "off".equals(backend.car(CAR_2).getAsJsonObject("hazard").get("enable").getAsString()));
    }
}
