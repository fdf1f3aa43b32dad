/*
 * Lets a user set a new password using a token passed in the arguments, then continues with the
 * token the server returns and moves to the car screen. The two text fields write into a
 * ChangePassParam, whose match and matchBtn values drive the mismatch warning and the submit
 * button. Back and submit clicks go to a ChangePassHandler built with this fragment as its
 * ChangePassContract, and changePwd is the contract method that runs the request chain. That chain
 * changes the password, saves the new token, fetches the car list with it, saves the cars, then
 * opens CarNewActivity and finishes the host. onStop cancels the chain if it is still running.
 */
package th.co.fenrano.findmycar.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.activity.CarNewActivity;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.UserDao;
import th.co.fenrano.findmycar.fragment.contract.ChangePassContract;
import th.co.fenrano.findmycar.fragment.handler.ChangePassHandler;
import th.co.fenrano.findmycar.fragment.param.ChangePassParam;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.LocaleUtils;

public class ChangePassFragment extends Fragment implements ChangePassContract {

    private static final String ARG_USER_TOKEN = "userToken";

    private ContentView mContent;

    private String mUserToken;
    private UserDataPreferences mUserDataPreferences;
    private ChangePassParam mParam;
    /**
     * Held so onStop can cancel a request that is still running.
     */
    private Subscription changePwdSubscriber;
    private ProgressDialog mProgressDialog;

    /**
     * Built at construction with this fragment, so it can call back into the contract methods such
     * as changePwd.
     */
    private ChangePassHandler mHandler = new ChangePassHandler(this);

    public ChangePassFragment() {
        // Required empty public constructor
    }

    public static ChangePassFragment newInstance(String userToken) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_TOKEN, userToken);
        ChangePassFragment fragment = new ChangePassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInstances(savedInstanceState);
    }

    /**
     * The null check on mParam means token, param and preferences are created only while mParam is
     * null, so a later onCreate on the same instance keeps the param and the values already typed
     * into it; the progress dialog is rebuilt on every call.
     */
    private void initInstances(Bundle savedInstanceState) {
        // Token, param and preferences are set up on every create of this instance.
        if (mParam == null) {
            final Bundle args = getArguments();
            if (args != null)
                mUserToken = args.getString(ARG_USER_TOKEN);
            mParam = new ChangePassParam();

            final Context context = getContext();
            if (context != null)
                mUserDataPreferences = new UserDataPreferences(context);
        }

        mProgressDialog = new ProgressDialog(getContext());
        // Not cancelable, so it stays until onNext or onError dismisses it, or until onStop
        // cancels the request.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.content_wait));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pass, container, false);
        mContent = new ContentView(view);
        setupView();
        return view;
    }

    private void setupView() {
        mContent.edtPwdCon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mParam.setPwdCon(editable.toString());
            }
        });

        // Each edit of edtPwd is written to the param's pwd value, and each edit of edtPwdCon to
        // its pwdCon value.
        mContent.edtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mParam.setPwd(editable.toString());
            }
        });

        // True hides the mismatch warning; false or null shows it.
        mParam.getMatch().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    mContent.tvWrong.setVisibility(View.GONE);
                } else {
                    mContent.tvWrong.setVisibility(View.VISIBLE);
                }
            }
        });

        // True enables the submit button with the normal background; false disables it and gives
        // it the disabled background.
        mParam.getMatchBtn().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    mContent.btnChange.setEnabled(aBoolean);
                    mContent.btnChange.setBackgroundResource(R.drawable.btn_default);
                } else {
                    mContent.btnChange.setEnabled(aBoolean);
                    mContent.btnChange.setBackgroundResource(R.drawable.btn_default_disable);
                }
            }
        });

        mContent.ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onBack();
            }
        });

        mContent.btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onChangePwd();
            }
        });
    }

    @Override
    public void onStop() {
        // The dialog is dismissed here only while the subscription is still live, because onNext
        // and onError already dismiss it when the request finishes.
        if (changePwdSubscriber != null && !changePwdSubscriber.isUnsubscribed()) {
            changePwdSubscriber.unsubscribe();
            mProgressDialog.dismiss();
        }
        super.onStop();
    }

    private void saveUserToken(String userToken) {
        mUserDataPreferences.edit().putUserToken(userToken).apply();
    }

    private void saveCar(CarDao carDao) {
        mUserDataPreferences.edit().putCarData(carDao).apply();
    }

    private void openCarScreen() {
        startActivity(new Intent(getContext(), CarNewActivity.class));
    }

    private void closeScreen() {
        final FragmentActivity activity = getActivity();
        if (activity != null)
            activity.finish();
    }

    /**
     * Does nothing when the fragment has no context, so an error that arrives after detach shows
     * no dialog.
     */
    private void alertError(String message) {
        final Context context = getContext();
        if (context != null)
            new AlertDialog.Builder(context)
                    .setTitle(R.string.title_error_change_pwd)
                    .setMessage(message)
                    .setPositiveButton(R.string.btn_pos, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
    }

    @Override
    public void changePwd() {
        // The dialog is shown first, and each way out of the chain dismisses it: both branches of
        // onNext, onError, or onStop when it cancels the request.
        mProgressDialog.show();

        // local is the locale code sent with both requests, and success is the result code from
        // resources that both responses are compared against.
        final String local = LocaleUtils.getInstance(getContext()).getLocalCode();
        final String success = getString(R.string.code_success);
        // Password and confirmation are the latest values the text watchers wrote into the param,
        // sent with the token from the arguments. The chain is subscribed on the io scheduler and
        // observed on the main thread, so the callbacks below can touch the dialog and views.
        changePwdSubscriber = HttpManager2.getInstance().getService()
                .changePwd(mUserToken, mParam.getPwd().getValue(), mParam.getPwdCon().getValue(), local)
                .flatMap(new Func1<UserDao, Observable<CarDao>>() {
                    @Override
                    public Observable<CarDao> call(UserDao userDao) {
                        // A success code saves the new token first and switches to the car-list
                        // request made with it; any other code becomes an error carrying the
                        // server's message, so it ends in onError just like a network failure.
                        if (userDao.getResultCode().equals(success)) {
                            final String userToken = userDao.getData().getUserToken();
                            saveUserToken(userToken);
                            return HttpManager2.getInstance().
                                    getService().getCarList(userToken, local);
                        } else {
                            // Runs on the io thread; the message is shown from onError on the main thread
                            return Observable.error(new Exception(userDao.getMessage()));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<CarDao>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and a failed password change both arrive here, and the
                        // throwable's message is shown in the error dialog.
                        mProgressDialog.dismiss();
                        alertError(e.getMessage());
                    }

                    @Override
                    public void onNext(CarDao carDao) {
                        // The car list carries its own result code: success saves the list and
                        // moves on, anything else keeps this screen open and shows the server
                        // message.
                        if (carDao.getResultCode().equals(success)) {
                            saveCar(carDao);
                            mProgressDialog.dismiss();
                            // Starting the car screen and then finishing the host removes this
                            // screen from the back stack, so pressing back on the car screen does
                            // not return here.
                            openCarScreen();
                            closeScreen();
                        } else {
                            mProgressDialog.dismiss();
                            alertError(carDao.getMessage());
                        }
                    }
                });
    }

    /**
     * Looks up the layout's views once for setupView and its listeners.
     */
    class ContentView {
        AppCompatImageButton ibBack;
        TextView tvTitle, tvDesc, tvPwd, tvPwdCon, tvWrong;
        EditText edtPwd, edtPwdCon;
        Button btnChange;

        public ContentView(View root) {
            ibBack = root.findViewById(R.id.ibBack);
            tvTitle = root.findViewById(R.id.tvTitle);
            tvDesc = root.findViewById(R.id.tvDesc);
            tvPwd = root.findViewById(R.id.tvPwd);
            edtPwd = root.findViewById(R.id.edtPwd);
            tvPwdCon = root.findViewById(R.id.tvPwdCon);
            edtPwdCon = root.findViewById(R.id.edtPwdCon);
            tvWrong = root.findViewById(R.id.tvWrong);
            btnChange = root.findViewById(R.id.btnChange);
        }
    }
}
