/*
 * Screen for adding an insurance policy to a vehicle, or for editing or deleting an existing one,
 * with a vehicle header and fields for broker, policy number, policy type, sum insured and start
 * and end dates. onCreateView binds the views, builds the API client from the tconnect model and
 * fetches master data. onViewCreated then reads the insurance and vehicle from the arguments,
 * wires the listeners, and switches to edit mode when an insurance is present. Broker, policy type
 * and the policy type list are pushed in from outside through setBroker, setPolicyTypeSelected and
 * setupMasterData, while the date pickers fill two Calendar fields that survive recreation through
 * saved state. Saving validates the form and builds an InsuranceParam, then creates, edits, or for
 * an expired policy first checks the renewal reminder. Every network call shares one progress
 * dialog and reports to the host activity through UpdateEventListener or MasterListener.
 */
package com.example.insurance.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.insurance.Activity.ConsentActivity;
import com.example.insurance.InsuranceActivity;
import com.example.insurance.Interface.MasterListener;
import com.example.insurance.Interface.UpdateEventListener;
import com.example.insurance.Manager.API;
import com.example.insurance.Manager.WebService;
import com.example.insurance.Model.Broker;
import com.example.insurance.Model.Insurance;
import com.example.insurance.Model.InsuranceParam;
import com.example.insurance.Model.Master;
import com.example.insurance.Model.PolicyType;
import com.example.insurance.Model.RenewalReminderStatus;
import com.example.insurance.Model.VehicleInfo;
import com.example.insurance.Model.VehicleType;
import com.example.insurance.R;
import com.example.insurance.TConnectModel;
import com.example.insurance.Utils.DialogUtils;
import com.example.insurance.Utils.FuncDialog;
import com.example.insurance.Utils.FuncDialogOK;
import com.example.insurance.Utils.NumberTextWatcher;
import com.example.insurance.Utils.TimeConvert;
import com.example.insurance.Utils.Utils;
import com.example.insurance.Utils.custom_ui.EditTextFont;
import com.example.insurance.Utils.custom_ui.TextViewFont;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The EditClickListener callbacks are implemented as no-ops here: onClickEditOnDialog and
 * onCheckExpire have empty bodies.
 */
public class DetailEditableFragment extends BaseFragment implements BaseFragment.EditClickListener {
    private static final String ARG_INSURANCE = "ARG_INSURANCE";
    private static final String STATE_START_DATE = "STATE_START_DATE";
    private static final String STATE_END_DATE = "STATE_END_DATE";

    /**
     * Argument key for the VehicleInfo; it is public, unlike the insurance key.
     */
    public static final String VEHICLE_INFO = "VEHICLE_INFO";
    public static final String FragmentName = DetailEditableFragment.class.getSimpleName();
    private final static String TAG = DetailEditableFragment.class.getName();

    /**
     * Set in onAttach; a fragment attached to any context other than InsuranceActivity fails there
     * with a ClassCastException.
     */
    private Context mContext;
    private API mAPI;
    /**
     * Read from the arguments in onCreateView, and it must be set before initialView, which builds
     * mAPI from it; its VIN header and language are used by every request and date label.
     */
    private TConnectModel mTConnectModel;
    /**
     * Null in add mode and non-null in edit mode; this one field decides the title, the delete
     * button, the radio group and whether save creates or edits.
     */
    private Insurance insurance;

    private View includeInsuranceCompanyEdit;
    private View includePolicyNoEdit;
    private View includePolicyTypeEdit;
    private View includePolicySumEdit;
    private TextViewFont textTitleInsuranceCompany;
    private TextViewFont textTitlePolicyNo;
    private TextViewFont textTitlePolicyType;
    private TextViewFont textTitlePolicySum;
    private EditTextFont editTextPolicyNo;
    private EditTextFont editTextPolicyType;
    private EditTextFont editPolicySum;
    private EditTextFont editTextBroker;
    private Button buttonDelete;
    private Button buttonSave;
    private TextViewFont textErrorPolicyNo;
    private TextViewFont textErrorPolicyType;
    private TextViewFont textErrorPolicySum;
    private TextViewFont textErrorBroker;
    private TextViewFont textErrorStartDate;
    private TextViewFont textErrorEndDate;
    private TextViewFont textErrorDate;
    private EditTextFont mTextStartDate;
    private EditTextFont mTextEndDate;
    /**
     * Policy type picker shown by showPolicyTypesAlertDialog; a fresh instance is created on every
     * tap.
     */
    private PolicyTypesDialogFragment policyTypeAlertDialog;
    /**
     * Starts empty and is replaced as a whole by setupMasterData, so the picker offers no types
     * until that has run.
     */
    private ArrayList<PolicyType> mPolicyTypes = new ArrayList<>();
    /**
     * The type picked in this session; on save it wins over the insurance's own policy type, which
     * is the fallback when nothing was picked.
     */
    private PolicyType mPolicyType;
    private MasterListener mMasterListener;
    private UpdateEventListener mUpdateEvenListener;
    /**
     * Kept in a field rather than a local so the consent result callback can resend the same
     * parameters to editInsurance after the renewal flow.
     */
    private InsuranceParam param;
    /**
     * Shared by every request in this class; createInsurance and editInsurance make it
     * non-cancelable, and nothing sets it back, so later requests also show it non-cancelable.
     */
    private ProgressDialog ringProgressDialog;
    private TextViewFont mTxtLicensePlate;
    private TextViewFont mTxtCity;
    private ImageView mImgVehicle;
    private RadioGroup mRadioGroupInsuranceType;
    private ImageView mImageLogoVehicle;
    private VehicleInfo vehicleInfo = null;
    /**
     * Broker picked in this session via setBroker; on save it wins over the insurance's company
     * id.
     */
    private Broker mBroker = null;
    /**
     * Master response cached by getBrokers, whether or not the broker list was forwarded to the
     * listener.
     */
    private Master mBrokers = null;
    private TextViewFont mTitleAction;

    private ProgressBar mProgressLogoLoading;
    private ProgressBar mProgressImgLoading;

    /**
     * Both stay null until a date is picked or an insurance is loaded; they go into the saved
     * instance state and are read back in onViewCreated.
     */
    private Calendar mCalendarStartDate = null;
    private Calendar mCalendarEndDate = null;
    /**
     * Both bounds hold the time at which the fragment instance was created; onCreateView moves
     * minCalendar back 50 years, so start dates are limited to the last 50 years up to that
     * moment.
     */
    private Calendar minCalendar = Calendar.getInstance();
    private Calendar maxCalendar = Calendar.getInstance();
    private TextViewFont mTvError;

    /**
     * Insurance, tConnectModel and vehicle info travel in the arguments bundle, so a fragment the
     * system restores keeps its own model.
     */
    public static DetailEditableFragment newInstance(Insurance insurance, TConnectModel tConnectModel, VehicleInfo vehicleInfo) {
        DetailEditableFragment fragment = new DetailEditableFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_INSURANCE, insurance);
        bundle.putSerializable(VEHICLE_INFO, vehicleInfo);
        bundle.putSerializable("tconnect_model", tConnectModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DetailEditableFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance_detail_editable, container, false);
        // requireArguments throws when no arguments were set, so the fragment has to be built
        // through newInstance.
        mTConnectModel = (TConnectModel) requireArguments().getSerializable("tconnect_model");

        // Copies the upper bound before subtracting so that both limits come from the same
        // instant; with maxCalendar at some moment in year Y, minCalendar becomes the same moment
        // in year Y-50.
        minCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        minCalendar.add(Calendar.YEAR, -50);

        // Views are bound and the API client is built before callMasterService, which uses both
        // mAPI and the progress dialog.
        initialView(view);
        callMasterService();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two calendars are saved here; the picked broker and policy type fields are not.
        outState.putSerializable(STATE_START_DATE, mCalendarStartDate);
        outState.putSerializable(STATE_END_DATE, mCalendarEndDate);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Arguments are read here, after onCreateView, so initialView never sees the insurance or
        // vehicle; setUpView is the first place that uses them.
        if (getArguments() != null) {
            if (getArguments().getSerializable(ARG_INSURANCE) != null) {
                insurance = (Insurance) getArguments().getSerializable(ARG_INSURANCE);
            }

            if (getArguments().getSerializable(VEHICLE_INFO) != null) {
                // The instanceof check lets a missing or differently typed value leave vehicleInfo
                // null, which later makes save do nothing and skips the vehicle header.
                if (getArguments().getSerializable(VEHICLE_INFO) instanceof VehicleInfo)
                    vehicleInfo = (VehicleInfo) getArguments().getSerializable(VEHICLE_INFO);
            }
        }
        // setUpView runs before the saved calendars are restored, so in edit mode the dates parsed
        // from the insurance by updateView are replaced by the ones the user had picked before
        // recreation.
        setUpView();
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable(STATE_START_DATE) instanceof Calendar)
                mCalendarStartDate = (Calendar) savedInstanceState.getSerializable(STATE_START_DATE);
            if (savedInstanceState.getSerializable(STATE_END_DATE) instanceof Calendar)
                mCalendarEndDate = (Calendar) savedInstanceState.getSerializable(STATE_END_DATE);
        }
    }

    /**
     * Fills the vehicle header. A local image file is preferred; a URL is the fallback, and the
     * image spinner is hidden on each path once the image is shown or nothing can be loaded.
     */
    private void setupDataVehicle(VehicleInfo vehicleInfo) {
        mTxtLicensePlate.setText(vehicleInfo.getLicensePlateShow());
        mTxtCity.setText(vehicleInfo.getLicensePlateProvince());
        // A local path that is set but whose file no longer exists falls through to the URL, but
        // only if the ImageView is still empty, so an image already shown is kept.
        if (!vehicleInfo.getLocalImagePath(getContext()).isEmpty()) {
            File imgFile = new File(vehicleInfo.getLocalImagePath(getContext()));
            if (imgFile.exists()) {
                mProgressImgLoading.setVisibility(View.GONE);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImgVehicle.setImageURI(Uri.fromFile(imgFile));
                        }
                    });
                }
            } else {
                if (!vehicleInfo.getImage().isEmpty()) {
                    if (mImgVehicle.getDrawable() == null)
                        setImageFromUrl(vehicleInfo.getImage());
                }
            }
        } else {
            // With no local path the URL is loaded unconditionally; with neither a path nor a URL,
            // only the spinner is hidden and the layout's default image stays.
            if (!vehicleInfo.getImage().isEmpty()) {
                setImageFromUrl(vehicleInfo.getImage());
            } else {
                mProgressImgLoading.setVisibility(View.GONE);
            }
        }
        // The logo spinner is hidden on success, on error and when there is no logo URL, so it
        // never spins forever.
        if (vehicleInfo.getLogo() != null && !vehicleInfo.getLogo().isEmpty()) {
            Picasso.with(getContext()).load(vehicleInfo.getLogo()).into(mImageLogoVehicle, new com.squareup.picasso.Callback() {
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
     * Shows the image spinner before the load and hides it from Picasso's callback whether the
     * load succeeds or fails.
     */
    private void setImageFromUrl(String vehicleInfo) {
        mProgressImgLoading.setVisibility(View.VISIBLE);
        Picasso.with(getContext()).load(vehicleInfo).into(mImgVehicle, new com.squareup.picasso.Callback() {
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
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Both listeners are the same activity object, cast twice; every completion and error
        // callback in this class goes to it.
        mMasterListener = (InsuranceActivity) context;
        mUpdateEvenListener = (InsuranceActivity) context;
    }

    @Override
    public void onClickEditOnDialog() {
    }

    private void initialView(View view) {
        // Built once per view creation from the tconnect model; every request below uses this
        // client.
        mAPI = WebService.getInstance().Request(API.class, mTConnectModel);
        ringProgressDialog = new ProgressDialog(getContext(), R.style.TransparentProgressDialog);
        // Cancelable only until the first create or edit request switches it off.
        ringProgressDialog.setCancelable(true);

        includeInsuranceCompanyEdit = view.findViewById(R.id.include_insurance_company_edit);
        includePolicyNoEdit = view.findViewById(R.id.include_policy_no_edit);
        includePolicyTypeEdit = view.findViewById(R.id.include_policy_type_edit);
        includePolicySumEdit = view.findViewById(R.id.include_policy_sum_edit);

        // Vehicle information
        mImgVehicle = (ImageView) view.findViewById(R.id.pic_car);
        mProgressImgLoading = (ProgressBar) view.findViewById(R.id.progress_img_loading);
        mTxtLicensePlate = (TextViewFont) view.findViewById(R.id.txt_license_plate);
        mTxtCity = (TextViewFont) view.findViewById(R.id.txt_city);

        mTitleAction = (TextViewFont) view.findViewById(R.id.title_action);
        mProgressLogoLoading = (ProgressBar) view.findViewById(R.id.progress_logo_loading);
        mImageLogoVehicle = (ImageView) view.findViewById(R.id.image_logo_vehicle);
        mRadioGroupInsuranceType = (RadioGroup) view.findViewById(R.id.radio_group_insurance_type);

        textTitleInsuranceCompany = (TextViewFont) includeInsuranceCompanyEdit.findViewById(R.id.tv_header);
        editTextBroker = (EditTextFont) includeInsuranceCompanyEdit.findViewById(R.id.et_data);
        editTextBroker.setHint(getResources().getString(R.string.choose_your_broker));
        // The broker field is not focusable and has no input type, so a tap only triggers the
        // click listener and opens no keyboard; its text changes only through setBroker or
        // updateView.
        editTextBroker.setFocusable(false);
        editTextBroker.setFocusableInTouchMode(false);
        editTextBroker.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_drop_down, 0);
        editTextBroker.setCompoundDrawablePadding(11);
        editTextBroker.setInputType(InputType.TYPE_NULL);

        textErrorBroker = (TextViewFont) includeInsuranceCompanyEdit.findViewById(R.id.text_error);
        textErrorDate = (TextViewFont) view.findViewById(R.id.text_error_date);

        textTitlePolicyNo = (TextViewFont) includePolicyNoEdit.findViewById(R.id.tv_header);
        editTextPolicyNo = (EditTextFont) includePolicyNoEdit.findViewById(R.id.et_data);
        // The Done action only hides the keyboard; it does not submit the form.
        editTextPolicyNo.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTextPolicyNo.setSingleLine(true);
        editTextPolicyNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        editTextPolicyNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_policy_no, 0, 0, 0);
        editTextPolicyNo.setCompoundDrawablePadding(11);
        editTextPolicyNo.setHint(getResources().getString(R.string.enter_your_policy_number_here));
        editTextPolicyNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        textErrorPolicyNo = (TextViewFont) includePolicyNoEdit.findViewById(R.id.text_error);

        textTitlePolicySum = (TextViewFont) includePolicySumEdit.findViewById(R.id.tv_header);
        editPolicySum = (EditTextFont) includePolicySumEdit.findViewById(R.id.et_data);
        editPolicySum.setHint(R.string.hint_policy_sum_insured);
        // Digits and a dot are the only characters accepted; NumberTextWatcher is then attached to
        // the same field and reacts to every change.
        editPolicySum.setInputType(InputType.TYPE_CLASS_NUMBER);
        editPolicySum.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        editPolicySum.addTextChangedListener(new NumberTextWatcher(editPolicySum));
        editPolicySum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_policy_sum, 0, 0, 0);
        editPolicySum.setCompoundDrawablePadding(11);

        textTitlePolicyType = (TextViewFont) view.findViewById(R.id.include_policy_type_edit).findViewById(R.id.tv_header);
        editTextPolicyType = (EditTextFont) view.findViewById(R.id.include_policy_type_edit).findViewById(R.id.et_data);
        textErrorPolicyType = (TextViewFont) view.findViewById(R.id.include_policy_type_edit).findViewById(R.id.text_error);
        // The policy type error starts hidden; the other error views keep their layout visibility
        // until editTextIsNull first runs on them.
        textErrorPolicyType.setVisibility(View.GONE);
        editTextPolicyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_policy_type, 0, 0, 0);
        editTextPolicyType.setCompoundDrawablePadding(11);
        editTextPolicyType.setHint(getResources().getString(R.string.choose_your_policy_type));
        editTextPolicyType.setFocusable(false);
        editTextPolicyType.setFocusableInTouchMode(false);

        mTextStartDate = (EditTextFont) view.findViewById(R.id.text_start_date);
        mTextEndDate = (EditTextFont) view.findViewById(R.id.text_end_date);

        textErrorStartDate = (TextViewFont) view.findViewById(R.id.text_start_error);
        textErrorEndDate = (TextViewFont) view.findViewById(R.id.text_end_error);

        // TYPE_NULL keeps the soft keyboard from opening on the date and policy type fields, so
        // their values can only come from the pickers.
        mTextStartDate.setInputType(InputType.TYPE_NULL);
        mTextEndDate.setInputType(InputType.TYPE_NULL);
        editTextPolicyType.setInputType(InputType.TYPE_NULL);

        buttonSave = (Button) view.findViewById(R.id.bt_save);
        buttonDelete = (Button) view.findViewById(R.id.bt_delete);


        mTvError = (TextViewFont) view.findViewById(R.id.tvError);

        // Re-running the empty check on each change hides the required error as soon as a value
        // arrives, and shows it again if the text is cleared.
        editTextPolicyType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editTextIsNull(editTextPolicyType, textErrorPolicyType);
            }
        });
        // Any change to either date also hides the combined date error set by verifyInputText,
        // since the pair it complained about is no longer the same.
        mTextStartDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editTextIsNull(mTextStartDate, textErrorStartDate);
                textErrorDate.setVisibility(View.GONE);
            }
        });
        mTextEndDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editTextIsNull(mTextEndDate, textErrorEndDate);
                textErrorDate.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Uses the policy number field's window token because that is the only field here that opens
     * the keyboard; it returns early when the fragment is detached.
     */
    public void hideKeyboard() {
        if (getContext() == null)
            return;

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editTextPolicyNo.getWindowToken(), 0);
    }

    /**
     * Wires the listeners and then fills the form for edit or add mode; it relies on initialView
     * having bound every view and on onViewCreated having read insurance and vehicleInfo.
     */
    private void setUpView() {
        textTitleInsuranceCompany.setText(getResources().getText(R.string.insurance_company));
        textTitlePolicyNo.setText(getResources().getText(R.string.policy_no));
        textTitlePolicyType.setText(getResources().getText(R.string.policy_type));
        textTitlePolicySum.setText(R.string.policy_sum_insured);

        mTextStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartDatePicker();
            }
        });

        mTextEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An end date cannot be picked before a start date; editTextIsNull makes the error
                // view visible and this line sets its message.
                if (editTextIsNull(mTextStartDate, textErrorStartDate)) {
                    textErrorStartDate.setText(getResources().getString(R.string.start_date_is_required));
                } else {
                    onEndDatePicker();
                }
            }
        });

        editTextBroker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBrokers(true);

            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without vehicle info, save silently does nothing; a vehicle that is not owned
                // gets an information dialog and no request.
                if (vehicleInfo == null) return;
                if (!vehicleInfo.isOwner()) {
                    DialogUtils.showDialogOk(getContext(),getResources().getString(R.string.message_not_owner_drive_trip), new FuncDialogOK() {
                        @Override
                        public void onOK() {
                        }
                    });
                    return;
                }
                // verifyInputText returns false after showing the first error it finds, so only
                // one field error is surfaced per tap.
                if (verifyInputText()) {

                    param = new InsuranceParam();
                    // The policy number is the only required text the user types, yet
                    // verifyInputText does not check it, so an empty string can be sent.
                    param.setPolicynumber(editTextPolicyNo.getText() != null ? editTextPolicyNo.getText().toString() : "");
                    if (mPolicyType != null) {
                        param.setPolicytype(mPolicyType.getId());
                        param.setPolicyTypeName(mPolicyType.getName());
                    } else if (insurance != null) {
                        param.setPolicytype(insurance.getPolicyType());
                        param.setPolicyTypeName(insurance.getPolicyTypeName());
                    }
                    // The sum insured is sent only when the field is non-empty; otherwise the
                    // param keeps whatever default InsuranceParam has.
                    if (editPolicySum.getText() != null
                            && !editPolicySum.getText().toString().isEmpty()) {
                        param.setPolicysum(editPolicySum.getText().toString());
                    }
                    param.setActive(true);
                    if (mBroker != null)
                        param.setBrokerid(mBroker.getId());
                    else if (insurance != null) {
                        param.setBrokerid(insurance.getCompanyId());
                    }
                    // Both calendars are non-null here because verifyInputText only passes after
                    // both date fields are filled, and each field is filled together with its
                    // calendar.
                    param.setStartdate(TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(mCalendarStartDate, false));
                    param.setExpiredate(TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(mCalendarEndDate, true));
                    param.setPhyd(false);

                    if (insurance == null) {
                        createInsurance(param);
                    } else {
                        // In edit mode the active flag set just above is overwritten with the
                        // insurance's own value.
                        param.setActive(insurance.getActive());
                        // A policy whose expire date is now or already past goes through the
                        // renewal reminder check first; a policy still running is edited directly.
                        if (!Calendar.getInstance().getTime().before(TimeConvert.getDatetimeUTCToTimeLocal(insurance.getExpireDate()))) {
                            checkCustomerHaveReminder(param);
                        } else {
                            editInsurance(param);
                        }
                    }
                }
            }
        });

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogConfirmRemove();
            }
        });

        editTextPolicyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPolicyTypesAlertDialog();
            }
        });
        // Edit mode prefetches the brokers without showing them (getBrokers(false)), fills the
        // form from the insurance, hides the insurance type choice and shows delete.
        if (insurance != null) {
            mTitleAction.setText(getResources().getString(R.string.edit_insurance));
            getBrokers(false);
            updateView(insurance);
            mRadioGroupInsuranceType.setVisibility(View.GONE);
            buttonDelete.setVisibility(View.VISIBLE);

        } else {
            if (vehicleInfo != null) {
                // In add mode the insurance type radio group is offered only for LDCM vehicles;
                // with no vehicle info its visibility is left as the layout defines it.
                if (vehicleInfo.getVehicleType() == VehicleType.LDCM) {
                    mRadioGroupInsuranceType.setVisibility(View.VISIBLE);
                } else {
                    mRadioGroupInsuranceType.setVisibility(View.GONE);
                }
            }
            // Normal insurance is the default choice; picking the other option opens the consent
            // screen, and the callback switches the selection back to normal.
            mRadioGroupInsuranceType.check(R.id.radio_normal);
            mTitleAction.setText(getResources().getString(R.string.add_insurance));
            mRadioGroupInsuranceType.findViewById(R.id.radio_phyd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUpdateEvenListener.openConsent(null, mTConnectModel, new FuncDialogOK() {
                        @Override
                        public void onOK() {
                            mRadioGroupInsuranceType.check(R.id.radio_normal);
                        }
                    });
                }
            });
            buttonDelete.setVisibility(View.GONE);
        }

        // The vehicle header is filled in both modes whenever vehicle info is present.
        if (vehicleInfo != null) {
            setupDataVehicle(vehicleInfo);
        }

    }

    /**
     * Shows the progress dialog and asks whether a renewal reminder is waiting for this vehicle.
     * If so, the renewal consent screen opens and mGetContent handles its result; if not, the edit
     * goes ahead directly.
     */
    private void checkCustomerHaveReminder(InsuranceParam param) {
        ringProgressDialog.show();
        mAPI.checkRenewalReminder(mTConnectModel.getVinHeader()).enqueue(new retrofit2.Callback<RenewalReminderStatus>() {
            @Override
            public void onResponse(Call<RenewalReminderStatus> call, Response<RenewalReminderStatus> response) {
                // The response can arrive after the fragment is detached; without this guard,
                // requireContext and the listener calls would run against a detached fragment.
                if (!isAdded()) return;
                if (response.code() == 200 && response.body() != null) {
                    // Get Reminder Status
                    if (response.body().getReminderNoAction()) {
                        // The progress dialog is left showing on purpose here; the result callback
                        // either continues with editInsurance or hides it.
                        ConsentActivity.startRenewalConsent(mGetContent, requireContext(), mTConnectModel, insurance, param.getPolicynumber());
                    } else {
                        editInsurance(param);
                    }
                } else {
                    // The dialog is dismissed only on this error path, because the other two paths
                    // hand it on to the consent screen or to editInsurance, which dismisses it
                    // itself.
                    ringProgressDialog.dismiss();
                    alert(response.code());
                }
            }

            @Override
            public void onFailure(Call<RenewalReminderStatus> call, Throwable t) {
                if (!isAdded()) return;
                ringProgressDialog.dismiss();
                alert(0);
            }
        });
    }

    /**
     * The end date can be picked from the start date up to one year after it: for a start on day
     * 10 of some month in year Y, the latest end is day 10 of that month in Y+1.
     */
    private void onEndDatePicker() {
        if (getContext() == null || mCalendarStartDate == null) return;
        // An empty end date opens the picker on today; set() later replaces only year, month and
        // day, so the time of day when this calendar was created is kept.
        if (mCalendarEndDate == null) {
            mCalendarEndDate = Calendar.getInstance();
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar.getInstance().set(Calendar.MONTH, month);
                mCalendarEndDate.set(year, month, day);
                mTextEndDate.setText(TimeConvert.getDateToFormat(mCalendarEndDate.getTime(), "dd MMM yyyy", mTConnectModel.getLanguage()));

            }
        }, mCalendarEndDate.get(Calendar.YEAR), mCalendarEndDate.get(Calendar.MONTH), mCalendarEndDate.get(Calendar.DAY_OF_MONTH));
        Calendar oneYearFromNow = Calendar.getInstance();
        oneYearFromNow.setTimeInMillis(mCalendarStartDate.getTimeInMillis());
        oneYearFromNow.add(Calendar.YEAR, 1);
        dialog.getDatePicker().setMaxDate(oneYearFromNow.getTimeInMillis());
        dialog.getDatePicker().setMinDate(mCalendarStartDate.getTimeInMillis());
        dialog.show();
    }

    /**
     * Start dates run from 50 years before the fragment was created up to that moment, so a policy
     * cannot start in the future.
     */
    private void onStartDatePicker() {
        if (getContext() == null) return;
        // Lazily created on first open so the picker starts on today; set() keeps the creation
        // time of day.
        if (mCalendarStartDate == null) {
            mCalendarStartDate = Calendar.getInstance();
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar.getInstance().set(Calendar.MONTH, month);

                mCalendarStartDate.set(year, month, day);
                mTextStartDate.setText(TimeConvert.getDateToFormat(mCalendarStartDate.getTime(), "dd MMM yyyy", mTConnectModel.getLanguage()));
                // When Utils.validateEndDate rejects the pair after a new start date, the end date
                // is cleared both in the calendar and in the field, so the user has to pick it
                // again.
                if (!Utils.validateEndDate(mCalendarEndDate, mCalendarStartDate)) {
                    mCalendarEndDate = null;
                    mTextEndDate.setText("");
                }
            }
        }, mCalendarStartDate.get(Calendar.YEAR), mCalendarStartDate.get(Calendar.MONTH), mCalendarStartDate.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Deletion runs only after the user confirms; declining does nothing.
     */
    private void showDialogConfirmRemove() {
        if (getContext() == null) return;
        DialogUtils.showDialogConfirm(getContext(), getResources().getString(R.string.do_you_want_to_delete), new FuncDialog() {
                    @Override
                    public void onPositive() {
                        deleteInsurance();
                    }

                    @Override
                    public void onNegative() {
                    }
                },
                getResources().getString(R.string.confirm));
    }

    /**
     * Fields are checked in a fixed order (broker, policy type, start date, end date) and the
     * chain stops at the first empty one. Only when all four are filled is the date pair checked:
     * the start must come strictly before the end, and the end must not be earlier than now. For
     * example, an end earlier in time than the start, or an end already past, shows the date error
     * and returns false.
     */
    private boolean verifyInputText() {
        Calendar today = Calendar.getInstance();
        boolean inputIsValid = false;
        if (editTextIsNull(editTextBroker, textErrorBroker)) {
            textErrorBroker.setText(getResources().getString(R.string.insurance_company_is_required));
        } else if (editTextIsNull(editTextPolicyType, textErrorPolicyType)) {
            textErrorPolicyType.setText(getResources().getString(R.string.policy_type_is_required));
        } else if (editTextIsNull(mTextStartDate, textErrorStartDate)) {
            textErrorStartDate.setText(getResources().getString(R.string.start_date_is_required));
        } else if (editTextIsNull(mTextEndDate, textErrorEndDate)) {
            textErrorEndDate.setText(getResources().getString(R.string.end_date_is_required));
        }
        else if (mCalendarStartDate.getTimeInMillis()<mCalendarEndDate.getTimeInMillis()&&mCalendarEndDate.getTimeInMillis() >= today.getTimeInMillis()) {
            inputIsValid = true;
        } else {
            textErrorDate.setText(R.string.date_input_is_wrong);
            textErrorDate.setVisibility(View.VISIBLE);
        }
        return inputIsValid;
    }

    /**
     * Returns true when the field is empty and shows the given error view; otherwise it hides the
     * error view and returns false, so each call also updates what the user sees.
     */
    private boolean editTextIsNull(EditTextFont editTextFont, TextViewFont textViewFont) {
        if (editTextFont.getEditableText() == null
                || editTextFont.getEditableText().toString().isEmpty()) {
            textViewFont.setVisibility(View.VISIBLE);
            return true;
        } else if (editTextFont.getEditableText().toString().length() > 0) {
            textViewFont.setVisibility(View.GONE);
            return false;
        } else {
            textViewFont.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Labels are converted from the stored UTC strings to local time for display, while the
     * calendars are parsed separately by strToCalendar and are what save and validation use.
     */
    private void updateView(Insurance insurance) {
        editTextBroker.setText(insurance.getCompanyName());
        editTextPolicyNo.setText(insurance.getPolicyNumber());
        editTextPolicyType.setText(insurance.getPolicyTypeName());

        mTextStartDate.setText(TimeConvert.timeUDCToTimeLocal(insurance.getStartDate(), "dd MMM yyyy", mTConnectModel.getLanguage()));
        mTextEndDate.setText(TimeConvert.timeUDCToTimeLocal(insurance.getExpireDate(), "dd MMM yyyy", mTConnectModel.getLanguage()));

        mCalendarStartDate = TimeConvert.strToCalendar(insurance.getStartDate());
        mCalendarEndDate = TimeConvert.strToCalendar(insurance.getExpireDate());

        // The sum is set after the watcher was attached in initialView, so NumberTextWatcher also
        // sees this programmatic text.
        editPolicySum.setText(insurance.getStrPolicySum());
    }

    /**
     * Does nothing when no fragment manager is available; otherwise it shows whatever list
     * setupMasterData last supplied, which may be empty.
     */
    private void showPolicyTypesAlertDialog() {
        if (getFragmentManager() == null) return;
        policyTypeAlertDialog = PolicyTypesDialogFragment.newInstance(mPolicyTypes);
        policyTypeAlertDialog.show(getFragmentManager(), "dialog policytypes");
    }

    /**
     * Replaces the list rather than merging with it, so a later call drops the earlier types.
     */
    public void setupMasterData(Master master) {
        this.mPolicyTypes = master.getPolicyTypes();
    }

    /**
     * Only status 201 counts as success here, unlike the edit, delete and master calls, which
     * expect 200; any other code is passed to alert.
     */
    protected void createInsurance(InsuranceParam params) {
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();
        mAPI.createInsurance(mTConnectModel.getVinHeader(), params).enqueue(new retrofit2.Callback<java.lang.Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!isAdded()) return;
                // The status code is compared as a string, so "201" matches only the exact number.
                if (!String.valueOf(response.code()).equalsIgnoreCase("201")) {
                    alert(response.code());
                } else {
                    mUpdateEvenListener.onCreateCompleted();
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!isAdded()) return;
                ringProgressDialog.dismiss();
                alert(0);
            }
        });
    }

    /**
     * A failure while offline dismisses the dialog without any alert; online, an HttpException
     * passes its status code to alert, and any other throwable passes 0.
     */
    protected void editInsurance(InsuranceParam params) {
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();
        mAPI.editInsurance(mTConnectModel.getVinHeader(), params).enqueue(new retrofit2.Callback<java.lang.Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!isAdded()) return;
                if (!String.valueOf(response.code()).equalsIgnoreCase("200")) {
                    alert(response.code());
                } else {
                    mUpdateEvenListener.onEditCompleted();
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!isAdded()) return;
                ringProgressDialog.dismiss();
                if (isNetworkConnected()) {
                    if (t instanceof HttpException) {
                        HttpException httpException = (HttpException) t;
                        alert(httpException.code());
                    } else alert(0);
                }
            }
        });
    }

    /**
     * Fetches master data for the screen and hands the body to the activity's listener; offline
     * failures go to the listener's onError instead of an alert.
     */
    protected void callMasterService() {
        ringProgressDialog.show();
        mAPI.getMaster().enqueue(new retrofit2.Callback<Master>() {
            @Override
            public void onResponse(Call<Master> call, Response<Master> response) {
                if (!isAdded()) return;
                if (!String.valueOf(response.code()).equalsIgnoreCase("200")) {
                    alert(response.code());
                } else {
                    mMasterListener.onFetchMasterDataComplete(response.body());
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Master> call, Throwable t) {
                if (!isAdded()) return;
                ringProgressDialog.dismiss();
                if (isNetworkConnected()) {
                    if (t instanceof HttpException) {
                        HttpException httpException = (HttpException) t;
                        alert(httpException.code());
                    } else alert(0);
                } else {
                    if (mMasterListener != null) mMasterListener.onError();
                }
            }
        });
    }

    /**
     * Uses the same master endpoint as callMasterService and caches the body in mBrokers. The
     * activity is told only when isClick is true, which is the case for a tap on the broker field,
     * while the edit mode prefetch passes false.
     */
    protected void getBrokers(boolean isClick) {
        ringProgressDialog.show();
        mAPI.getMaster().enqueue(new retrofit2.Callback<Master>() {
            @Override
            public void onResponse(Call<Master> call, Response<Master> response) {
                if (!isAdded()) return;
                if (!String.valueOf(response.code()).equalsIgnoreCase("200")) {
                    alert(response.code());
                } else {
                    mBrokers = response.body();
                    if (isClick)
                        mMasterListener.onFetchBrokerDataComplete(response.body());
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Master> call, Throwable t) {
                if (!isAdded()) return;
                ringProgressDialog.dismiss();
                if (isNetworkConnected()) {
                    if (t instanceof HttpException) {
                        HttpException httpException = (HttpException) t;
                        alert(httpException.code());
                    } else alert(0);
                } else {
                    if (mMasterListener != null) mMasterListener.onError();
                }
            }
        });
    }


    /**
     * The request is sent with only the VIN header. Unlike the edit and master calls, a failure
     * here alerts whether or not the network is connected.
     */
    protected void deleteInsurance() {
        ringProgressDialog.show();
        mAPI.deleteInsurance(mTConnectModel.getVinHeader()).enqueue(new retrofit2.Callback<java.lang.Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!isAdded()) return;
                if (!String.valueOf(response.code()).equalsIgnoreCase("200")) {
                    alert(response.code());
                } else {
                    mUpdateEvenListener.onDeleteCompleted();
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!isAdded()) return;
                ringProgressDialog.dismiss();
                if (t instanceof HttpException) {
                    HttpException httpException = (HttpException) t;
                    alert(httpException.code());
                } else alert(0);
            }
        });
    }


    /**
     * Ignored while the fragment is detached; otherwise it stores the broker for save, shows its
     * name and re-runs the empty check to clear the required error.
     */
    public void setBroker(@NonNull Broker broker) {
        if (getContext() == null) return;
        this.mBroker = broker;
        editTextBroker.setText(broker.getName());
        editTextIsNull(editTextBroker, textErrorBroker);
    }

    /**
     * Ignored while the fragment is detached; the text change fires the policy type watcher, which
     * hides the required error.
     */
    public void setPolicyTypeSelected(PolicyType policyType) {
        if (getContext() != null) {
            this.mPolicyType = policyType;
            editTextPolicyType.setText(policyType.getName());
        }
    }

    @Override
    public void onCheckExpire(boolean isExpire) {
        // do nothing
    }


    /**
     * Process result from the renewal consent screen
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A result other than OK, or no saved param, ends the renewal flow by hiding
                    // the progress dialog that checkCustomerHaveReminder left showing.
                    if (result.getResultCode() == Activity.RESULT_OK && param != null) {
                        editInsurance(param);
                    } else {
                        ringProgressDialog.hide();
                    }
                }
            });

}
