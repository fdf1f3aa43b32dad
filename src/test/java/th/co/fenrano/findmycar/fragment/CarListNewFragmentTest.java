/*
 * Exercises the car screen's map fragment against the stub backend. Each test starts the backend,
 * logs in through the splash screen and launches CarNewActivity. It then polls with waitFor until
 * the fragment's asynchronous loads show up in its marker lists and in the car list. The first
 * test checks pins, rows and the dealer marker, then opens one dealer's details. The second swaps
 * RxJava's computation scheduler for a TestScheduler so the refresh timer can be moved forward by
 * hand.
 */
package th.co.fenrano.findmycar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.loginThroughSplash;
import static th.co.fenrano.findmycar.FmcTestSupport.waitFor;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import stubs.server.BackendServer;
import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.activity.CarNewActivity;
import th.co.fenrano.findmycar.dao.MarkerTag;

@RunWith(RobolectricTestRunner.class)
public class CarListNewFragmentTest {

    @After
    public void tearDown() {
        closeAll();
        // Undoes the computation-scheduler override set in the refresh test; without it, later
        // tests in the same run would schedule on a TestScheduler that nobody advances.
        RxJavaHooks.reset();
    }

    /** After log-in the map shows a pin per located car, the list a row per car, and the dealers near them. */
    @Test
    public void mapShowsTheCarsAndNearbyDealersWithTheirDetails() {
        backend();
        CarNewActivity cars = launch(loginThroughSplash("somchai01"));
        final CarListNewFragment map = (CarListNewFragment) cars.getSupportFragmentManager().findFragmentByTag("CarListNewFragment");
        final ListView list = cars.findViewById(R.id.listCar);

        // Both counts sit in one condition, so the wait ends only once the pins and the rows have
        // both arrived.
        waitFor(() -> map.mapPins.size() == 2 && list.getAdapter().getCount() == 3);
        // Dealer markers are kept in their own list, mapDealer, and are awaited separately from
        // the car pins.
        waitFor(() -> map.mapDealer.size() == 1);
        Marker dealer = map.mapDealer.get(0);
        assertEquals("D001", ((MarkerTag) dealer.getTag()).id);

        // Calls the fragment's click handler directly with the marker's own tag instead of tapping
        // the map.
        map.onDealerClick(dealer, (MarkerTag) dealer.getTag());
        final TextView title = cars.findViewById(R.id.title_dealer);
        waitFor(() -> "Fenrano Silom".equals(title.getText().toString()));
        assertEquals("022345678", ((TextView) cars.findViewById(R.id.tel_dealer)).getText().toString());
        assertTrue(cars.findViewById(R.id.dealer_content).isShown());
    }

    /**
     * Every 30 seconds the car list asks the server for the cars again; when the server has ended
     * the session meanwhile, the car screen says so and logs out.
     */
    @Test
    public void theCarListRefreshesEveryThirtySeconds() {
        backend();
        android.content.Intent carScreen = loginThroughSplash("somchai01");
        TestScheduler clock = new TestScheduler();
        // Installed after log-in but before launch, so whatever the car screen schedules on the
        // computation scheduler runs on this clock, which only moves when advanceTimeBy is called.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        CarNewActivity cars = launch(carScreen);
        final ListView list = cars.findViewById(R.id.listCar);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Forgets the dialogs shown so far, so getLatestDialog below can only report one raised by
        // the refresh.
        ShadowDialog.reset();

        // Resetting the running stub server leaves the app's session unknown to it, so the next
        // car request finds the session ended.
        BackendServer.start().reset();
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        // At 29 seconds nothing is due yet; waitFor(() -> true) only lets pending work run once
        // before the no-dialog check.
        waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        // The thirtieth second makes the refresh due, and its failed request raises the
        // session-ended dialog.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your session has ended. Please log in again.", message.getText().toString());
    }
}
