/*
 * Tests of the Find my Car car list, reached by logging in to the launcher through the splash
 * screen. One test sends a car's location to the companion app's inbox and then reaches that app's
 * store page. Another opens the server's extension page for a car whose service ended. A third
 * checks that module 227 starts map navigation to the car. closeAll runs after each test, closing
 * the launched activities and signing out.
 */
package th.co.fenrano.findmycar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.loginThroughSplash;
import static th.co.fenrano.findmycar.FmcTestSupport.openCar;
import static th.co.fenrano.findmycar.FmcTestSupport.waitFor;
import static th.co.fenrano.findmycar.FmcTestSupport.waitForStarted;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubs.server.FindMyCarBackend;
import th.co.fenrano.findmycar.R;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.ScreensHost;

@RunWith(RobolectricTestRunner.class)
public class CarNewActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** The car's location goes to the companion app's inbox, then the app (or its store page) opens. */
    @Test
    public void sendLocationToTheInboxThenOpenTheCompanionApp() {
        final FindMyCarBackend backend = backend();
        CarNewActivity cars = launch(loginThroughSplash("somchai01"));
        // Menu item 1 of the first car is send location.
        TConnectActivity send = launch(openCar(cars, 0, 1));
        send.findViewById(R.id.btnOk).performClick();
        // The first OK sends the location. The test waits until the backend's inbox for that VIN
        // holds one message and the open-app fragment is shown.
        waitFor(() -> backend.inboxCount("MR0HA3CD100000011") == 1 && send.findViewById(R.id.btnCancel) != null
                && send.getSupportFragmentManager().findFragmentByTag("OpenTConnectNewFragment") != null);
        // The second OK leads to the store page for the package named in the
        // package_name_t_connect resource.
        send.findViewById(R.id.btnOk).performClick();
        Intent store = waitForStarted();
        assertEquals("market://details?id=" + send.getString(R.string.package_name_t_connect), store.getDataString());
    }

    /** A car whose service ended shows its card; its button opens the server's extension page of that car. */
    @Test
    public void aCarWhoseServiceEndedShowsItsCard() throws IOException {
        backend();
        CarNewActivity cars = launch(loginThroughSplash("somchai01"));
        final ListView list = cars.findViewById(R.id.listCar);
        // All three cars must be listed before the test taps the third one.
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 2, 2);
        // The service-ended card is added after the tap, so the test waits for its button to
        // exist.
        waitFor(() -> cars.findViewById(R.id.but) != null);
        cars.findViewById(R.id.but).performClick();
        Intent page = waitForStarted();
        // The extension URL carries the user's token prefix and the VIN of the tapped car.
        assertTrue(page.getDataString().contains("accountextend?userToken=fmc-somchai01-"));
        assertTrue(page.getDataString().contains("vin=MR0HA3CD500300003"));
        String html = ScreensHost.page(page.getDataString());
        // ScreensHost.page returns the status code, then a space, then the HTML, so a successful
        // fetch starts with "200 ".
        assertTrue(html, html.startsWith("200 ") && html.contains("<h2>2KK 7777</h2>") && html.contains("Service ended") && html.contains("Extend"));
    }

    /** Module 227 opens navigation to the licence's car. */
    @Test
    public void module227NavigatesToTheCar() {
        backend();
        // Launches the splash of module 227, then the activity that splash starts.
        launch(HomeHost.openModule(HomeHost.logIn("somchai01"), 227));
        launch(waitForStarted());
        Intent navigation = waitForStarted();
        // Intents started along the way are skipped until one with ACTION_VIEW appears. Each
        // waitForStarted call waits up to 10 seconds.
        while (!Intent.ACTION_VIEW.equals(navigation.getAction())) {
            navigation = waitForStarted();
        }
        // The navigation URI carries the car's latitude and longitude.
        assertEquals("google.navigation:q=13.7466,100.5393", navigation.getDataString());
    }
}
