/*
 * Opens the home screen's popups over a logged-in home under Robolectric and checks what each
 * shows and when it closes. The welcome ad popup gets its ad as JSON and a period in a bundle, and
 * only a ticked "don't show again" makes the stub server record a skip. The TCFR popup loads the
 * URL it is given, and the blank popup is built from the intent ActivityFactory started and closes
 * on a timer.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.BackendServer;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.BlankPopupActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.TCFRPopupActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.WelcomePopupActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK_TH1111.R;

/** The popups the home screen opens over itself: the welcome ad, the TCFR page and the blank one. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /**
     * The ad as the popup receives it; adId 12 is the id the server's skip record is looked up by.
     */
    private static final String AD = "{\"adId\":12,\"adName\":\"Songkran check-up\",\"actionType\":\"W\","
            + "\"target\":\"https://one-api.invalid/ads/12?lang={lang}\",\"imageUrl\":\"http://one-api.invalid/launcher/ads/12.png\"}";

    @Before
    public void freshServer() {
        // Reset so no ad skip from an earlier test is on the server.
        BackendServer.start().reset();
    }

    /** "Don't show again" is sent to the web API of local_service.json; closing without it is not. */
    @Test
    public void welcomeAdIsSkippedOnlyWhenAsked() {
        Activity home = FeatureHost.home("somchai01", "Start#2024");
        Bundle ad = new Bundle();
        ad.putString("AD_ITEM", AD);
        // PERIOD 7 becomes the "7 days" in the checkbox label.
        ad.putInt("PERIOD", 7);

        Activity popup = FeatureHost.open(home, "popup", ad);
        assertEquals(WelcomePopupActivity.class, popup.getClass());
        // Closing without the box finishes the popup at once, and no skip is recorded.
        popup.findViewById(R.id.welcome_popup_close).performClick();
        assertTrue(popup.isFinishing());
        assertFalse(FeatureHost.server().adSkipped("UTH0000000000000001", 12));

        popup = FeatureHost.open(home, "popup", ad);
        CheckBox skip = popup.findViewById(R.id.welcome_popup_dont_show_again);
        assertEquals("Do not show again for 7 days", skip.getText().toString());
        // With the box ticked, closing sends the skip to the server; finishing may come after that
        // call, hence the wait.
        skip.setChecked(true);
        popup.findViewById(R.id.welcome_popup_close).performClick();
        LauncherHost.waitFor(popup::isFinishing);
        assertTrue(popup.isFinishing());
        assertTrue(FeatureHost.server().adSkipped("UTH0000000000000001", 12));
    }

    @Test
    public void tcfrPopupShowsItsPageUntilClosed() {
        Activity home = FeatureHost.home("somchai01", "Start#2024");
        Bundle page = new Bundle();
        page.putString("url", "https://one-api.invalid/tcfr/loyalty");

        Activity popup = FeatureHost.open(home, "tcfrpopup", page);
        assertEquals(TCFRPopupActivity.class, popup.getClass());
        // The web view loads exactly the URL passed under "url".
        assertEquals("https://one-api.invalid/tcfr/loyalty", shadowOf((WebView) popup.findViewById(R.id.webView)).getLastLoadedUrl());
        popup.findViewById(R.id.tcfr_close_popup).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void blankPopupClosesItselfAfterTwoSeconds() {
        Activity home = FeatureHost.home("somchai01", "Start#2024");

        // The popup is started through ActivityFactory, then built by hand from the captured
        // intent so the clock can be advanced.
        ActivityFactory.getInstance().gotoNextForm(home, ActivityFactory.getInstance().prepareNextFormParams(new FormItem("blankpopup")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity popup = Robolectric.buildActivity(BlankPopupActivity.class, started).setup().get();
        // Not finished at 1900 ms but finished after 2100 ms, so the close timer lies between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(popup.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(popup.isFinishing());
    }
}
