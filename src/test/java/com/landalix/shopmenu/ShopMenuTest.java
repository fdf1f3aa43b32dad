/*
 * Drives the shop module's screen under Robolectric against a local backend replacement. Each test
 * opens home as the signed-in user, starts module 225 from it, and waits until the web view has
 * loaded a URL or an error dialog is up. page() fetches the loaded URL again from the backend with
 * the same extra headers, so the backend checks the token the activity attached. bridgeMessages
 * turns that HTML into the messages its buttons would post, keyed by name, and the tests hand
 * those straight to the activity. The PDF tests then build the viewer activity from the intent the
 * shop started.
 */
package com.landalix.shopmenu;

import static com.landalix.MiscTestSupport.dialogMessage;
import static com.landalix.MiscTestSupport.nextStarted;
import static com.landalix.MiscTestSupport.pressDialogButton;
import static com.landalix.MiscTestSupport.waitFor;
import static th.co.fenrano.smartGBOOK.launcher.ScreensHost.bridgeMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.JsonParser;
import com.landalix.MiscTestSupport;
import com.landalix.shopmenu.presentation.BottomSheetFragment;
import com.landalix.shopmenu.presentation.PDFWebViewActivity;
import com.landalix.shopmenu.presentation.ShopMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubs.server.AccountsBackend;
import stubs.server.BackendServer;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopMenuTest {

    /**
     * Prefix of the URLs the activity loads; page() swaps it for the backend's /accounts/ path,
     * keeping the path and query.
     */
    private static final String SHOP_HOST = "https://web.shop-portal.example/";

    /**
     * The backend's seeded account records; a test edits them to change what the server answers.
     */
    private AccountsBackend accounts;

    @Before
    public void setUp() {
        accounts = MiscTestSupport.accounts();
        // Both location permissions are granted before every test; CALL_PHONE is not touched here,
        // and one test denies it on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void signOut() {
        // Ends the session HomeHost.openHome() began, so no test inherits a signed-in user from
        // the one before.
        HomeHost.signOut();
    }

    @Test
    public void shopPageOpensWithTheTokenTheServerSigned() throws IOException {
        ShopMenuActivity shop = openShop(HomeHost.openHome());
        // The URL carries only the language, not the token; the heading naming the user, fetched
        // with the replayed headers, shows the server accepted what was attached.
        assertEquals(SHOP_HOST + "Shop/Index?lang=en", shadowOf(webView(shop)).getLastLoadedUrl());
        assertTrue(page(shop).contains("<h1>Shop - somchai01</h1>"));
    }

    @Test
    public void anAccountTheServerLacksGetsNoToken() {
        HomeActivity home = HomeHost.openHome();
        accounts.account(HomeHost.USER).addProperty("userId", "closed01"); // the accounts server no longer knows somchai01
        ShopMenuActivity shop = openShop(home);
        waitFor(() -> dialogMessage() != null);
        // The generic error string is formatted with the HTTP status 401, and the web view never
        // loads a page.
        assertEquals(shop.getString(R.string.something_went_wrong_please_try_again, 401), dialogMessage());
        assertEquals(null, shadowOf(webView(shop)).getLastLoadedUrl());
    }

    @Test
    public void pageButtonsOpenTheLinkCallShareAndGoBack() throws IOException {
        ShopMenuActivity shop = openShop(HomeHost.openHome());
        Map<String, String> messages = bridgeMessages(page(shop));

        // Posts the message as the page's JavaScript bridge would; each message is taken verbatim
        // from the served HTML.
        shop.postMessage(messages.get("open_url"));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.mail.example/compact", link.getDataString());

        shop.postMessage(messages.get("call"));
        // The call asks for confirmation first; the intent is started only after button1, the
        // positive button, is pressed.
        waitFor(() -> dialogMessage() != null);
        pressDialogButton(android.R.id.button1);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:025550199", call.getDataString());

        shop.postMessage(messages.get("share"));
        // The share message shows the bottom sheet; bottomSheet() idles the looper so the fragment
        // is attached before its view is read.
        bottomSheet(shop).getView().findViewById(R.id.bottom_sheet_share).performClick();
        Intent chooser = nextStarted();
        // Sharing goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://shop.mail.example/compact", send.getStringExtra(Intent.EXTRA_TEXT));

        // A fresh share message shows the sheet again for the map choice.
        shop.postMessage(messages.get("share"));
        bottomSheet(shop).getView().findViewById(R.id.bottom_sheet_google_map).performClick();
        assertEquals("https://www.google.com/maps/search/?api=1&query=13.6680,100.6350", nextStarted().getDataString());

        // Clearing the launcher's menu data first means the wait below can only succeed if going
        // back loads it again.
        AppMain.setLocalFuncInformation(null);
        shop.postMessage(messages.get("back"));
        // Back starts home again rather than simply finishing the shop screen.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> AppMain.getLocalFuncInformation() != null); // home's menu (GL-02) is read again
    }

    @Test
    public void aCallFromThePagesBridgeThreadShowsItsDialog() throws Exception {
        ShopMenuActivity shop = openShop(HomeHost.openHome());
        Map<String, String> messages = bridgeMessages(page(shop));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        onBridgeThread(() -> shop.postMessage(messages.get("call")));
        waitFor(() -> dialogMessage() != null);
        pressDialogButton(android.R.id.button1);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:025550199", call.getDataString());
    }

    @Test
    public void aTokenFailureAfterTheUserLeftShowsNoDialog() throws Exception {
        HomeActivity home = HomeHost.openHome();
        try (ServerSocket silent = new ServerSocket(0)) { // takes the token request and never answers
            // Points WebService's base URL property at the silent socket, so the token request
            // hangs instead of reaching the backend.
            System.setProperty(com.landalix.shopmenu.network.WebService.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // setup() runs create, start and resume, which sends the token request; the activity
            // is then torn down while that request is still open.
            ActivityController<ShopMenuActivity> shop = Robolectric.buildActivity(ShopMenuActivity.class, HomeHost.openModule(home, 225)).setup();
            shop.pause().stop().destroy();
        } // then goes away, and the request fails
        // For two seconds the main looper is drained every 20 ms, giving the failure callback time
        // to arrive and run before the test checks that no dialog appeared.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(dialogMessage());
    }

    @Test
    public void brochurePdfIsShownThenDownloadedAndShared() throws IOException {
        ShopMenuActivity shop = openShop(HomeHost.openHome());
        String message = bridgeMessages(page(shop)).get("open_pdf");
        // The PDF's own URL is read from the message's JSON, because the viewer wraps it
        // UTF-8-encoded inside the shop host's pdf page.
        String pdfUrl = JsonParser.parseString(message).getAsJsonObject().get("url").getAsString();
        shop.postMessage(message);
        // The viewer is built from the intent the shop started, as the system would launch it.
        PDFWebViewActivity viewer = Robolectric.buildActivity(PDFWebViewActivity.class, nextStarted()).setup().get();
        // The viewer's web view is reached as the first child of the web_container frame.
        WebView pdfView = (WebView) ((FrameLayout) viewer.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals(SHOP_HOST + "pdf/Index?url=" + URLEncoder.encode(pdfUrl, "utf-8"), shadowOf(pdfView).getLastLoadedUrl());

        // Share saves the file first; the checks below find the saved copy in the app's documents
        // folder and a content URI from the shopmenu provider.
        viewer.getSupportActionBar().getCustomView().findViewById(R.id.btn_share_pdf).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.landalix.shopmenu.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/brochure-compact.pdf"));
        File saved = new File(viewer.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "brochure-compact.pdf");
        // ISO-8859-1 maps each byte to one char, so the binary PDF reads back whole and its header
        // and text can be searched.
        String pdf = new String(read(new FileInputStream(saved)), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Compact sedan brochure - 589000 THB"));
    }

    @Test
    public void pdfThatCannotBeFetchedShowsWhy() {
        ShopMenuActivity shop = openShop(HomeHost.openHome());
        // The backend answers this path with 404, which the viewer puts into its generic error
        // message.
        shop.postMessage("{\"action\":\"open_pdf\",\"url\":\"" + BackendServer.start().url("/accounts/pdf/withdrawn.pdf")
                + "\",\"file_name\":\"withdrawn\"}");
        PDFWebViewActivity viewer = Robolectric.buildActivity(PDFWebViewActivity.class, nextStarted()).setup().get();
        viewer.getSupportActionBar().getCustomView().findViewById(R.id.btn_share_pdf).performClick();
        waitFor(() -> viewer.getString(R.string.something_went_wrong_please_try_again, "404").equals(dialogMessage()));
        // button2 is the negative button; it closes the error before the offline case.
        pressDialogButton(android.R.id.button2);

        ConnectivityManager connectivity = viewer.getSystemService(ConnectivityManager.class);
        // With no active network, the next share shows the no-internet message straight away; the
        // assertion runs without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        viewer.getSupportActionBar().getCustomView().findViewById(R.id.btn_share_pdf).performClick();
        assertEquals(viewer.getString(R.string.shop_menu_error_no_internet), dialogMessage());
    }

    /** Opens module 225 as home's icon does, for the signed-in user. */
    private static ShopMenuActivity openShop(HomeActivity home) {
        ShopMenuActivity shop = Robolectric.buildActivity(ShopMenuActivity.class, HomeHost.openModule(home, 225)).setup().get();
        // The wait ends on either outcome, a loaded URL or an error dialog, so the token-failure
        // test can use the same helper.
        waitFor(() -> shadowOf(webView(shop)).getLastLoadedUrl() != null || dialogMessage() != null);
        return shop;
    }

    private static WebView webView(ShopMenuActivity shop) {
        return shop.findViewById(R.id.shop_menu_web_view);
    }

    /** What the web view fetches: its last URL, served by the backend replacement, with its headers. */
    private static String page(ShopMenuActivity shop) throws IOException {
        ShadowWebView web = shadowOf(webView(shop));
        // Replacing the host keeps the path and query, so the backend receives the request the web
        // view made.
        URL url = new URL(web.getLastLoadedUrl().replace(SHOP_HOST, BackendServer.start().url("/accounts/")));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Copying the web view's extra headers makes the backend check the same token the activity
        // attached.
        for (Map.Entry<String, String> header : web.getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        assertEquals(200, connection.getResponseCode());
        return new String(read(connection.getInputStream()), StandardCharsets.UTF_8);
    }

    private static BottomSheetFragment bottomSheet(ShopMenuActivity shop) {
        // Idling lets the pending fragment transaction that shows the sheet run, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        return (BottomSheetFragment) shop.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
    }

    /** Runs the page's message on a thread of its own, as the web view's JavaScript bridge does. */
    private static void onBridgeThread(Runnable message) throws InterruptedException {
        Thread bridge = new Thread(message, "JavaBridge");
        // join() returns only after postMessage has run off the main thread, so any dialog it
        // shows must have been handed over to the main looper.
        bridge.start();
        bridge.join();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read stops returning bytes, then closes the stream it
        // was given.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
