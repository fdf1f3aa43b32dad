/*
 * Exercises the geofence editor reached from a car's hazard screen. openEditor logs in, opens the
 * first car, turns on its geofence switch and follows into GeofenceActivity. It then drives the
 * radius slider through its ends to a middle value and saves. One test checks what the backend
 * stored and that the editor finished with RESULT_OK. The other test uses a car whose centre lies
 * outside Thailand, waits for CarLocationErrorDialog and checks that no status was stored.
 */
package th.co.fenrano.findmycar.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.loginThroughSplash;
import static th.co.fenrano.findmycar.FmcTestSupport.openCar;
import static th.co.fenrano.findmycar.FmcTestSupport.waitFor;
import static th.co.fenrano.findmycar.FmcTestSupport.waitForStarted;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FindMyCarBackend;
import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.activity.CarNewActivity;
import th.co.fenrano.findmycar.harzard.HarzardActivity;

@RunWith(RobolectricTestRunner.class)
public class GeofenceActivityTest {

    /** Switching the geofence on for a car without one opens the editor on the car's position. */
    private GeofenceActivity openEditor(String user, int car) {
        CarNewActivity cars = launch(loginThroughSplash(user));
        HarzardActivity hazard = launch(openCar(cars, car, 0));
        final SwitchCompat geofence = hazard.findViewById(R.id.sGeo);
        // The switch is clicked only once it is enabled.
        waitFor(geofence::isEnabled);
        geofence.performClick();
        GeofenceActivity editor = launch(waitForStarted());
        SeekBar radius = editor.findViewById(R.id.sbRadius);
        final TextView shown = editor.findViewById(R.id.tvRadius);
        // The radius runs from 5 km (progress 0) to 500 km (the slider's end).
        radius.setProgress(radius.getMax());
        // The slider's end shows 500, the upper bound of the radius.
        waitFor(() -> "500".equals(shown.getText().toString()));
        radius.setProgress(0);
        waitFor(() -> "5".equals(shown.getText().toString()));
        // Progress 7 shows 12, that is 5 km plus 7 one-km steps; with 500 at the end, the slider's
        // maximum works out to 495.
        radius.setProgress(7);
        // Save must also be enabled before it is clicked; otherwise the click would be lost.
        waitFor(() -> "12".equals(shown.getText().toString()) && editor.findViewById(R.id.btnSave).isEnabled());
        editor.findViewById(R.id.btnSave).performClick();
        return editor;
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void aNewGeofenceIsSavedAroundTheCar() {
        final FindMyCarBackend backend = backend();
        final GeofenceActivity editor = openEditor("somchai01", 0);
        // The editor finishing is taken as the sign that the save went through.
        waitFor(editor::isFinishing);
        // The VIN of the first car of somchai01 in the stub data.
        JsonObject geofence = backend.car("MR0HA3CD100000011").getAsJsonObject("geofence");
        // A saved geofence has status "A", the 12 km chosen on the slider, and the car's latitude
        // as its centre.
        assertEquals("A", geofence.get("status").getAsString());
        assertEquals(12, geofence.get("radiusKm").getAsInt());
        assertEquals(13.7466, geofence.get("latitude").getAsDouble(), 1e-9);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(editor).getResultCode());
    }

    @Test
    public void aCentreOutsideThailandIsRefused() {
        final FindMyCarBackend backend = backend();
        final GeofenceActivity editor = openEditor("prasert03", 0);
        waitFor(() -> {
            // The error dialog is a child fragment of one of the editor's fragments, so both
            // levels of fragment managers are searched.
            for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof CarLocationErrorDialog) {
                        return true;
                    }
                }
            }
            return false;
        });
        // An empty status means no geofence was saved for this car.
        assertTrue(backend.car("MR0HA3CD100000031").getAsJsonObject("geofence").get("status").getAsString().isEmpty());
    }
}
