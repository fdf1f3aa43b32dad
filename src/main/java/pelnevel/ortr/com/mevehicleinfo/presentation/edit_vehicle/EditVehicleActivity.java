/*
 * Runs the screen for editing one vehicle's licence plate, province and registration date, and
 * returns the edited vehicle to the screen that started it. onCreate reads the connection model
 * and vehicle from the intent, then builds the views with bindUI and wires the view model with
 * setupBinding. The view model's network state shows or hides a progress dialog and raises error
 * alerts, and its province list fills a picker dialog. The province picker, the date picker and
 * getVehicleDataFromInput all write into the shared vehicleInfo object. The pair button validates
 * the plate, sends the update, and on a true result finishes with RESULT_OK and the vehicle.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.edit_vehicle;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.Province;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.TimeConvert;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.EditTextFont;

import th.co.mm.TabMenuView;

public class EditVehicleActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Intent keys for two booleans that choose which field bindUI focuses when the screen opens.
     */
    public static final String IS_FROM_LICENSE = "IS_FROM_LICENSE";
    public static final String IS_FROM_RE_DATE = "IS_FROM_RE_DATE";
    /**
     * Request code passed to startActivityForResult by startForResult.
     */
    public static final int LAUNCH_EDIT_VEHICLE = 333;

    private EditTextFont mEditTxtVin;
    private EditTextFont mEditTxtRegistrationDate;
    private EditTextFont mEditTxtNumberLeft;
    private EditTextFont mEditTxtNumberRight;
    private EditTextFont mEditTxtProvince;
    private ButtonFont mBtnPairVehicle;
    /**
     * Receives every province list the view model emits; entries are appended with addAll, not
     * replaced.
     */
    private ArrayList<Province> provinceList = new ArrayList<>();
    /**
     * Stays null until the province list arrives, so tapping the province field does nothing
     * before then.
     */
    private AlertDialog alertDialog;

    private ProgressDialog progressDialog;

    /**
     * The vehicle being edited; its fields are changed in place, sent in the update, and returned
     * in the result intent.
     */
    VehicleInfo vehicleInfo;

    /**
     * The selected registration date; it is null until setupVehicle parses a stored date or
     * showDatePicker first runs.
     */
    private Calendar calendar;
    private TConnectModel tConnectModel;

    private CompositeDisposable compositeDisposable;

    private Boolean isFromRegistrationDate = false, isFromLicensePlate = false;

    private static final String TAG = EditVehicleActivity.class.getName();

    /**
     * Bounds for the date picker: both start at creation time, and onCreate moves the minimum back
     * 50 years, so a screen opened in year Y allows dates from the same day in Y-50 up to now.
     */
    private Calendar minCalendar = Calendar.getInstance();
    private Calendar maxCalendar = Calendar.getInstance();
    private TabMenuView mMytabmenu;

    EditVehicleViewModel mViewModel;

    /**
     * Packs the connection model and vehicle as serializable extras under the keys onCreate reads
     * back; FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of this screen.
     */
    public static void startForResult(Activity activity, VehicleInfo item, TConnectModel tConnectModel, boolean isFromRegistrationDate, boolean isFromLicense) {
        Intent intent = new Intent(activity, EditVehicleActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra("VEHICLE_ITEM", item);
        intent.putExtra(EditVehicleActivity.IS_FROM_RE_DATE, isFromRegistrationDate);
        intent.putExtra(EditVehicleActivity.IS_FROM_LICENSE, isFromLicense);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, LAUNCH_EDIT_VEHICLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_vehicle);
        minCalendar.add(Calendar.YEAR, -50);
        mMytabmenu = findViewById(R.id.mytabmenu);
        if (getIntent().getExtras() != null) {

            Bundle bundle = getIntent().getExtras();

            // Without the connection model, nothing is bound and no view model is created; only
            // the layout is shown.
            if (bundle.getSerializable("KEY_T_CONNECT_MODEL") != null) {
                this.tConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
                mMytabmenu.initTabMenu(tConnectModel.getBaseXML(), 104);
                isFromRegistrationDate = bundle.getBoolean(IS_FROM_RE_DATE);
                isFromLicensePlate = bundle.getBoolean(IS_FROM_LICENSE);

                // Without a vehicle item, the tab menu is set up but the fields, listeners and
                // view model are not.
                if (bundle.getSerializable("VEHICLE_ITEM") != null) {

                    // bindUI must run before setupBinding, because the observers registered there
                    // use progressDialog and mEditTxtProvince created in bindUI. Any exception is
                    // logged and the screen is closed after an alert, so it is never left partly bound.
                    try {
                        this.vehicleInfo = (VehicleInfo) bundle.getSerializable("VEHICLE_ITEM");
                        bindUI();
                        setupBinding();
                    } catch (Exception e) {
                        Log.e(TAG, "Edit vehicle setup failed", e);
                        DialogAlert.showAlertOk(this, getResources().getString(R.string.simple_error_message_2), () -> finish());
                    }
                }
            } else {
                Log.d(TAG, "Input not correct!!");
            }
        } else {
            Log.d(TAG, "Input not correct");
        }
    }

    /**
     * setValue must run before getProvinceListMutable, because the province fetch uses the
     * disposable container and the request objects that setValue creates. Calling
     * getProvinceListMutable starts the fetch at once.
     */
    private void setupBinding() {
        mViewModel = ViewModelProviders.of(this).get(EditVehicleViewModel.class);

        compositeDisposable = new CompositeDisposable();

        mViewModel.setValue(tConnectModel, compositeDisposable);

        // LOADING shows the blocking progress dialog and every other state hides it. Only ERROR
        // raises an alert, using the code stored on the state; NO_INTERNET only hides the dialog.
        mViewModel.getNetworkStatusMutable().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                if (networkState != null) {
                    Log.d(TAG, networkState.toString());
                    if (networkState == NetworkState.LOADING) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }

                    if (networkState != NetworkState.SUCCESS) {
                        if (networkState == NetworkState.ERROR) {
                            DialogAlert.showDialogError(networkState.getCode(), EditVehicleActivity.this);
                        }
                    }
                }
            }
        });


        // Each emitted list is added to provinceList, and the picker dialog is rebuilt from the
        // whole list.
        mViewModel.getProvinceListMutable(this).observe(this, new Observer<List<Province>>() {
            @Override
            public void onChanged(List<Province> provinces) {
                if (provinces != null) {
                    provinceList.addAll(provinces);
                    setupProvinces();
                }
            }
        });

    }

    /**
     * Builds the picker from province names in list order, so the tapped index i maps back to
     * provinces[i]. The choice is written to both vehicleInfo and the province field. The dialog
     * is only created here; onClick shows it.
     */
    private void setupProvinces() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditVehicleActivity.this);
        builder.setTitle("");
        final String[] provinces = new String[provinceList.size()];
        for (int i = 0; i < this.provinceList.size(); i++) {
            provinces[i] = provinceList.get(i).getPROVINCE_NAME();
        }

        builder.setItems(provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                vehicleInfo.setLicensePlateProvince(provinces[i]);
                mEditTxtProvince.setText(provinces[i]);
            }
        });
        alertDialog = builder.create();
    }

    /**
     * Must run after vehicleInfo is set, because setupVehicle reads it. Date and province fields
     * get TYPE_NULL so no keyboard opens for them; their values come only from dialogs.
     */
    private void bindUI() {

        if (getSupportActionBar() != null) {
            ActionBarHelper.setupActionBar(getSupportActionBar(),
                    new ActionBarHelper.FinishApp() {
                        @Override
                        public void onFinishApp() {
                            EditVehicleActivity.this.onBackPressed();
                        }
                    });

        }

        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);
        mEditTxtVin = findViewById(R.id.edit_txt_vin);
        mEditTxtRegistrationDate = findViewById(R.id.edit_txt_registration_date);
        mEditTxtNumberLeft = findViewById(R.id.edit_txt_number_left);
        mEditTxtNumberRight = findViewById(R.id.edit_txt_number_right);
        mEditTxtProvince = findViewById(R.id.edit_txt_province);
        mBtnPairVehicle = findViewById(R.id.btn_pair_vehicle);

        mBtnPairVehicle.setOnClickListener(EditVehicleActivity.this);
        mEditTxtProvince.setOnClickListener(EditVehicleActivity.this);
        mEditTxtRegistrationDate.setOnClickListener(EditVehicleActivity.this);

        mEditTxtRegistrationDate.setInputType(InputType.TYPE_NULL);
        mEditTxtProvince.setInputType(InputType.TYPE_NULL);

        mEditTxtNumberLeft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the left text fails TextUtil's plate check, it is replaced with a cleaned and
                // trimmed copy. That setText runs this watcher again on the new text, so the
                // length check happens on that later pass.
                if (s != null) {
                    String inputStrLeft = s.toString();
                    if (inputStrLeft.length() > 0) {
                        if (!TextUtil.isValidLeftLicensePlate(inputStrLeft)) {
                            mEditTxtNumberLeft.setText(TextUtil.removeIllegalChar(inputStrLeft).trim());
                            return;
                        }
                    }
                    // Once the left half has three or more characters (for example "ABC"), focus
                    // and the keyboard move to the right half; this repeats on every later edit
                    // while the length stays at least 3.
                    if (s.toString().length() >= 3) {
                        mEditTxtNumberRight.requestFocus();
                        showSoftKeyboard(mEditTxtNumberRight);
                    }
                }
            }
        });

        setupVehicle();

        // The licence-plate flag takes precedence over the date flag. The date flag opens the
        // picker through performClick, which reaches onClick and then showDatePicker. With neither
        // flag set, focus is cleared and the keyboard hidden.
        if (isFromLicensePlate) {
            mEditTxtNumberLeft.requestFocus();
            showSoftKeyboard(mEditTxtNumberLeft);
        } else {
            if (isFromRegistrationDate) {
                mEditTxtRegistrationDate.performClick();
            } else {
                View view = this.getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }

        }


    }

    private void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void closeSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Fills the fields from vehicleInfo. The date is shown only when the converted value is not
     * blank, and calendar is parsed from the stored string so the picker opens on that date.
     */
    private void setupVehicle() {
        mEditTxtVin.setText(vehicleInfo.getVin());
        if (!TextUtil.isNull(TimeConvert.timeUDCToTimeLocal(vehicleInfo.getLicenseRegisterDate(), tConnectModel.getLanguage()))) {
            String timeRegister = TimeConvert.timeUDCToTimeLocal(vehicleInfo.getLicenseRegisterDate(), "dd MMMM yyyy", tConnectModel.getLanguage());
            mEditTxtRegistrationDate.setText(timeRegister);
            calendar = TimeConvert.strToCalendar(vehicleInfo.getLicenseRegisterDate());
        } else {
            mEditTxtRegistrationDate.setText("");
        }

        // The plate is split at the first '-': "AB-1234" gives left "AB" and right "1234". A plate
        // without '-' leaves both halves as they are.
        if (vehicleInfo.getLicensePlate() != null && vehicleInfo.getLicensePlate().length() > 0 && vehicleInfo.getLicensePlate().indexOf('-') != -1) {
            String numberLeft = vehicleInfo.getLicensePlate().substring(0, vehicleInfo.getLicensePlate().indexOf('-'));
            String numberRight = vehicleInfo.getLicensePlate().substring(vehicleInfo.getLicensePlate().indexOf('-') + 1);
            mEditTxtNumberLeft.setText(numberLeft);
            mEditTxtNumberRight.setText(numberRight);
        }

        // A province that TextUtil treats as null is shown as an empty field.
        String province = TextUtil.isNull(vehicleInfo.getLicensePlateProvince()) ? "" : vehicleInfo.getLicensePlateProvince();
        mEditTxtProvince.setText(province);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_txt_registration_date) {
            showDatePicker();
        } else if (v.getId() == R.id.edit_txt_province) {

            if (alertDialog != null) {
                alertDialog.show();
            }

        } else if (v.getId() == R.id.btn_pair_vehicle) {

            // An invalid plate only shows a warning; vehicleInfo is left unchanged and nothing is
            // sent.
            if (checkLicensePlateData()) {
                getVehicleDataFromInput();
                updateVehicle();
            }
        }
    }

    /**
     * Returns true without checking when either field's text is null; otherwise both halves go
     * through TextUtil's full-plate check.
     */
    private boolean checkLicensePlateData() {
        if (mEditTxtNumberLeft.getText() != null && mEditTxtNumberRight.getText() != null) {
            if (!TextUtil.isValidFullLicensePlate(mEditTxtNumberLeft.getText().toString(), mEditTxtNumberRight.getText().toString())) {
                DialogAlert.showAlertWarning(EditVehicleActivity.this, getResources().getString(R.string.msg_error_symbol));
                return false;
            }
        }

        return true;
    }

    /**
     * getUpdateVehicle starts the request and returns the view model's single result LiveData.
     * Only a true value finishes the screen; false or no change leaves it open, with errors
     * reported through the network-state observer.
     */
    private void updateVehicle() {

        mViewModel.getUpdateVehicle(vehicleInfo, this).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUpdated) {
                if (isUpdated != null && isUpdated) {
                    makeRefreshListResult();
                }
            }
        });

    }

    /**
     * Returns the edited vehicle under the same "VEHICLE_ITEM" key that startForResult uses for
     * input.
     */
    private void makeRefreshListResult() {
        Intent in = new Intent();
        in.putExtra("VEHICLE_ITEM", vehicleInfo);
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Joins the halves with '-' to mirror the split in setupVehicle: left "AB" and right "1234"
     * become "AB-1234", and two empty halves become "-".
     */
    private void getVehicleDataFromInput() {

        if (mEditTxtNumberLeft.getText() != null && mEditTxtNumberRight.getText() != null) {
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

    /**
     * show datepicker
     */
    private void showDatePicker() {
        // With no stored or previously picked date, the picker opens on today.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(EditVehicleActivity.this,
                this, year, month, dayOfMonth);

        // Limits selection to the window set up in onCreate.
        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // calendar is not null here because showDatePicker set it before opening the dialog. The
        // month is zero-based as DatePicker reports it.
        calendar.set(year, month, dayOfMonth);
        // The stored date string is built by TimeConvert from day, month and year, while the
        // displayed text is formatted from calendar in the model's language.
        vehicleInfo.setLicenseRegisterDate(TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(dayOfMonth, month,year));
        mEditTxtRegistrationDate.setText(TimeConvert.getDateToFormat(calendar.getTime(), "dd MMMM yyyy", tConnectModel.getLanguage()));

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On a touch down outside the focused EditText's on-screen rectangle (raw screen
        // coordinates checked against its global visible rect), focus is cleared and the keyboard
        // hidden; the event is still dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = this.getCurrentFocus();

            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // setupBinding is skipped when the intent extras are missing
        if (compositeDisposable != null) {
            // Disposing stops a province fetch that is still running, so its callbacks no longer
            // run after the screen is gone.
            compositeDisposable.dispose();
        }
        try {
            if (progressDialog != null) {
                // Dismissing the progress dialog keeps it from outliving the activity's window;
                // any exception raised here is ignored so super.onDestroy still runs.
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }


}
