/*
 * Periodically re-authenticates the signed-in user in the background while the app is in the
 * foreground. onStart reads the interval and failure limit from ServiceKey and schedules a daemon
 * Timer. Each tick skips itself when another run is in progress, when a one-shot skip flag is set,
 * while driving, or when the app is not in front; otherwise autoLogin calls the login API and
 * branches on the response code. Accepted codes store user data in preferences and may route to
 * notice forms. One code logs the user out locally. Communication and unrecognised failures count
 * toward errCntMax before an error is shown and the service stops. isBusy is shared between the
 * timer thread and the lifecycle callbacks.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginServiceNoticeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginServiceNoticeInterface;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class GAuthenticationService extends Service implements LoginServiceNoticeInterface
{
    /**
     * Recreated on each accepted onStart; cancelled before replacement and in onDestroy, so at
     * most one schedule stays active.
     */
    private Timer timer = null;
    @Override
    public IBinder onBind(Intent intent){
        Log4z.trace("##### GSensorService onBind");
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate(){
        Log4z.trace("##### onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy(){
        Log4z.trace("##### onDestroy");
        super.onDestroy();
        if(timer != null){
            timer.cancel();
        }
        isBusy = false;
    }

    /**
     * Failure limit read from the ERRCNT attribute; it defaults to 48 when that attribute is
     * missing or empty.
     */
    long errCntMax;
    /**
     * Consecutive failed attempts; it is reset on every accepted onStart and on every accepted
     * login response.
     */
    int errCnt = 0;
    /**
     * Volatile because the timer thread writes it while onStart and onDestroy on the main thread
     * read or reset it.
     */
    volatile boolean isBusy = false;
    @Override
    public void onStart(final Intent intent, final int startId){
        Log4z.trace("##### onStart");
        // A null intent means the system restarted the service by itself, so it stops instead of
        // scheduling.
        if(intent == null){
            Log4z.trace("caution  service is auto start " + this);
            stopSelf();
            return;
        }
        // While a tick is running, a new start request is ignored rather than rescheduling under
        // it.
        if(isBusy){
            return;
        }
        if(timer != null){
            timer.cancel();
        }
        final long delay_running;
        try{
            String period;
            String errcnt;
            period = ServiceKey.getInstance().getServiceKeyAttr("01-001", "SEC");
            if(period == null || period.length() <= 0){
                Log4z.fatal("### invalid parameter");
                stopSelf();
                return;
            }
            // The attribute is in seconds, e.g. "60" becomes 60000 ms. A non-numeric value throws,
            // is caught below, and leaves no timer running because the old one was already
            // cancelled.
            final long delay_period = Long.parseLong(period) * 1000;
            long delay_init = delay_period;
            if(intent != null) {
                // The "delay" extra lets the starter choose when the first tick fires; without it,
                // the first tick waits one full period.
                delay_init = intent.getLongExtra("delay", delay_period);
            }
            delay_running = delay_init;
            errcnt = ServiceKey.getInstance().getServiceKeyAttr("01-001", "ERRCNT");
            if(errcnt == null ||  errcnt.equals("")){
                errcnt = "48";
            }
            errCntMax  = Long.parseLong(errcnt);
            errCnt = 0;
            // A daemon timer thread does not keep the process alive on its own.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The check and set happen together under the service's monitor, so two runs
                    // cannot both pass this gate.
                    synchronized (GAuthenticationService.this) {
                        if (isBusy) {
                            return;
                        }
                        isBusy = true;
                    }
                    // The skip flag is consumed here, so it suppresses exactly one tick.
                    if(AppMain.isSkipAuth()){
                        Log4z.trace("### skip");
                        AppMain.setSkipAuth( false);
                        isBusy = false;
                        return;
                    }
                    if(AppMain.IsDriving()){
                        Log4z.trace("### driving");
                        isBusy = false;
                        return;
                    }
                    // getTopPackageName returns null when the app is not in front, which also
                    // fails this comparison and skips the tick.
                    if( ! getPackageName().equals(getTopPackageName())){
                        Log4z.trace("### app is [not] active");
                        isBusy = false;
                        return;
                    }
                    // Marks this login as periodic so that, on full success, autoLogin shares the
                    // passport with the local function and clears the flag.
                    AppMain.setPeriodicAuth( true);
                    autoLogin();
                    isBusy = false;
                }
            }, delay_running, delay_period);
            Log4z.trace("### TIMER delay: " + delay_running + " period: " + delay_period);
            super.onStart(intent, startId);
            Log4z.trace("### TIMER ", period, "sec");

        } catch (Exception e) {
            Log4z.fatal(e);
            isBusy = false;
        }
    }

    private void autoLogin(){
        Log4z.trace("###START");
        AppMain.setShowDialogInAuthSeq( false);
        // When the splash sequence never ran, the splash is restarted and a stop is requested; the
        // rest of this tick still runs.
        if( ! AppMain.isStartSplash()){
            Log4z.fatal("error  not execute openning " + this);
            AppMain.restartSplash();
            stopSelf();
        }
        GBookUser gbookUser = AppMain.getGBookUser();
        HttpInfo httpInfo = new HttpInfo();
        LI_Connector connector = LI_Connector.getInstance();
        String[] params = new String[]{ null, null, "true"};
        AppMain.setLoginType(80);
        // login fills httpInfo with the transport result, and the parser writes the response
        // fields into gbookUser and returns the response code.
        String responseCode =  LI_Output.parseResponseLogin(
                connector.login(this, "xx-LI-002", params,httpInfo), gbookUser);
        Activity activity = AppMain.getActivity();
        // Any transport result other than 1 counts as a failure. With period 60 s and the default
        // limit 48, 48 failed ticks in a row (about 48 minutes) show the error and stop the
        // service.
        if (httpInfo.getResultCode() != 1) {
            Log4z.trace(String.format("timer-login : 通信異常/通信タイムアウト(%d)", httpInfo
                    .getResultCode()));
            errCnt++;
            Log4z.trace( "error count:" + errCnt + "/" + errCntMax);
            if(errCnt >= errCntMax){
                handleConnectError(R.string.sgm_err_Authentication, "login");
                stopSelf();
            }
            return;
        }else{
            // Every code in LOGIN_OK_RESPONSES is saved as an authorised login first; the branches
            // below add per-code handling.
            if (Arrays.asList(LI_Output.LOGIN_OK_RESPONSES).contains(responseCode)) {
                AppMain.setThisAuthorized(true);
                AppMain.setGBookUser(gbookUser);
                saveAppInfoToPreference(gbookUser);
                errCnt = 0;
                // Only this code records agreement, clears the purchase flag, refreshes licences
                // and starts fetching local service information.
                if(responseCode.equals("030100030000")) {
                    Log4z.trace("timer-login : 認証OK 正常終了");
                    AppMain.setAgreed( true);
                    saveAgreementFlagToPreference( true);
                    saveNowParchaseFlagToPreference(false);
                    gbookUser.getLicenseList();
                    Log4z.trace("timer-login ：ローカルサービス情報取得");
                    new LocalAsyncTask(AppMain.getActivity(),LocalAsyncTask.Kind.GET_LOCAL_FUNCTION,
                            null, false).execute();

                    // The passport is shared only after a timer-driven login; clearing the flag
                    // prevents a repeat until the next tick sets it.
                    if(AppMain.isPeriodicAuth()){
                        Log4z.debug("Periodic Auth : Share passport to local");
                        Log4z.debug("Passport : " + (GbmoInterface.getPassport() != null ? "(set)" : "(none)"));
                        AppMain.setPeriodicAuth(false);
                        LocalFunction.startLocalFromLauncher( AppMain.getActivity(), 240);
                    }

                } else if(responseCode.equals("230100030003")) { // 認証コード入力待ち保留データ有
                    Log4z.trace("timer-login : 認証OK 認証コード入力待ち保留データ有");
                    AppMain.setAgreed( false);
                    saveAgreementFlagToPreference( false);
                } else if(responseCode.equals("230100030008")) {
                    Log4z.trace("timer-login : 認証OK 利用規約同意フラグ未同意");
                    AppMain.setAgreed( false);
                    saveAgreementFlagToPreference( false);
                    // A message id of 0 passes no message to the notice form, which then follows
                    // the terms-of-service action.
                    handleConnectError( 0, "g-book-tos");
                } else if(responseCode.equals("230100030010")) {
                    Log4z.trace("timer-login : 認証OK 任意更新のアプリ有り");
                    handleConnectError( R.string.sgm_auth_dlg_optional_update_available, "auth-optional-update");
                } else if(responseCode.equals("230100030011")) {
                    Log4z.trace("timer-login : 認証OK 強制更新のアプリ有り");
                    // The login form is opened before the notice form is shown.
                    Bundle b = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("login"));
                    ActivityFactory.getInstance().gotoNextForm(activity, b);
                    handleConnectError( R.string.sgm_auth_dlg_forced_update_available, "auth-forced-update");
                }
            } else if ("230100030001".equals(responseCode)) {
                Log4z.trace("timer-login : 認証NG 一致データ無し");
                handleConnectError( R.string.sgm_chg_pw, "login");
                stopSelf();
            } else if ("230100030017".equals(responseCode)) {
                stopSelf();
                if (AppMain.isDoLogin()) {
                    AppMain.setDoLogout(true);
                }
                LocalFunction
                        .unregisterPush(GAuthenticationService.this, AppMain.getLoginId());
                deleteUserTempDataFile();
                // 自動ログインフラグを設定ファイルに保存
                AppMain.setAutoLoginFlag(false);		// 自動ログインFLGをOFF
                saveAutoLoginFlagToPreference(false);
                AppMain.setLoginId( null);
                FormItem itemLogin = null;
                itemLogin = new FormItem("login");
                Bundle b = ActivityFactory.getInstance().prepareNextFormParams(itemLogin);
                b.putSerializable("formItem", itemLogin);
                ActivityFactory.getInstance().gotoNextForm(activity, b);

                if (AppMain.isDoLogout()) {
                    AppMain.dismissLogoutProgressDialog();
                }
            } else {
                Log4z.trace("timer-login : 認証NG その他エラー");
                errCnt++;
                Log4z.trace("error count:" + errCnt + "/" + errCntMax);
                if(errCnt >= errCntMax){
                    handleConnectError( R.string.sgm_err_Authentication, "login");
                    stopSelf();
                }
            }
        }
    }

    /**
     * Removes cached user files and one preference file, and cancels notification 1003. It then
     * resets SMGB_File1 to a fixed set of dialog defaults.
     */
    public void deleteUserTempDataFile() {
        GFileBase.deleteFile(this, "SMGB_File6.xml");
        GFileBase.deleteFile(this, "SMGB_File7.xml");
        GFileBase.deleteFile(this, "SMGB_File8.xml");
        GFileBase.deletePreference(this, "SMGB_File13");
        GFileBase.deleteFile(this, "SMGB_File14.xml");
        GFileBase.deleteFile(this, "SMGB_File15.xml");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1003);

        SharedPreferences setting = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
        SharedPreferences.Editor editer = setting.edit();

        // SharedPreferences applies clear() before the puts in the same commit, so only the keys
        // written below remain.
        editer.clear();
        editer.putString("mapExpireddialogflag"   , "1"); 		// 初期化
        editer.putString("opsExpireddialogflag"   , "1"); 		// 初期化
        editer.putString("TransportationExpireddialogflag"   , "1"); 		// 初期化
        editer.putString("dialogShownDate"         , null);
        editer.putString( "mapFevDialogDate",  "0");
        editer.commit();
    }

    /**
     * The setting is stored as a button resource id: ImageButtonBack means on and
     * ImageButtonForward means off. Turning it off also disables biometric auto-login, which
     * saveAutoLoginFlag leaves untouched.
     */
    public void saveAutoLoginFlagToPreference(boolean autoLoginFlag) {
        AppMain.setAutoLoginEnabled( autoLoginFlag);
        SharedPreferences setting = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
        SharedPreferences.Editor editer = setting.edit();
        if	(autoLoginFlag) {
            editer.putInt("settingsAutoLogin", R.id.ImageButtonBack);
        } else {
            editer.putInt("settingsAutoLogin", R.id.ImageButtonForward);
            editer.putBoolean("settingsAutoLoginBiometric", false);
        }
        editer.commit();
    }

    /**
     * Opens the login-notice form with the message id, the next action and a marker for the timer
     * caller. A next action of "login" also turns auto-login off.
     */
    private void handleConnectError(int dispCodeStrId, String nextAction) {
        Log4z.trace("###START");
        Activity activity = AppMain.getActivity();

        Bundle b = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("login-notice"));
        b.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_", dispCodeStrId);
        b.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_", nextAction);
        b.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_",
                "_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_");
        if("login".equals(nextAction)) {
            saveAutoLoginFlag( false);
        }
            // If the notice activity is already in front, it is finished so the new notice
            // replaces it instead of stacking.
            if (activity.getClass().getName().equals(LoginServiceNoticeActivity.class.getName())) {
                activity.finish();

            }
            ActivityFactory.getInstance().gotoNextForm(activity, b);
    }

    /**
     * Returns this app's package when it is in front, otherwise null on Lollipop and later.
     */
    private String getTopPackageName(){
        ActivityManager activityManager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Task lists only hold this app's own tasks here, so the process importance is used.
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            if(procList != null){
                // A match needs a foreground-importance process whose package list contains this
                // app.
                for(ActivityManager.RunningAppProcessInfo pInfo : procList){
                    if(pInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && pInfo.pkgList != null && Arrays.asList(pInfo.pkgList).contains(getPackageName())){
                        return getPackageName();
                    }
                }
            }
            return null;
        }
        // Before Lollipop, the package of the top activity in the most recent task is returned.
        List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo aInfo = appList.get(0);
        return aInfo.topActivity.getPackageName();
    }

    private void sendLog(){
        Log4z.trace("");
    }

    /**
     * ログイン結果(認証OK)を設定ファイルへ保存する
     */
    private void saveAppInfoToPreference(GBookUser gbookUser) {
        Log4z.trace("###START");
        SharedPreferences setting = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
        SharedPreferences.Editor editer = setting.edit();

        editer.putString("userId"       , gbookUser.getUserId());
        editer.putString("countryCode"       , gbookUser.getCountryCode());
        editer.putString("vehicleExists"  , gbookUser.getVehicleExists());
        editer.putLong( "lastLogin", System.currentTimeMillis());				// ログイン日時
        editer.putString("userReqOptionCode", gbookUser.getUserReqOptionCode());
        editer.putString("devicePushPermitFlag", gbookUser.getDevicePushPermitFlag());
        editer.putString("loginId", AppMain.getLoginId());
        editer.putString("mapUpdateEndDt", gbookUser.getMapUpdateEndDt());
        editer.putString("mapUpdateUseFlg", gbookUser.getMapUpdateUseFlg());
        editer.putString("transportationInformationEndDt", gbookUser.getTransportationInformationEndDt());
        editer.putString("transportationInformationUseFlg", gbookUser.getTransportationInformationUseFlg());
        editer.putString("opsEndDt", gbookUser.getOpsEndDt());
        editer.putString("opsUseFlg", gbookUser.getOpsUseFlg());
        editer.putString("licenseInfoXml", gbookUser.getLicenseXml());
        // Written as "1" on every accepted login, alongside the user data above.
        editer.putString("UserIdAuthedFlag", "1");
        editer.putString("authDatetime", gbookUser.getAuthDateTime());

        editer.commit();
    }

    /**
     * Records whether the terms were accepted; auth responses set it to true or false.
     */
    private void saveAgreementFlagToPreference(boolean agreed) {
        SharedPreferences setting = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
        SharedPreferences.Editor editer = setting.edit();
        editer.putBoolean("agreementFlag", agreed);
        editer.commit();
    }

    public void saveNowParchaseFlagToPreference(boolean nowParchaseFlag) {
        SharedPreferences setting = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
        SharedPreferences.Editor editer = setting.edit();
        editer.putBoolean("nowParchaseFlag", nowParchaseFlag);
        editer.commit();
    }

    /**
     * Same encoding as saveAutoLoginFlagToPreference but without clearing the biometric setting.
     */
    private void saveAutoLoginFlag(boolean autoLoginFlag) {
        AppMain.setAutoLoginEnabled( autoLoginFlag);
        SharedPreferences setting = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
        SharedPreferences.Editor editer = setting.edit();
        if	(autoLoginFlag) {
            editer.putInt("settingsAutoLogin", R.id.ImageButtonBack);
        } else {
            editer.putInt("settingsAutoLogin", R.id.ImageButtonForward);
        }
        editer.commit();
    }

}
