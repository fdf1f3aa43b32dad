package th.co.fenrano.findmycar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.loginThroughSplash;
import static th.co.fenrano.findmycar.FmcTestSupport.nextStarted;
import static th.co.fenrano.findmycar.FmcTestSupport.waitFor;
import static th.co.fenrano.findmycar.FmcTestSupport.waitForStarted;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubs.server.BackendServer;
import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.mm.data.response.GL02LocalSv;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() throws ReflectiveOperationException {
        closeAll();
        carServiceAt(BackendServer.start().url("/fmc/"));
    }

    /** Points the car service at the URL (its manager reads it when it is made). */
    private static void carServiceAt(String url) throws ReflectiveOperationException {
        HttpManager2.BASE_URL = url;
        Field instance = HttpManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets the car map draw its pins (half a second after it is ready) before the user leaves it. */
    private static void letTheMapDrawItsPins() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int notificationsShown(CarNewActivity cars) {
        RecyclerView list = cars.findViewById(R.id.rcvNotification);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    @Before
    public void setUp() {
        backend();
    }

    /** Home's Find my Car icon (205) opens the module, which logs the launcher's user in: several cars open the car screen. */
    @Test
    public void homesIconLogsTheUserInAndSeveralCarsOpenTheCarScreen() {
        HomeActivity home = HomeHost.openHome();
        List<GL02LocalSv> entries = AppMain.getLocalFuncInformation().getResult().getLocalSvList();
        int i = 0;
        while (entries.get(i).getLocalFunctionID() != 205) {
            i++;
        }
        ViewGroup rows = home.findViewById(R.id.ll_menu);
        rows.getChildAt(i / 2).findViewById(i % 2 == 0 ? R.id.itemMenu1 : R.id.itemMenu2).performClick();
        launch(HomeHost.next());
        assertEquals(CarNewActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    /** One car whose tracking is off (status D) opens its status card instead. */
    @Test
    public void aSingleCarWithTrackingOffOpensItsStatusCard() {
        Intent next = loginThroughSplash("malee02");
        assertEquals(WStatusActivity.class.getName(), next.getComponent().getClassName());
        WStatusActivity card = launch(next);
        assertEquals("4GG 1212", ((TextView) card.findViewById(R.id.license)).getText().toString());
        assertEquals(card.getString(R.string.fmc_status_d),
                ((TextView) card.findViewById(R.id.fmc_status_description)).getText().toString());
    }

    /**
     * When the car service's host is unknown (no network) the car screen opens, not the log-in
     * screen, on what the last start saved: the cars and the notifications.
     */
    @Test
    public void anUnknownHostOpensTheCarScreenOnWhatTheLastStartSaved() throws ReflectiveOperationException {
        CarNewActivity online = launch(loginThroughSplash("somchai01"));
        letTheMapDrawItsPins();
        online.findViewById(R.id.btnTabNotification).performClick();
        waitFor(() -> notificationsShown(online) == 5);
        closeAll();
        while (nextStarted() != null) {
            // what the first start opened besides the car screen
        }

        carServiceAt("https://fmc.invalid/");
        Intent next = loginThroughSplash("somchai01");
        assertEquals(CarNewActivity.class.getName(), next.getComponent().getClassName());
        CarNewActivity offline = launch(next);
        ListView cars = offline.findViewById(R.id.listCar);
        waitFor(() -> cars.getAdapter().getCount() == 3);
        letTheMapDrawItsPins();
        offline.findViewById(R.id.btnTabNotification).performClick();
        waitFor(() -> notificationsShown(offline) == 5);
    }
}
