/*
 * Lets the user create a new service history record or edit and delete an existing one, then
 * returns RESULT_OK to the screen that started it. The two static starters pass the vehicle model
 * and the maintenance catalogue, and edit mode adds the record itself. onCreate finds views, gets
 * the view model, subscribes to its LiveData, and then fills the form for edit mode. Field text is
 * pushed into HistoryMutableViewModel only when Save is tapped. The date and the maintenance
 * selection are stored in the view model as soon as they change. The view model's create, update
 * and delete callbacks show a confirmation dialog and then close the screen with a result.
 */
package com.landalix.service.info.presentation.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.landalix.service.info.R;
import com.landalix.service.info.base.BaseActivity;
import com.landalix.service.info.custom_view.ButtonFont;
import com.landalix.service.info.custom_view.EditTextFont;
import com.landalix.service.info.custom_view.NumberTextWatcher;
import com.landalix.service.info.custom_view.TextViewFont;
import com.landalix.service.info.data.remote.payload.response.ErrorState;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.presentation.ui.listener.CreateServiceHistoryListener;
import com.landalix.service.info.presentation.view_model.HistoryMutableViewModel;
import com.landalix.service.info.presentation.view_model.factory.HistoryMutableFactory;
import com.landalix.service.info.util.DialogAlert;
import com.landalix.service.info.util.FuncDialog;
import com.landalix.service.info.util.TextUtil;
import com.landalix.service.info.util.TimeConvert;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryMutableActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, CreateServiceHistoryListener {
    private final String TAG = CurrentServiceActivity.class.getName();
    /**
     * Intent extra key for the record being edited. Its presence is the only thing that switches
     * the screen into edit mode.
     */
    public static final String SERVICE_HISTORY = "SERVICE_HISTORY";
    /**
     * Result extra key under which onUpdateSuccess returns the view model's request parameters to
     * the caller.
     */
    public static final String EDIT_PARAMS = "EDIT_PARAMS";
    /**
     * Request code used by both starters, so the caller can match this screen's result in its own
     * onActivityResult.
     */
    public static final int EDIT_CREATE_SERVICE_INFO = 2238;
    /**
     * Currently chosen service date. It stays null in create mode until the date picker first
     * opens; in edit mode it starts from the record's open date.
     */
    private Calendar calendar;
    private EditTextFont mEditTextMileage, mEditTextPlace, mEditTextPrice, mEditTextDate, mEditTextOther;
    private TextViewFont mTxtErrorMileage, mTxtCity, mTxtLicensePlate, mTxtMaintenanceItemSelected, mTextErrorOther, mTextErrorDate, mTextTitle;
    private TextViewFont mTextTitleOther, mTextMaintenanceListError;
    private ImageView mImgVehicle;
    private ProgressBar progressBar, mImgLoading;
    private LinearLayout mLayoutView, mLayoutLicensePlate;
    private ButtonFont mButtonAddMaintenanceItem, mButtonSave, mButtonDelete;
    private int lastSpecialRequestsCursorPosition;

    private View includeOtherEditView;

    /**
     * Both bounds are taken when the activity is constructed. initView moves the minimum back 50
     * years, so the picker allows dates from 50 years ago up to now.
     */
    private final Calendar minCalendar = Calendar.getInstance();
    private final Calendar maxCalendar = Calendar.getInstance();
    private HistoryMutableViewModel mViewModel;
    private CompositeDisposable compositeDisposable;
    private ProgressDialog progressDialog;
    /**
     * Full maintenance catalogue from the intent. It starts as an empty list, so it stays usable
     * if the extra is missing or fails to cast.
     */
    private ArrayList<MaintenanceItem> maintenanceItems = new ArrayList<>();
    private ServiceHistory serviceHistory;
    /**
     * True when the activity is being recreated with retained state. Edit-mode seeding then skips
     * the view model so it does not overwrite values the user already changed.
     */
    private boolean isViewModelRetained;

    /**
     * Create mode: no SERVICE_HISTORY extra is added, so serviceHistory stays null and the delete
     * button keeps its layout visibility.
     */
    public static void startCreateServiceHistory(Activity activity, TConnectModel tConnectModelData,
                                                 ArrayList<MaintenanceItem> maintenanceItemList) {
        Intent intent = new Intent(activity, HistoryMutableActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModelData);
        intent.putExtra("MAINTENANCE_ITEMS", maintenanceItemList);
        activity.startActivityForResult(intent, EDIT_CREATE_SERVICE_INFO);
    }

    /**
     * Edit mode: same extras as create plus the record, which makes onCreate call setupEditDetail.
     */
    public static void startEditServiceHistory(Activity activity, TConnectModel tConnectModelData,
                                               ServiceHistory serviceHistory, ArrayList<MaintenanceItem> maintenanceItemList) {
        Intent intent = new Intent(activity, HistoryMutableActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModelData);
        intent.putExtra("MAINTENANCE_ITEMS", maintenanceItemList);
        intent.putExtra(SERVICE_HISTORY, serviceHistory);
        activity.startActivityForResult(intent, EDIT_CREATE_SERVICE_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_mutable);
        // Must be read in onCreate, before any view model seeding decides whether to overwrite
        // state.
        isViewModelRetained = getLastNonConfigurationInstance() != null;
        initTConnectData();
        setupActionBar();
        setupTabMenuView();

        // Order matters: the view model must exist before initView's listeners and setupBinding's
        // observers use it. initView must also load maintenanceItems before setupEditDetail reads
        // them.
        initBinding();
        initView();
        setupBinding();
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.getSerializable(SERVICE_HISTORY) != null) {
                serviceHistory = (ServiceHistory) extras.getSerializable(SERVICE_HISTORY);
                setupEditDetail();
            }
        }
    }

    /**
     * Fills the form from serviceHistory. Plain EditText values are always restored, because the
     * views rebuild them. Values owned by the view model are seeded only on a fresh start.
     */
    private void setupEditDetail() {
        mEditTextDate.setText(TimeConvert.timeUDCToTimeLocal(serviceHistory.getOpenDate(), "dd MMMM yyyy",
                tConnectModel.getLanguage()));
        // The calendar is kept even when the view model already holds a date, so the picker
        // reopens on the record's date.
        calendar = TimeConvert.strToCalendar(serviceHistory.getOpenDate());
        if (!isViewModelRetained)
            mViewModel.setTextDate(TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(calendar));

        // Empty mileage, place or price are skipped, so the fields keep their hints.
        if (!TextUtil.isNullOrEmpty(serviceHistory.getRawMileage()))
            mEditTextMileage.setText(serviceHistory.getRawMileage());
        if (!TextUtil.isNullOrEmpty(serviceHistory.getPlace()))
            mEditTextPlace.setText(serviceHistory.getPlace());
        if (!TextUtil.isNullOrEmpty(serviceHistory.getRawPrice()))
            mEditTextPrice.setText(serviceHistory.getRawPrice());
        mTextTitle.setText(R.string.str_key_si_edit_service_history);
        mButtonDelete.setVisibility(View.VISIBLE);

        // Without a saved service list there is nothing to match, so the selected-items text keeps
        // its layout visibility.
        if (maintenanceItems == null || serviceHistory.getServices() == null) {
            return;
        }

        if (maintenanceItems == null || maintenanceItems.isEmpty()) {
            mTxtMaintenanceItemSelected.setVisibility(View.GONE);
            return;
        }

        //get all description from filter ids
        mTxtMaintenanceItemSelected.setVisibility(View.VISIBLE);
        // Matches saved services to catalogue entries by operation code. A matched "other" service
        // puts its free text into the other field. A matched normal service takes the catalogue's
        // description, which changes the item inside serviceHistory itself. For example, a saved
        // item with code X and no text gets the description of the catalogue entry with code X.
        for (MaintenanceItem itemAll : maintenanceItems) {
            for (MaintenanceItem item : serviceHistory.getServices()) {
                if (item.getOperationCode().equals(itemAll.getOperationCode())) {
                    if (item.isOther()) {
                        mEditTextOther.setText(item.getDescription());
                    } else {
                        item.setDescription(itemAll.getDescription());
                    }
                }
            }
        }

        // A copy is handed to the view model, so later changes to its selection do not alter
        // serviceHistory's list.
        ArrayList<MaintenanceItem> items = new ArrayList<>(serviceHistory.getServices());
        if (!isViewModelRetained)
            mViewModel.setMaintenanceItemSelected(items);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setupBinding() {
        // Renders the selection as one "- description" line per item. The first item marked as
        // other is left out of the list and instead shows the other title and text field. For
        // example, [Oil, Other, Brakes] becomes "- Oil\n- Brakes" with the other section visible.
        // Any later "other" items are listed like normal ones.
        mViewModel.getMaintenanceItemSelected().observe(this, new Observer<ArrayList<MaintenanceItem>>() {
            @Override
            public void onChanged(ArrayList<MaintenanceItem> items) {
                if (items == null || items.isEmpty()) {
                    mTxtMaintenanceItemSelected.setVisibility(View.GONE);
                } else {
                    mTxtMaintenanceItemSelected.setVisibility(View.VISIBLE);
                    List<String> descriptionList = new ArrayList<>();
                    boolean isOtherCategory = false;

                    for (MaintenanceItem item : items) {
                        if (item.isOther() && !isOtherCategory) {
                            isOtherCategory = true;
                        } else {
                            descriptionList.add("- " + item.getDescription());
                        }
                    }

                    String description = TextUtils.join("\n", descriptionList);
                    mTxtMaintenanceItemSelected.setText(description);
                    if (isOtherCategory) {
                        mTextTitleOther.setVisibility(View.VISIBLE);
                        includeOtherEditView.setVisibility(View.VISIBLE);
                    } else {
                        mTextTitleOther.setVisibility(View.GONE);
                        includeOtherEditView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Only ERROR and NETWORK statuses produce UI; a null state or any other status is ignored.
        mViewModel.getErrorMessage().observe(this, new Observer<ErrorState>() {
            @Override
            public void onChanged(ErrorState error) {
                if (error != null) {
                    switch (error.getStatus()) {
                        case ERROR:
                            showDialogError(error.getCode());
                            break;

                        case NETWORK:
                            showNoInternet();
                            break;

                        default:
                            break;
                    }
                }
            }
        });

        // Uses hide rather than dismiss so the same dialog instance can be shown again on the next
        // load.
        mViewModel.getLoadingProgress().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShownLoading) {
                if (isShownLoading != null && isShownLoading) {
                    progressDialog.show();
                } else {
                    progressDialog.hide();
                }
            }
        });

        // A null flag counts as false for this and the other error observers, so those error
        // labels stay hidden until the view model sets them.
        mViewModel.getIsErrorDate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShownErrorDate) {
                mTextErrorDate.setVisibility(isShownErrorDate != null && isShownErrorDate ? View.VISIBLE :
                        View.GONE);
            }
        });

        mViewModel.getIsErrorMileage().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShownErrorMileage) {
                mTxtErrorMileage.setVisibility(isShownErrorMileage != null && isShownErrorMileage ? View.VISIBLE :
                        View.GONE);
            }
        });

        mViewModel.getIsErrorOther().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShownErrorOther) {
                mTextErrorOther.setVisibility(isShownErrorOther != null && isShownErrorOther ? View.VISIBLE :
                        View.GONE);
            }
        });

        mViewModel.getErrorIsMaintenanceList().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShownErrorListMaintenances) {
                mTextMaintenanceListError.setVisibility(isShownErrorListMaintenances != null &&
                        isShownErrorListMaintenances ? View.VISIBLE : View.GONE);

            }
        });
    }

    /**
     * Passes the activity itself as the listener for the create, update and delete callbacks
     * defined below. ViewModelProviders returns the same view model instance for this activity
     * across configuration changes.
     */
    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        HistoryMutableFactory viewModelFactory = new HistoryMutableFactory(tConnectModel, compositeDisposable, this);
        mViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(HistoryMutableViewModel.class);
    }

    private void initView() {
        // Any failure to read the catalogue is only logged, leaving the empty initial list.
        if (getIntent().getSerializableExtra("MAINTENANCE_ITEMS") != null) {
            try {
                maintenanceItems = (ArrayList<MaintenanceItem>) getIntent().getSerializableExtra("MAINTENANCE_ITEMS");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }

        minCalendar.add(Calendar.YEAR, -50);

        mTxtMaintenanceItemSelected = (TextViewFont) findViewById(R.id.text_maintenance_item_selected);

        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);

        //edit other
        includeOtherEditView = findViewById(R.id.include_other_text);
        mEditTextOther = includeOtherEditView.findViewById(R.id.edit_text);
        mTextErrorOther = includeOtherEditView.findViewById(R.id.text_error);
        mTextMaintenanceListError = findViewById(R.id.text_error_maintenance_list);

        // The other description is limited to 35 characters on a single line.
        mEditTextOther.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        mEditTextOther.setMaxLines(1);
        mTextErrorOther.setText(R.string.str_key_si_other_is_required);

        mTextTitle = (TextViewFont) findViewById(R.id.txt_title);
        mEditTextDate = findViewById(R.id.edit_txt_date);
        mTextErrorDate = findViewById(R.id.text_error_date);
        mTextErrorDate.setText(R.string.str_key_si_date_is_required);
        View layout = findViewById(R.id.include_mileage_edit);
        mEditTextMileage = layout.findViewById(R.id.edit_text);
        mEditTextMileage.setHint(R.string.str_key_si_mileage);
        mTxtErrorMileage = layout.findViewById(R.id.text_error);
        mTxtErrorMileage.setText(R.string.str_key_si_mileage_is_required);
        // The mileage field gets NumberTextWatcher here and, further down, a second watcher that
        // clears the mileage error; both run on each edit.
        mEditTextMileage.addTextChangedListener(new NumberTextWatcher(mEditTextMileage));
        mEditTextMileage.setInputType(InputType.TYPE_CLASS_NUMBER);

        layout = findViewById(R.id.include_place_edit);
        mEditTextPlace = layout.findViewById(R.id.edit_text);
        mEditTextPlace.setHint(R.string.str_key_si_place);
        mEditTextPlace.setInputType(InputType.TYPE_CLASS_TEXT);
        // Place is capped at 30 characters.
        mEditTextPlace.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        mTextTitleOther = (TextViewFont) findViewById(R.id.text_title_other);

        layout = findViewById(R.id.include_price_edit);
        mEditTextPrice = layout.findViewById(R.id.edit_text);
        mEditTextPrice.setHint(R.string.str_key_si_price);
        mEditTextPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The key listener limits typed characters to digits and a dot, so a decimal price can be
        // entered.
        mEditTextPrice.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        mEditTextPrice.addTextChangedListener(new NumberTextWatcher(mEditTextPrice));

        mButtonAddMaintenanceItem = findViewById(R.id.btn_add_maintenance_item);
        mButtonSave = findViewById(R.id.button_save);
        mButtonDelete = findViewById(R.id.button_delete);

        // Clears the date error once the field has text. Setting text from onDateSet or
        // setupEditDetail also triggers it. Emptying the field does not bring the error back; only
        // the view model can show it again.
        mEditTextDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable == null ? "" : editable.toString();
                if (!text.isEmpty())
                    mViewModel.hideErrorDate();
            }
        });

        // Same rule as the date watcher, applied to the mileage error.
        mEditTextMileage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable == null ? "" : editable.toString();
                if (!text.isEmpty())
                    mViewModel.hideErrorMileage();
            }
        });

        // Same rule as the date watcher, applied to the other-description error.
        mEditTextOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable == null ? "" : editable.toString();
                if (!text.isEmpty())
                    mViewModel.hideErrorOther();
            }
        });

        // Copies the current field text into the view model just before submitting, because these
        // fields are not synced as the user types. serviceHistory is null in create mode and holds
        // the edited record in edit mode.
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.setTextMileage(TextUtil.getTextFromEditText(mEditTextMileage.getText()));
                mViewModel.setTextPlace(TextUtil.getTextFromEditText(mEditTextPlace.getText()));
                mViewModel.setTextPrice(TextUtil.getTextFromEditText(mEditTextPrice.getText()));
                mViewModel.setOther(TextUtil.getTextFromEditText(mEditTextOther.getText()));
                mViewModel.doSubmit(HistoryMutableActivity.this, serviceHistory);
            }
        });

        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogConfirmDelete();
            }
        });

        // Clears the list error first, then opens the picker with the full catalogue and the
        // current selection. The chosen list comes back through onActivityResult.
        mButtonAddMaintenanceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.hideErrorMaintenanceList();
                MaintenanceListActivity.startCreateServiceHistory(HistoryMutableActivity.this, tConnectModel,
                        maintenanceItems, mViewModel.getCurrentMaintenanceItemSelected());
            }
        });

        mEditTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
    }

    /**
     * Deletion runs only after the user confirms; cancelling does nothing.
     */
    private void showDialogConfirmDelete() {
        DialogAlert.showAlertConfirm(this,
                getResources().getString(R.string.str_key_si_do_you_want_to_delete_service_info),
                new FuncDialog() {
                    @Override
                    public void onPositive() {
                        mViewModel.doDelete(HistoryMutableActivity.this, serviceHistory);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Opens on the stored date, or on today if none has been chosen yet. Calendar months are
     * zero-based, as DatePickerDialog expects, so the values pass through unchanged.
     */
    private void showDatePicker() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int yearCalendar = calendar.get(Calendar.YEAR);
        int monthCalendar = calendar.get(Calendar.MONTH);
        int dayCalendar = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, yearCalendar,
                monthCalendar, dayCalendar);
        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * The calendar is non-null here because showDatePicker creates it before the picker can be
     * shown. set changes only year, month and day, so the existing time of day is kept. The view
     * model gets the UTC value, and the field shows the localized "dd MMMM yyyy" text.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        calendar.set(year, month, day);
        mViewModel.setTextDate(TimeConvert.getDateTimeUTCFromEpocLongOfSeconds(calendar));
        mEditTextDate.setText(TimeConvert.getDateToFormat(calendar.getTime(), "dd MMMM yyyy",
                tConnectModel.getLanguage()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2099 with RESULT_OK and data is handled; any other result, such as a
        // cancelled picker, leaves the selection as it was.
        if (requestCode == 2099 && resultCode == RESULT_OK && data != null) {
            if (data.getSerializableExtra("MAINTENANCE_SELECTED_LIST") != null) {
                try {
                    // This local list shadows the catalogue field, so only the view model's
                    // selection is replaced and the catalogue stays intact.
                    ArrayList<MaintenanceItem> maintenanceItems = (ArrayList<MaintenanceItem>)
                            data.getSerializableExtra("MAINTENANCE_SELECTED_LIST");
                    mViewModel.setMaintenanceItemSelected(maintenanceItems);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Clears focus and hides the keyboard when touching outside the focused edit text.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press start is checked. The raw screen coordinates are compared with the focused
        // field's on-screen rectangle.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the view under the touch still receives it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreateSuccess() {
        DialogAlert.showAlertOk(this, getResources().getString(R.string.str_key_si_create_success),
                new DialogAlert.OkFunction() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    public void onUpdateSuccess() {
        DialogAlert.showAlertOk(this, getResources().getString(R.string.str_key_si_update_success),
                new DialogAlert.OkFunction() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent();
                        intent.putExtra(EDIT_PARAMS, mViewModel.getRequestParam());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    public void onDeleteSuccess() {
        DialogAlert.showAlertOk(this, getResources().getString(R.string.str_key_si_delete_success),
                new DialogAlert.OkFunction() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }
}
