/*
 * Sends a one-time password request when the screen opens, lets the user type and verify the code,
 * and returns the outcome to the calling activity. onCreate reads the pending settings request and
 * model from the intent and builds the views. setupBinding then creates the view model, gives it
 * those values and a CompositeDisposable, observes network state and calls requestOTP. The network
 * state drives the blocking progress dialog and turns error codes into inline messages or warning
 * dialogs. A non-null update response becomes a RESULT_OK intent, and a success dialog then
 * finishes the activity; the back button returns RESULT_CANCELED instead.
 */
package com.landalix.settings.menu.views.confirm_otp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.landalix.settings.menu.R;
import com.landalix.settings.menu.base.BaseActivity;
import com.landalix.settings.menu.data.vo.NetworkState;
import com.landalix.settings.menu.data.vo.ResultRequestOTP;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.data.vo.UpdateSettingsRequest;
import com.landalix.settings.menu.data.vo.UpdateSettingsResponse;
import com.landalix.settings.menu.model.UserProfile;
import com.landalix.settings.menu.util.ButtonFont;
import com.landalix.service.info.util.DialogAlert;
import com.landalix.settings.menu.util.EditTextFont;
import com.landalix.settings.menu.util.TextViewFont;
import com.landalix.settings.menu.view_model.ConfirmOTPViewModel;

import io.reactivex.disposables.CompositeDisposable;

public class ConfirmOTPActivity extends BaseActivity {
    private static final String TAG = ConfirmOTPActivity.class.getName();
    /**
     * Extra key under which the update response goes back to the caller.
     */
    public static final String KEY_SETTING_RESPONSE = "KEY_SETTING_RESPONSE";
    private TConnectModel tConnectModel;
    private TextViewFont mTxtSendMobile;
    private EditTextFont mTxtOtp;
    private TextViewFont mLbReceiveACode;
    private TextViewFont mBtnResend;
    private TextViewFont mTxtError;
    private ButtonFont mBtnVerify;
    private TextViewFont mLbRefCode;
    private ConfirmOTPViewModel mViewModel;
    private CompositeDisposable compositeDisposable;
    private ProgressDialog progressDialog;
    private UpdateSettingsRequest updateSettingsRequest;
    private ImageButton mBtnBack;
    /**
     * Request code used by startForResult; the caller's onActivityResult receives it back with
     * this screen's result.
     */
    public final static int RESULT_OTP = 3344;


    /**
     * Passes the model and the pending settings request as serializable extras, which onCreate
     * reads back under the same keys.
     */
    public static void startForResult(Activity activity, TConnectModel tConnectModel, UpdateSettingsRequest updateSettingsRequest) {
        Intent intent = new Intent(activity, ConfirmOTPActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra("KEY_SETTINGS", updateSettingsRequest);
        activity.startActivityForResult(intent, RESULT_OTP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_otpactivity);
        getWindow().setBackgroundDrawableResource(R.drawable.image_background04);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before onBackPressed, so the caller sees RESULT_CANCELED when
                // this button closes the screen.
                setResult(RESULT_CANCELED);
                onBackPressed();

            }
        });
        // Each extra is read only when present; a missing one leaves its field null, and that null
        // is what setValue later receives.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.getSerializable("KEY_SETTINGS") != null) {
                updateSettingsRequest = (UpdateSettingsRequest) extras.getSerializable("KEY_SETTINGS");
            }
            if (extras.getSerializable("KEY_T_CONNECT_MODEL") != null) {
                tConnectModel = (TConnectModel) extras.getSerializable("KEY_T_CONNECT_MODEL");
            }
        }
        // setupUI must come first because the network observer uses progressDialog and mTxtError,
        // and requestOTP's observers write to the labels and the OTP field.
        setupUI();
        setupBinding();
    }

    private void setupUI() {
        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);
        mTxtSendMobile = findViewById(R.id.txt_send_mobile);
        mTxtOtp = findViewById(R.id.txt_otp);
        mLbReceiveACode = findViewById(R.id.lb_receive_a_code);
        mBtnResend = findViewById(R.id.btn_resend);
        mTxtError = findViewById(R.id.txt_error);
        mBtnVerify = findViewById(R.id.btn_verify);
        mLbRefCode = findViewById(R.id.lb_ref_code);
        mBtnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend runs the whole request path again, including the observer registration
                // described in requestOTP.
                requestOTP();
            }
        });

        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field puts the required message in mTxtError and returns without
                // sending anything to the view model.
                if (mTxtOtp.getText() == null || mTxtOtp.getText().toString().isEmpty()) {
                    mTxtError.setText(getResources().getString(R.string.otp_is_required));
                    return;
                }
                verifyOTP(mTxtOtp.getText().toString());
            }
        });
        mTxtOtp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard runs the same checks as tapping verify; returning false
                // lets the default editor-action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mBtnVerify.performClick();
                }
                return false;
            }
        });
    }

    private void verifyOTP(String otp) {
        // The outcome comes back through the network-state and update-result LiveData, not through
        // a return value.
        mViewModel.verifyOTP(otp, this);
    }

    private void showDialogSuccess() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so its OK button is the only way out, and finish then
        // delivers the result that was set before it was shown.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(getResources().getString(R.string.update_setting_success));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.create().show();
    }

    @Override
    public void onDestroy() {
        // compositeDisposable is created in setupBinding during onCreate; disposing it ends any
        // subscriptions that were added to it.
        compositeDisposable.dispose();
        // Any exception from dismissing is swallowed, so super.onDestroy still runs.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void requestOTP() {
        // Each call, including every resend, registers new OTP and profile observers; the
        // update-result observer is replaced, so one success dialog is shown.
        mViewModel.requestOTPMutable(this).observe(this, new Observer<ResultRequestOTP>() {
            @Override
            public void onChanged(ResultRequestOTP resultRequestOTP) {
                // The reference code is shown only when present; focus then moves to the OTP field
                // and the soft keyboard is asked to open, with SHOW_IMPLICIT marking this as a
                // request, not forcing it.
                if (resultRequestOTP != null && resultRequestOTP.getRefCode() != null) {
                    mLbRefCode.setVisibility(View.VISIBLE);
                    mLbRefCode.setText(String.format(getResources().getString(R.string.your_ref_code_is_), resultRequestOTP.getRefCode()));
                    mTxtOtp.requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(mTxtOtp, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        mViewModel.getUserProfileMutableLiveData().observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile userProfile) {
                if (userProfile != null && userProfile.getMobileNo() != null) {
                    mTxtSendMobile.setText(String.format(getResources().getString(R.string.we_have_send_the_top_on__nwill_apply_auto_to_the_fields), userProfile.getMobileNo()));

                } else {
                    // With no profile or no mobile number, "-" is put into the same message.
                    mTxtSendMobile.setText(String.format(getResources().getString(R.string.we_have_send_the_top_on__nwill_apply_auto_to_the_fields), "-"));
                }

            }
        });
        mViewModel.getUpdateSettingsResult().removeObservers(this);
        mViewModel.getUpdateSettingsResult().observe(this, new Observer<UpdateSettingsResponse>() {
            @Override
            public void onChanged(UpdateSettingsResponse response) {
                if (response != null) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_SETTING_RESPONSE, response);
                    // The original request goes back under "KEY_SETTINGS" next to the response.
                    intent.putExtra("KEY_SETTINGS", updateSettingsRequest);
                    // setResult only stores the result; the caller receives it when finish runs
                    // from the success dialog.
                    setResult(RESULT_OK, intent);
                    showDialogSuccess();
                }
            }
        });
    }

    private void setupBinding() {
        // The view model must exist and hold the model, the request and the disposable before
        // requestOTP runs at the end of this method.
        mViewModel = ViewModelProviders.of(this).get(ConfirmOTPViewModel.class);
        compositeDisposable = new CompositeDisposable();
        mViewModel.setValue(tConnectModel, updateSettingsRequest, compositeDisposable);
        mViewModel.getNetworkStatusMutable().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                if (networkState != null) {
                    Log.d(TAG, networkState.toString());
                    // LOADING shows the dialog; every other non-null state, success included,
                    // hides it.
                    if (networkState == NetworkState.LOADING) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }

                    if (networkState == NetworkState.ERROR) {
                        // In the ERROR state, 206 shows the expired message and 404 the incorrect
                        // message inline in mTxtError; any other code opens a warning dialog, so
                        // 500 is formatted as "500" and 0 as "-".
                        if (networkState.getCode() == 206) {
                            mTxtError.setText(getResources().getString(R.string.otp_is_expired));
                        } else if (networkState.getCode() == 404) {
                            mTxtError.setText(getResources().getString(R.string.otp_is_incorrect));
                        } else {
                            int code = networkState.getCode();
                            DialogAlert.showAlertWarning(ConfirmOTPActivity.this, String.format(getResources().getString(R.string.simple_error_message), code != 0 ? String.valueOf(code) : "-")
                            );
                        }
                    } else if (networkState == NetworkState.NO_INTERNET) {
                        // NO_INTERNET opens a warning dialog; other states do nothing beyond the
                        // progress toggle.
                        DialogAlert.showAlertWarning(ConfirmOTPActivity.this, getResources().getString(R.string.error_no_internet));
                    }

                }

            }
        });
        // The first OTP request is sent automatically once the network observer is in place.
        requestOTP();
    }
}
