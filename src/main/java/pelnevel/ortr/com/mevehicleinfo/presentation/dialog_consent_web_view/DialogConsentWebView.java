/*
 * Full-screen dialog that shows a consent web page and lets the vehicle owner accept a campaign
 * policy. newInstance puts the campaign, vehicle and TConnectModel in the arguments and keeps the
 * listener in a field. onCreateView runs in order: view setup, argument reading, ViewModel
 * creation, LiveData observers, then the page load. Accept calls
 * DialogConsentViewModel.acceptPolicy for owners only. A true result shows an alert whose OK
 * button notifies the listener and dismisses the dialog.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.dialog_consent_web_view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.Campaign;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.utils.ConsentListener;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;

import th.co.mm.TabMenuView;

public class DialogConsentWebView extends DialogFragment {

    private final String TAG = DialogConsentWebView.class.getName();
    private final String CAMPAIGN_KEY = "CAMPAIGN_KEY";
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private RelativeLayout mButtonAccept;
    private RelativeLayout mButtonClose;
    private TabMenuView mTabMenu;
    private ProgressDialog progressDialog;

    private TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    private DialogConsentViewModel mViewModel;
    private Campaign campaign;

    private CompositeDisposable compositeDisposable;

    /**
     * The listener is kept in a field rather than the Bundle, so it is null after the system
     * recreates the fragment; callers of onSuccess check for null.
     */
    public static DialogConsentWebView newInstance(Campaign campaign, VehicleInfo vehicleInfo, TConnectModel tConnectModel, ConsentListener consentListener) {
        DialogConsentWebView dialog = new DialogConsentWebView();
        dialog.listener = consentListener;
        Bundle args = new Bundle();
        args.putSerializable("VEHICLE_INFO", vehicleInfo);
        args.putSerializable("KEY_T_CONNECT_MODEL", tConnectModel);
        // The same instance key is used when reading the campaign back in initTConnectData.
        args.putSerializable(dialog.CAMPAIGN_KEY, campaign);
        dialog.setArguments(args);
        return dialog;
    }

    public ConsentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_consent_web_view, container, false);
        // The order matters. initView must come before initTConnectData, which uses mTabMenu.
        // initTConnectData must come before initBinding, which passes tConnectModel and
        // vehicleInfo to initValue. initBinding must come before setupBinding, which observes
        // mViewModel.
        initView(view);

        initTConnectData();
        initBinding();

        setupBinding();
        setupView();

        return view;
    }


    private void setupBinding() {
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. Null
        // and false results are ignored.
        mViewModel.getResultSetStatus().observe(getViewLifecycleOwner(), success -> {
            if (success != null)
            {
                // Only a true result shows the success alert. onSuccess (when a listener is set)
                // and dismiss run after the user taps OK.
                if (success)
                {
                    DialogAlert.showAlertOk(requireContext(), getResources().getString(R.string.msg_accept_vehicle_policy_success), new DialogAlert.OkFunction() {
                        @Override
                        public void onOk() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            dismiss();
                        }
                    });
                }
            }
        });

        // true shows and false hides the single ProgressDialog created in initView.
        mViewModel.getLoadingSetStatus().observe(getViewLifecycleOwner(), loading -> {
            if (loading)
            {
                progressDialog.show();
            }
            else
            {
                progressDialog.hide();
            }
        });
    }

    /**
     * Returns early when the arguments or the model key are missing, which leaves tConnectModel,
     * vehicleInfo and campaign null.
     */
    private void initTConnectData() {

        if (getArguments() == null) {
            Log.d(TAG, "Input not correct");
            return;
        }

        Bundle bundle = getArguments();
        if (!bundle.containsKey("KEY_T_CONNECT_MODEL")) {
            Log.d(TAG, "Input not correct");
            return;
        }

        tConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");

        if (bundle.containsKey("VEHICLE_INFO")) {
            try {
                vehicleInfo = (VehicleInfo) bundle.getSerializable("VEHICLE_INFO");
                // The tab menu is configured from the model's base XML. If this throws, the
                // exception is logged, but vehicleInfo is already assigned.
                mTabMenu.initTabMenu(tConnectModel.getBaseXML(), 201);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        if (bundle.containsKey(CAMPAIGN_KEY)) {
            try {
                campaign = (Campaign) bundle.getSerializable(CAMPAIGN_KEY);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        // The ViewModel is scoped to this fragment and survives configuration changes. initValue
        // still runs on every onCreateView, which replaces its disposable and service.
        mViewModel = ViewModelProviders.of(this).get(DialogConsentViewModel.class);
        mViewModel.initValue(tConnectModel, vehicleInfo, compositeDisposable);
    }

    private void setupView() {
        // The start page matches every isConsentUrl check, so links inside the portal stay in the
        // WebView.
        mWebView.loadUrl("https://consent-portal.example/tcfr/");
        mWebView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen theme before the dialog is created; onStart also stretches the
        // window to match the parent.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is embedded rather than shown as a dialog.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view) {
        mWebView = view.findViewById(R.id.consent_web_view);
        mProgressBar = view.findViewById(R.id.progress_bar_consent_loading);
        mButtonAccept = view.findViewById(R.id.layout_accept);
        mButtonClose = view.findViewById(R.id.layout_close);
        mTabMenu = view.findViewById(R.id.mytabmenu);

        progressDialog = new ProgressDialog(requireContext(), R.style.TransparentProgressDialog);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged: " + newProgress);
                // The bar shows below 100 and hides at exactly 100. For example, 45 shows it and
                // 100 hides it.
                if (newProgress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }

            }
        });
        // Both branches return true, so the WebView never navigates by itself; consent URLs are
        // reloaded explicitly and all others leave the app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // consent pages stay in the web view, any other link opens externally
                if (isConsentUrl(request.getUrl())) {
                    view.loadUrl(url);
                    return true;
                }
                browse(url);
                return true;
            }
        });

        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        view.findViewById(R.id.btn_back).setOnClickListener(_view -> {
            dismiss();
        });

        mButtonAccept.setOnClickListener(_view -> {
            // Non-owners get a warning and no request is sent.
            if(vehicleInfo.isOwner()) {
                mViewModel.acceptPolicy(requireContext(),campaign);
            } else {
                DialogAlert.showAlertWarning(requireContext(), getResources().getString(R.string.message_non_owner_vehicle_program));
            }
        });

        mButtonClose.setOnClickListener(_view -> {
            dismiss();
        });
    }

    private boolean isConsentUrl(Uri uri) {
        String path = uri.getPath();
        return "https".equalsIgnoreCase(uri.getScheme())
                && "consent-portal.example".equalsIgnoreCase(uri.getHost())
                && uri.getPort() == -1
                && path != null
                && path.startsWith("/tcfr");
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. startActivity throws when none exists,
     * and the link is then silently dropped.
     */
    private void browse(String url) {
        Uri uri = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(launchBrowser);
        } catch (Exception e) {
            // no app available to open the link
        }
    }
}
