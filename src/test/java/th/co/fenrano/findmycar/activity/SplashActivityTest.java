package th.co.fenrano.findmycar.activity;

import static org.junit.Assert.assertEquals;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.loginThroughSplash;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.findmycar.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        backend();
    }

    /** Module 205 logs the launcher's user in: several cars open the car screen. */
    @Test
    public void autoLoginWithSeveralCarsOpensTheCarScreen() {
        Intent next = loginThroughSplash("somchai");
        assertEquals(CarNewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** One car whose tracking is off (status D) opens its status card instead. */
    @Test
    public void aSingleCarWithTrackingOffOpensItsStatusCard() {
        Intent next = loginThroughSplash("malee");
        assertEquals(WStatusActivity.class.getName(), next.getComponent().getClassName());
        WStatusActivity card = launch(next);
        assertEquals("3KK 9012", ((TextView) card.findViewById(R.id.license)).getText().toString());
        assertEquals(card.getString(R.string.fmc_status_d),
                ((TextView) card.findViewById(R.id.fmc_status_description)).getText().toString());
    }
}
