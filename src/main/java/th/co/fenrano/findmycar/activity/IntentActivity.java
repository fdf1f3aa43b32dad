/*
 * Handles a shared plain-text intent that carries a user name and password, signs in if needed,
 * and then sends the user to the car screen or the login screen. onCreate reads the intent through
 * initInstances. If a token and at least one car are already stored, it opens the car screen at
 * once; otherwise it calls login. login chains the login request into the car-list request with
 * RxJava and stores the token and car data in UserDataPreferences along the way. Failures end
 * either in a dialog whose button leads to the login screen or in a direct jump there.
 */
package th.co.fenrano.findmycar.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseActivity;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.UserDao;
import th.co.fenrano.findmycar.manager.HttpManager;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.DialogUtils;
import th.co.fenrano.findmycar.util.LocaleUtils;
import th.co.fenrano.findmycar.util.MyException;

public class IntentActivity extends BaseActivity {

    /**
     * Kept so the anonymous Func1 and Observer in login can pass the activity to DialogUtils,
     * because this inside them refers to the anonymous object.
     */
    private Context mContext;

    private UserDataPreferences mUserPref;

    /**
     * Holds the running login-then-car-list chain so that onPause can hand it to killEvent. It
     * stays null until login starts.
     */
    private Subscription mLoginAndGetCarObservable;

    private String mAction;

    private String mType;

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_splash);

        initInstances();

        // Only an ACTION_SEND intent of type "text/plain" triggers any work. Any other intent
        // leaves this screen open on the splash layout with nothing started.
        if (Intent.ACTION_SEND.equals(mAction)) {
            if (mType != null) {
                if ("text/plain".equals(mType)) {
                    // The text extra is read as a string array, which login expects to be exactly
                    // {userName, password}. A missing extra, or one stored as a plain string,
                    // gives null here.
                    String[] userPass = mIntent.getStringArrayExtra(Intent.EXTRA_TEXT);
                    if (isUser()) {
                        // A stored token alone is not enough. Without at least one cached car the
                        // token is dropped and a fresh login is made with the shared credentials.
                        if (isCar()) {
                            openCarScreen();
                            closeScreen();
                        } else {
                            removeUserToken();
                            login(userPass);
                        }
                    } else {
                        login(userPass);
                    }
                }
            }
        }
    }

    private void initInstances() {
        mUserPref = new UserDataPreferences(this);

        mIntent = getIntent();
        mAction = mIntent.getAction();
        mType = mIntent.getType();
    }

    @Override
    protected void onPause() {
        killEvent(mLoginAndGetCarObservable);

        super.onPause();
    }

    /**
     * True only when stored car data exists and its list has at least one entry. A null CarDao and
     * a null list both count as no car.
     */
    private boolean isCar() {
        CarDao car = mUserPref.getCarData();
        if (car != null) {
            ArrayList<CarDataDao> data = car.getData();
            if (data != null) {
                return data.size() > 0;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Any non-empty stored token counts as signed in; the token is not checked with the server
     * here.
     */
    private boolean isUser() {
        return !mUserPref.getUserToken().equals("");
    }

    private void closeScreen() {
        finish();
    }

    private void login(String[] userPass) {
        // Credentials must arrive as an array of exactly two entries. Anything else, including
        // null, goes straight to the login screen and finishes this one.
        if (userPass != null && userPass.length == 2) {
            final String userName = userPass[0];
            final String password = userPass[1];
            // The locale code is captured once so that the login call and the follow-up car-list
            // call use the same value.
            final String localCode = LocaleUtils.getInstance(this).getLocalCode();
            mLoginAndGetCarObservable = HttpManager.getInstance()
                    .getService()
                    .login(userName, password, localCode)
                    .flatMap(new Func1<UserDao, Observable<CarDao>>() {
                        @Override
                        public Observable<CarDao> call(UserDao userDao) {
                            // Only result code "0000" continues to the car list. The token is
                            // saved before the second request, so it stays stored even if that
                            // request fails.
                            if ("0000".equals(userDao.getResultCode())) {
                                String userToken = userDao.getData().getUserToken();
                                if (userToken != null) {
                                    saveUserToken(userToken);
                                    return HttpManager2.getInstance()
                                            .getService()
                                            .getCarList(userToken,
                                                    localCode);
                                } else {
                                    // A missing token becomes a plain Exception, which onError
                                    // turns into a jump to the login screen.
                                    return Observable.error(new Exception());
                                }
                            } else {
                                // Any other login result shows the server's message through
                                // DialogUtils and emits MyException. onError ignores MyException,
                                // so only the dialog's button leads on to the login screen.
                                DialogUtils.getInstance(mContext)
                                        .showDialog(mContext, getString(R.string.dialog_title_login),
                                                DialogUtils.getInstance(mContext).getLoginErrorMessage(userDao.getMessage()), getDialogClickListener());
                                return Observable.error(new MyException());
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CarDao>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!(e instanceof MyException)) {
                                openLoginScreenAndCloseScreen();
                            }
                        }

                        @Override
                        public void onNext(CarDao carDao) {
                            String resultCode = carDao.getResultCode();
                            // On "0000" the car list is stored before the car screen opens. Any
                            // other code clears the token and the stored car data, so isUser is
                            // false on the next share, and then shows a dialog.
                            if ("0000".equals(resultCode)) {
                                startFCM();

                                saveCar(carDao);

                                openCarScreen();
                                closeScreen();
                            } else {
                                deleteFCM();
                                removeUserToken();
                                removeCar();
                                // For result code "5403" the title and message come from the
                                // response itself. Every other code uses the generic title and the
                                // message DialogUtils gives for that code.
                                DialogUtils.getInstance(mContext)
                                        .showDialog(mContext,
                                                "5403".equals(resultCode) ? carDao.getMessageTitle()
                                                        : getString(R.string.dialog_title),
                                                "5403".equals(resultCode) ? carDao.getMessage()
                                                        : DialogUtils.getInstance(mContext).getGlobalErrorMessage(resultCode),
                                                getDialogClickListener());
                            }
                        }
                    });
        } else {
            openLoginScreenAndCloseScreen();
        }
    }

    private void openCarScreen() {
        Intent intent = new Intent(this, CarNewActivity.class);
        startActivity(intent);
    }

    private void openLoginScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void saveUserToken(String userToken) {
        mUserPref.edit().putUserToken(userToken).apply();
    }

    private void removeUserToken() {
        mUserPref.edit().removeUserToken().apply();
    }

    private void saveCar(CarDao carDao) {
        mUserPref.edit().putCarData(carDao).apply();
    }

    private void removeCar() {
        mUserPref.edit().removeCarData().apply();
    }

    private void openLoginScreenAndCloseScreen() {
        openLoginScreen();
        closeScreen();
    }

    private void startFCM() {
    }

    private void deleteFCM() {
    }

    /**
     * Shared by every dialog in this activity: dismissing it always opens the login screen and
     * closes this activity.
     */
    private DialogInterface.OnClickListener getDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                openLoginScreenAndCloseScreen();
            }
        };
    }
}
