/*
 * Runs the OTP step that unlinks a vehicle. It reads the connect model, the vehicle and an
 * optional unbind reason from the launching intent, hands them to the view model, and at once
 * requests an OTP. The view model's network state drives the progress dialog and the error
 * messages, and the typed code goes back to the view model for verification. When verification
 * emits, a success dialog that cannot be cancelled opens, and its OK button starts the launcher
 * module and closes this screen.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.unlink_vehicle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import com.landalix.settings.menu.model.UserProfile;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import com.landalix.settings.menu.data.vo.ResultRequestOTP;
import pelnevel.ortr.com.mevehicleinfo.data.vo.UnbindParam;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.EditTextFont;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class UnlinkVehicleActivity extends AppCompatActivity {

    private static final String TAG = UnlinkVehicleActivity.class.getName();
    /**
     * Request code used by startForResult, and onBackPressed answers it with RESULT_CANCELED.
     */
    public static final int LAUNCH_UNLINK_VEHICLE = 111;
    private static final String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";
    private static final String INPUT_VEHICLE_ITEM = "VEHICLE_ITEM";
    public static final String REASON_UNBIND = "REASON_UNBIND";

    private TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    private ProgressDialog progressDialog;
    /**
     * Created with the activity and handed to the view model in setupBinding, and onDestroy
     * disposes it, which ends every subscription added to it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private UnlinkVehicleViewModel mViewModel;
    /**
     * Set only when startWithReason supplied a reason; after startForResult it stays null and is
     * passed to the view model as null.
     */
    private UnbindParam unbindParam;

    //view
    private TextViewFont mTxtSendMobile;
    private EditTextFont mTxtOtp;
    private TextViewFont mLbReceiveACode, mBtnResend, mTxtError, mLbRefCode;
    private ButtonFont mBtnVerify;
    private TabMenuView mMytabmenu;

    private ImageButton mBtnBack;

    /**
     * Starts for a result with no unbind reason. CLEAR_TOP removes any activities above an
     * existing instance of this screen in the task.
     */
    public static void startForResult(Activity activity, VehicleInfo vehicleInfo, TConnectModel model) {
        Intent intent = new Intent(activity, UnlinkVehicleActivity.class);
        intent.putExtra(KEY_T_CONNECT_MODEL, model);
        intent.putExtra(INPUT_VEHICLE_ITEM, vehicleInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, LAUNCH_UNLINK_VEHICLE);
    }

    /**
     * A plain start with the reason attached, so unlike startForResult no result goes back to the
     * caller.
     */
    public static void startWithReason(Context context, VehicleInfo vehicleInfo, TConnectModel model, UnbindParam param) {
        Intent intent = new Intent(context, UnlinkVehicleActivity.class);
        intent.putExtra(KEY_T_CONNECT_MODEL, model);
        intent.putExtra(REASON_UNBIND, param);
        intent.putExtra(INPUT_VEHICLE_ITEM, vehicleInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlink_vehicle);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mMytabmenu = findViewById(R.id.mytabmenu);
        // The connect model is required: with no extras, or without that extra, only a debug line
        // is logged and the screen stays unbound.
        if (getIntent().getExtras() != null) {

            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable(KEY_T_CONNECT_MODEL) != null) {
                tConnectModel = (TConnectModel) bundle.getSerializable(KEY_T_CONNECT_MODEL);
                // The tab menu is built before the vehicle check, so it appears even when no
                // vehicle was passed.
                mMytabmenu.initTabMenu(tConnectModel.getBaseXML(), 104);
                if (bundle.getSerializable(REASON_UNBIND) != null) {
                    unbindParam = (UnbindParam) bundle.getSerializable(REASON_UNBIND);
                }

                // Views are bound first because setupBinding's observers use progressDialog and
                // mTxtError, and vehicleInfo must be set before setupBinding passes it to the view
                // model; any exception here is only logged.
                if (bundle.getSerializable(INPUT_VEHICLE_ITEM) != null) {
                    try {
                        bindUI();
                        vehicleInfo = (VehicleInfo) bundle.getSerializable(INPUT_VEHICLE_ITEM);
                        setupBinding();
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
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
     * Creates the progress dialog, which cannot be cancelled, and wires up the resend, verify and
     * keyboard actions; resend runs requestOTP again.
     */
    private void bindUI() {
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
                requestOTP();
            }
        });
        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows the required-OTP message instead of calling the view model.
                if (mTxtOtp.getText() != null && !mTxtOtp.getText().toString().isEmpty()) {
                    verifyOTP(mTxtOtp.getText().toString());
                } else {
                    mTxtError.setText(getResources().getString(R.string.otp_is_required));
                }
            }
        });
        mTxtOtp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action reuses the button's click path, so the same empty
                // check applies, and returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mBtnVerify.performClick();
                }
                return false;
            }
        });
        getWindow().setBackgroundDrawableResource(R.drawable.image_background04);
    }

    @Override
    public void onBackPressed() {
        // Set before super, so a caller that used startForResult receives RESULT_CANCELED whether
        // the user leaves by the system back or the header button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void setupBinding() {
        // Scoped to this activity, so the same view model instance comes back after a
        // configuration change.
        mViewModel = ViewModelProviders.of(this).get(UnlinkVehicleViewModel.class);
        mViewModel.setValue(tConnectModel, vehicleInfo, compositeDisposable, unbindParam);
        mViewModel.getNetworkStatusMutable().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                if (networkState != null) {
                    Log.d(TAG, networkState.toString());
                    // Every state other than LOADING, including ERROR and NO_INTERNET, hides the
                    // progress dialog before any message appears.
                    if (networkState == NetworkState.LOADING) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }
                    if (networkState == NetworkState.ERROR) {
                        // Codes 206 and 404 show inline under the OTP field as expired and
                        // incorrect, and any other code goes to the generic error dialog; a 404,
                        // for example, sets mTxtError to the incorrect-OTP text and opens no
                        // dialog.
                        if (networkState.getCode() == 206) {
                            mTxtError.setText(getResources().getString(R.string.otp_is_expired));
                        } else if (networkState.getCode() == 404) {
                            mTxtError.setText(getResources().getString(R.string.otp_is_incorrect));
                        } else {
                            DialogAlert.showDialogError(networkState.getCode(), UnlinkVehicleActivity.this);
                        }
                    } else if (networkState == NetworkState.NO_INTERNET) {
                        showNoInternet();
                    }
                }

            }
        });
        // The first OTP is requested as soon as the observer is attached, so the user does not
        // have to press resend.
        requestOTP();

    }

    private void showNoInternet() {
        DialogAlert.showAlertWarning(this, getResources().getString(R.string.error_no_internet));
    }

    /**
     * Passes the typed code to the view model, and the success dialog appears when the returned
     * LiveData emits.
     */
    private void verifyOTP(String code) {
        mViewModel.verifyOTP(code, this).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                    showDialogSuccess();
            }
        });
    }

    private void showDialogSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cannot be cancelled, so the only way out is OK, which runs finishApp.
        builder.setCancelable(false);
        // The message format string is filled with the vehicle's VIN.
        builder.setMessage(String.format(getResources().getString(R.string.msg_unlink_success), vehicleInfo.getVin()));
        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              finishApp();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void finishApp() {
        Log.d(TAG, "Call GL01 startLauncherFromLocal unlink vehicle");
        // Starts the launcher module with this model's connect id, then finishes this activity.
        ModulesController.startLauncherFromLocal(this,"201","201","1",tConnectModel.gettConnectId(),"");
        finish();
    }

    private void requestOTP() {
        // Reacts only when a result carrying a ref code arrives: it shows the ref label, focuses
        // the OTP field and asks for the soft keyboard.
        mViewModel.requestOTPMutable(this).observe(this, new Observer<ResultRequestOTP>() {
            @Override
            public void onChanged(ResultRequestOTP resultRequestOTP) {
                if (resultRequestOTP != null && resultRequestOTP.getRefCode() != null) {
                    mLbRefCode.setVisibility(View.VISIBLE);
                    mLbRefCode.setText(String.format(getResources().getString(R.string.your_ref_code_is_), resultRequestOTP.getRefCode()));
                    mTxtOtp.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mTxtOtp, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // The sent-to message shows the profile's mobile number, or "-" when the profile or its
        // number is null.
        mViewModel.getUserProfileMutableLiveData().observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile userProfile) {
                if(userProfile != null && userProfile.getMobileNo() != null){
                    mTxtSendMobile.setText(String.format(getResources().getString(R.string.we_have_send_the_top_on__nwill_apply_auto_to_the_fields),userProfile.getMobileNo() ));
                } else {
                    mTxtSendMobile.setText(String.format(getResources().getString(R.string.we_have_send_the_top_on__nwill_apply_auto_to_the_fields), "-" ));
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press outside the focused EditText, focus is cleared and the keyboard is hidden,
        // with the raw touch point checked against the field's on-screen bounds. The event still
        // goes to super, so the tap reaches its target as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed first, then a dialog still present is dismissed, and any
        // error from dismissing is ignored so super.onDestroy still runs.
        compositeDisposable.dispose();
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
