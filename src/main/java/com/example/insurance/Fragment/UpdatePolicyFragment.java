/*
 * Adds an insurance policy to a vehicle or edits an existing one. onCreateView reads the
 * connection model from the arguments, builds the API client and view references in initialView,
 * and starts a master-data fetch. onViewCreated then reads the insurance and vehicle from the
 * arguments, and setUpView wires the listeners and fills the fields. Broker and policy type
 * choices arrive from outside through setBroker and setPolicyTypeSelected, while the two dates
 * live in Calendar fields that are saved across recreation. The update button validates the form,
 * builds an InsuranceParam and sends it to create, update, or a renewal-reminder check that may
 * pass through a consent screen first.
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
import com.example.insurance.Utils.FuncDialogOK;
import com.example.insurance.Utils.NumberTextWatcher;
import com.example.insurance.Utils.TimeConvert;
import com.example.insurance.Utils.Utils;
import com.example.insurance.Utils.custom_ui.EditTextFont;
import com.example.insurance.Utils.custom_ui.TextViewFont;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Also implements BaseFragment.EditClickListener, but both of its callbacks have empty bodies
 * here.
 */
public class UpdatePolicyFragment extends BaseFragment implements BaseFragment.EditClickListener {

    public static final String FragmentName = "DetailEditableFragment";
    private static final String ARG_INSURANCE = "ARG_INSURANCE";
    private static final String STATE_START_DATE = "STATE_START_DATE";
    private static final String STATE_END_DATE = "STATE_END_DATE";
    /**
     * Public arguments key for the VehicleInfo; onViewCreated accepts the stored value only if it
     * really is a VehicleInfo.
     */
    public static final String VEHICLE_INFO = "VEHICLE_INFO";
    private static final String TAG = UpdatePolicyFragment.class.getName();
    /**
     * One non-cancelable dialog shared by every request: each request method shows it and its
     * callbacks dismiss it. On the renewal path it stays up while the consent screen runs, and the
     * activity result callback then hides it or hands off to updateInsurance.
     */
    private ProgressDialog ringProgressDialog;
    private Context mContext;
    private View includeInsuranceCompanyEdit, includePolicyNoEdit, includePolicySumEdit, includePolicyTypeEdit;
    private ImageView mImgVehicle, mImageLogoVehicle;
    private TextViewFont mTxtLicensePlate, mTxtCity;
    private ProgressBar mProgressImgLoading, mProgressLogoLoading;
    private EditTextFont editPolicySum, editTextBroker, editTextPolicyNo, editTextPolicyType;
    private TextViewFont textErrorPolicyNo, textErrorBroker, textErrorPolicySum, textErrorPolicyType, mTitleAction;
    private TextViewFont textTitleInsuranceCompany, textTitlePolicyNo, textTitlePolicyType, textTitlePolicySum;
    private TextViewFont textErrorStartDate, textErrorEndDate, textErrorDate;
    private TextViewFont mTvError;
    private EditTextFont mTextStartDate, mTextEndDate;
    private Button buttonUpdate;
    private API mAPI;
    /**
     * Both listeners are the host cast to InsuranceActivity in onAttach, so attaching to any other
     * host throws ClassCastException.
     */
    private MasterListener mMasterListener;
    private UpdateEventListener mUpdateEvenListener;

    /**
     * Starts empty and is replaced as a whole by setupMasterData. Whatever it holds when the
     * policy type field is tapped is the list the dialog shows.
     */
    private ArrayList<PolicyType> mPolicyTypes = new ArrayList<>();
    private Insurance insurance;
    private VehicleInfo vehicleInfo = null;
    /**
     * Kept as a field rather than a local so the activity result callback can resubmit the same
     * parameters after the renewal consent returns.
     */
    private InsuranceParam param;
    /**
     * User choices from the pickers. While null, the update click falls back to the values of the
     * insurance being edited.
     */
    private PolicyType mPolicyType;
    private Broker mBroker = null;
    private RadioGroup mRadioGroupInsuranceType;
    private TConnectModel mTConnectModel;
    /**
     * Filled with the master response by getBrokers on a 200 reply.
     */
    private Master mBrokers = null;

    /**
     * Null until the user picks a date or updateView parses the stored ones. Both are written to
     * the saved state so a rotation keeps them.
     */
    private Calendar mCalendarStartDate = null;
    private Calendar mCalendarEndDate = null;
    /**
     * maxCalendar is the moment the fragment was built and is the latest start date allowed.
     * onCreateView moves minCalendar to exactly 50 years before it, so a max in year Y gives a min
     * on the same day in year Y-50.
     */
    private Calendar minCalendar = Calendar.getInstance();
    private Calendar maxCalendar = Calendar.getInstance();

    /**
     * Holds the last policy type dialog shown; each tap replaces it with a new instance.
     */
    private PolicyTypesDialogFragment policyTypeAlertDialog;

    /**
     * Packs all three objects into the arguments bundle. A null insurance puts the screen in add
     * mode, and a null vehicle makes the update button do nothing.
     */
    public static UpdatePolicyFragment newInstance(Insurance insurance, TConnectModel tConnectModel, VehicleInfo vehicleInfo) {
        UpdatePolicyFragment fragment = new UpdatePolicyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INSURANCE, insurance);
        args.putSerializable(VEHICLE_INFO, vehicleInfo);
        // The model goes into the arguments bundle too, so a fragment the system restores keeps its
        // own; onCreateView reads it back before initialView builds mAPI from it.
        args.putSerializable("tconnect_model", tConnectModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance_update_policy, container, false);
        // requireArguments throws if the fragment was not built through newInstance. This read
        // must come before initialView, which builds mAPI from the model.
        mTConnectModel = (TConnectModel) requireArguments().getSerializable("tconnect_model");
        // Copying maxCalendar first means the 50-year window is measured from the same instant the
        // upper bound uses.
        minCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        minCalendar.add(Calendar.YEAR, -50); //50 years ago from current date
        initialView(view);
        // Runs after initialView because it needs both the progress dialog and mAPI that
        // initialView creates.
        callMasterService();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Calendar is Serializable, so the picked dates go into the bundle as they are, including
        // null when nothing was picked.
        outState.putSerializable(STATE_START_DATE, mCalendarStartDate);
        outState.putSerializable(STATE_END_DATE, mCalendarEndDate);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // insurance and vehicleInfo must be set before setUpView, because it chooses between add
        // and edit mode and fills the vehicle card from them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getSerializable(ARG_INSURANCE) != null)
                insurance = (Insurance) bundle.getSerializable(ARG_INSURANCE);
            if (bundle.getSerializable(VEHICLE_INFO) != null) {
                Object infoObj = bundle.getSerializable(VEHICLE_INFO);
                // Any stored value that is not a VehicleInfo is ignored, which leaves vehicleInfo
                // null.
                if (infoObj instanceof VehicleInfo) {
                    vehicleInfo = (VehicleInfo) bundle.getSerializable(VEHICLE_INFO);
                }
            }
        }
        setUpView();
        // Restoring comes after setUpView on purpose: in edit mode updateView has just parsed the
        // stored dates, and the saved values must override them with what the user had picked
        // before recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable(STATE_START_DATE) instanceof Calendar)
                mCalendarStartDate = (Calendar) savedInstanceState.getSerializable(STATE_START_DATE);
            if (savedInstanceState.getSerializable(STATE_END_DATE) instanceof Calendar)
                mCalendarEndDate = (Calendar) savedInstanceState.getSerializable(STATE_END_DATE);
        }
    }

    /**
     * Shows the plate and province, then picks the vehicle image source in this order: an existing
     * local file, then the image URL, then nothing. Every branch ends with the image spinner
     * hidden, either at once or in a Picasso callback.
     */
    private void setupDataVehicle(VehicleInfo info) {
        mTxtLicensePlate.setText(info.getLicensePlateShow());
        mTxtCity.setText(info.getLicensePlateProvince());
        // A local path that is set but whose file no longer exists falls back to the URL. It does
        // so only when the image view is still empty, so an image already shown is not reloaded.
        if (!info.getLocalImagePath(getContext()).isEmpty()) {
            File imageFile = new File(info.getLocalImagePath(getContext()));
            if (imageFile.exists()) {
                mProgressImgLoading.setVisibility(View.GONE);
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImgVehicle.setImageURI(Uri.fromFile(imageFile));
                        }
                    });
            } else {
                if (!info.getImage().isEmpty() && mImgVehicle.getDrawable() == null)
                    setImageFromUrl(info.getImage());
            }
        } else {
            if (!info.getImage().isEmpty()) {
                setImageFromUrl(info.getImage());
            } else {
                mProgressImgLoading.setVisibility(View.GONE);
            }
        }
        // A null or empty logo hides the logo spinner at once; otherwise Picasso hides it on both
        // success and error.
        if (info.getLogo() != null && !info.getLogo().isEmpty()) {
            Picasso.with(getContext()).load(info.getLogo()).into(mImageLogoVehicle, new Callback() {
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
     * Shows the image spinner again before loading, because a caller may have hidden it. Both
     * Picasso outcomes hide it, so a failed download never leaves it spinning.
     */
    private void setImageFromUrl(String urlImage) {
        mProgressImgLoading.setVisibility(View.VISIBLE);
        Picasso.with(getContext()).load(urlImage).into(mImgVehicle, new Callback() {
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
        this.mContext = context;
        // The same host instance serves as both listeners.
        mMasterListener = (InsuranceActivity) context;
        mUpdateEvenListener = (InsuranceActivity) context;
    }

    /**
     * Each form row is an included layout that reuses the ids tv_header, et_data and text_error.
     * Every lookup for a row is therefore scoped to its include view rather than the root, or all
     * rows would resolve to the same widgets.
     */
    private void initialView(View view) {

        ringProgressDialog = new ProgressDialog(getContext(), R.style.TransparentProgressDialog);
        mAPI = WebService.getInstance().Request(API.class, mTConnectModel);
        ringProgressDialog.setCancelable(false);

        includeInsuranceCompanyEdit = view.findViewById(R.id.include_insurance_company_edit);
        includePolicyNoEdit = view.findViewById(R.id.include_policy_no_edit);
        includePolicyTypeEdit = view.findViewById(R.id.include_policy_type_edit);
        includePolicySumEdit = view.findViewById(R.id.include_policy_sum_edit);
        mImgVehicle = view.findViewById(R.id.pic_car);
        mProgressImgLoading = view.findViewById(R.id.progress_img_loading);
        mTxtLicensePlate = view.findViewById(R.id.txt_license_plate);
        mTxtCity = view.findViewById(R.id.txt_city);

        mTitleAction = view.findViewById(R.id.title_action);

        mProgressLogoLoading = view.findViewById(R.id.progress_logo_loading);
        mImageLogoVehicle = view.findViewById(R.id.image_logo_vehicle);

        mRadioGroupInsuranceType = view.findViewById(R.id.radio_group_insurance_type);
        //include insurance company
        textTitleInsuranceCompany = includeInsuranceCompanyEdit.findViewById(R.id.tv_header);
        editTextBroker = includeInsuranceCompanyEdit.findViewById(R.id.et_data);
        editTextBroker.setHint(getResources().getString(R.string.choose_your_broker));
        // The broker field cannot take focus and has input type TYPE_NULL. A tap therefore reaches
        // its click listener, which fetches brokers, instead of opening a keyboard.
        editTextBroker.setFocusable(false);
        editTextBroker.setFocusableInTouchMode(false);
        editTextBroker.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_drop_down, 0);
        editTextBroker.setCompoundDrawablePadding(11);
        editTextBroker.setInputType(InputType.TYPE_NULL);
        textErrorBroker = includeInsuranceCompanyEdit.findViewById(R.id.text_error);

        //include insurance no
        textTitlePolicyNo = includePolicyNoEdit.findViewById(R.id.tv_header);
        editTextPolicyNo = includePolicyNoEdit.findViewById(R.id.et_data);
        editTextPolicyNo.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTextPolicyNo.setSingleLine(true);
        // The Done key only hides the keyboard and consumes the event; other actions fall through
        // to default handling.
        editTextPolicyNo.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
        // Limits policy numbers to 50 characters, counted before the text reaches the server.
        editTextPolicyNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        textErrorPolicyNo = includePolicyNoEdit.findViewById(R.id.text_error);

        //include view policy sum
        textTitlePolicySum = includePolicySumEdit.findViewById(R.id.tv_header);
        editPolicySum = includePolicySumEdit.findViewById(R.id.et_data);
        editPolicySum.setHint(R.string.hint_policy_sum_insured);
        editPolicySum.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The key listener accepts only digits and the dot, even though the input type is numeric.
        // NumberTextWatcher is attached to the same field alongside the shared watcher added in
        // setUpView.
        editPolicySum.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        editPolicySum.addTextChangedListener(new NumberTextWatcher(editPolicySum));
        editPolicySum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_policy_sum, 0, 0, 0);
        editPolicySum.setCompoundDrawablePadding(11);
        // In this include the error view is looked up by text_end_error, not by text_error like
        // the other rows.
        textErrorPolicySum = includePolicySumEdit.findViewById(R.id.text_end_error);

        //include policy type
        textTitlePolicyType = includePolicyTypeEdit.findViewById(R.id.tv_header);
        editTextPolicyType = includePolicyTypeEdit.findViewById(R.id.et_data);
        textErrorPolicyType = includePolicyTypeEdit.findViewById(R.id.text_error);
        textErrorPolicyType.setVisibility(View.GONE);
        editTextPolicyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_policy_type, 0, 0, 0);
        editTextPolicyType.setCompoundDrawablePadding(11);
        editTextPolicyType.setHint(getResources().getString(R.string.choose_your_policy_type));
        editTextPolicyType.setFocusable(false);
        editTextPolicyType.setFocusableInTouchMode(false);

        mTextStartDate = view.findViewById(R.id.text_start_date);
        mTextEndDate = view.findViewById(R.id.text_end_date);
        textErrorStartDate = view.findViewById(R.id.text_start_error);
        textErrorEndDate = view.findViewById(R.id.text_end_error);
        textErrorDate = view.findViewById(R.id.text_error_date);
        // The date fields get no keyboard; their text is set only by the date pickers or by
        // updateView.
        mTextStartDate.setInputType(InputType.TYPE_NULL);
        mTextEndDate.setInputType(InputType.TYPE_NULL);
        editTextPolicyType.setInputType(InputType.TYPE_NULL);
        buttonUpdate = view.findViewById(R.id.bt_update);
        // Starts disabled. Any later change to a watched field enables it through
        // enableButtonUpdate, so an untouched edit form cannot be submitted.
        buttonUpdate.setEnabled(false);

        mTvError = view.findViewById(R.id.tvError);

    }

    /**
     * Works one way: once enabled the button stays enabled. The combined date error is hidden only
     * on that first enabling; afterwards verifyInputText alone shows it.
     */
    private void enableButtonUpdate() {
        if (!buttonUpdate.isEnabled()) {
            buttonUpdate.setEnabled(true);
            textErrorDate.setVisibility(View.GONE);
        }
    }

    /**
     * Returns quietly when detached. It uses the policy number field's window token, which works
     * for any field in the same window.
     */
    public void hideKeyboard() {
        if (getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextPolicyNo.getWindowToken(), 0);
    }

    /**
     * Must run after initialView, since every view it touches is found there, and after insurance
     * and vehicleInfo are read, since it branches on them.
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
                // The end date cannot be picked before a start date, because the end picker takes
                // its bounds from mCalendarStartDate.
                if (editTextIsNull(mTextStartDate, textErrorStartDate)) {
                    textErrorStartDate.setText(getResources().getString(R.string.start_date_is_required));
                    return;
                }
                onEndDatePicker();
            }
        });
        editTextBroker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBrokers(true);
            }
        });
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no vehicle the click does nothing. A vehicle the user does not own gets an
                // information dialog whose OK does nothing, and nothing is sent.
                if (vehicleInfo == null) {
                    return;
                }
                if (!vehicleInfo.isOwner()) {
                    DialogUtils.showDialogOk(getContext(), getResources().getString(R.string.message_not_owner_drive_trip), new FuncDialogOK() {
                        @Override
                        public void onOK() {

                        }
                    });
                    return;
                }
                if (verifyInputText()) {
                    param = new InsuranceParam();
                    // The policy number is optional, so an empty field is sent as an empty string.
                    String strPolicyNo = editTextPolicyNo.getText() != null ? editTextPolicyNo.getText().toString() : "";
                    param.setPolicynumber(strPolicyNo);
                    // A new pick in the dialog takes priority. Without one, an edit keeps the
                    // stored type id and name.
                    if (mPolicyType != null) {
                        param.setPolicytype(mPolicyType.getId());
                        param.setPolicyTypeName(mPolicyType.getName());
                    } else if (insurance != null) {
                        param.setPolicytype(insurance.getPolicyType());
                        param.setPolicyTypeName(insurance.getPolicyTypeName());
                    }
                    // An empty sum leaves policysum unset on the param rather than sending an
                    // empty string.
                    if (editPolicySum.getText() != null) {
                        if (!editPolicySum.getText().toString().isEmpty()) {
                            param.setPolicysum(editPolicySum.getText().toString());
                        }
                    }
                    // True is the value for a new policy; in edit mode it is replaced below by the
                    // stored active flag.
                    param.setActive(true);
                    if (mBroker != null) {
                        param.setBrokerid(mBroker.getId());
                    } else if (insurance != null) {
                        param.setBrokerid(insurance.getCompanyId());
                    }
                    // verifyInputText has already required both date texts, and those texts are
                    // only set alongside their calendars, so both fields hold values here.
                    param.setStartdate(TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(mCalendarStartDate, false));
                    param.setExpiredate(TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(mCalendarEndDate, true));
                    // This path always sends PHYD as false; picking the PHYD radio only opens the
                    // consent screen.
                    param.setPhyd(false);
                    // A new policy is created when none is being edited. A policy
                    // that is still valid is updated directly. An expired one first goes through
                    // the renewal reminder check.
                    if (insurance != null) {
                        param.setActive(insurance.getActive());
                        // The stored expiry is turned into local time and compared with now. An
                        // expiry later than now updates directly. An expiry at or before now goes
                        // to the reminder check first.
                        Date currentDate = Calendar.getInstance().getTime();
                        Date expire = TimeConvert.getDatetimeUTCToTimeLocal(insurance.getExpireDate());
                        if (currentDate.before(expire)) {
                            updateInsurance(param);
                        } else {
                            checkCustomerHaveReminder(param);
                        }
                    } else {
                        createInsurance(param);
                    }
                }
            }
        });
        editTextPolicyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPolicyTypesAlertDialog();
            }
        });

        // Edit mode prefetches brokers without showing the picker (isClicked false), fills the
        // fields from the policy, and hides the normal/PHYD choice.
        if (insurance != null) {
            mTitleAction.setText(getResources().getString(R.string.update_insurance));
            getBrokers(false);
            updateView(insurance);
            mRadioGroupInsuranceType.setVisibility(View.GONE);
        } else {
            // Only LDCM vehicles can choose between normal and PHYD insurance
            if (vehicleInfo != null) {
                if (vehicleInfo.getVehicleType() == VehicleType.LDCM) {
                    mRadioGroupInsuranceType.setVisibility(View.VISIBLE);
                } else {
                    mRadioGroupInsuranceType.setVisibility(View.GONE);
                }
            }
            // Normal is preselected whether or not the radio group is visible, so add mode always
            // starts as normal insurance.
            mRadioGroupInsuranceType.check(R.id.radio_normal);
            mTitleAction.setText(getResources().getString(R.string.add_insurance));

            // Tapping PHYD asks the host to open the consent screen. The callback puts the
            // selection back to normal.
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
        }
        if (vehicleInfo != null) {
            setupDataVehicle(vehicleInfo);
        }
        // The three field watchers are added after updateView has filled the form, so loading an
        // existing policy neither enables the button nor toggles error labels. Each watcher then
        // shows or hides its field's error and enables the button.
        editTextPolicyType.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editTextIsNull(editTextPolicyType, textErrorPolicyType);
                enableButtonUpdate();
            }
        });
        mTextStartDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editTextIsNull(mTextStartDate, textErrorStartDate);
                enableButtonUpdate();
            }
        });
        mTextEndDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editTextIsNull(mTextEndDate, textErrorEndDate);
                enableButtonUpdate();
            }
        });
        // A single shared watcher serves these three fields. It only enables the button and does
        // not touch the error labels.
        editTextBroker.addTextChangedListener(textChangedListener);
        editTextPolicyNo.addTextChangedListener(textChangedListener);
        editPolicySum.addTextChangedListener(textChangedListener);
    }

    /**
     * Only HTTP 201 counts as success and is reported to the host as onCreateCompleted. Any other
     * code goes to alert with that code, and a transport failure calls alert(0). Nothing runs once
     * the fragment is detached.
     */
    protected void createInsurance(InsuranceParam param) {
        ringProgressDialog.show();
        Call<Void> call = mAPI.createInsurance(mTConnectModel.getVinHeader(), param);
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!isAdded()) {
                    return;
                }

                // The code is compared as a string, so 200 here is treated as an error and
                // produces alert(200).
                if (!String.valueOf(response.code()).equalsIgnoreCase("201")) {
                    alert(response.code());
                } else {
                    mUpdateEvenListener.onCreateCompleted();
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ringProgressDialog.dismiss();
                alert(0);
            }
        });
    }

    /**
     * Asks the server whether a renewal reminder is still waiting for action on this vehicle. On
     * 200 with a body, a pending reminder opens the renewal consent through mGetContent and leaves
     * the dialog showing. No pending reminder means updateInsurance is called directly. Any other
     * reply dismisses the dialog and alerts with its code.
     */
    private void checkCustomerHaveReminder(InsuranceParam param) {
        ringProgressDialog.show();
        Call<RenewalReminderStatus> call = mAPI.checkRenewalReminder(mTConnectModel.getVinHeader());
        call.enqueue(new retrofit2.Callback<RenewalReminderStatus>() {
            @Override
            public void onResponse(Call<RenewalReminderStatus> call, Response<RenewalReminderStatus> response) {
                if (!isAdded()) {
                    return;
                }

                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getReminderNoAction()) {
                        ConsentActivity.startRenewalConsent(mGetContent, requireContext(), mTConnectModel, insurance, param.getPolicynumber());
                    } else {
                        updateInsurance(param);
                    }
                } else {
                    ringProgressDialog.dismiss();
                    alert(response.code());
                }
            }

            @Override
            public void onFailure(Call<RenewalReminderStatus> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ringProgressDialog.dismiss();
                alert(0);
            }
        });
    }


    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * constructed, which the Activity Result API requires. RESULT_OK with a param present sends
     * the update; any other result only hides the progress dialog.
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK && param != null) {
                updateInsurance(param);
            } else {
                ringProgressDialog.hide();
            }
        }
    });
    /**
     * Returns quietly without a context or a start date. A missing end date is first set to today,
     * which only positions the picker; if the dialog is cancelled, the field stays non-null while
     * the text stays empty, and validation still reports it as missing.
     */
    private void onEndDatePicker() {
        if (getContext() == null || mCalendarStartDate == null) {
            return;
        }
        if (mCalendarEndDate == null) {
            mCalendarEndDate = Calendar.getInstance();
        }
        DatePickerDialog datePickerEndDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.MONTH, monthOfYear);
                // set changes only the year, month and day, so the time of day kept by the
                // Calendar is carried through.
                mCalendarEndDate.set(year, monthOfYear, dayOfMonth);
                mTextEndDate.setText(TimeConvert.getDateToFormat(mCalendarEndDate.getTime(), "dd MMM yyyy", mTConnectModel.getLanguage()));
            }
        }, mCalendarEndDate.get(Calendar.YEAR), mCalendarEndDate.get(Calendar.MONTH), mCalendarEndDate.get(Calendar.DAY_OF_MONTH));
        // A local variable that hides the field of the same name. It limits the end date to one
        // year after the start, so a start on day D allows an end up to day D one year later, and
        // no earlier than the start itself.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(mCalendarStartDate.getTimeInMillis());
        maxCalendar.add(Calendar.YEAR, 1);
        datePickerEndDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        datePickerEndDialog.getDatePicker().setMinDate(mCalendarStartDate.getTimeInMillis());
        datePickerEndDialog.show();
    }

    /**
     * Returns quietly without a context, and starts the picker on today when no start date exists
     * yet. The allowed range runs from minCalendar to maxCalendar, that is, from 50 years before
     * the fragment was created up to that moment.
     */
    private void onStartDatePicker() {
        if (getContext() == null) {
            return;
        }
        if (mCalendarStartDate == null) {
            mCalendarStartDate = Calendar.getInstance();
        }
        DatePickerDialog datePickerStartDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendarStartDate.set(year, monthOfYear, dayOfMonth);
                mTextStartDate.setText(TimeConvert.getDateToFormat(mCalendarStartDate.getTime(), "dd MMM yyyy", mTConnectModel.getLanguage()));
                // When the helper rejects the current end date against the new start, the end date
                // is cleared. Clearing the text fires the end-date watcher, which shows the
                // end-date error label.
                if (!Utils.validateEndDate(mCalendarEndDate, mCalendarStartDate)) {
                    mCalendarEndDate = null;
                    mTextEndDate.setText("");
                }
            }
        }, mCalendarStartDate.get(Calendar.YEAR), mCalendarStartDate.get(Calendar.MONTH), mCalendarStartDate.get(Calendar.DAY_OF_MONTH));
        datePickerStartDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        datePickerStartDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        datePickerStartDialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: broker, policy type, start date,
     * end date, then the date pair. Only that one error is shown, and the policy number and sum
     * are never required.
     */
    private boolean verifyInputText() {
        boolean isUpdate = false;
        Calendar calendar = Calendar.getInstance();
        if (editTextIsNull(editTextBroker, textErrorBroker)) {
            textErrorBroker.setText(getResources().getString(R.string.insurance_company_is_required));
        } else if (editTextIsNull(editTextPolicyType, textErrorPolicyType)) {
            textErrorPolicyType.setText(getResources().getString(R.string.policy_type_is_required));
        } else if (editTextIsNull(mTextStartDate, textErrorStartDate)) {
            textErrorStartDate.setText(getResources().getString(R.string.start_date_is_required));
        } else if (editTextIsNull(mTextEndDate, textErrorEndDate)) {
            textErrorEndDate.setText(getResources().getString(R.string.end_date_is_required));
        } else if (mCalendarStartDate.getTimeInMillis() >= mCalendarEndDate.getTimeInMillis() || mCalendarEndDate.getTimeInMillis() < calendar.getTimeInMillis()) {
            textErrorDate.setText(R.string.date_input_is_wrong);
            textErrorDate.setVisibility(View.VISIBLE);
        } else {
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Returns true when the field is empty and shows its error view; otherwise it hides the error
     * view and returns false. Callers set the error text themselves after a true result.
     */
    private boolean editTextIsNull(EditTextFont editTextFont, TextViewFont textViewFont) {
        if (editTextFont.getEditableText() == null || editTextFont.getEditableText().toString().isEmpty() || editTextFont.getEditableText().toString().length() <= 0) {
            textViewFont.setVisibility(View.VISIBLE);
            return true;
        } else {
            textViewFont.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Shows the stored dates converted from UTC to local time, while the Calendar fields are
     * parsed separately from the same strings. Pickers and validation therefore use those parsed
     * values.
     */
    private void updateView(Insurance insurance) {
        editTextBroker.setText(insurance.getCompanyName());
        editTextPolicyNo.setText(insurance.getPolicyNumber());
        editTextPolicyType.setText(insurance.getPolicyTypeName());
        mTextStartDate.setText(TimeConvert.timeUDCToTimeLocal(insurance.getStartDate(), "dd MMM yyyy", mTConnectModel.getLanguage()));
        mTextEndDate.setText(TimeConvert.timeUDCToTimeLocal(insurance.getExpireDate(), "dd MMM yyyy", mTConnectModel.getLanguage()));
        mCalendarStartDate = TimeConvert.strToCalendar(insurance.getStartDate());
        mCalendarEndDate = TimeConvert.strToCalendar(insurance.getExpireDate());
        editPolicySum.setText(insurance.getStrPolicySum());
    }

    /**
     * Does nothing without a fragment manager. The dialog gets whatever list is held at tap time,
     * which is empty if master data has not arrived yet.
     */
    private void showPolicyTypesAlertDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        policyTypeAlertDialog = PolicyTypesDialogFragment.newInstance(mPolicyTypes);
        policyTypeAlertDialog.show(getFragmentManager(), "dialog policytypes");
    }

    /**
     * Replaces the whole policy type list with the master's list; the next dialog opened uses it.
     */
    public void setupMasterData(Master master) {
        mPolicyTypes = master.getPolicyTypes();
    }

    /**
     * The watcher shared by the broker, policy number and sum fields.
     */
    private final TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            enableButtonUpdate();
        }
    };

    /**
     * Only HTTP 200 counts as success and is reported as onEditCompleted. On a transport failure
     * an alert appears only while the network is connected, using the HttpException code or 0;
     * offline, the dialog just closes silently.
     */
    protected void updateInsurance(InsuranceParam param) {
        ringProgressDialog.show();
        Call<Void> call = mAPI.editInsurance(mTConnectModel.getVinHeader(), param);
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!isAdded()) {
                    return;
                }
                if (!String.valueOf(response.code()).equalsIgnoreCase("200")) {
                    alert(response.code());
                } else {
                    mUpdateEvenListener.onEditCompleted();
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ringProgressDialog.dismiss();
                if (isNetworkConnected()) {
                    if (t instanceof HttpException) {
                        HttpException httpException = (HttpException) t;
                        alert(httpException.code());
                    } else {
                        alert(0);
                    }
                }
            }
        });
    }

    /**
     * Both EditClickListener callbacks are empty here.
     */
    @Override
    public void onClickEditOnDialog() {

    }

    @Override
    public void onCheckExpire(boolean isCheckExpire) {

    }


    /**
     * Fetches master data and hands the body to the host on a 200. An offline failure calls the
     * host's onError instead of showing an alert.
     */
    protected void callMasterService() {
        ringProgressDialog.show();
        Call<Master> call = mAPI.getMaster();
        call.enqueue(new retrofit2.Callback<Master>() {
            @Override
            public void onResponse(Call<Master> call, Response<Master> response) {
                if (!isAdded()) {
                    return;
                }
                if (!String.valueOf(response.code()).equalsIgnoreCase("200")) {
                    alert(response.code());
                } else {
                    mMasterListener.onFetchMasterDataComplete(response.body());
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Master> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ringProgressDialog.dismiss();
                if (isNetworkConnected()) {
                    if (t instanceof HttpException) {
                        HttpException httpException = (HttpException) t;
                        alert(httpException.code());
                    } else {
                        alert(0);
                    }
                } else {
                    if (mMasterListener != null) {
                        mMasterListener.onError();
                    }
                }
            }
        });
    }

    /**
     * Uses the same master endpoint as callMasterService. It stores the result, and only a user
     * tap (isClicked true) passes the data to the host so it can show the broker picker. The
     * edit-mode prefetch only fills mBrokers.
     */
    protected void getBrokers(boolean isClicked) {
        ringProgressDialog.show();
        Call<Master> call = mAPI.getMaster();
        call.enqueue(new retrofit2.Callback<Master>() {
            @Override
            public void onResponse(Call<Master> call, Response<Master> response) {
                if (!isAdded()) {
                    return;
                }
                if (!String.valueOf(response.code()).equalsIgnoreCase("200")) {
                    alert(response.code());
                } else {
                    mBrokers = response.body();
                    if (isClicked) {
                        mMasterListener.onFetchBrokerDataComplete(response.body());
                    }
                }
                ringProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Master> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ringProgressDialog.dismiss();
                if (isNetworkConnected()) {
                    if (t instanceof HttpException) {
                        HttpException httpException = (HttpException) t;
                        alert(httpException.code());
                    } else {
                        alert(0);
                    }
                } else {
                    if (mMasterListener != null) {
                        mMasterListener.onError();
                    }
                }
            }
        });
    }

    /**
     * Ignored once detached. The explicit emptiness check hides the broker error right away, and
     * the shared watcher enables the button from the setText call.
     */
    public void setBroker(Broker broker) {
        if (getContext() == null) {
            return;
        }
        mBroker = broker;
        editTextBroker.setText(broker.getName());
        editTextIsNull(editTextBroker, textErrorBroker);
    }

    /**
     * Ignored once detached. Setting the name fires the policy type watcher, which hides its error
     * label and enables the button.
     */
    public void setPolicyTypeSelected(PolicyType policyType) {
        if (getContext() == null) {
            return;
        }
        mPolicyType = policyType;
        editTextPolicyType.setText(policyType.getName());
    }
}
