package th.co.mm.triprally;

import static org.junit.Assert.assertEquals;
import static th.co.mm.triprally.TripTestSupport.route;
import static th.co.mm.triprally.TripTestSupport.server;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class TripRouteTest {

    @After
    public void tearDown() {
        TripTestSupport.closeAll();
    }

    @Before
    public void setUp() {
        server();
    }

    /** The launcher opens Trip Rally (217) for its user, who lands on the live trip, the invitations or a new trip. */
    @Test
    public void logsInAndRoutesByTripStatus() {
        assertEquals(TripActivity.class.getName(), route("somchai01", 13.5, 100.0).getComponent().getClassName());
        assertEquals(TripWaitingActivity.class.getName(), route("nipa04", 13.7, 100.5).getComponent().getClassName());
        assertEquals(TripChooseCarActivity.class.getName(), route("prasert03", 13.7, 100.5).getComponent().getClassName());
    }
}
