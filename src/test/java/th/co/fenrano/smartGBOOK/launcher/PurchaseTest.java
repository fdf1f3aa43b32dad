/*
 * Drives the launcher under Robolectric from login through the product list, a product's detail
 * and the billing stub, and checks the outcome in the stub server's account data. Before each test
 * the server is reset, AppMain's product list is cleared, and the one navigation product is listed
 * in InAppBillingService's static map. After each test both static collections of the stub are
 * emptied. Licence expiry is read back from the account's first licence on the server, so a test
 * can compare it before and after a purchase.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.BackendServer;
import th.co.fenrano.smartGBOOK.launcher.activity.OptionProductDetailActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.SubscriptionActivity;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Products and purchases: the product list (LI-040) and a product's detail, bought through the
 * store's billing, which leaves it unpaid; a purchase the store holds (put there by the test
 * alone) is registered with the server (LI-041).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The one product id: the key of the listed product, the productId of every purchase built
     * here, and the key a purchase leaves in the Google_InApp preferences.
     */
    private static final String NAVIGATION = "th.connect.navigation.365days";

    @Before
    public void freshServerAndStore() {
        BackendServer.start().reset();
        // Drops the product list AppMain holds, so the list screen does not start from a list left
        // by an earlier test.
        AppMain.setProductInfoList(null);
        // The price text listed here is the exact text the detail screen must show in
        // TextViewPrice.
        InAppBillingService.LISTED_PRODUCTS.put(NAVIGATION, "{\"productId\":\"" + NAVIGATION + "\",\"price\":\"THB 1,290.00\"}");
    }

    @After
    public void emptyStore() {
        // These collections are static, so anything left in them would be seen by the next test's
        // store.
        InAppBillingService.LISTED_PRODUCTS.clear();
        InAppBillingService.OWNED_PURCHASES.clear();
    }

    /**
     * The expired licence's owner gets the expired notice, whose OK opens the product list; the
     * purchase ends unpaid.
     */
    @Test
    public void productListAndDetailLeadToAnUnpaidPurchase() {
        Activity notice = LauncherHost.launchAndLogIn("prasert03", "Old-Car#77");
        // Snapshot of the expiry, because an unpaid purchase must leave it unchanged.
        String expiry = licenceExpiry();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity products = LauncherHost.follow(notice);
        assertEquals(SubscriptionActivity.class, products.getClass());
        // Row 0 is the vehicle's name and row 1 the navigation product, so the tap on row 1 below
        // opens that product's detail.
        String rows = FeatureHost.rows(products, R.id.formBody);
        assertTrue(rows, rows.startsWith("Corolla Altis\nNavigation, 365 days\n"));
        assertTrue(rows, rows.contains("THB 1,290.00") && rows.contains("Operator service, 180 days"));

        FeatureHost.tapRow(products, R.id.formBody, 1);
        Activity detail = LauncherHost.follow(products);
        assertEquals(OptionProductDetailActivity.class, detail.getClass());
        // The detail's texts are read only after Buy turns enabled, which the test takes as the
        // sign that the screen has loaded.
        LauncherHost.waitFor(() -> detail.findViewById(R.id.ButtonBuy).isEnabled());
        assertEquals("THB 1,290.00", ((TextView) detail.findViewById(R.id.TextViewPrice)).getText().toString());
        assertTrue(LauncherHost.texts(detail.getWindow().getDecorView()).contains("Navigation, map updates and traffic information for 365 more days."));

        Button buy = detail.findViewById(R.id.ButtonBuy);
        buy.performClick();
        // The purchase has run once the product id is stored in Google_InApp and Buy is enabled
        // again; the store then holds no purchase and the expiry still equals the snapshot.
        LauncherHost.waitFor(() -> detail.getSharedPreferences("Google_InApp", 0).contains(NAVIGATION) && buy.isEnabled());
        assertTrue(buy.isEnabled());
        assertTrue(InAppBillingService.getInstance().getPurchases().isEmpty());
        assertEquals(expiry, licenceExpiry());
    }

    /** A licence that ends later than its products' window can't be bought for yet. */
    @Test
    public void productOutsideItsWindowIsNotBought() {
        // This account's licence ends later than the product's window, so Buy leads to the refusal
        // dialog and nothing is stored under the product id.
        Activity home = FeatureHost.home("somchai01", "Start#2024");
        Activity products = FeatureHost.open(home, "subscription", null);
        FeatureHost.tapRow(products, R.id.formBody, 1);
        Activity detail = LauncherHost.follow(products);
        LauncherHost.waitFor(() -> detail.findViewById(R.id.ButtonBuy).isEnabled());

        detail.findViewById(R.id.ButtonBuy).performClick();
        LauncherHost.waitFor(() -> !FeatureHost.dialogMessage().isEmpty());
        assertEquals(detail.getString(R.string.sgm_product_purchase_check_other_user), FeatureHost.dialogMessage());
        assertFalse(detail.getSharedPreferences("Google_InApp", 0).contains(NAVIGATION));
    }

    /**
     * A paid purchase the store still holds is registered when the product list opens: the
     * server adds its days to the licence once, the store's copy is consumed; the same receipt
     * again is refused, and another user's purchase is not registered.
     */
    @Test
    public void purchaseLeftInTheStoreIsRegisteredOnceForItsOwnUser() {
        Activity notice = LauncherHost.launchAndLogIn("prasert03", "Old-Car#77");
        String payload = "UTH0000000000000003-LTH0000000000000031-01";
        // This payload carries the logged-in account's codes; the purchase added at the end
        // carries another account's codes and must not be registered.
        InAppBillingService.OWNED_PURCHASES.add(purchase("gpa.1001", payload));

        Activity products = FeatureHost.open(notice, "subscription", null);
        // Registration is complete when the store's copy is consumed, the app is authorized again
        // and the user's map update flag reads "1".
        LauncherHost.waitFor(() -> InAppBillingService.OWNED_PURCHASES.isEmpty() && AppMain.getThisAuthorized()
                && "1".equals(AppMain.getGBookUser().getMapUpdateUseFlg()));
        assertTrue(InAppBillingService.OWNED_PURCHASES.isEmpty());
        // Whole days to the new expiry, by integer division of milliseconds by 86,400,000: an
        // expiry 364 days 23 hours ahead is 31,532,400,000 ms, which truncates to 364.
        long days = (java.time.Instant.parse(licenceExpiry()).toEpochMilli() - System.currentTimeMillis()) / 86_400_000L;
        assertEquals(364, days);
        assertEquals("1", AppMain.getGBookUser().getMapUpdateUseFlg());

        AppMain.setProductInfoList(null);
        // The same token and payload a second time: the server refuses the receipt and the verify
        // error dialog is shown.
        InAppBillingService.OWNED_PURCHASES.add(purchase("gpa.1001", payload));
        Activity again = FeatureHost.open(LauncherHost.follow(products), "subscription", null);
        LauncherHost.waitFor(() -> !FeatureHost.dialogMessage().isEmpty());
        assertEquals(again.getString(DialogFactory.MSG_ERROR_VERIFY_RECEIPT_41), FeatureHost.dialogMessage());

        InAppBillingService.OWNED_PURCHASES.clear();
        // A purchase with another account's codes: the dialog names that licence code, the
        // purchase stays in the store and the expiry still reads 364 days.
        InAppBillingService.OWNED_PURCHASES.add(purchase("gpa.2002", "UTH0000000000000001-LTH0000000000000011-01"));
        FeatureHost.open(again, "subscription", null);
        LauncherHost.waitFor(() -> LauncherHost.texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("LTH0000000000000011"));
        assertEquals(1, InAppBillingService.OWNED_PURCHASES.size());
        assertEquals(364, (java.time.Instant.parse(licenceExpiry()).toEpochMilli() - System.currentTimeMillis()) / 86_400_000L);
    }

    /**
     * Builds the purchase JSON by concatenation, so the token and payload go in as they are and
     * must not hold quotes or backslashes.
     */
    private static String purchase(String token, String payload) {
        return "{\"productId\":\"" + NAVIGATION + "\",\"purchaseToken\":\"" + token + "\",\"developerPayload\":\"" + payload + "\"}";
    }

    /**
     * The expires value of the account's first licence on the server, an ISO-8601 instant as
     * Instant.parse reads it.
     */
    private static String licenceExpiry() {
        return FeatureHost.server().account("prasert03").getAsJsonArray("licences").get(0).getAsJsonObject().get("expires").getAsString();
    }
}
