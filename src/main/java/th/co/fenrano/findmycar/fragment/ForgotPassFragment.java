/*
 * Runs a password reset by one-time code. The user types a mobile number, requests a code, enters
 * it and submits, and a successful submit posts a StartChangePassFragmentEvent carrying the
 * returned user token. A ForgotPassParam created in onCreate holds the form state as observable
 * values. pseudoBinding links those values both ways with the edit texts and forwards clicks to a
 * ForgotPassHandler that is built with this fragment as its ForgotPassContract. Both network calls
 * run on an IO thread, deliver their results on the main thread behind a blocking progress dialog,
 * and are unsubscribed in onStop.
 */
package th.co.fenrano.findmycar.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.UserDao;
import th.co.fenrano.findmycar.fragment.contract.ForgotPassContract;
import th.co.fenrano.findmycar.fragment.handler.ForgotPassHandler;
import th.co.fenrano.findmycar.fragment.param.ForgotPassParam;
import th.co.fenrano.findmycar.manager.HttpManager;
import th.co.fenrano.findmycar.manager.event.StartChangePassFragmentEvent;
import th.co.fenrano.findmycar.util.LocaleUtils;

public class ForgotPassFragment extends Fragment implements ForgotPassContract {

    /**
     * The view holder is rebuilt on each onCreateView and points only into the current layout.
     */
    private ContentView mContent;
    /**
     * Created in onCreate rather than onCreateView, so the mobile, the OTP and the send count live
     * with the fragment instance and outlive a torn-down view.
     */
    private ForgotPassParam mParam;

    private ForgotPassHandler mForgotPassHandler;

    /**
     * Not cancelable, so the user cannot act while a request is in flight. Every observer callback
     * below dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Each subscription stays null until its first request is made; onStop tolerates the null.
     */
    private Subscription otpSubscriber;
    private Subscription submitSubscriber;

    public static ForgotPassFragment newInstance() {
        return new ForgotPassFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mParam = new ForgotPassParam();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_forgot_pass, container, false);

        // ContentView must exist before initInstances, because the bindings set up there reach
        // into its widgets.
        mContent = new ContentView(view);

        initInstances();

        return view;
    }

    private void pseudoBinding() {
        // The handler receives this fragment as its ForgotPassContract. The click listeners below
        // only forward to it.
        mForgotPassHandler = new ForgotPassHandler(this);

        // Observers here use the fragment's view lifecycle as owner.
        mParam.getMobileChange().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // Uses the param's current mobile rather than the emitted value. That value goes,
                // together with the previously sent numbers from getOldMobileMap, to the static
                // helpers that update the field and the send-OTP button.
                String mobile = mParam.getMobile();

                mContent.edtMobile.setText(mobile);
                ForgotPassParam.setCurToLastText(mContent.edtMobile, mobile);
                ForgotPassParam.setBtnOtp(
                    mContent.btn_sendotp,
                    mobile,
                    mParam.getOldMobileMap(),
                    mParam
                );
            }
        });

        mContent.edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Carries each edit from the field into the param; the mobile observer above
                // carries changes the other way.
                mParam.setMobile(editable.toString());
            }
        });

        mParam.isShowOTP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // A null value is treated like false, so all four OTP widgets are always shown or
                // hidden together.
                if (value != null && value) {
                    mContent.tvOTP.setVisibility(View.VISIBLE);
                    mContent.value_otp.setVisibility(View.VISIBLE);
                    mContent.btnSubmit.setVisibility(View.VISIBLE);
                    mContent.edtOTP.setVisibility(View.VISIBLE);
                } else {
                    mContent.tvOTP.setVisibility(View.GONE);
                    mContent.value_otp.setVisibility(View.GONE);
                    mContent.btnSubmit.setVisibility(View.GONE);
                    mContent.edtOTP.setVisibility(View.GONE);
                }
            }
        });

        mParam.getOtp().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mContent.edtOTP.setText(s);
                // The submit button's state is recomputed from the OTP text on every change.
                ForgotPassParam.setBtnSubmit(mContent.btnSubmit, s);
            }
        });

        mContent.edtOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mParam.setOtp(editable.toString());
            }
        });

        mContent.ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mForgotPassHandler.onBack();
            }
        });

        mContent.btn_sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mForgotPassHandler.onSendOTP(view);
            }
        });

        mContent.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mForgotPassHandler.onSubmitOTP();
            }
        });

        mContent.tvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mForgotPassHandler.onCallCenter();
            }
        });
    }

    private void initInstances() {
        // Rebuilt on each view creation from getContext, so the fragment must already be attached
        // at this point.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.content_wait));

        pseudoBinding();
    }

    @Override
    public void onStop() {
        super.onStop();

        // A subscription that was never started is null. The NullPointerException from touching it
        // is swallowed, so stopping before any request does not crash.
        try {
            mProgressDialog.dismiss();

            // Unsubscribing drops any pending response, so a result that arrives after stop never
            // reaches the observers.
            if (!otpSubscriber.isUnsubscribed()) {
                otpSubscriber.unsubscribe();
            }

            if (!submitSubscriber.isUnsubscribed()) {
                submitSubscriber.unsubscribe();
            }

        }  catch (NullPointerException ignored) { }
    }

    /**
     * Handles transport failures from both calls and shows the exception's own message text.
     */
    private void alertError(Throwable e) {
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.dialog_title_otp_1)
            .setMessage(e.getMessage())
            .setPositiveButton(R.string.btn_pos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }

    @Override
    public void onSendOTP() {
        // At exactly three sends, taken from the param, the request is refused and an error dialog
        // is shown instead.
        if (mParam.getCountSendOTP() == 3) {
            new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_error_otp_1)
                .setMessage(R.string.content_error_otp_1)
                .setPositiveButton(R.string.btn_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        } else {
            mProgressDialog.show();
            // Stored so onStop can cancel it. The request carries the mobile as returned by
            // getRealMobile and the locale code from LocaleUtils.
            otpSubscriber = HttpManager.getInstance()
                .getService()
                .getOTP(mParam.getRealMobile(), LocaleUtils.getInstance(getContext()).getLocalCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(getSendOTPObserver());
        }
    }

    @Override
    public void onSubmit() {
        mProgressDialog.show();
        // Sends the same mobile along with the OTP text held in the param's LiveData.
        submitSubscriber = HttpManager.getInstance()
            .getService()
            .submitOTP(mParam.getRealMobile(), mParam.getOtp().getValue(),
                LocaleUtils.getInstance(getContext()).getLocalCode())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(getSubmitObserver());
    }

    private int getOTPErrorMessage(String message) {
        // Only this exact server message maps to the first text. Any other message, null included,
        // gets the other text, because equals is called on the constant.
        return "No Data In Database".equals(message)
            ? R.string.dialog_message_otp_1 : R.string.dialog_message_otp_2;
    }

    private int getSubmitOTPErrorMessage(String message) {
        // An exact match on the expiry message picks the fourth text. Anything else, null
        // included, picks the third.
        return "Expire OTP".equals(message)
            ? R.string.dialog_message_otp_4 : R.string.dialog_message_otp_3;
    }

    private void showOTPSuccessDialog() {
        Context context = getContext();

        // The response can arrive after the fragment has detached. With no context the dialog is
        // skipped instead of built.
        if (context != null) {

            new AlertDialog.Builder(context)
                .setTitle(R.string.title_otp)
                .setMessage(R.string.request_otp_content)
                .setPositiveButton(R.string.btn_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        }
    }

    private void showSendOTPErrorDialog(String message) {
        Context context = getContext();

        if (context != null) {

            new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_otp_1)
                .setMessage(getOTPErrorMessage(message))
                .setPositiveButton(R.string.btn_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        }
    }

    private void showSubmitOTPErrorDialog(String message) {
        Context context = getContext();

        if (context != null) {

            new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_otp_2)
                .setMessage(getSubmitOTPErrorMessage(message))
                .setPositiveButton(R.string.btn_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        }
    }

    private rx.Observer<UserDao> getSendOTPObserver() {
        return new rx.Observer<UserDao>() {
            @Override
            public void onCompleted() {
                // nothing to do
            }

            @Override
            public void onError(Throwable e) {
                mProgressDialog.dismiss();
                alertError(e);
            }

            @Override
            public void onNext(UserDao result) {
                mProgressDialog.dismiss();
                // Success means the result code equals the code_success string resource. Any other
                // code is a refusal, shown with the server's message.
                if (result.getResultCode().equals(getString(R.string.code_success))) {
                    // putMobileSendOTP runs first. setShowOTP(true) then reveals the OTP widgets
                    // through the isShowOTP observer.
                    mParam.putMobileSendOTP();
                    mParam.setShowOTP(true);
                    showOTPSuccessDialog();
                } else {
                    showSendOTPErrorDialog(result.getMessage());
                }
            }
        };
    }

    private rx.Observer<UserDao> getSubmitObserver() {
        return new rx.Observer<UserDao>() {
            @Override
            public void onCompleted() {
                // nothing to do
            }

            @Override
            public void onError(Throwable e) {
                mProgressDialog.dismiss();
                alertError(e);
            }

            @Override
            public void onNext(UserDao result) {
                mProgressDialog.dismiss();
                if (result.getResultCode().equals(getString(R.string.code_success))) {
                    // Whatever subscribes to this event decides what happens next; the token from
                    // the response is its only payload.
                    EventBus.getDefault().post(new StartChangePassFragmentEvent(
                        result.getData().getUserToken()));
                } else {
                    showSubmitOTPErrorDialog(result.getMessage());
                }
            }
        };
    }

    /**
     * Looks up the layout's widgets once per inflated view. The fields are package-private, so the
     * anonymous listeners read them directly.
     */
    class ContentView {
        AppCompatImageButton ibBack;
        TextView tvTitle;
        TextView tvRequest;
        TextView tvContent;
        TextView tvMobile;
        EditText edtMobile;
        Button btn_sendotp;
        TextView tvOTP;
        TextView value_otp;
        EditText edtOTP;
        Button btnSubmit;
        TextView tvFooter;

        public ContentView(View v) {
            ibBack = (AppCompatImageButton) v.findViewById(R.id.ibBack);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvRequest = (TextView) v.findViewById(R.id.tvRequest);
            tvContent = (TextView) v.findViewById(R.id.tvContent);
            tvMobile = (TextView) v.findViewById(R.id.tvMobile);
            edtMobile = (EditText) v.findViewById(R.id.edtMobile);
            btn_sendotp = (Button) v.findViewById(R.id.btn_sendotp);
            tvOTP = (TextView) v.findViewById(R.id.tvOTP);
            value_otp = (TextView) v.findViewById(R.id.value_otp);
            edtOTP = (EditText) v.findViewById(R.id.edtOTP);
            btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
            tvFooter = (TextView) v.findViewById(R.id.tvFooter);
        }
    }
}
