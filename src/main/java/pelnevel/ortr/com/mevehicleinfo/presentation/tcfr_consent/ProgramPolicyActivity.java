/*
 * Shows a campaign's terms as HTML in a WebView and lets the user accept them by ticking a
 * checkbox and then tapping an accept layout. onCreate runs initUI, initTConnectData, initBinding
 * and setupBinding in that order. The views must exist before the intent extras set up the tab
 * menu and hide the accept layout, and the view model needs the parsed model, vehicle and campaign
 * before any request starts. The view model's LiveData then drives the spinner, the progress
 * dialog, the error alerts, the page content and the success dialog, which hands control to module
 * 239 or 236 and finishes.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_consent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.Campaign;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class ProgramPolicyActivity extends AppCompatActivity {

    private static final String TAG = ProgramPolicyActivity.class.getName();
    /**
     * Extra key for an int caller id: 239 routes the success flow to module 239, and any other
     * value routes it to module 236.
     */
    private static final String CALLER_ID = "LOCAL_ID";
    private static final String CAMPAIGN_KEY = "CAMPAIGN_KEY";
    public static final String PROGRAM_POLICY_SUCCESS = "PROGRAM_POLICY_SUCCESS";
    private TConnectModel tConnectModel;
    private TabMenuView mMyTabMenu;
    private WebView mTCFRWebView;
    private RelativeLayout mLayoutAccept;
    private ProgressDialog progressDialog;
    private ProgramPolicyViewModel mViewModel;
    private ProgressBar mWebViewLoading;
    private Integer callerId;
    private CompositeDisposable compositeDisposable;
    private VehicleInfo vehicleInfo;
    private Campaign campaign;

    /**
     * Launcher variant: the caller id is always 201, so on success this screen goes to module 236.
     */
    public static void start(Context context, ActivityResultLauncher<Intent> launcher, VehicleInfo vehicleInfo, Campaign campaign, TConnectModel tConnectModel) {
        Intent intent = new Intent(context, ProgramPolicyActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra("VEHICLE_INFO", vehicleInfo);
        intent.putExtra(CALLER_ID, 201);
        intent.putExtra(CAMPAIGN_KEY, campaign);
        // With CLEAR_TOP, an existing instance in the task has every activity above it cleared
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcher.launch(intent);
    }

    /**
     * Plain variant: the caller id passes through unchanged, no result is expected, and the enter
     * transition is turned off with overridePendingTransition(0, 0).
     */
    public static void start(Activity activity, int callerId, VehicleInfo vehicleInfo, Campaign campaign, TConnectModel tConnectModel) {
        Intent intent = new Intent(activity, ProgramPolicyActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra("VEHICLE_INFO", vehicleInfo);
        intent.putExtra(CALLER_ID, callerId);
        intent.putExtra(CAMPAIGN_KEY, campaign);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Both fields are created during onCreate; disposing cancels any terms or accept request
        // still in flight that the view model added to this container.
        compositeDisposable.dispose();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_policy);
        // initUI must run first because initTConnectData writes to mMyTabMenu and mLayoutAccept,
        // which it assigns.
        initUI();
        initTConnectData();
        initBinding();
        setupBinding();
    }

    private void initTConnectData() {

        // Fields are filled only when the extras contain VEHICLE_INFO; otherwise the input is just
        // logged and every field read here stays null.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("VEHICLE_INFO")) {
                this.tConnectModel = (TConnectModel) extras.getSerializable("KEY_T_CONNECT_MODEL");
                // getInt returns 0 when the key is absent, which later counts as a non-239 caller.
                this.callerId = (Integer) extras.getInt(CALLER_ID);
                // The tab menu is set up with 236 whatever the caller id is.
                this.mMyTabMenu.initTabMenu(tConnectModel.getBaseXML(), 236);

                // A bad or missing vehicle extra is only logged, so vehicleInfo can stay null; on
                // success its VIN is also copied into the model.
                try {
                    vehicleInfo = (VehicleInfo) extras.getSerializable("VEHICLE_INFO");
                    tConnectModel.setVin(vehicleInfo.getVin());
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }

                if (extras.containsKey(CAMPAIGN_KEY)) {
                    try {
                        campaign = (Campaign) extras.getSerializable(CAMPAIGN_KEY);

                        // An already enrolled campaign hides the accept layout, so the user can
                        // only read the terms.
                        if (campaign.isEnrolled()) {
                            mLayoutAccept.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, ex.toString());
                    }
                }
            } else {
                Log.d(TAG, "Input not correct");
            }
        } else {
            Log.d(TAG, "Input not correct");
        }
    }

    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        mViewModel = ViewModelProviders.of(this).get(ProgramPolicyViewModel.class);
        mViewModel.initValue(tConnectModel, vehicleInfo, campaign, compositeDisposable);
        // Terms are fetched only when a campaign arrived; without one the WebView stays blank.
        if (campaign != null) {
            mViewModel.fetchTCFRTerms(this);
        }
    }

    private void setupBinding() {
        mViewModel.getNetworkStatusMutable().observe(this, networkState -> {
            if (networkState == null) return;
            Log.d(TAG, networkState.toString());

            // There are two indicators: LOADING from the terms fetch shows the inline spinner, and
            // LOADING_PROGRESS from accepting shows the blocking dialog. Every other state hides
            // both, so an ERROR after accepting closes the dialog and then shows the error.
            if (networkState == NetworkState.LOADING) {
                mWebViewLoading.setVisibility(View.VISIBLE);
            } else {
                mWebViewLoading.setVisibility(View.GONE);
            }
            if (networkState == NetworkState.LOADING_PROGRESS) {
                progressDialog.show();
            } else {
                progressDialog.hide();
            }
            if (networkState == NetworkState.ERROR) {
                // The code is the HTTP status, or 0 when the failure was not an HTTP error.
                DialogAlert.showDialogError(networkState.getCode(), this);
            } else if (networkState == NetworkState.NO_INTERNET) {
                DialogAlert.showAlertWarning(this, getResources().getString(R.string.error_no_internet));
            }
        });

        mViewModel.getTCFRTerms().observe(this, resourceSupport -> {
            String content;
            // A language of "th" in any letter case picks the Thai text; every other language gets
            // English.
            if (tConnectModel.getLanguage().equalsIgnoreCase("th")) {
                content = resourceSupport.getValueTh();
            } else {
                content = resourceSupport.getValueEn();
            }
            // The page comes from a string with no base URL, so any link tap goes through the
            // client set in initUI.
            mTCFRWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        });

        mViewModel.getResultSetStatus().observe(this, aBoolean -> {
            // The view model only ever posts true here, so the dialog appears once for each
            // successful accept.
            if (aBoolean != null && aBoolean) {
                DialogAlert.showAlertOk(this, getResources().getString(R.string.msg_accept_vehicle_policy_success), new DialogAlert.OkFunction() {
                    @Override
                    public void onOk() {
                        BaseAppModule module;
                        // For example, caller 239 opens module 239, while 201 or a missing id (0)
                        // opens module 236.
                        if (callerId == 239) {
                            module = ModulesController.getModule(ProgramPolicyActivity.this, 239);
                        } else {
                            module = ModulesController.getModule(ProgramPolicyActivity.this, 236);
                        }

                        String xmlVin = vehicleInfo.getXMLVin(tConnectModel);
                        // Navigation is skipped when no module is found or the XML VIN is empty,
                        // but finish() still runs either way.
                        if(module != null && !xmlVin.isEmpty()){
                            module.startActivityFromLocal(ProgramPolicyActivity.this,
                                    xmlVin,
                                    callerId,
                                    tConnectModel.createBundleFromVin(vehicleInfo.getVin()));
                        }
                        finish();
                    }
                });
            }
        });
    }

    private void initUI() {
        mWebViewLoading = findViewById(R.id.progress_bar_policy_loading);
        findViewById(R.id.btn_back).setOnClickListener(view -> {
            onBackPressed();
        });

        mLayoutAccept = findViewById(R.id.layout_accept);
        // The accept layout stays disabled, and so ignores taps, until the checkbox listener below
        // enables it on check.
        mLayoutAccept.setEnabled(false);
        AppCompatCheckBox mCheckboxTCFR = findViewById(R.id.checkbox_tcfr);
        mTCFRWebView = findViewById(R.id.tcfr_web_view);
        // Transparent so the window background set below shows through the terms.
        mTCFRWebView.setBackgroundColor(Color.TRANSPARENT);
        WebViewClient webViewClient = new WebViewClient() {
            // Web links open in a custom tab; any other link is swallowed
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Returning false for a null URL lets the WebView handle that load itself.
                if (uri == null) return false;
                if (uri.toString().startsWith("http://") || uri.toString().startsWith("https://")) {
                    CustomTabsIntent builder = new CustomTabsIntent.Builder().build();
                    builder.launchUrl(ProgramPolicyActivity.this, uri);
                }
                return true;
            }
        };
        mTCFRWebView.setWebViewClient(webViewClient);
        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        // Not cancelable, so the user cannot dismiss it while the accept request is running.
        progressDialog.setCancelable(false);

        getWindow().setBackgroundDrawableResource(R.drawable.image_background04);
        mMyTabMenu = ((TabMenuView) findViewById(R.id.mytabmenu));

        mTCFRWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mTCFRWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // LOAD_NO_CACHE makes the WebView skip its cache for any resources the HTML pulls in.
        mTCFRWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mLayoutAccept.setOnClickListener(view -> {
            // Passes the campaign read from the extras, which the view model uses for the campaign
            // code it sends.
            mViewModel.acceptPolicy(this, campaign);
        });

        mCheckboxTCFR.setOnCheckedChangeListener((compoundButton, accept) -> {
            // Unticking disables the layout again, so an accept needs the box to be ticked at that
            // moment.
            mLayoutAccept.setEnabled(accept);
        });
    }
}
