/*
 * Shows a policy's driving score page in a full-screen web view and acts on messages the page
 * sends back. The Insurance given to start travels as a serializable extra, and its URL is loaded
 * only when the extra is present. The page calls postMessage on the JavaScript bridge thread. The
 * message is parsed there, and the action is handed to onAction on the UI thread, which closes the
 * screen, opens a link, dials a number or shows a map point.
 */
package com.example.insurance.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.example.insurance.Config.DrivingScoreConstant;
import com.example.insurance.Model.Insurance;
import com.example.insurance.TConnectModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Shows the policy's driving score page. The page talks back through window.native.postMessage
 * with a JSON message {"action": ..., "params": {...}} named by DrivingScoreConstant.
 */
public class DrivingScoreActivity extends AppCompatActivity {

    public static void start(Context context, TConnectModel model, Insurance insurance) {
        Intent intent = new Intent(context, DrivingScoreActivity.class);
        intent.putExtra("ARG_INSURANCE", insurance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposes this activity's @JavascriptInterface methods to the page as window.native, so
        // that window.native.postMessage(...) in the page reaches postMessage below.
        webView.addJavascriptInterface(this, "native");
        // Without the insurance extra nothing is loaded, and the web view stays blank.
        Insurance insurance = (Insurance) getIntent().getSerializableExtra("ARG_INSURANCE");
        if (insurance != null) {
            webView.loadUrl(insurance.getDrivingScoreUrl());
        }
    }

    @JavascriptInterface
    public void postMessage(String message) {
        // This runs on the WebView's JavaScript thread, not the UI thread. A missing action
        // becomes "", which falls to the default case and does nothing. When the message has no
        // params object, the whole message is used as params, so a flat message with the URL key
        // beside the action key still works.
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        String action = json.has(DrivingScoreConstant.KEY_ACTION) ? json.get(DrivingScoreConstant.KEY_ACTION).getAsString() : "";
        JsonObject params = json.has(DrivingScoreConstant.KEY_PARAMS) ? json.getAsJsonObject(DrivingScoreConstant.KEY_PARAMS) : json;
        // finish and startActivity touch the activity, so they are posted to the main thread.
        runOnUiThread(() -> onAction(action, params));
    }

    private void onAction(String action, JsonObject params) {
        switch (action) {
            case DrivingScoreConstant.ACTION_BACK:
                finish();
                break;
            case DrivingScoreConstant.ACTION_URL:
            case DrivingScoreConstant.ACTION_OPEN:
            case DrivingScoreConstant.ACTION_PDF:
                // The three link actions share one path. If the URL key is missing, value gives ""
                // and an empty Uri is parsed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value(params, DrivingScoreConstant.KEY_URL))));
                break;
            case DrivingScoreConstant.ACTION_CALL:
                // The KEY_TELEPHONE value is used when that key is present, otherwise KEY_TEL_NO.
                // ACTION_DIAL only fills in the dialer and places no call, so no call permission
                // is needed.
                String telNo = params.has(DrivingScoreConstant.KEY_TELEPHONE)
                        ? value(params, DrivingScoreConstant.KEY_TELEPHONE) : value(params, DrivingScoreConstant.KEY_TEL_NO);
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNo)));
                break;
            case DrivingScoreConstant.ACTION_OPEN_MAP:
                // For example, latitude 13.7 and longitude 100.5 give
                // "geo:13.7,100.5?q=13.7,100.5". The q part asks the map app to mark that point.
                String latLng = value(params, DrivingScoreConstant.KEY_LATITUDE) + "," + value(params, DrivingScoreConstant.KEY_LONGITUDE);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng)));
                break;
            default:
                break;
        }
    }

    /**
     * A missing key gives "" rather than null, so callers can concatenate or parse the result
     * directly.
     */
    private static String value(JsonObject params, String key) {
        return params.has(key) ? params.get(key).getAsString() : "";
    }
}
