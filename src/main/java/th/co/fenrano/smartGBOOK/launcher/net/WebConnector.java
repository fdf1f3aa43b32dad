package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.webkit.WebView;

import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;

/**
 * Opens the server's web pages in a WebView: a page of the service keys (with the request
 * headers GbmoInterface adds), or a page by its URL.
 */
public class WebConnector {
    private static final WebConnector sInstance = new WebConnector();

    private WebConnector() {
    }

    public static WebConnector getInstance() {
        return sInstance;
    }

    /** A WebView loading the URL. */
    public WebView getWebViewFromUrl(String url, Activity activity) {
        WebView view = new WebView(activity);
        view.loadUrl(url);
        return view;
    }

    /** A WebView loading a notice's (inbox) URL. */
    public WebView getWebViewFromInboxUrl(String url, Activity activity) {
        return getWebViewFromUrl(url, activity);
    }

    /**
     * Loads the service key's page into the view, with the position as lat/lon parameters when one
     * is known; returns the interface's result code (1 when the page is requested).
     */
    public int getWebView(WebView view, String serviceKey, Activity activity, String lat, String lon) {
        String position = null;
        if (lat != null && !lat.isEmpty() && lon != null && !lon.isEmpty()) {
            position = "?lat=" + lat + "&lon=" + lon;
        }
        return GbmoInterface.ReqWeb(view, serviceKey, activity, null, null, position);
    }
}
