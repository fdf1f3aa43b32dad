/*
 * Signs a user in and hands control to the host activity once the user's car data is cached. A
 * login request (getToken) returns a user token; the token is cached, an optional hazard "off"
 * call is sent (parkOff), and the car list is fetched (getCar). If there is exactly one car, its
 * image is fetched (getCarImage) before the host's login() is called. Login runs on its own when
 * the fragment arguments or ModulesController supply a user id, or when the login button is
 * pressed. Failures show dialogs that finish the host activity.
 */
package th.co.fenrano.findmycar.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.activity.SplashActivity;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.OtrImgDao;
import th.co.fenrano.findmycar.dao.UserDao;
import th.co.fenrano.findmycar.dao.harzard.enable.HarzardDao;
import th.co.fenrano.findmycar.fragment.contract.LoginContract;
import th.co.fenrano.findmycar.fragment.handler.LoginHandler;
import th.co.fenrano.findmycar.fragment.param.LoginParam;
import th.co.fenrano.findmycar.manager.HttpManager;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.manager.HttpManagerOTRXpassport;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.DialogUtils;
import th.co.fenrano.findmycar.util.LocaleUtils;
import th.co.mm.ModulesController;

public class LoginFragment extends Fragment implements LoginContract {

    /**
     * Bundle key for the user id that newInstance stores and onCreateView reads back.
     */
    private static final String ARG_UBID_USER = "ARG_UBID_USER";

    private LoginFragmentListener mListener;
    private ContentView mContent;
    private LoginParam mParam;
    private ProgressDialog mProgressDialog;
    private LoginHandler mHandler = new LoginHandler(this);
    private UserDataPreferences mUserCache;
    /**
     * Both subscriptions are kept so that onDestroy can cancel a login or car-list request that is
     * still in flight.
     */
    private Subscription mLoginSub;
    private Subscription mCarSub;
    /**
     * Locale code read once in initInstances and sent with the login and car-list requests.
     */
    private String mLang;
    /**
     * User id shown in the user field and used for automatic login; it is filled in onCreateView
     * before setupView reads it.
     */
    String cuser="";
    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * An empty or missing id makes onCreateView fall back to ModulesController.getUserId().
     */
    public static LoginFragment newInstance(String ubid) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_UBID_USER, ubid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LoginFragmentListener, because login() and
        // onForgotPasswordClicked() are called on it; any other host makes attachment fail with a
        // ClassCastException.
        try {
            mListener = (LoginFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInstances();
    }

    private void initInstances() {
        mParam = new LoginParam();

        // The dialog cannot be cancelled, so it blocks input until hideLoading runs on a success,
        // a failure or an error path.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.content_wait));
        LocaleUtils localeUtils = LocaleUtils.getInstance(getContext());
        mLang = localeUtils.getLocalCode();

        // mUserCache is created only when an activity is present, and the cacheToken, removeToken
        // and cacheCar calls depend on it.
        initPreferences(getActivity());
    }

    private void initPreferences(@Nullable FragmentActivity activity) {
        if (activity != null) {
            mUserCache = new UserDataPreferences(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        cuser = getArguments().getString(ARG_UBID_USER, "");
        // If the argument is empty, the id stored in ModulesController is used instead, so the
        // login can start even without arguments.
        if(cuser==null||cuser.isEmpty())
        {
            cuser= ModulesController.getUserId();
        }
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // A known user id starts the token request right away, before the view is set up and
        // without showing the loading dialog.
        if(cuser!=null&&!cuser.isEmpty())
        {
            getToken(cuser,"");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = new ContentView(view);
        setupView();
    }

    private void setupView() {
        // The TextWatcher is added after this setText, so the initial text never reaches it; that
        // is why the user value is also pushed into mParam directly on the next line.
        mContent.edtUser.setText(cuser);
        mParam.setUser(cuser);
        // Each of the two observers recomputes the button background from both the user and
        // password values whenever either one changes; a null value is ignored.
        mParam.getUser().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null) {
                    String pwd = mParam.getPwd().getValue();
                    LoginParam.setBackgroundButton(mContent.btnLogin, s, pwd);
                }
            }
        });
        mContent.edtUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mParam.setUser(editable.toString());
            }
        });
        mParam.getPwd().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null) {
                    String user = mParam.getUser().getValue();
                    LoginParam.setBackgroundButton(mContent.btnLogin, user, s);
                }
            }
        });
        mContent.edtPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mParam.setPwd(editable.toString());
            }
        });
        mContent.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click goes through LoginHandler rather than calling onLogin directly.
                mHandler.onLogin();
            }
        });
        mContent.tvInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onInstruction();
            }
        });
        mContent.tvCallCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onCallCenter();
            }
        });
        setupForgotPasswordButton();
    }

    /**
     * Setup forgot password button.
     */
    private void setupForgotPasswordButton() {
        mContent.tvForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onForgotPasswordClicked();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the login and car-list callbacks from touching views, preferences or
        // the listener after the fragment is destroyed.
        if (mLoginSub != null && !mLoginSub.isUnsubscribed()) {
            mLoginSub.unsubscribe();
        }
        if (mCarSub != null && !mCarSub.isUnsubscribed()) {
            mCarSub.unsubscribe();
        }
    }

    @Override
    public void onLogin() {
        // The dialog shown here stays up through the whole chain: getToken keeps it visible on
        // success, and getCar hides it.
        showLoading();
        String username = mParam.getUser().getValue();
        String password = mParam.getPwd().getValue();
        getToken(username, password);
    }

    private String getSuccessCode() {
        return getString(R.string.code_success);
    }

    /**
     * Maps a server message to a string resource. For example, "3" maps to dialog_message_login_3,
     * the exact not-found text maps to dialog_message_login_1, and anything else, including null,
     * maps to dialog_message_login_2.
     */
    private int getLoginErrorMessage(final String message) {
        if ("Login Error : This account does not exist.".equals(message)) {
            return R.string.dialog_message_login_1;
        } else if ("3".equals(message)) {
            return R.string.dialog_message_login_3;
        } else {
            return R.string.dialog_message_login_2;
        }
    }

    private void showLoading() {
        mProgressDialog.show();
    }

    private void hideLoading() {
        mProgressDialog.dismiss();
    }

    private void getToken(String username, String password) {
        // The request carries the username, the locale, and the passport and device id from
        // ModulesController. The response is handled on the main thread so that dialogs and views
        // can be touched.
        mLoginSub = HttpManager.getInstance().getService()
                .nlogin(username, mLang, ModulesController.getPassport(), ModulesController.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<UserDao>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // A transport error uses code "3", which getLoginErrorMessage turns into
                        // dialog_message_login_3.
                        showErrorDialog("3");
                    }

                    @Override
                    public void onNext(UserDao dao) {

                        String code = dao.getResultCode();
                        // The result code is compared with the code_success string resource.
                        if (code.equals(getSuccessCode())) {
                            String token = dao.getData().getUserToken();
                            // The token is cached before getCar runs, so a later car-list failure
                            // must clear it again with removeToken.
                            cacheToken(token);
                            // When SplashActivity.OFF is set, the hazard "off" request is sent
                            // with the new token; it runs alongside the car fetch and does not
                            // wait for it.
                            if (SplashActivity.OFF) {
                                parkOff(getContext(), token);
                            }
                            getCar(token);
                        } else {
                            // On a failure code, DialogUtils builds the message, and its OK button
                            // finishes the host activity through getDialogClickListener.
                            hideLoading();
                            DialogUtils.getInstance(getContext()).showDialog(
                                    getContext(),
                                    getString(R.string.dialog_title_login),
                                    DialogUtils.getInstance(getContext()).getLoginErrorMessage(dao.getMessage()),
                                    getDialogClickListener());
                        }
                    }
                });
    }

    /**
     * Sends a hazard "off" request of type "H" for SplashActivity.VIN, with zero distance,
     * duration and coordinates. It is static so that it can be called with any context and token.
     */
    public static void parkOff(Context context, String token) {
        // Without a VIN there is nothing to switch off, so no request is made and OFF stays as it
        // is.
        if (SplashActivity.VIN == null || SplashActivity.VIN.isEmpty()) {
            return;
        }
        String type = "H";
        String action = "off";
        long distance = 0;
        long duration = 0;
        double latitude = 0;
        double longitude = 0;
        String local = LocaleUtils.getInstance(context).getLocalCode();

        HttpManager2.getInstance().getService()
                .setHazard(token, SplashActivity.VIN, action, type, distance, duration, latitude, longitude, local)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<HarzardDao>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored, so OFF stays true and the next login sends the request
                    // again.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HarzardDao harzardDao) {
                        // Only a response clears the flag, so the request is not repeated on later
                        // logins.
                        SplashActivity.OFF = false;
                    }
                });
    }

    /**
     * Car list kept by getCar so that getCarImage can set icons on its entries by position.
     */
    CarDao tmploadcar=null;
    /**
     * Builds one image request per car, using the car's VIN and the ModulesController user id, and
     * combines them with zip. The i-th result then belongs to the i-th car in tmploadcar.
     */
    private void getCarImage(List<CarDataDao> list) {
        String userid= ModulesController.getUserId();
        List<rx.Observable<OtrImgDao>> imageRequests = new ArrayList<>();
        for(CarDataDao c:list)
        {
            Observable<OtrImgDao> observable= new HttpManagerOTRXpassport(c.getVin(),userid).getService().getImageOTR();
            imageRequests.add(observable);
        }

        // zip emits once, after every request has produced a value, and passes the results in
        // source order; the FuncN only casts each one back to OtrImgDao.
        rx.Observable.zip(imageRequests, new FuncN<List<OtrImgDao>>() {
            @Override
            public List<OtrImgDao> call(Object... args) {
                List<OtrImgDao> data = new ArrayList<OtrImgDao>();
                for (Object arg : args) {
                    data.add((OtrImgDao) arg);
                }
                return data;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<OtrImgDao>>() {
                    @Override
                    public void onCompleted() {
                        Log.d("mytest", "completer");
                    }

                    // On an image error the failure is logged and the host is handed off with the
                    // car data cached in getCar, without icons. The loading dialog was already
                    // hidden in getCar.
                    @Override
                    public void onError(Throwable e) {
                        Log.d("mytest", "error");
                        Log.d("mytest error", String.valueOf(e.getMessage()));
                        mListener.login();
                    }

                    @Override
                    public void onNext(List<OtrImgDao> list) {
                        Log.d("mytest", "next:" + list.toString() + ";" + list.getClass().getTypeName());
                        int i = 0;
                        for (OtrImgDao l : list) {
                            // Empty paths, null paths and the literal text "null" leave that car's
                            // icon unchanged; i still advances, so later results stay matched to
                            // the right car.
                            if (l.imagePath == null || l.imagePath.isEmpty() || l.imagePath.equalsIgnoreCase("null")) {

                            } else {
                                tmploadcar.getData().get(i).setIcon(l.imagePath);
                            }
                            i++;
                        }

                        // The cache is written again so that the stored car data includes the
                        // icons before the host moves on.
                        cacheCar(tmploadcar);
                        mListener.login();
                    }
                });
    }

    /**
     * Fetches the user's cars with the token. It caches them and either fetches the image of a
     * single car or calls the host's login() directly. On failure it clears the cached token and
     * shows a dialog.
     */
    private void getCar(String token) {
        mCarSub = HttpManager2.getInstance().getService()
                .getCarList(token, mLang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<CarDao>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // isAdded() guards against a response that arrives after the fragment is
                        // detached, when getContext() and getString would not be usable.
                        if(isAdded()) {
                            e.printStackTrace();
                            hideLoading();
                            // The token cached by getToken is discarded so that a failed car load
                            // leaves no half-finished session.
                            removeToken();
                            showErrorDialog(DialogUtils.getInstance(getContext()).getGlobalErrorMessage(""));
                        }
                    }

                    @Override
                    public void onNext(CarDao carDao) {
                            if(isAdded()) {
                                hideLoading();
                                String code = carDao.getResultCode();
                                if (code.equals(getSuccessCode())) {

                                    cacheCar(carDao);
                                    // With exactly one car, the image is fetched first, and
                                    // login() is then called from getCarImage; with any other
                                    // count the host is told right away.
                                    if(carDao.getData().size()==1)
                            {
                                tmploadcar=carDao;
                                getCarImage(carDao.getData());
                            }else
                            {
                                mListener.login();
                            }
                        } else {
                            // Code "5403" shows the server's own title and message; every other
                            // failure code gets the generic title and DialogUtils' message for
                            // that code.
                            removeToken();
                            DialogUtils.getInstance(getContext()).showDialog(
                                    getContext(),
                                    "5403".equals(code) ? carDao.getMessageTitle() : getString(R.string.dialog_title),
                                    "5403".equals(code) ? carDao.getMessage() : DialogUtils.getInstance(getContext()).getGlobalErrorMessage(code),
                                    getDialogClickListener());
                        }
                    }
                }
                });
    }

    /**
     * Maps the message through getLoginErrorMessage. No dialog appears if the fragment has no
     * context, and the OK button finishes the host activity.
     */
    private void showErrorDialog(final String message) {
        Context context = getContext();
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_title_login)
                    .setCancelable(false)
                    .setMessage(getLoginErrorMessage(message))
                    .setPositiveButton(R.string.btn_pos, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * cacheToken, removeToken and cacheCar each open an editor on mUserCache, change one value and
     * apply it.
     */
    private void cacheToken(String token) {
        mUserCache.edit().putUserToken(token).apply();
    }

    private void removeToken() {
        mUserCache.edit().removeUserToken().apply();
    }

    private void cacheCar(CarDao carDao) {
        mUserCache.edit().putCarData(carDao).apply();
    }

    private rx.Observer<UserDao> getLoginObserver() {
        return new rx.Observer<UserDao>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showErrorDialog(e.getLocalizedMessage());
            }

            @Override
            public void onNext(UserDao userDao) {

                String code = userDao.getResultCode();
                if (code.equals(getSuccessCode())) {
                    String token = userDao.getData().getUserToken();
                    cacheToken(token);

                    if (SplashActivity.OFF) {
                        parkOff(getContext(), token);
                    }

                    getCar(token);
                } else {
                    hideLoading();
                    showErrorDialog(userDao.getMessage());
                }
            }
        };
    }

    private rx.Observer<CarDao> getCarOnbserver() {
        return new rx.Observer<CarDao>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();

                removeToken();

                showErrorDialog(e.getLocalizedMessage());
            }

            @Override
            public void onNext(CarDao carDao) {
                hideLoading();

                String code = carDao.getResultCode();
                if (code.equals(getSuccessCode())) {
                    cacheCar(carDao);

                    mListener.login();
                } else {
                    removeToken();
                    showErrorDialog(carDao.getMessage());
                }
            }
        };
    }

    /**
     * Used for every login and car-list failure dialog, so dismissing one closes the host
     * activity.
     */
    private DialogInterface.OnClickListener getDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
    }

    /**
     * login() is called after the car data is cached; onForgotPasswordClicked() is called from the
     * forgot-password link.
     */
    public interface LoginFragmentListener {

        void login();

        /**
         * Click forgot password button.
         */
        void onForgotPasswordClicked();
    }

    /**
     * Holds the view references from the layout; it is built in onViewCreated, so setupView must
     * only run after it exists.
     */
    class ContentView {

        ImageView ivLogo;
        TextView tvLogo;
        TextView tvUser;
        EditText edtUser;
        TextView tvPass;
        EditText edtPass;
        Button btnLogin;
        TextView tvForgotPwd;
        TextView tvInstruction;
        TextView tvCallCenter;

        public ContentView(View view) {
            ivLogo = view.findViewById(R.id.ivLogo);
            tvLogo = view.findViewById(R.id.tvLogo);
            tvUser = view.findViewById(R.id.tvUser);
            edtUser = view.findViewById(R.id.edtUser);
            tvPass = view.findViewById(R.id.tvPass);
            edtPass = view.findViewById(R.id.edtPass);
            btnLogin = view.findViewById(R.id.btnLogin);
            tvForgotPwd = view.findViewById(R.id.tvForgotPwd);
            tvInstruction = view.findViewById(R.id.tvInstruction);
            tvCallCenter = view.findViewById(R.id.tvCallCenter);
        }
    }
}
