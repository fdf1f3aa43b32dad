/*
 * Runs the app's web screens under Robolectric against the stub backend. Each test logs in to home
 * and opens a screen, either from a menu choice through ScreensHost or through
 * ActivityFactory.gotoNextForm with params from prepareNextFormParams. LauncherHost.follow then
 * turns the start request into the running activity. The test reads the URL the WebView last
 * loaded from its shadow, and reads the served text through ScreensHost.page. The backend is reset
 * before every test, so each test sees the same server data.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.CommonWebActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.SpecialWebActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * The web screens against the pages of the launcher's server: the FAQ of home's drawer, and the
 * screens nothing in the app opens yet by name, opened through ActivityFactory from home as the
 * app's own code opens a screen (an inbox notice, an action without a screen, the dealer page).
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void freshServer() {
        // BackendServer.start() is also how the tests get the server's URLs, so the same server
        // backs the reset and every expected URL.
        BackendServer.start().reset();
    }

    private static WebView commonWebPage(Activity web) {
        // Checking the class first makes a wrong screen fail as a plain class mismatch rather than
        // as a cast or null error on the next line.
        assertEquals(CommonWebActivity.class, web.getClass());
        // CommonWebActivity holds its WebView as the first child of the ScrollViewWeb container.
        return (WebView) ((ViewGroup) web.findViewById(R.id.ScrollViewWeb)).getChildAt(0);
    }

    private static Activity open(Activity home, Bundle params) {
        // gotoNextForm only asks home to start the screen; follow builds the activity home started
        // and returns it.
        ActivityFactory.getInstance().gotoNextForm(home, params);
        return LauncherHost.follow(home);
    }

    @Test
    public void faqShowsTheServersFaqPage() throws Exception {
        Activity faq = ScreensHost.choose(LauncherHost.launchAndLogIn("somchai01", "Start#2024"), "faq-web");

        // The FAQ loads the server's English FAQ path exactly, so a changed locale suffix or host
        // fails here.
        assertEquals(BackendServer.start().url("/launcher/web/faq/en"), shadowOf(commonWebPage(faq)).getLastLoadedUrl());
        // ScreensHost.page gives the HTTP status followed by the body, so this one prefix checks
        // both the 200 answer and the FAQ text.
        assertTrue(ScreensHost.page(commonWebPage(faq)).startsWith("200 <html><body><p>FAQ: How do I add a vehicle?"));
    }

    @Test
    public void anInboxNoticeShowsItsPageAndAnActionWithoutAScreenEndsOnTheWebFallback() throws Exception {
        Activity home = LauncherHost.launchAndLogIn("somchai01", "Start#2024");
        FormItem notice = new FormItem(ActivityFactory.ACTION_INBOX_HTML_DETAIL);
        // The notice's page address travels in extra3 of the FormItem.
        notice.setExtra3(BackendServer.start().url("/launcher/web/notice/1"));
        Bundle params = ActivityFactory.getInstance().prepareNextFormParams(notice);
        // The FormItem itself is also put under "formItem", beside the params the factory prepared
        // from it.
        params.putSerializable("formItem", notice);

        Activity inbox = open(home, params);
        assertTrue(ScreensHost.page(commonWebPage(inbox)).contains("the maps of your navigation can be updated"));

        // An action name that no screen is registered for; the next line checks that the factory
        // still starts CommonWebActivity as a fallback.
        ActivityFactory.getInstance().gotoNextForm(home, ActivityFactory.getInstance().prepareNextFormParams(new FormItem("no-such-screen")));
        assertEquals(CommonWebActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        // with no page of its own the web screen closes again
        assertEquals(home, LauncherHost.follow(home));
    }

    @Test
    public void dealerInfoShowsThePassportsLicenceDealer() throws Exception {
        Activity home = LauncherHost.launchAndLogIn("somchai01", "Start#2024");
        Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem(ActivityFactory.ACTION_EDIT_MY_DEALER_INFO));
        params.putString(SpecialWebActivity.PARAM_INS_LICENSE_CODE, "LTH0000000000000011");

        Activity dealer = open(home, params);

        assertEquals(SpecialWebActivity.class, dealer.getClass());
        WebView page = dealer.findViewById(R.id.formWebView);
        assertEquals(BackendServer.start().url("/launcher/web/dealer?lcs_ins_id=LTH0000000000000011"), shadowOf(page).getLastLoadedUrl());
        String shown = ScreensHost.page(page);
        // The page text is the failure message, so a failed run shows what was served; the two
        // value attributes check that the dealer form was filled in.
        assertTrue(shown, shown.contains("value=\"Bangna Motors\"") && shown.contains("value=\"023980011\""));
    }
}
