/*
 * Shows one insurance policy and the vehicle it covers, and offers actions that depend on the
 * policy's state. newInstance puts the policy, connect model and vehicle info into the arguments.
 * onCreateView reads the connect model and binds the views, then onViewCreated reads the rest and
 * calls setUpView, which wires the buttons, fills the policy fields through updateView and loads
 * the vehicle images. Two network calls, one for the broker phone number and one to withdraw
 * consent, each block the screen with a progress dialog. Their results, like the edit and
 * activation clicks, go back to the host activity, which onAttach requires to be an
 * InsuranceActivity.
 */
package com.example.insurance.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.insurance.Activity.DrivingScoreActivity;
import com.example.insurance.Adapter.CompanyNameAdapter;
import com.example.insurance.InsuranceActivity;
import com.example.insurance.Interface.UpdateEventListener;
import com.example.insurance.Manager.API;
import com.example.insurance.Manager.WebService;
import com.example.insurance.Model.Broker;
import com.example.insurance.Model.BrokerTelNoResponse;
import com.example.insurance.Model.Insurance;
import com.example.insurance.Model.PolicyType;
import com.example.insurance.Model.VehicleInfo;
import com.example.insurance.R;
import com.example.insurance.TConnectModel;
import com.example.insurance.Utils.DialogUtils;
import com.example.insurance.Utils.FuncDialog;
import com.example.insurance.Utils.FuncDialogOK;
import com.example.insurance.Utils.TimeConvert;
import com.example.insurance.Utils.custom_ui.ButtonFont;
import com.example.insurance.Utils.custom_ui.TextViewFont;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives the edit request raised from a dialog in BaseFragment and taps on the company name from
 * CompanyNameAdapter.
 */
public class DetailFragment extends BaseFragment implements BaseFragment.EditClickListener, CompanyNameAdapter.CompanyNameUrlListener {
    public static final String FragmentName = "DetailFragment";
    private static final String TAG = "com.example.insurance.Fragment.DetailFragment";
    /**
     * Key for the policy in the arguments bundle; the vehicle and connect model keys are string
     * literals that newInstance, onCreateView and onViewCreated must spell the same way.
     */
    public static final String ARG_INSURANCE = "ARG_INSURANCE";
    private Context mContext;
    /**
     * Host activity, set in onAttach and cleared in onDetach; the click handlers and network
     * callbacks report to it.
     */
    private UpdateEventListener mUpdateEventListener;
    private ArrayList<PolicyType> mPolicyTypes = new ArrayList<>();
    private ArrayList<Broker> mBrokers = new ArrayList<>();
    private PolicyTypesDialogFragment policyTypeAlertDialog;
    private PolicyType mPolicyType;
    /**
     * Set from the arguments in onViewCreated; updateView, the edit button and the company link
     * all read it.
     */
    private Insurance insurance;
    /**
     * Stays null unless the arguments hold a VehicleInfo; while null, setUpView skips the vehicle
     * section and the withdraw button does nothing.
     */
    private VehicleInfo vehicleInfo = null;
    /**
     * Read from the arguments bundle in onCreateView, so a fragment the system restores keeps its
     * own model.
     */
    private TConnectModel mTConnectModel;

    private TextViewFont mTxtNotification;
    private ProgressBar mProgressImgLoading;
    private ProgressBar mProgressLogoLoading;
    private TextViewFont mTxtLicensePlate;
    private TextViewFont mTxtCity;
    private ImageView mImgVehicle;
    private ImageView mImageLogoVehicle;
    private LinearLayout mLayoutLicensePlate;
    private RelativeLayout mLayoutImage;

    private ImageButton mBtnEdit;
    private RelativeLayout mLayoutNotification;
    private ImageView mImgNotification;
    private TextViewFont mTextPolicyNo;
    private TextViewFont mTextInsuredBy;
    private TextViewFont mTextPolicyType;
    private TextViewFont mTextPolicySum;
    private ImageView mIconPolicyType;
    private ImageView mIconPolicyNo;
    private TextViewFont mTextStartDay;
    private TextViewFont mTextStartMonthYear;
    private TextViewFont mTextEndDay;
    private TextViewFont mTextEndMonthYear;
    private ConstraintLayout mRootView;
    private RelativeLayout mButtonCallToRenew;
    private ButtonFont mButtonDrivingScore;
    private ButtonFont mButtonResetTemporary;
    private View mViewDividerPolicySum;
    private View mViewLine;
    private RelativeLayout mLayoutPolicySum;
    private TextViewFont mTextUnderConfirmation;
    private ImageView mIconArrow;
    private TextViewFont mTextCompany;

    /**
     * Shows the company name as a tappable item when the policy has a company URL; otherwise
     * mTextCompany shows it as plain text.
     */
    RecyclerView recyclerView;

    /**
     * Insurance, the connect model and vehicle info go into the arguments and survive recreation.
     */
    public static DetailFragment newInstance(Insurance insurance, TConnectModel connectModel, VehicleInfo vehicleInfo) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_INSURANCE, insurance);
        bundle.putSerializable("VEHICLE_INFO", vehicleInfo);
        bundle.putSerializable("tconnect_model", connectModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_insurance_detail, container, false);
        // requireArguments throws if no bundle was set, so the fragment must be built through
        // newInstance; the model is needed before onViewCreated, which reads its language.
        mTConnectModel = (TConnectModel) requireArguments().getSerializable("tconnect_model");
        // Binds every view field; setUpView and updateView depend on these references, so this
        // must run first.
        initialView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            insurance = (Insurance) extras.getSerializable(ARG_INSURANCE);
            try {
                // Runs the base class expiry check with the device language, passing this fragment
                // as the listener; a date that fails to parse is only printed and setup carries
                // on.
                checkDateExpire(insurance, getContext(), mTConnectModel.getLanguage(), this);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only a VehicleInfo value is taken, so any other type under that key leaves
            // vehicleInfo null.
            if (extras.getSerializable("VEHICLE_INFO") != null && extras.getSerializable("VEHICLE_INFO") instanceof VehicleInfo) {
                vehicleInfo = (VehicleInfo) extras.getSerializable("VEHICLE_INFO");
            }
        }

        TextViewFont textViewFont = view.findViewById(R.id.text_company);
        textViewFont.setText(insurance.getCompanyName());

        // Runs last, after insurance and vehicleInfo have been read from the arguments.
        setUpView();
    }

    /**
     * Picks the vehicle picture source in order: an existing local file first, then the image URL,
     * else no picture. For example, a local path whose file was deleted falls back to the URL, but
     * only while the image view is still empty. The logo is loaded separately, and its spinner is
     * hidden whichever way that load ends.
     */
    private void setupDataVehicle(VehicleInfo vehicleInfo) {
        mTxtLicensePlate.setText(vehicleInfo.getLicensePlateShow());
        mTxtCity.setText(vehicleInfo.getLicensePlateProvince());
        if (!vehicleInfo.getLocalImagePath(getContext()).isEmpty()) {
            File imageFile = new File(vehicleInfo.getLocalImagePath(getContext()));
            if (imageFile.exists()) {
                mProgressImgLoading.setVisibility(View.GONE);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Called from onViewCreated on the main thread, so runOnUiThread runs
                            // this at once rather than posting it.
                            mImgVehicle.setImageURI(Uri.fromFile(imageFile));
                        }
                    });
                }
            } else {
                // Fetches from the URL only when nothing is drawn yet, so an image already shown
                // is not reloaded.
                if (!vehicleInfo.getImage().isEmpty() && (mImgVehicle.getDrawable() == null)) {
                    setImageFromUrl(vehicleInfo.getImage());
                }
            }
        } else {
            if(!vehicleInfo.getImage().isEmpty()) {
                setImageFromUrl(vehicleInfo.getImage());
            } else {
               mProgressImgLoading.setVisibility(View.GONE);
            }
        }

        // With no logo URL the logo spinner is hidden at once; otherwise Picasso hides it on
        // either success or error, so it never stays up after the load ends.
        if (vehicleInfo.getLogo() != null && !vehicleInfo.getLogo().isEmpty()) {
            Picasso.with(getContext()).load(vehicleInfo.getLogo()).into(mImageLogoVehicle, new Callback() {
                @Override
                public void onSuccess() {
                    mProgressLogoLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    mProgressLogoLoading.setVisibility(View.GONE);

                }
            });
        } else {
            mProgressLogoLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the picture spinner, then loads the URL into the vehicle image; both Picasso callbacks
     * hide the spinner again.
     */
    private void setImageFromUrl(String url) {
        mProgressImgLoading.setVisibility(View.VISIBLE);
        Picasso.with(getContext()).load(url).into(mImgVehicle, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                mProgressImgLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                mProgressImgLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast throws ClassCastException if the host is not InsuranceActivity, so this
        // fragment can only live in that activity.
        mUpdateEventListener = (InsuranceActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released on detach; the network callbacks check isAdded before they reach the listener.
        mUpdateEventListener = null;
    }

    /**
     * Looks up every view by id in the inflated root; any id missing from
     * fragment_insurance_detail leaves its field null.
     */
    private void initialView(View view) {
        recyclerView = view.findViewById(R.id.rv_company_name);
        mImgNotification = view.findViewById(R.id.img_notification);
        mTxtNotification = view.findViewById(R.id.txt_notification);
        mLayoutNotification = view.findViewById(R.id.layout_notification);

        mImgVehicle = view.findViewById(R.id.vehicle_image_view);
        mProgressImgLoading = view.findViewById(R.id.progress_img_loading);

        mBtnEdit = view.findViewById(R.id.button_edit);
        mTextInsuredBy = view.findViewById(R.id.text_insured_by);
        mTxtLicensePlate = view.findViewById(R.id.txt_license_plate);
        mTxtCity = view.findViewById(R.id.txt_city);
        mLayoutLicensePlate = view.findViewById(R.id.layout_license_plate);
        mIconPolicyNo = view.findViewById(R.id.icon_policy_no);
        mTextPolicyNo = view.findViewById(R.id.text_policy_no);
        mIconPolicyType = view.findViewById(R.id.icon_policy_type);
        mTextPolicyType = view.findViewById(R.id.text_policy_type);
        mTextPolicySum = view.findViewById(R.id.text_policy_sum);
        mLayoutPolicySum = view.findViewById(R.id.layout_policy_sum);
        mViewDividerPolicySum = view.findViewById(R.id.divider_policy_sum);
        mViewLine = view.findViewById(R.id.view_line);
        mTextStartDay = view.findViewById(R.id.text_start_day);
        mTextStartMonthYear = view.findViewById(R.id.text_start_month_year);
        mTextEndDay = view.findViewById(R.id.text_end_day);
        mTextEndMonthYear = view.findViewById(R.id.text_end_month_year);
        mRootView = view.findViewById(R.id.root_view);
        mButtonCallToRenew = view.findViewById(R.id.button_call_to_renew);
        mButtonDrivingScore = view.findViewById(R.id.button_driving_score);

        // Raises the divider line above its siblings so overlapping views do not cover it.
        mViewLine.bringToFront();
        mImageLogoVehicle = view.findViewById(R.id.image_logo_vehicle);
        mProgressLogoLoading = view.findViewById(R.id.progress_logo_loading);
        mButtonResetTemporary = view.findViewById(R.id.button_reset_temporary_insurance);
        mTextUnderConfirmation = view.findViewById(R.id.text_under_confirmation);
        mIconArrow = view.findViewById(R.id.icon_arrow);
        mTextCompany = view.findViewById(R.id.text_company);
    }

    /**
     * Installs the click listeners first, then fills the policy fields, and fills the vehicle
     * section only when vehicle info was passed.
     */
    private void setUpView() {
        mButtonCallToRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchBrokerTelNo();
            }
        });

        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is delegated to the host activity with the current policy.
                mUpdateEventListener.onEdit(insurance);
            }
        });

        updateView(insurance);

        if (vehicleInfo != null) {
            setupDataVehicle(vehicleInfo);
        }
    }


    /**
     * Asks the server for the broker's phone number for this vehicle. A successful body with a
     * true result opens the call dialog, and a false result shows the server's message. A null
     * body or an HTTP error shows alert with the status code, and a network failure shows
     * alert(0). The dialog cannot be cancelled, so the user waits for one of these outcomes.
     */
    private void fetchBrokerTelNo() {
        final ProgressDialog ringProgressDialog = new ProgressDialog(getContext(), R.style.TransparentProgressDialog);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();
        WebService.getInstance().Request(API.class, mTConnectModel)
                .getBrokerTelNo(mTConnectModel.getVinHeader())
                .enqueue(new retrofit2.Callback<BrokerTelNoResponse>() {
                    @Override
                    public void onResponse(Call<BrokerTelNoResponse> call, Response<BrokerTelNoResponse> response) {
                        ringProgressDialog.dismiss();
                        // The dialog is dismissed first, then the callback stops if the fragment
                        // is no longer attached, since requireContext would throw.
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            BrokerTelNoResponse brokerTelNoResponse = response.body();
                            if (brokerTelNoResponse != null) {
                                if (brokerTelNoResponse.getResult()) {
                                    showDialogCallToRenew(brokerTelNoResponse.getData().getTelNo());
                                } else {
                                    DialogUtils.showDialogOk(requireContext(), brokerTelNoResponse.getMessage());
                                }
                            } else {
                                alert(response.code());
                            }
                        }else {
                            alert(response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<BrokerTelNoResponse> call, Throwable t) {
                        ringProgressDialog.dismiss();
                        alert(0);
                    }
                });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden edit button gives up its space in the layout.
     */
    private void setEditVisible(boolean visible) {
        if (visible) {
            mBtnEdit.setVisibility(View.VISIBLE);
        } else {
            mBtnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the policy number, type and sum, then chooses one of two layouts. While the policy is
     * under confirmation, it shows only the withdraw-consent button and hides the dates. Otherwise
     * it shows the dates, the call-to-renew button and a driving score button chosen from the
     * policy flags.
     */
    private void updateView(Insurance insurance) {
        setEditVisible(insurance.getEditable());
        mTextPolicyNo.setText(insurance.getPolicyNumber());
        mTextPolicyType.setText(insurance.getPolicyTypeName());
        String strPolicySum = insurance.getStrPolicySum();
        mTextPolicySum.setText(strPolicySum);

        // An empty company URL shows the name as plain text; any other URL shows it through the
        // list adapter, which opens the link.
        if (insurance.getInsuranceCompanyUrl().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            mTextCompany.setVisibility(View.VISIBLE);
            mTextCompany.setText(insurance.getCompanyName());
        } else {
            recyclerView.setLayoutAnimation(null);
            recyclerView.setItemAnimator(null);
            recyclerView.setVisibility(View.VISIBLE);
            mTextCompany.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The list's width is 0 until it has been laid out, so building the adapter waits for
            // the first global layout; the listener then removes itself so the adapter is set only
            // once.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    TextPaint textPaint = mTextCompany.getPaint();
                    // Measures the company name with the company text view's paint enlarged by 2
                    // px and wraps it to the list width; a 40 px paint measures at 42 px.
                    textPaint.setTextSize(textPaint.getTextSize() + 2f);
                    StaticLayout staticLayout = new StaticLayout(insurance.getCompanyName(), textPaint, recyclerView.getWidth(),
                            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
                    recyclerView.setAdapter(new CompanyNameAdapter(staticLayout, DetailFragment.this));
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // Under confirmation, the date cells become INVISIBLE rather than GONE so they keep their
        // space and the card does not resize; the background without the divider line is used.
        if (insurance.isUnderConfirmation()) {
            mButtonDrivingScore.setVisibility(View.GONE);
            mButtonCallToRenew.setVisibility(View.GONE);
            mButtonResetTemporary.setVisibility(View.VISIBLE);
            mButtonResetTemporary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the owner may withdraw consent; a non-owner gets an explanation dialog,
                    // and with no vehicle info the tap is ignored.
                    if (vehicleInfo != null) {
                        if (!vehicleInfo.isOwner()) {
                            DialogUtils.showDialogOk(getContext(), getResources().getString(R.string.message_not_owner_drive_trip), new FuncDialogOK() {
                                @Override
                                public void onOK() {

                                }
                            });
                            return;
                        }
                    } else {
                        return;
                    }
                    String content = getResources().getString(R.string.are_you_sure_you_want_to_withdraw_your_consent);
                    // Withdrawing needs a confirmation; only the positive button calls
                    // withdrawConsent, and cancelling does nothing.
                    DialogUtils.showDialogConfirm(getContext(), content, new FuncDialog() {
                        @Override
                        public void onPositive() {
                            withdrawConsent();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }, getResources().getString(R.string.ok));
                }
            });

            mIconArrow.setVisibility(View.GONE);
            mTextUnderConfirmation.setVisibility(View.VISIBLE);
            mTextStartDay.setVisibility(View.INVISIBLE);
            mTextStartMonthYear.setVisibility(View.INVISIBLE);
            mTextEndDay.setVisibility(View.INVISIBLE);
            mTextEndMonthYear.setVisibility(View.INVISIBLE);
            mRootView.setBackgroundResource(R.drawable.bg_date_insurance_no_line);
        } else {
            mRootView.setBackgroundResource(R.drawable.bg_date_insurance);
            mIconArrow.setVisibility(View.VISIBLE);
            mTextUnderConfirmation.setVisibility(View.GONE);
            mTextStartDay.setVisibility(View.VISIBLE);
            mTextStartMonthYear.setVisibility(View.VISIBLE);
            mTextEndDay.setVisibility(View.VISIBLE);
            mTextEndMonthYear.setVisibility(View.VISIBLE);
            mButtonCallToRenew.setVisibility(View.VISIBLE);
            // The value "-" means no date and is shown as is. Other values are converted to local
            // time in the user's language, day and month-year separately, so "-" shows "-" in both
            // cells.
            mTextStartDay.setText(insurance.getStartDate().equals("-") ? "-"
                    : TimeConvert.timeUDCToTimeLocal(insurance.getStartDate(), "dd", mTConnectModel.getLanguage()));
            mTextStartMonthYear.setText(insurance.getStartDate().equals("-") ? "-"
                    : TimeConvert.timeUDCToTimeLocal(insurance.getStartDate(), "MMMM yyyy", mTConnectModel.getLanguage()));
            mTextEndDay.setText(insurance.getExpireDate().equals("-") ? "-"
                    : TimeConvert.timeUDCToTimeLocal(insurance.getExpireDate(), "dd", mTConnectModel.getLanguage()));
            mTextEndMonthYear.setText(!insurance.getExpireDate().equals("-") ? TimeConvert.timeUDCToTimeLocal(insurance.getExpireDate(), "MMMM yyyy", mTConnectModel.getLanguage()) : "-");


            // Button choice: for a temporary policy that is activated, a disabled-looking
            // "activated" label with no action; for a temporary policy not yet activated, online
            // activation through the host. A non-temporary policy gets driving score, and a policy
            // that is not Phyd hides the button.
            if (insurance.isPhyd()) {
                if (insurance.isTemporary()) {
                    if (insurance.isActivated()) {
                        mButtonDrivingScore.setVisibility(View.VISIBLE);
                        mButtonDrivingScore.setBackground(getResources().getDrawable(R.drawable.bg_button_driving_disable));
                        mButtonDrivingScore.setText(getResources().getString(R.string.activated));
                        // Clears any listener, so the disabled-looking button does nothing when
                        // tapped.
                        mButtonDrivingScore.setOnClickListener(null);
                    } else {
                        mButtonDrivingScore.setVisibility(View.VISIBLE);
                        mButtonDrivingScore.setBackground(getResources().getDrawable(R.drawable.bg_button_driving_normal));
                        mButtonDrivingScore.setText(getResources().getString(R.string.online_activation));
                        mButtonDrivingScore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUpdateEventListener.onOnlineActivation(insurance, mTConnectModel);
                            }
                        });
                    }
                } else {
                    mButtonDrivingScore.setVisibility(View.VISIBLE);
                    mButtonDrivingScore.setBackground(getResources().getDrawable(R.drawable.bg_button_driving_normal));
                    mButtonDrivingScore.setText(getResources().getString(R.string.driving_score));
                    mButtonDrivingScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DrivingScoreActivity.start(getContext(), mTConnectModel, insurance);
                        }
                    });
                }
            } else {
                mButtonDrivingScore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the server to reset consent for this vehicle behind a blocking progress dialog. Only
     * status 200 counts as success and notifies the host; any other code goes to alert, for
     * example 204 gives alert(204). A network failure gives alert(0).
     */
    private void withdrawConsent() {
        final ProgressDialog ringProgressDialog = new ProgressDialog(getContext(), R.style.TransparentProgressDialog);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();

        WebService.getInstance().Request(API.class, mTConnectModel)
                .resetConsent(mTConnectModel.getVinHeader()).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                ringProgressDialog.dismiss();
                if(!isAdded()) return;
                if (!String.valueOf(response.code()).equalsIgnoreCase("200")) {
                    alert(response.code());
                } else {
                    mUpdateEventListener.onWithdrawConsentCompleted();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ringProgressDialog.dismiss();
                if(!isAdded())return;
                alert(0);
            }
        });
    }

    /**
     * Does nothing once the fragment is detached. An empty URL shows an alert; otherwise the URL
     * opens in a Custom Tab with an accent-coloured toolbar and a share item.
     */
    private void openWebDialog(String webUrl) {
        if (getContext() == null || getActivity() == null) {
            return;
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        if (!webUrl.isEmpty()) {
            builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            builder.addDefaultShareMenuItem();
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(getContext(), Uri.parse(webUrl));
        } else {
            alert("URL is empty");
        }
    }

    /**
     * Makes the edit button visible and clicks it, so the edit listener reaches the host even for
     * a policy that is not marked editable.
     */
    @Override
    public void onClickEditOnDialog() {
        setEditVisible(true);
        mBtnEdit.performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by CompanyNameAdapter when the company name is tapped; opens the policy's company
     * URL.
     */
    @Override
    public void onCompanyNameClicked() {
        openWebDialog(insurance.getInsuranceCompanyUrl());
    }

    /**
     * The expiry result reported by checkDateExpire changes nothing on this screen.
     */
    @Override
    public void onCheckExpire(boolean isExpire) {
    }
}
