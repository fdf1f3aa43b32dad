/*
 * Collects a vehicle's VIN, registration date, two-part license plate and province, then hands the
 * record to the next screen through the host's OnChangeFragment callback. onCreateView reads the
 * arguments from newInstance, wires the views in bindView, and then subscribes to the view model
 * in setupBinding. Leaving the VIN field with a changed 17-character value calls verifyVin, and a
 * returned VehicleInfo replaces the vehicleInfo field and fills the form. Error states on the
 * shared network-status LiveData reset the form and open dialogs that offer a call. The call path
 * checks the phone permission, fetches the number and dials; after a 403 error it closes the
 * activity once the call returns.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.add_vehicle;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.Province;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.OnChangeFragment;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.show_vehicle.ShowVehicleFragment;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.TimeConvert;
import pelnevel.ortr.com.mevehicleinfo.utils.permissions_utils.PermissionUtils;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.EditTextFont;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

import th.co.mm.ModulesController;

/**
 * Acts as its own date-set and click listener, so onDateSet and onClick serve every view
 * registered in bindView.
 */
public class AddMyVehicleFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private final static String TAG = AddMyVehicleFragment.class.getName();

    /**
     * These view references are filled by bindView, which runs only when the arguments hold a
     * model; the handlers below read them without null checks.
     */
    private EditTextFont mEditTxtVin;
    private EditTextFont mEditTxtRegistrationDate;
    private EditTextFont mEditTxtNumberLeft;
    private EditTextFont mEditTxtNumberRight;
    private EditTextFont mEditTxtProvince;
    private ButtonFont mBtnPairVehicle;
    private TextViewFont mTextErrorVin;

    private TConnectModel tConnectModel;
    /**
     * Working record for the form: it starts empty in bindView, is replaced by a verified result
     * in verifyVin and emptied by resetValue, and gets plate and province from the fields just
     * before it is passed to ShowVehicleFragment.
     */
    private VehicleInfo vehicleInfo;
    /**
     * Host callback set in onAttach; only the pair button uses it, to swap in the next fragment.
     */
    private OnChangeFragment mChangFragment;

    private AddMyVehicleViewModel mViewModel;

    /**
     * Shown while the network state is LOADING and hidden for any other state.
     */
    private ProgressDialog progressDialog;

    /**
     * Request code for the dialer activity; onActivityResult matches it to decide whether to close
     * the app.
     */
    private static final int REQUEST_CALL = 9833;
    /**
     * Set when the VIN text differs from the last verified VIN and cleared when a verification
     * returns data; the focus listener verifies only while it is true, so leaving an unedited
     * field sends no request.
     */
    private boolean isOTPChanged = false;

    /**
     * Passed to the view model in setupBinding, cleared before a call is placed and disposed in
     * onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Holds the last picked date; showDatePicker creates it lazily, so the picker opens on today
     * the first time and on the previous choice after that.
     */
    private Calendar calendar;
    private Calendar minCalendar = Calendar.getInstance();
    /**
     * Set when the fragment instance is built and never moved, so the picker cannot go past that
     * moment.
     */
    private Calendar maxCalendar = Calendar.getInstance();

    /**
     * True only when the most recent ERROR state carried code 403; onActivityResult reads it after
     * a call.
     */
    private boolean is5DaysCase = false;

    /**
     * Filled once from the view model; setupBinding skips the request while it already has
     * entries.
     */
    private ArrayList<Province> provinceList = new ArrayList<>();

    /**
     * Province picker built by setupProvinces; it stays null until the list arrives, so taps on
     * the province field before then do nothing.
     */
    private AlertDialog alertDialog;

    private Boolean isDelegated = false;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created. A
     * grant re-runs callTConnectCenter.
     */
    private final ActivityResultLauncher<String> requestCallPhonePermission =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    PermissionUtils.getActivityResultCallback(() -> {
                    }, this::callTConnectCenter)
            );

    /**
     * Both values go into the arguments Bundle as Serializable under the keys that onCreateView
     * reads; a null model makes onCreateView skip all binding.
     */
    public static AddMyVehicleFragment newInstance(TConnectModel tConnectModel, Boolean isDelegated) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_T_CONNECT_MODEL", tConnectModel);
        args.putSerializable("KEY_IS_DELEGATED", isDelegated);
        AddMyVehicleFragment fragment = new AddMyVehicleFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The framework re-creates fragments through this no-argument constructor, so input must
     * arrive through the arguments set by newInstance.
     */
    public AddMyVehicleFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.add_my_vehicle_fragment, container, false);
        // Registration date may go back at most 50 years
        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -50);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("KEY_T_CONNECT_MODEL") != null) {
            tConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
            // getBoolean reads back the Boolean stored by newInstance and falls back to false when
            // the key is absent.
            isDelegated = bundle.getBoolean("KEY_IS_DELEGATED", false);
            // bindView must run first: the network observer in setupBinding calls progressDialog,
            // which bindView creates.
            bindView(view);
            setupBinding();
        } else {
            Log.d(TAG, "Input Vehicle Item Incorrect!");
        }


        return view;
    }


    private void setupBinding() {

        // The view model is scoped to this fragment, and setValue gives it the model and the
        // disposable container before any request is made.
        mViewModel = ViewModelProviders.of(this).get(AddMyVehicleViewModel.class);
        mViewModel.setValue(tConnectModel, compositeDisposable);

        mViewModel.getNetworkStatusMutable().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {

            @Override
            public void onChanged(NetworkState networkState) {
                if (networkState != null) {
                    Log.d(TAG, networkState.toString());
                    if (networkState == NetworkState.LOADING) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }

                    if (networkState == NetworkState.ERROR) {
                        // This is reassigned on every error, so a later error with another code
                        // clears the 403 flag.
                        is5DaysCase = networkState.getCode() == 403;
                        // The code picks the dialog: 403 and 409 both offer a call, 401 goes to
                        // the shared error dialog, and any other code is treated as a rejected
                        // VIN.
                        if (networkState.getCode() == 403) {
                            showDialogWait5Days();
                        } else if (networkState.getCode() == 409) {
                            showDialogCallCenter();
                        } else if (networkState.getCode() == 401) {
                            DialogAlert.showDialogError(networkState.getCode(), requireContext());
                        } else {
                            showDialogVinInCorrect();
                        }
                    } else if (networkState == NetworkState.NO_INTERNET) {
                        // A missing connection only shows a warning and leaves the form as it is.
                        showNoInternet();
                    }
                }


            }
        });

        // Skipped when this instance already holds provinces, for example when its view is
        // inflated again; otherwise each list that arrives is appended and the picker is rebuilt.
        if (provinceList.size() <= 0)
            mViewModel.getProvinceListMutable(getContext()).observe(getViewLifecycleOwner(), provinces -> {
                if (provinces != null) {
                    provinceList.addAll(provinces);
                    setupProvinces();
                }

            });
    }

    private void showNoInternet() {
        DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.error_no_internet));
    }

    private void setupProvinces() {

        // Without a context no picker is built, so province taps stay inert until a later list
        // arrives.
        if (getContext() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("");
        final String[] provinces = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            provinces[i] = provinceList.get(i).getPROVINCE_NAME();
        }
        // The chosen name goes both to vehicleInfo and to the field; getVehicleDataFromInput later
        // reads it back from the field.
        builder.setItems(provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vehicleInfo.setLicensePlateProvince(provinces[which]);
                mEditTxtProvince.setText(provinces[which]);
            }
        });
        alertDialog = builder.create();

    }

    private void bindView(View view) {

        mEditTxtVin = view.findViewById(R.id.edit_txt_vin);
        mEditTxtRegistrationDate = view.findViewById(R.id.edit_txt_registration_date);
        mEditTxtNumberLeft = view.findViewById(R.id.edit_txt_number_left);
        mEditTxtNumberRight = view.findViewById(R.id.edit_txt_number_right);
        mEditTxtProvince = view.findViewById(R.id.edit_txt_province);
        mBtnPairVehicle = view.findViewById(R.id.btn_pair_vehicle);
        mTextErrorVin = view.findViewById(R.id.text_error_vin_17_digits);
        mBtnPairVehicle.setOnClickListener(this);
        mEditTxtRegistrationDate.setOnClickListener(this);
        mEditTxtProvince.setOnClickListener(this);
        // TYPE_NULL keeps the keyboard from opening, so the province and date fields behave as
        // buttons that open dialogs through onClick.
        mEditTxtProvince.setInputType(InputType.TYPE_NULL);
        // This also requests focus for the VIN field, so the focus listener fires once the user
        // leaves it.
        closeSoftKeyboard(mEditTxtVin);

        mEditTxtRegistrationDate.setInputType(InputType.TYPE_NULL);

        progressDialog = new ProgressDialog(getContext(), R.style.TransparentProgressDialog);
        // Not cancelable, so the user cannot dismiss it while a request is loading.
        progressDialog.setCancelable(false);

        mEditTxtVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null stored VIN counts as a change, so any typing after a reset marks the VIN
                // for verification.
                if (vehicleInfo.getVin() == null || !s.toString().equals(vehicleInfo.getVin())) {
                    isOTPChanged = true;
                }

                // The length hint shows for 1 to 16 characters and hides when the field is empty
                // or has 17 or more; for example, 16 characters show it and 17 hide it.
                if (s != null && s.toString().length() < 17 && !s.toString().isEmpty()) {
                    mTextErrorVin.setVisibility(View.VISIBLE);
                } else {
                    mTextErrorVin.setVisibility(View.GONE);
                }
            }
        });

        mEditTxtNumberLeft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String text = s.toString();
                    // Invalid text is replaced with the cleaned and trimmed text; that setText
                    // runs this watcher again on the new value.
                    if (text.length() > 0 && !TextUtil.isValidLeftLicensePlate(text)) {
                        mEditTxtNumberLeft.setText(TextUtil.removeIllegalChar(text).trim());
                    } else if (s.toString().length() >= 3) {
                        mEditTxtNumberRight.requestFocus();
                        showSoftKeyboard(mEditTxtNumberRight);
                    }
                }
            }
        });

        // Verification runs on focus loss only when the VIN changed and has exactly 17 characters;
        // a 16- or 18-character VIN sends nothing.
        mEditTxtVin.setOnFocusChangeListener((v, hasFocus) -> {
            if (isOTPChanged) {
                if (mEditTxtVin.getText() != null && mEditTxtVin.getText().toString().length() == 17) {
                    if (!hasFocus) {
                        verifyVin(mEditTxtVin.getText().toString());
                        hideKeyboard();
                    }
                }
            }
        });

        // Pairing stays disabled until a verified record arrives; an instance that still holds
        // vehicleInfo when its view is rebuilt enables the button at once.
        if (vehicleInfo == null) {
            vehicleInfo = new VehicleInfo();
            mBtnPairVehicle.setEnabled(false);
        } else {
            mBtnPairVehicle.setEnabled(true);
        }

    }

    /**
     * Returns true to allow pairing; null text passes here, and only a failed full-plate check
     * shows the symbol warning and blocks the pairing.
     */
    private boolean checkLicensePlateData() {
        if (mEditTxtNumberLeft.getText() == null || mEditTxtNumberRight.getText() == null)
            return true;

        if (TextUtil.isValidFullLicensePlate(mEditTxtNumberLeft.getText().toString(), mEditTxtNumberRight.getText().toString()))
            return true;
        DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.msg_error_symbol));
        return false;
    }

    public void hideKeyboard() {
        if (getContext() == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the VIN field's window token, whichever field currently has focus.
        imm.hideSoftInputFromWindow(mEditTxtVin.getWindowToken(), 0);
    }

    private void showSoftKeyboard(View view) {

        if (getContext() == null) return;

        // The keyboard is requested only if the view actually took focus; SHOW_IMPLICIT is a hint
        // the system may ignore.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void closeSoftKeyboard(View view) {

        if (getContext() == null) return;

        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY hides the keyboard only when the user did not open it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void verifyVin(String vin) {
        // The fragment itself is the lifecycle owner here, not the view. A null result leaves the
        // form and the flag unchanged, and failures arrive through the network-status observer
        // instead.
        mViewModel.verifyVin(vin, isDelegated, getContext()).observe(this, new Observer<VehicleInfo>() {
            @Override
            public void onChanged(VehicleInfo vehicleInfo) {
                if (vehicleInfo != null) {
                    AddMyVehicleFragment.this.isOTPChanged = false;
                    // The parameter shadows the field, so the qualified name is needed to store
                    // the result in the field.
                    AddMyVehicleFragment.this.vehicleInfo = vehicleInfo;
                    setData();
                }

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast when the host activity does not implement OnChangeFragment, since pairing
        // depends on it.
        try {
            mChangFragment = (OnChangeFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement Callback");
        }
    }

    private void showDatePicker() {

        if (getContext() == null) return;

        if (calendar == null) calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(getContext(), this, year, month, day);
        // The lower bound is minCalendar from onCreateView and the upper bound is the time the
        // fragment was built.
        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        datePickerDialog.show();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // calendar is non-null here because showDatePicker creates it before opening the picker.
        // The month is zero-based as DatePicker gives it, and it is passed unchanged to
        // TimeConvert.
        calendar.set(year, month, dayOfMonth);
        vehicleInfo.setLicenseRegisterDate(TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(dayOfMonth, month, year));
        mEditTxtRegistrationDate.setText(TimeConvert.getDateToFormat(calendar.getTime(), "dd MMMM yyyy", tConnectModel.getLanguage()));

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.edit_txt_registration_date) {
            showDatePicker();
        } else if (v.getId() == R.id.edit_txt_province) {
            if (alertDialog != null)
                alertDialog.show();
        } else if (v.getId() == R.id.btn_pair_vehicle) {
            // Pairing first validates the plate, then copies plate and province from the fields,
            // then passes vehicleInfo on. The registration date and VIN were already stored by the
            // picker or by verification.
            if (mChangFragment != null && checkLicensePlateData()) {
                getVehicleDataFromInput();
                mChangFragment.changeFragment(ShowVehicleFragment.newInstance(vehicleInfo, tConnectModel, isDelegated));
            }
        }

    }

    private void getVehicleDataFromInput() {

        if (mEditTxtNumberLeft.getText() != null && mEditTxtNumberRight.getText() != null) {

            // Joins the two plate parts with a hyphen, for example "AB" and "1234" give "AB-1234",
            // the form that setData splits at the first hyphen.
            vehicleInfo.setLicensePlate(String.format("%s-%s", mEditTxtNumberLeft.getText().toString(), mEditTxtNumberRight.getText().toString()));

        } else {
            vehicleInfo.setLicensePlate("");
        }

        if (mEditTxtProvince.getText() != null) {
            vehicleInfo.setLicensePlateProvince(mEditTxtProvince.getText().toString());
        } else {
            vehicleInfo.setLicensePlateProvince("");
        }
    }

    public void showDialogVinInCorrect() {
        if (getContext() == null) return;
        // The form is cleared before asking. Call starts the permission and dial flow, and Cancel
        // only closes the dialog.
        resetValue();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);

        builder.setMessage(getResources().getString(R.string.incorrect_vin)
                + "\n"
                + getResources().getString(R.string.contact_center));
        builder.setPositiveButton(getContext().getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callTConnectCenter();
            }
        });
        builder.setNegativeButton(getContext().getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });

        AlertDialog alert12 = builder.create();
        alert12.show();
    }

    /**
     * Clearing the VIN field runs its watcher while the old record is still in place; the new
     * empty VehicleInfo and the disabled button then return the form to its initial state.
     */
    private void resetValue() {
        mEditTxtProvince.setText("");
        mEditTxtVin.setText("");
        mEditTxtRegistrationDate.setText("");
        mEditTxtNumberLeft.setText("");
        mEditTxtNumberRight.setText("");
        mBtnPairVehicle.setEnabled(false);
        vehicleInfo = new VehicleInfo();
    }

    private void setData() {


        mEditTxtRegistrationDate.setText(TextUtil.isNull(vehicleInfo.getLicenseRegisterDate()) ? "" : TimeConvert.timeUDCToTimeLocal(vehicleInfo.getLicenseRegisterDate(), "dd MMMM yyyy", tConnectModel.getLanguage()));
        // The plate is split at its first hyphen, so "AB-1234" gives "AB" and "1234"; a plate
        // without a hyphen leaves both parts as they were.
        if (vehicleInfo.getLicensePlate() != null && vehicleInfo.getLicensePlate().length() > 0 && vehicleInfo.getLicensePlate().indexOf('-') != -1) {
            mEditTxtNumberLeft.setText(vehicleInfo.getLicensePlate().substring(0, vehicleInfo.getLicensePlate().indexOf('-')));
            mEditTxtNumberRight.setText(vehicleInfo.getLicensePlate().substring(vehicleInfo.getLicensePlate().indexOf('-') + 1));
        }
        mEditTxtProvince.setText(TextUtil.isNull(vehicleInfo.getLicensePlateProvince()) ? "" : vehicleInfo.getLicensePlateProvince());
        // The button is enabled whichever fields the verified record contained.
        mBtnPairVehicle.setEnabled(true);
    }


    /**
     * Shown for code 403; unlike the other dialogs, its Cancel clears the form again before
     * dismissing.
     */
    public void showDialogWait5Days() {
        if (getContext() == null) return;
        resetValue();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.contact_center));
        builder.setPositiveButton(getContext().getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callTConnectCenter();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resetValue();
                dialog.dismiss();
            }
        });
        AlertDialog alert12 = builder.create();
        alert12.show();
    }

    private void finishApp() {
        // Starts the launcher through ModulesController with fixed arguments, then closes the host
        // activity.
        ModulesController.startLauncherFromLocal(getContext(), "201", "201", "1");
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Shown for code 409, with the same buttons as the incorrect-VIN dialog but without the VIN
     * message.
     */
    public void showDialogCallCenter() {
        if (getContext() == null) return;

        resetValue();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.contact_center));
        builder.setPositiveButton(getContext().getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callTConnectCenter();
            }
        });
        builder.setNegativeButton(getContext().getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });

        AlertDialog alert12 = builder.create();
        alert12.show();
    }

    private void callTConnectCenter() {
        // The block runs when the CALL_PHONE check passes; otherwise the launcher asks for the
        // permission, and a grant re-enters this method.
        PermissionUtils.withActivity(requireActivity())
                .checkAndRequestPermission(requestCallPhonePermission, Manifest.permission.CALL_PHONE, () -> {
                    // Clearing drops pending subscriptions, and forcing SUCCESS makes the observer
                    // hide the progress dialog before the number lookup starts.
                    compositeDisposable.clear();
                    mViewModel.getNetworkStatusMutable().setValue(NetworkState.SUCCESS);
                    showDialogCallToCenter();
                });
    }

    private void showDialogCallToCenter() {

        if (getContext() == null) return;

        mViewModel.getPhoneNumber(getContext()).observe(this, new Observer<String>() {

            @Override
            public void onChanged(String phone) {
                if (phone != null) {
                    callToCenter(phone);
                } else {
                    // A null phone number is reported through the shared error dialog with code
                    // 404.
                    DialogAlert.showDialogError(404, requireContext());
                }

            }
        });
    }

    private void callToCenter(String tel) {

        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);

        // The dialog shows the formatted number, but the call intent uses the raw one.
        builder.setMessage(PhoneNumberUtils.formatNumber(tel));
        builder.setPositiveButton(getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tel));
                // The progress dialog is dismissed before leaving for the dialer so it is not left
                // on screen.
                progressDialog.hide();
                progressDialog.dismiss();
                // Starting for a result with REQUEST_CALL lets onActivityResult decide whether to
                // close the app.
                startActivityForResult(intent, REQUEST_CALL);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert12 = builder.create();
        alert12.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a call placed after a 403 error closes the app; for any other error the form stays
        // open.
        if (requestCode == REQUEST_CALL && is5DaysCase) {
            finishApp();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops the subscriptions handed to the view model. Any exception from
        // dismissing the dialog is ignored so that super.onDestroy still runs.
        compositeDisposable.dispose();
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

}
