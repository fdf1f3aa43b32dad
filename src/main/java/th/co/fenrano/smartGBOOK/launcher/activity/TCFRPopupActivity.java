/*
 * Shows a single web page in a title-less popup screen. onCreate takes the page address from the
 * launching intent's formParams bundle. resetControls then sets up a WebView with scripting and
 * storage on, swaps it with a progress view while each page loads, starts the load, and wires a
 * close button that ends the activity.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

import th.co.fenrano.smartGBOOK.launcher.data.OneApiResponse;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class TCFRPopupActivity extends GooglePlayActivity {

    private WebView wv;
    private OneApiResponse.AdItem mAdItem = null;

    private View progress;

    private FirebaseAnalytics mAnalytics = null;

    private String url = "";

    @Override
    protected void setButtonEnable(boolean enable) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Bundle bundle = extras.getBundle("formParams");
            // url keeps its empty default when the activity starts without extras, and
            // resetControls loads whatever value it holds.
            url = bundle.getString("url");
        }

        // Remote inspection of WebView content is turned on only when the app's flags mark it
        // debuggable, since the bitwise test is nonzero just in that case.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        super.onCreate(savedInstanceState);

        mAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void resetControls() {
        super.resetControls();

        wv = (WebView) findViewById(R.id.webView);
        progress = findViewById(th.co.fenrano.findmycar.R.id.progress);

        WebSettings settings = wv.getSettings();
        // Scripts, DOM storage and the web database are enabled so the page's own scripts and
        // local storage work inside the popup.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // 読み込み中はWebViewを隠し、プログレスを表示する
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                wv.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                wv.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });
        // The client is attached before loading starts, so the very first onPageStarted already
        // hides the WebView behind the progress view.
        wv.loadUrl(url);

        findViewById(R.id.tcfr_close_popup)
        .setOnClickListener(new View.OnClickListener() {
            // 閉じるボタンClick用
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }
}
