/*
 * Entry screen that signs the user in from launch extras, fetches the car list and forwards to the
 * status screen, the car screen or the login screen. onCreate copies the extras into static fields
 * and reads the locale code. onResume starts the nlogin request, whose success caches the token
 * and triggers getCarList; onPause cancels both subscriptions. getCarList picks the destination
 * from the returned cars and the optional VIN extra, recording the index of a matching car in
 * statusIndex. When LocaleUtils.isSameLang() is false, the target screen is scheduled through
 * AlarmManager and the process exits instead of starting the screen directly.
 */
package th.co.fenrano.findmycar.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.synera.api.Settings;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.UserDao;
import th.co.fenrano.findmycar.manager.HttpManager;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.GlobalUtils;
import th.co.fenrano.findmycar.util.LocaleUtils;
import th.co.mm.ModulesController;

public class SplashActivity extends Activity
{
    private Subscription mLoginSub;
    private Subscription mStartScreenEvent;
    private UserDataPreferences mPref;
    /**
     * Static so the values copied from the launch extras can be read through the class without
     * holding this instance. Each onCreate that has extras overwrites them.
     */
    public static boolean OFF = false;
    public static String VIN = "";
    /**
     * Position in the returned car list of the car whose VIN matched. Set only in getCarList's
     * branch for more than one car, when that car sends the user to the status screen.
     */
    public static int statusIndex = 0;
    /**
     * User value passed to nlogin. It stays null when the launch intent has no extras.
     */
    public String user;
    public static String XML = "";
    private Context context;
    private String mLang;
    public static Boolean NAVI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        GlobalUtils.getInstance().getDeviceId();
        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            OFF = bundle.getBoolean("parkoff", false);
            VIN = bundle.getString("vin", "");
            NAVI = bundle.getBoolean("navi", false);
            user = bundle.getString("ARG_UBID_USER","");
        }

        // Read once here and reused by nlogin, whereas getCarList asks LocaleUtils again.
        mLang = LocaleUtils.getInstance(getApplicationContext()).getLocalCode();

        setContentView(R.layout.activity_splash);

        initInstances();
    }

    private void initInstances()
    {
        mPref = new UserDataPreferences(this);
    }

    private String getSuccessCode()
    {
        return getString(R.string.code_success);
    }

    private void cacheToken(String token)
    {
        mPref.edit().putUserToken(token).apply();
    }

    /**
     * Both the OK button and cancelling the dialog finish the activity, so every error dialog ends
     * this screen. Exceptions while building or showing the dialog are only printed.
     */
    private void showDialog(String title, String message) {
        try {
            new MaterialAlertDialogBuilder(SplashActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            closeScreen();
                        }
                    })
                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeScreen();
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        mPref.getUserToken();
        // Runs on every resume, so returning to this screen repeats the login. Results arrive on
        // the main thread, where the dialog is shown and the car-list request is started.
        mLoginSub = HttpManager.getInstance().getService().nlogin(user,
                mLang, ModulesController.getPassport(), ModulesController.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserDao>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showDialog(getString(R.string.dialog_service_title), getString(R.string.dialog_service_error_msg));
                    }

                    @Override
                    public void onNext(UserDao userDao) {
                        // The result code is compared with the code_success string resource. Only
                        // a match caches the token and moves on to the car list.
                        if (userDao.getResultCode().equals(getSuccessCode())) {
                            String basic = userDao.getData().getUserToken();
                            cacheToken(basic);
                            getCarList();
                        } else {
                            showDialog(getString(R.string.dialog_service_title), getString(R.string.dialog_service_error_msg));
                        }
                    }
                });
    }

    private void getCarList() {
        // A zero-delay timer on the io scheduler moves the token read and the car-list call off
        // the main thread. An empty cached token fails with a plain Exception.
        mStartScreenEvent = Observable.timer(0, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<CarDao>>() {
                    @Override
                    public Observable<CarDao> call(Long tick) {
                        String userToken = mPref.getUserToken();
                        if (!"".equals(userToken)) {
                            return HttpManager2.getInstance()
                                    .getService()
                                    .getCarList(userToken,
                                            LocaleUtils.getInstance(context).getLocalCode());
                        } else {
                            return Observable.error(new Exception());
                        }
                    }
                }).subscribe(new Observer<CarDao>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // A host lookup failure still opens the car screen, while any other error,
                        // including the empty-token case, opens the login screen. Both paths then
                        // finish this activity.
                        if(e instanceof UnknownHostException)
                            openCarScreen();
                        else
                            openMainScreen();

                        closeScreen();
                    }

                    @Override
                    public void onNext(CarDao carDao) {
                        String CODE = getString(R.string.code_success);
                        // Car data is saved only when the result code matches, but the routing
                        // below runs for any code.
                        if(carDao.getResultCode().equals(CODE))
                        {
                            saveCar(carDao);
                        }

                        // With exactly one car, status "D" or "S" (case ignored) leads to the
                        // status screen. With several cars and a VIN extra, the first car whose
                        // VIN matches and whose status is "D" or "S" decides; for example, three
                        // cars where the second matches with status "s" open the status screen
                        // with statusIndex 1. All other cases open the car screen.
                        if(carDao.getData().size() == 1) {
                            String status = carDao.getData().get(0).getStatus();
                            if(status.equalsIgnoreCase("D") ||status.equalsIgnoreCase("S")) {
                                openStatus();
                                closeScreen();
                                return;
                            }
                        }
                        else if(!VIN.isEmpty()){
                            int index = 0;
                            for(CarDataDao car : carDao.getData()) {
                                if(car.getVin().contentEquals(VIN)) {
                                    if(car.getStatus().equalsIgnoreCase("D") || car.getStatus().equalsIgnoreCase("S")) {
                                        openStatus();
                                        closeScreen();
                                        statusIndex = index;
                                        return;
                                    }
                                }
                                index++;
                            }
                        }
                        openCarScreen();
                        closeScreen();
                    }
                });
    }

    @Override
    protected void onPause()
    {
        // Both subscriptions are cancelled on pause. onResume starts the login again, so an
        // interrupted flow restarts from the beginning.
        if (mStartScreenEvent != null && !mStartScreenEvent.isUnsubscribed())
        {
            mStartScreenEvent.unsubscribe();
        }

        if (mLoginSub != null && !mLoginSub.isUnsubscribed())
        {
            mLoginSub.unsubscribe();
        }

        super.onPause();
    }

    private String getUserToken()
    {
        return mPref.getUserToken();
    }

    private void saveCar(CarDao carDao)
    {
        mPref.edit().putCarData(carDao).apply();
    }

    private void openMainScreen()
    {
        // Uses the launch extras, or an empty bundle when there are none. The "xml" and "vin"
        // statics are refreshed (empty when absent), and the same extras are forwarded to
        // MainActivity.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Settings.DEFAULT_FAST_PIN_LIMIT = 9999;
        XML = bundle.getString("xml", "");
        VIN = bundle.getString("vin", "");

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(bundle);
        if (LocaleUtils.getInstance(this).isSameLang())
        {
            startActivity(intent);
        }
        else
        {
            // Restart the process shortly so the new language takes effect
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 12 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the
            // same target. The RTC alarm fires 100 ms from now, after System.exit has ended this
            // process.
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 12, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }

    }

    private void openStatus()
    {
        // Refreshes XML and VIN from the extras in the same way, but does not put the extras on
        // the WStatusActivity intent.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        XML = bundle.getString("xml", "");
        VIN = bundle.getString("vin", "");

        Intent intent = new Intent(this, WStatusActivity.class);
        startActivity(intent);
    }

    private void openCarScreen()
    {
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        XML = bundle.getString("xml", "");
        VIN = bundle.getString("vin", "");

        Intent intent = new Intent(this, CarNewActivity.class);
        // NEW_TASK is added here but not in openMainScreen. The extras are not put on this intent
        // either; only the refreshed statics carry their values.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (LocaleUtils.getInstance(this).isSameLang())
        {
            startActivity(intent);
        }
        else
        {
            // Restart the process shortly so the new language takes effect
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 12, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
    }

    private void closeScreen()
    {
        finish();
    }
}
