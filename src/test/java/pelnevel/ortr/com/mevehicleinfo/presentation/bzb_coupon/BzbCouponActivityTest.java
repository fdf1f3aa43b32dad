/*
 * Opens module 239 and checks that the coupon page URL carries the expected locale and path.
 * Fetching that URL gets a 200 page that lists a coupon, and afterwards no coupon on the account's
 * own vehicle is still flagged new.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.bzb_coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import pelnevel.ortr.com.mevehicleinfo.R;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class BzbCouponActivityTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void module239OpensTheCouponPageWithATokenTheServerIssued() throws Exception {
        VehicleBackend backend = backend();
        BzbCouponActivity activity = launch(BzbCouponActivity.class, open(239));
        WebView web = activity.findViewById(R.id.webview);
        // The URL appears only once background work has answered, so the test waits for it.
        waitFor("the coupon page", () -> shadowOf(web).getLastLoadedUrl() != null);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("1033", page.getQueryParameter("locale"));
        assertEquals("/vehicle/ecoupon/", page.getPath());

        // The loaded URL is fetched unchanged, so the token it carries must satisfy the backend to
        // get a 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html, html.contains("Free car wash"));
        }
        for (JsonElement coupon : backend.vehicle(OWN_VIN).getAsJsonArray("coupons")) {
            assertFalse(coupon.getAsJsonObject().get("new").getAsBoolean());
        }
    }
}
