/*
 * Shows a coupon web page in a WebView, but only after checking that the vehicle has an active,
 * enrolled campaign with code "tcfr". onCreate reads the model and caller id from the intent and
 * configures the WebView. Only when a model was found does it build the view model and start the
 * vehicle-info fetch. The observers in setupBinding then chain the steps: vehicle info leads to an
 * error dialog, a hand-off to ProgramPolicyActivity, or the TCFR fetch. The coupon token response
 * supplies the base URL, token and locale that are loaded into the WebView. webBaseUrl is shared
 * with onBackPressed to decide when back leaves the activity.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.bzb_coupon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.Campaign;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_consent.ProgramPolicyActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;

import th.co.mm.TabMenuView;

public class BzbCouponActivity extends AppCompatActivity {



    /**
     * Extra key for the caller id; start writes it and initView reads it.
     */
    private static final String CALLER_ID = "LOCAL_ID";
    private TConnectModel tConnectModel;
    /**
     * Only forwarded to ProgramPolicyActivity; getInt yields 0 when the extra is absent.
     */
    private Integer callerId;
    private CompositeDisposable compositeDisposable;
    private BzbCouponViewModel mViewModel;
    private WebView mWebview;
    private ProgressBar mProgress;
    private TabMenuView mMytabmenu;

    /**
     * The extra keys written here must match the ones initView reads, including the
     * "KEY_T_CONNECT_MODEL" literal.
     */
    public static void start(Context mContext, TConnectModel tConnectModel, int callerId) {
        Intent intent = new Intent(mContext, BzbCouponActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(CALLER_ID, callerId);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bzb_coupon);
        initView();
        setupView();
        // Without a model there is no VIN for the headers, so no view model is built and no
        // request is made; initView has already shown an error dialog when the key was missing.
        if (tConnectModel == null) {
            return;
        }
        initBinding();
        setupBinding();
    }



    private void setupView() {
        if (getSupportActionBar() != null) {
            ActionBarHelper.setupActionBar(getSupportActionBar(), this::onBackPressed);
        }

        // Hides the progress bar once a page reaches 100 percent, separately from the
        // network-state observer, which shows it during API calls.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        // Loads every navigation, links included, inside this same WebView; returning true tells
        // WebView the app has handled the URL.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript, DOM storage and script-opened windows are on, the page is fitted to the view
        // width, and LOAD_NO_CACHE makes every load go to the network.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Text zoom and initial scale are both pinned at 100 percent.
        mWebview.getSettings().setTextZoom(100);
        mWebview.setInitialScale(100);
    }

    /**
     * Opens the URL in a Custom Tab that shows the page title in its toolbar.
     */
    private void openInCustomTab(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    private void setupBinding() {
        // LOADING shows the progress bar and every other state hides it; ERROR and NO_INTERNET
        // also show a dialog whose OK closes the activity.
        mViewModel.getNetworkStatusMutable().observe(this, networkState -> {
            if (networkState != null) {
                if (networkState == NetworkState.LOADING) {
                    mProgress.setVisibility(View.VISIBLE);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
                if (networkState == NetworkState.ERROR || networkState == NetworkState.NO_INTERNET) {
                    DialogAlert.showAlertOk(this, getResources().getString(R.string.error), getResources().getString(R.string.error_no_internet_2), () -> finish());
                }
            }
        });
        mViewModel.getVehicleInfo().observe(this, vehicleInfo -> {
            Campaign campaign = null;
            // Picks the first campaign whose code equals "tcfr", ignoring case; any later matches
            // are ignored.
            for (Campaign mCampaign : vehicleInfo.getCampaignList()) {
                if (mCampaign.getCode().equalsIgnoreCase("tcfr")) {
                    campaign = mCampaign;
                    break;
                }
            }
            // Campaign missing or status false leads to an error dialog. Found and active but not
            // enrolled opens the policy screen and finishes this one. Active and enrolled calls
            // fetchTCFR, which goes on to request the coupon token.
            if (campaign == null || !campaign.isStatus()) {
                DialogAlert.showAlertOk(this, getResources().getString(R.string.simple_error_message_2), () -> finish());
            } else if (!campaign.isEnrolled()) {
                ProgramPolicyActivity.start(this, callerId, vehicleInfo, campaign, tConnectModel);
                finish();
            } else {
                mViewModel.fetchTCFR();
            }
        });
        // Null responses are ignored; a response with result false or no data closes the screen
        // through the error dialog.
        mViewModel.getCouponTokenResponse().observe(this, couponTokenResponse -> {
            if (couponTokenResponse != null) {
                if (couponTokenResponse.getResult() && couponTokenResponse.getData() != null) {
                    // Kept in the field so onBackPressed can compare the WebView URL against it.
                    webBaseUrl = couponTokenResponse.getData().getWebBaseUrl();
                    // Language "th", in any case, maps to "1054" and every other language maps to
                    // "1033"; the value is sent as the locale query parameter.
                    String locale = tConnectModel.getLanguage().equalsIgnoreCase("th") ? "1054" : "1033";
                    // Map.of rejects null values, so the token must be non-null here, and its
                    // iteration order, and so the order of the query parameters, is unspecified.
                    mWebview.loadUrl(parseURL(webBaseUrl, Map.of("token", couponTokenResponse.getData().getToken(), "locale", locale)));
                } else {
                    DialogAlert.showAlertOk(this, getResources().getString(R.string.simple_error_message_2), () -> finish());
                }
            }
        });
    }


    /**
     * Appends each map entry to baseUrl as an encoded query parameter and keeps any query already
     * present; for example, base ".../landing" with token abc and locale 1033 gives
     * ".../landing?token=abc&locale=1033" in some order.
     */
    private String parseURL(String baseUrl, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    /**
     * The same CompositeDisposable goes through the factory into the view model, which adds every
     * request to it; the model's VIN becomes the Vin header.
     */
    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        BzbCouponViewModelFactory factory = new BzbCouponViewModelFactory(tConnectModel, compositeDisposable, tConnectModel.getVin());
        mViewModel = ViewModelProviders.of(this, factory).get(BzbCouponViewModel.class);
        mViewModel.fetchVehicleInfo();
    }

    /**
     * Starts empty so the comparison in onBackPressed has a value before any token arrives.
     */
    private String webBaseUrl = "";

    private void initView() {
        mWebview = findViewById(R.id.webview);
        mProgress = findViewById(R.id.progress);
        mMytabmenu = findViewById(R.id.mytabmenu);
        Bundle bundle;
        // Missing extras, or extras without the model key, show an error dialog that finishes the
        // activity on OK.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            callerId = bundle.getInt(CALLER_ID);
            if (bundle.containsKey("KEY_T_CONNECT_MODEL")) {
                tConnectModel = (TConnectModel) bundle.getSerializable(
                        "KEY_T_CONNECT_MODEL");
                if (tConnectModel != null) {
                    mMytabmenu.initTabMenu(tConnectModel.getBaseXML(), 239);
                }
            } else {
                DialogAlert.showAlertOk(this, getResources().getString(R.string.simple_error_message_2), () -> finish());
            }

        } else {
            DialogAlert.showAlertOk(this, getResources().getString(R.string.simple_error_message_2), () -> finish());
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves within the WebView unless it has no history, the original URL is unknown, or
        // that URL equals webBaseUrl with "landing" removed, compared ignoring case; for example,
        // base "x/landing" is compared as "x/". In those cases the activity finishes.
        if (mWebview.canGoBack() && mWebview.getOriginalUrl() != null && !mWebview.getOriginalUrl().equalsIgnoreCase(webBaseUrl.replace("landing", ""))) {
            mWebview.goBack();
        } else {
            finish();
        }
    }

}
