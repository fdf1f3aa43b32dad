/*
 * Handles the OTP step of linking a vehicle. On creation it binds the views, builds the
 * fragment-scoped view model with the connect model and vehicle, and immediately requests an OTP
 * whose reference code and target mobile are shown. A shared status LiveData drives the progress
 * dialog and maps error codes to inline messages or dialogs. Verifying the typed code shows a
 * success dialog that starts the launcher module and finishes the activity. onDestroy disposes the
 * subscriptions this fragment created and dismisses the progress dialog.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.confirm_otp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import com.landalix.settings.menu.model.UserProfile;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import com.landalix.settings.menu.data.vo.ResultRequestOTP;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.EditTextFont;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

import th.co.mm.ModulesController;

public class OTPAddVehicleFragment extends Fragment {
    private static final String TAG = OTPAddVehicleFragment.class.getCanonicalName();
    private TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    private OTPAddVehicleViewModel mViewModel;
    private CompositeDisposable compositeDisposable;
    private TextViewFont mTxtSendMobile;
    private EditTextFont mTxtOtp;
    private TextViewFont mLbReceiveACode;
    private TextViewFont mBtnResend;
    private TextViewFont mTxtError;
    private ButtonFont mBtnVerify;
    private TextViewFont mLbRefCode;
    private ProgressDialog progressDialog;

    /**
     * Both arguments are stored as Serializable under the keys that onCreateView checks.
     */
    public static OTPAddVehicleFragment newInstance(VehicleInfo vehicleInfo, TConnectModel connectModel) {

        Bundle args = new Bundle();
        args.putSerializable("VEHICLE_ITEM", vehicleInfo);
        args.putSerializable("KEY_T_CONNECT_MODEL", connectModel);
        OTPAddVehicleFragment fragment = new OTPAddVehicleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otpadd_vehicle_fragment, container, false);
        // The views and progressDialog must exist before setupBinding, because its observers and
        // the first OTP request touch them as soon as states arrive.
        bindUI(view);
        // Setup needs both the connect model and the vehicle. If either is missing, the screen
        // inflates with no view model, so tapping Verify or Resend finds mViewModel null.
        if (getArguments() != null && getArguments().getSerializable("KEY_T_CONNECT_MODEL") != null && getArguments().getSerializable("VEHICLE_ITEM") != null) {
            tConnectModel = (TConnectModel) getArguments().getSerializable("KEY_T_CONNECT_MODEL");
            vehicleInfo = (VehicleInfo) getArguments().getSerializable("VEHICLE_ITEM");
            setupBinding();
        } else {
            Log.d(TAG, "Input Vehicle Item Incorrect!");
        }
        return view;
    }

    private void showNoInternet() {
        DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.error_no_internet));
    }

    private void setupBinding() {
        // A new disposable is created for each view creation and handed to the view model.
        // onDestroy disposes it.
        this.compositeDisposable = new CompositeDisposable();
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is shared
        // across this fragment's configuration changes.
        mViewModel = ViewModelProviders.of(this).get(OTPAddVehicleViewModel.class);
        mViewModel.setValue(tConnectModel, vehicleInfo, compositeDisposable);
        mViewModel.getNetworkStatusMutable().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                if (networkState != null) {
                    Log.d(TAG, networkState.toString());
                    // Any state other than LOADING hides the dialog, including ERROR and
                    // NO_INTERNET.
                    if (networkState == NetworkState.LOADING) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }

                    // This is an identity comparison, so only the shared ERROR instance reaches
                    // the code checks. A code of 206 shows the expired message inline, 404 shows
                    // the incorrect message inline, and any other code, including 0, opens the
                    // generic error dialog.
                    if(networkState == NetworkState.ERROR) {
                        if (networkState.getCode() == 206) {
                            mTxtError.setText(getResources().getString(R.string.otp_is_expired));
                        } else if (networkState.getCode() == 404) {
                            mTxtError.setText(getResources().getString(R.string.otp_is_incorrect));
                        } else {
                            DialogAlert.showDialogError(networkState.getCode(), requireContext());
                        }
                    } else {
                        if (networkState == NetworkState.NO_INTERNET) {
                            showNoInternet();
                        }
                    }
                }
            }
        });

        // The first OTP is requested as soon as binding completes, without any tap from the user.
        requestOTP();
    }

    /**
     * Called both at setup and from Resend. Each call re-subscribes to the view model's OTP and
     * profile LiveData with this fragment as lifecycle owner.
     */
    private void requestOTP() {
        mViewModel.requestOTPMutable(getContext()).observe(this, new Observer<ResultRequestOTP>() {
            @Override
            public void onChanged(ResultRequestOTP resultRequestOTP) {
                // The reference label stays hidden until a result with a non-null reference code
                // arrives. Then focus moves to the OTP field and the keyboard is shown.
                if (resultRequestOTP != null&& resultRequestOTP.getRefCode() != null) {
                    mLbRefCode.setVisibility(View.VISIBLE);
                    mLbRefCode.setText(String.format(getResources().getString(R.string.your_ref_code_is_),resultRequestOTP.getRefCode()));
                    mTxtOtp.requestFocus();
                    if (getActivity() != null) { InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mTxtOtp, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        mViewModel.getUserProfileMutableLiveData().observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile userProfile) {
                // A missing profile or mobile number fills the message with "-" so the text
                // template is still complete.
                if (userProfile != null && userProfile.getMobileNo() != null) {
                    mTxtSendMobile.setText(String.format(getResources().getString(R.string.we_have_send_the_top_on__nwill_apply_auto_to_the_fields),
                            userProfile.getMobileNo()));
                } else {
                    mTxtSendMobile.setText(String.format(getResources().getString(R.string.we_have_send_the_top_on__nwill_apply_auto_to_the_fields),"-"));
                }
            }
        });
    }

    private void bindUI(View view) {
        // setCancelable(false) stops back presses from dismissing the dialog mid-request, so only
        // a non-LOADING state hides it.
        progressDialog = new ProgressDialog(getContext(),R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);
        mTxtSendMobile = view.findViewById(R.id.txt_send_mobile);
        mTxtOtp = view.findViewById(R.id.txt_otp);
        mLbReceiveACode = view.findViewById(R.id.lb_receive_a_code);
        mBtnResend = view.findViewById(R.id.btn_resend);
        mTxtError = view.findViewById(R.id.txt_error);
        mBtnVerify = view.findViewById(R.id.btn_verify);
        mLbRefCode = view.findViewById(R.id.lb_ref_code);

        mBtnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOTP();
            }
        });

        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows the required message inline and sends no request.
                if (mTxtOtp.getText() != null && !mTxtOtp.getText().toString().isEmpty()) {
                    verifyOTP(mTxtOtp.getText().toString());
                } else {
                    mTxtError.setText(getResources().getString(R.string.otp_is_required));
                }
            }
        });

        mTxtOtp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's Done action reuses the Verify button's logic, including its empty
                // check.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    mBtnVerify.performClick();
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false;
            }
        });

    }

    private void verifyOTP(String otp) {
        LiveData<Boolean> verifyResult = mViewModel.verifyOTP(otp, getContext());
        // Removing earlier observers first means repeated taps leave at most one observer from
        // this fragment, provided the view model returns the same LiveData each time.
        verifyResult.removeObservers(this);
        verifyResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The success dialog opens on every emission, and the Boolean value is not
                // inspected.
                showDialogSuccess();
            }
        });
    }

    private void showDialogSuccess() {
        // When the fragment is no longer attached, no dialog can be built, so the launcher call
        // and finish run directly.
        if (getContext() == null) {
            ModulesController.startLauncherFromLocal(getContext(), "201", "201", "1", tConnectModel.gettConnectId(), "");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setCancelable(false);
        // The success message is formatted with the VIN of the vehicle passed in the arguments.
        alert.setMessage(String.format(getResources().getString(R.string.msg_link_success), vehicleInfo.getVin()));
        alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d(TAG, "Call GL01 startLauncherFromLocal add vehicle");
                // Hands control to the launcher module with the user's connect id and then closes
                // the hosting activity.
                ModulesController.startLauncherFromLocal(getContext(), "201", "201", "1", tConnectModel.gettConnectId(), "");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Disposing here stops the OTP and verify subscriptions, so their callbacks cannot touch
        // the fragment after it is destroyed.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        // Any exception from dismissing is swallowed, so super.onDestroy still runs.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        catch (Exception e) {
        }
        super.onDestroy();
    }

}
