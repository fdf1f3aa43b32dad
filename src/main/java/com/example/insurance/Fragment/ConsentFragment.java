/*
 * Loads consent text from the server into a WebView and sends the user's agree or disagree choice
 * back, then finishes the host activity with that choice as its result. newInstance stores the
 * insurance and the model in the arguments. onCreateView calls bindUI, which builds the API
 * client, progress dialog, click listeners and link handler from those arguments. onViewCreated
 * then reads the insurance and calls setUpView to fetch the text. Both requests show the
 * non-cancelable progress dialog and dismiss it in each response and failure branch. The fetched
 * HTML is kept in a field so the link handler can reload it.
 */
package com.example.insurance.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.example.insurance.Interface.UpdateEventListener;
import com.example.insurance.Manager.API;
import com.example.insurance.Manager.WebService;
import com.example.insurance.Model.ConsentParam;
import com.example.insurance.Model.Insurance;
import com.example.insurance.Model.Resources;
import com.example.insurance.R;
import com.example.insurance.TConnectModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsentFragment extends BaseFragment {

    /**
     * Result-intent extra key for the Boolean answer; callers read it to tell agree from disagree.
     */
    public final static String ACCEPT_CONSENT = "ACCEPT_CONSENT";
    private static final String TAG = ConsentFragment.class.getName();
    private RelativeLayout mLayoutDisagree;
    private RelativeLayout mLayoutAgree;
    private WebView mDetailsWebView;

    private Insurance insurance;

    private ProgressDialog progressBar;

    private TConnectModel mTConnectModel;

    private API mAPI;

    private UpdateEventListener mUpdateEvenListener;

    /**
     * Stays empty until getConsent returns a body, so a link followed before then reloads an empty
     * page.
     */
    private String detailsContentHTML = "";

    /**
     * The model goes into the arguments bundle with the insurance, so each instance, restored or
     * not, uses its own.
     */
    public static ConsentFragment newInstance(Insurance insurance, TConnectModel tConnectModel) {
        ConsentFragment fragment = new ConsentFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_INSURANCE", insurance);
        args.putSerializable("tconnect_model", tConnectModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstance) {
        View view = inflater.inflate(R.layout.dialog_consent, root, false);
        bindUI(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();

        // If the argument is absent, insurance stays null and the result intent simply omits it.
        if (args != null && args.getSerializable("ARG_INSURANCE") != null) {
            insurance = (Insurance) args.getSerializable("ARG_INSURANCE");
        }

        // Must come after bindUI, which onCreateView runs first, because setUpView uses
        // progressBar, mAPI and mDetailsWebView set there.
        setUpView();
    }

    private void setUpView() {
        progressBar.show();
        mAPI.getConsent().enqueue(new Callback<Resources>() {
            @Override
            public void onResponse(Call<Resources> call, Response<Resources> response) {
                progressBar.dismiss();
                if (response.body() != null) {
                    detailsContentHTML = response.body().getValue(mTConnectModel.getLanguage());
                    // Loads the HTML from a string rather than a URL; the same call is repeated in
                    // the link handler.
                    mDetailsWebView.loadDataWithBaseURL(null, detailsContentHTML, "text/html", "utf-8", null);
                } else {
                    // Retrofit gives a null body for a non-2xx status, so a server error lands
                    // here rather than in onFailure.
                    alert(0);
                }
            }

            @Override
            public void onFailure(Call<Resources> call, Throwable t) {
                progressBar.dismiss();
                alert(t);
            }
        });
    }

    private void bindUI(View view) {
        // The model comes from the arguments newInstance set; the request and the language lookup
        // use it.
        mTConnectModel = (TConnectModel) requireArguments().getSerializable("tconnect_model");
        mAPI = WebService.getInstance().Request(API.class, mTConnectModel);

        progressBar = new ProgressDialog(getContext(), R.style.TransparentProgressDialog);
        // Non-cancelable, so the dialog only closes through the callbacks' dismiss calls, which
        // blocks repeated taps while a request runs.
        progressBar.setCancelable(false);

        mLayoutDisagree = view.findViewById(R.id.layout_disagree);
        mLayoutAgree = view.findViewById(R.id.layout_agree);

        mLayoutAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consentInsurance(true);
            }
        });

        mLayoutDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consentInsurance(false);
            }
        });

        mDetailsWebView = view.findViewById(R.id.details_web_view);
        mDetailsWebView.setBackgroundColor(Color.TRANSPARENT);
        mDetailsWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        WebViewClient mWebViewClient = new WebViewClient()
        {
            // Intercepts every navigation the page starts: the link opens in a Custom Tab, and
            // returning true stops the WebView from navigating away itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest
                    resourceRequest)
            {
                // When the fragment is detached there is no context, so no tab opens, but the
                // consent text is still reloaded below.
                if (getContext() != null) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    // set toolbar colors
                    builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    // add share action to menu list
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(getContext(), resourceRequest.getUrl());
                }
                // restore the consent text in the web view
                mDetailsWebView.loadDataWithBaseURL(null, detailsContentHTML, "text/html", "utf-8", null);
                return true;
            }
        };

        mDetailsWebView.setWebViewClient(mWebViewClient);
    }

    private void consentInsurance(Boolean answer) {
        progressBar.show();
        // The VIN header comes from the same model that configured mAPI; the Boolean answer is
        // captured by the callback for the result intent.
        mAPI.consentInsurance(mTConnectModel.getVinHeader(), new ConsentParam(answer, true)).enqueue(new Callback<ConsentParam>() {
            @Override
            public void onResponse(Call<ConsentParam> call, Response<ConsentParam> response) {
                // Only a response with a body ends the screen; otherwise the dialog is dismissed
                // and an alert shown, leaving the user free to tap again.
                if (response.body() != null) {
                    progressBar.dismiss();
                    // If the fragment is detached by the time the response arrives, the dialog is
                    // still dismissed but no result is delivered.
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra(ConsentFragment.ACCEPT_CONSENT, answer);
                        if (insurance != null) {
                            intent.putExtra("ARG_INSURANCE", insurance);
                        }
                        // RESULT_OK is set for both agree and disagree; the ACCEPT_CONSENT extra
                        // carries which one was chosen.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                } else {
                    progressBar.dismiss();
                    alert(0);
                }
            }

            @Override
            public void onFailure(Call<ConsentParam> call, Throwable t) {
                progressBar.dismiss();
                alert(t);
            }
        });
    }
}
