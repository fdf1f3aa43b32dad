/*
 * Robolectric tests of the TCFR screens, run against the stub vehicle backend. Opening module 236
 * for the own vehicle shows its tier progress and coupons. The history row leads to a
 * service-history list whose rows open module 223 for a job. An unenrolled vehicle goes through
 * the program-policy consent screen first. A vehicle without the campaign has no banner and gets
 * an error dialog. Each test starts from backend() and builds each next screen from the intent the
 * previous one started, so the order of launch and nextStarted calls follows the app's own
 * navigation.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.AskedModule;
import pelnevel.ortr.com.mevehicleinfo.presentation.bzb_coupon.BzbCouponActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_consent.ProgramPolicyActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_service_history.TCFRServiceHistoryActivity;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class TCFRInfoActivityTest {

    /**
     * Clears what asked() recorded and signs the launcher out, so neither the recorded bundles nor
     * a logged-in user carry into the next test.
     */
    @After
    public void tearDown() {
        forgetAskedModules();
        HomeHost.signOut();
    }

    /**
     * Opens the info screen the way the launcher opens module 236. It builds the GL-01 data for
     * the VIN, passes it to startModule, then launches the activity of the intent that comes back.
     */
    private static TCFRInfoActivity open(String vin) {
        return launch(TCFRInfoActivity.class, startModule(236, gl01(236, vin)));
    }

    /**
     * Returns the text found under the window's decor view as one string, which the tests search
     * with contains.
     */
    private static String shown(TCFRInfoActivity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void module236ShowsTheTierProgressAndTheCoupons() {
        backend();
        TCFRInfoActivity activity = open(OWN_VIN);
        // The coupon count arrives after the screen is up, so the test polls for its sentence
        // before it reads the rest of the screen.
        waitFor("the coupons", () -> shown(activity).contains("This vehicle has 3 coupons available"));
        String shown = shown(activity);
        // The screen text is also the assertion message, so a failure prints everything that was
        // shown.
        assertTrue(shown, shown.contains("2/5") && shown.contains("Services this year") && shown.contains("Diamond"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.badge_new_coupon_view).getVisibility());
        // Tapping the coupon count must start the coupon activity.
        activity.findViewById(R.id.layout_coupon_number_view).performClick();
        assertEquals(BzbCouponActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theServiceHistoryOpensAJobIn223() {
        backend();
        // Registered before any screen opens, so every call to module 223 during this test lands
        // in serviceInfo.bundles.
        AskedModule serviceInfo = asked(223);
        TCFRInfoActivity info = open(OWN_VIN);
        waitFor("the status", () -> shown(info).contains("2/5"));
        info.findViewById(R.id.check_history_linear_layout).performClick();
        Intent history = nextStarted(info);
        assertEquals(TCFRServiceHistoryActivity.class.getName(), history.getComponent().getClassName());

        TCFRServiceHistoryActivity activity = launch(TCFRServiceHistoryActivity.class, history);
        // The list is laid out first so that getChildAt returns rows that can be clicked.
        RecyclerView list = layOut(activity.findViewById(R.id.service_history_recycle_view));
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping the third row must not reach module 223. Only the first row does, passing job
        // J-1001 and the vehicle's VIN in its bundle.
        list.getChildAt(2).performClick();
        assertTrue(serviceInfo.bundles.isEmpty());
        list.getChildAt(0).performClick();
        assertEquals("J-1001", serviceInfo.bundles.get(0).getString("jobId"));
        assertEquals(OWN_VIN, serviceInfo.bundles.get(0).getString("vin"));
    }

    @Test
    public void anUnenrolledVehicleAcceptsTheTermsFirst() {
        VehicleBackend backend = backend();
        PageViewVehicleActivity pager = myVehicle().get();
        // The shared vehicle's page is used because its campaign entry is not yet enrolled.
        page(pager, SHARED_VIN).findViewById(R.id.tcfr_banner_view).performClick();
        TCFRInfoActivity info = launch(TCFRInfoActivity.class, nextStarted(pager));
        // For an unenrolled vehicle the info screen finishes and starts the consent screen instead
        // of showing data. Waiting for isFinishing makes sure that start has been recorded.
        waitFor("the consent screen", info::isFinishing);

        ProgramPolicyActivity consent = launch(ProgramPolicyActivity.class, nextStarted(info));
        WebView terms = consent.findViewById(R.id.tcfr_web_view);
        // The terms come in through loadDataWithBaseURL, so the test waits until the WebView's
        // shadow has recorded a call.
        waitFor("the terms", () -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("TCFR Plus terms"));
        View accept = consent.findViewById(R.id.layout_accept);
        // Accept stays disabled until the checkbox is checked.
        assertFalse(accept.isEnabled());
        ((CheckBox) consent.findViewById(R.id.checkbox_tcfr)).setChecked(true);
        accept.performClick();
        waitFor("the accepted message", () -> showsDialog("You have accepted the program conditions."));
        // Accepting writes enrolled=true into the first campaign entry the backend holds for that
        // vehicle.
        assertTrue(backend.vehicle(SHARED_VIN).getAsJsonObject("info").getAsJsonArray("campaign").get(0).getAsJsonObject().get("enrolled").getAsBoolean());
        // Dismissing the confirmation reopens the info screen and finishes the consent screen.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(TCFRInfoActivity.class.getName(), nextStarted(consent).getComponent().getClassName());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void aVehicleWithoutTheCampaignHasNoTCFR() {
        backend();
        PageViewVehicleActivity pager = myVehicle().get();
        // With no campaign, the page hides the TCFR banner altogether.
        assertEquals(View.GONE, page(pager, OFFLINE_VIN).findViewById(R.id.tcfr_banner_view).getVisibility());

        // Opening module 236 directly still fails, with the generic error. Dismissing that error
        // closes the screen.
        TCFRInfoActivity activity = open(OFFLINE_VIN);
        waitFor("the refusal", () -> showsDialog("Something went wrong. Please try again later."));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
