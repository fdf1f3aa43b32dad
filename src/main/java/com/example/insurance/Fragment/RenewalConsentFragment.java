/*
 * Shows the renewal consent text in a WebView and sends the user's agree or disagree choice to the
 * server, closing the host activity when done. bindUI runs from onCreateView. It reads the
 * TConnectModel argument and builds the API client and progress dialog. onViewCreated then reads
 * the Insurance and id arguments and calls setUpView, which relies on that state being ready.
 * Without an Insurance, the server is first asked whether consent was already given, and the text
 * is fetched only if it was not; with one, the text is fetched at once. The HTML is kept in
 * detailsContentHTML so the WebView can be restored after a link opens in a Custom Tab.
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
import com.example.insurance.Model.GetRenewalConsentParam;
import com.example.insurance.Model.Insurance;
import com.example.insurance.Model.RenewalConsentParam;
import com.example.insurance.Model.RenewalResponse;
import com.example.insurance.Model.Resources;
import com.example.insurance.R;
import com.example.insurance.TConnectModel;
import com.example.insurance.Utils.DialogUtils;
import com.example.insurance.Utils.FuncDialogOK;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RenewalConsentFragment extends BaseFragment {
    private RelativeLayout mLayoutAgree, mLayoutDisagree;
    private UpdateEventListener mUpdateEvenListener;

    /**
     * Key of the boolean result extra that holds the user's choice when the fragment was given an
     * Insurance.
     */
    public static final String ACCEPT_CONSENT = "ACCEPT_CONSENT";
    private ProgressDialog progressBar;
    private API mAPI;
    private Insurance insurance;
    /**
     * Read by bindUI from the arguments that a factory method sets, so each instance, restored or
     * not, uses its own.
     */
    private TConnectModel mTConnectModel;
    // UI
    private WebView mDetailsWebView;

    /**
     * Starts empty and holds the last fetched consent HTML, which is loaded into the WebView again
     * after each link tap.
     */
    private String detailsContentHTML = "";
    /**
     * Argument key for the policy id; consentInsurance sends this id only when no Insurance
     * argument is present.
     */
    public static final String INSURANCE_ID = "INSURANCE_ID";
    private String insuranceId;

    private static final String TAG = RenewalConsentFragment.class.getName();

    /**
     * Creates the Insurance mode: setUpView skips the server check and shows the text directly,
     * and a successful consent call returns the choice as an activity result.
     */
    public static RenewalConsentFragment newInstance(Insurance insurance, @Nullable String insuranceId, TConnectModel model) {
        RenewalConsentFragment fragment = new RenewalConsentFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_INSURANCE", insurance);
        args.putString(INSURANCE_ID, insuranceId);
        args.putSerializable("tconnect_model", model);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the id-only mode, in which the server is asked first whether renewal consent was
     * already given.
     */
    public static RenewalConsentFragment newInstance(String insuranceId, TConnectModel model) {
        RenewalConsentFragment fragment = new RenewalConsentFragment();
        Bundle args = new Bundle();
        args.putString(INSURANCE_ID, insuranceId);
        args.putSerializable("tconnect_model", model);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_consent, container, false);
        // bindUI must run here, before onViewCreated, because setUpView and every callback use the
        // progress dialog, API client and TConnectModel it sets.
        bindUI(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Leaving insurance null for the id-only factory is what makes setUpView choose the
            // server check.
            if (bundle.getSerializable("ARG_INSURANCE") != null) {
                insurance = (Insurance) bundle.getSerializable("ARG_INSURANCE");
            }
            // A missing or null id becomes an empty string. For example, newInstance("", model) or
            // a null id yields "" here, and without an Insurance checkRenewalConsent then reports
            // the policy as not found.
            insuranceId = bundle.getString(INSURANCE_ID, "");
        }
        setUpView();
    }

    private void setUpView() {
        if (insurance == null) {
            checkRenewalConsent();
        } else {
            getHTMLRenewalConsent();
        }
    }

    /**
     * Asks the server for this policy's consent state. A non-empty error or an existing consent
     * shows a dialog whose OK closes the activity, while no recorded consent (null or false) goes
     * on to load the consent text with the progress dialog still showing.
     */
    private void checkRenewalConsent() {
        if (insuranceId != null && !insuranceId.isEmpty()) {
            progressBar.show();
            mAPI.getRenewalConsent(mTConnectModel.getVinHeader(), new GetRenewalConsentParam(insuranceId)).enqueue(new Callback<RenewalResponse>() {
                @Override
                public void onResponse(@NonNull Call<RenewalResponse> call, @NonNull Response<RenewalResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (!response.body().getError().isEmpty()) {
                            progressBar.dismiss();
                            DialogUtils.showDialogOk(requireContext(), response.body().getError(), new FuncDialogOK() {
                                @Override
                                public void onOK() {
                                    requireActivity().finish();
                                }
                            });
                        } else {
                            // The null case is handled before the flag is unboxed as a boolean on
                            // the next branch.
                            if (response.body().isConsent() == null) {
                                getHTMLRenewalConsent();
                            } else {
                                if (response.body().isConsent()) {
                                    progressBar.dismiss();
                                    DialogUtils.showDialogOk(requireContext(), response.body().getMessage(), new FuncDialogOK() {
                                        @Override
                                        public void onOK() {
                                            requireActivity().finish();
                                        }
                                    });
                                } else {
                                    getHTMLRenewalConsent();
                                }
                            }
                        }
                    } else {
                        progressBar.dismiss();
                        alert(response.code());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RenewalResponse> call, @NonNull Throwable t) {
                    progressBar.dismiss();
                    alert(t);
                }
            });
        } else {
            // Reached when the id is null or empty, so no request is sent.
            DialogUtils.showDialogOk(requireContext(), getString(R.string.policy_not_found), new FuncDialogOK() {
                @Override
                public void onOK() {
                    requireActivity().finish();
                }
            });
        }

    }

    /**
     * Fetches the localized consent HTML and renders it. On any non-null body, the entry for
     * mTConnectModel's language is shown. On a null body or a failure, the dialog is dismissed and
     * alert is called.
     */
    private void getHTMLRenewalConsent() {
        // The check avoids a second show when checkRenewalConsent has already put the dialog up
        // and left it showing.
        if (!progressBar.isShowing()) {
            progressBar.show();
        }
        mAPI.getRenewalConsent().enqueue(new Callback<Resources>() {
            @Override
            public void onResponse(@NonNull Call<Resources> call, @NonNull Response<Resources> response) {
                progressBar.dismiss();
                if (response.body() != null) {
                    detailsContentHTML = response.body().getValue(mTConnectModel.getLanguage());
                    // A null base URL loads the HTML as standalone markup, and the copy kept in
                    // detailsContentHTML lets the link handler restore this page.
                    mDetailsWebView.loadDataWithBaseURL(null, detailsContentHTML, "text/html", "utf-8", null);
                } else {
                    alert(response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Resources> call, @NonNull Throwable t) {
                progressBar.dismiss();
                alert(t);
            }
        });
    }


    /**
     * Sets up the state the rest of the fragment needs before any request runs: the model from the
     * arguments, an API client tied to that model, a progress dialog, the two consent buttons and
     * the WebView.
     */
    private void bindUI(View view) {
        mTConnectModel = (TConnectModel) requireArguments().getSerializable("tconnect_model");
        mAPI = WebService.getInstance().Request(API.class, mTConnectModel);

        progressBar = new ProgressDialog(getContext(), R.style.TransparentProgressDialog);
        // Not cancelable, so the dialog stays up until code dismisses it or the activity finishes.
        progressBar.setCancelable(false);

        mLayoutDisagree = view.findViewById(R.id.layout_disagree);
        mLayoutAgree = view.findViewById(R.id.layout_agree);

        // Agree and disagree both go through consentInsurance and differ only in the flag sent.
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
        // A transparent background lets the layout behind the WebView show through the rendered
        // text.
        mDetailsWebView.setBackgroundColor(Color.TRANSPARENT);
        mDetailsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDetailsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Without a context, for example after the fragment is detached, no tab is
                // launched but the page is still reloaded.
                if (getContext() != null) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    builder.addDefaultShareMenuItem();

                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(getContext(), request.getUrl());
                }
                mDetailsWebView.loadDataWithBaseURL(null, detailsContentHTML, "text/html", "utf-8", null);

                return true;
            }
        });
    }

    /**
     * The second flag is always sent as true. With an Insurance, any successful response closes
     * the activity with ACCEPT_CONSENT set to the user's choice. Without one, a true consent shows
     * the message before closing, and a false one closes at once. A server error shows the error
     * and leaves the screen open.
     */
    private void consentInsurance(Boolean isAccept) {
        progressBar.show();

        // The policy id comes from the Insurance when one was passed, otherwise from the
        // INSURANCE_ID argument.
        mAPI.setRenewalConsentInsurance(mTConnectModel.getVinHeader(),
                new RenewalConsentParam(isAccept,true, insurance != null ? insurance.getId() : insuranceId)).enqueue(new Callback<RenewalResponse>() {
            @Override
            public void onResponse(@NonNull Call<RenewalResponse> call, @NonNull Response<RenewalResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (insurance == null) {
                        if (response.body().getError().isEmpty()) {
                            if (response.body().isConsent()) {
                                DialogUtils.showDialogOk(requireContext(), response.body().getMessage(), new FuncDialogOK() {
                                    @Override
                                    public void onOK() {
                                        requireActivity().finish();
                                    }
                                });
                            } else {
                                requireActivity().finish();
                            }
                        } else {
                            progressBar.dismiss();
                            DialogUtils.showDialogOk(requireContext(), response.body().getError());
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(ACCEPT_CONSENT, isAccept);

                        // The result is set before finish so the calling activity receives it
                        // together with the ACCEPT_CONSENT extra.
                        requireActivity().setResult(Activity.RESULT_OK, intent);
                        requireActivity().finish();
                    }

                } else {
                    // A non-2xx code or an empty body passes the status code to alert.
                    progressBar.dismiss();
                    alert(response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<RenewalResponse> call, @NonNull Throwable t) {
                progressBar.dismiss();
                alert(t);
            }
        });
    }
}
