/*
 * Runs the launch splash screen. After a 1.5-second delay it checks runtime permissions, then a
 * stored device-id file, then saved login state. From these it routes to a permission screen, to
 * an error dialog that ends the app, to the login form, or straight to home with an automatic
 * login. onCreate resets AppMain's launch flags and puts the form parameters into the intent
 * before super.onCreate, then schedules checkStart through a Handler. checkLoginStatus loads the
 * SMGB_File1, SMGB_File2 and SMGB_File3 preferences into AppMain and GBookUser, and picks a route
 * from whether a signature file exists and whether the user has an id; a result from the
 * permission screen returns through onActivityResult.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import java.util.Date;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.util.BiometricsUtil;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * ログインスプラッシュ画面クラス
 *
 */
public class LoginSplashActivity extends GooglePlayActivity implements LoginServiceNoticeInterface {

    /**
     * Intent extra keys. PARAM_ID and PARAM_PASSWORD are also read and blanked as keys inside the
     * SMGB_File1 preferences.
     */
    static public final String PARAM_WAS_LAUNCHED_FROM_URL = "th.co.fenrano.smartGBOOK.launcher.activity.wasLaunchedFromUrl";
    static public final String PARAM_ID = "LaunchedFromUrl_id";
    static public final String PARAM_PASSWORD = "LaunchedFromUrl_password";

    /**
     * Read from the launching intent in onCreate. When true, checkLoginStatus compares the stored
     * login id with the id saved under PARAM_ID before going any further.
     */
    private boolean mWasLaunchedFromUrl;

    /**
     * A DEVICEID stored with this value passes checkJailBreak even when it differs from the
     * current device id.
     */
    private static final String DEFAULT_DEVICEID = "000";

    private boolean startUpModeApplied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The AppMain flags are set and the intent extras completed before super.onCreate, so the
        // formParams bundle is already in the intent when the base class's onCreate runs.
        AppMain.setShowDialogInAuthSeq(false);
        myActivity = this;
        AppMain.setStartSplash(true);

        AppMain.setDoLogin(true);
        // requestWindowFeature must be called before any content view is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppMain.initialize();

        Bundle bundle = getIntent().getExtras();
        // With no extras a fresh Bundle is used and mWasLaunchedFromUrl keeps its default of
        // false.
        if ( bundle == null ) {
            bundle = new Bundle();
        } else {
            mWasLaunchedFromUrl = bundle.getBoolean( LoginSplashActivity.PARAM_WAS_LAUNCHED_FROM_URL, false );
        }
        // The bundle from prepareFormParams names the form id and the layout resource for the base
        // class to use.
        bundle.putBundle("formParams", this.prepareFormParams());
        getIntent().putExtras(bundle);
        super.onCreate(savedInstanceState);
        AuthConnector.getInstance().initializeService(this);
        AppMain.initAuthorizationChecked();
        // 1.5秒待ってチェック
        checkStartDelayed(1500);
    }
    @Override
    protected Bundle prepareFormParams() {

        Bundle bundle = new Bundle();
        bundle.putString("formId", "login-splash");
        bundle.putInt("resId", R.layout.org_form_login_splash_layout);
        return bundle;
    }

    @Override
    protected void setButtonEnable(boolean enabled) {
        // 何もしない。
    }

    @Override
    public void onResume() {
        // The terminate flag is set by the dialog handler in handleErrorToFinish. When it is set,
        // the pending mManager task is cancelled, the app is terminated and this screen finishes.
        // super.onResume is still called in both branches, as Android requires.
        if (AppMain.isTerminateEnabled()) {
            if (mManager != null) {
                mManager.cancel(true);
            }
            AppMain.terminate();
            finish();
            super.onResume();
        } else {
            super.onResume();
            if (startUpModeApplied) {
                startUpModeApplied = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the base class's background task so it does not keep running for a destroyed
        // activity.
        if (mManager != null) {
            mManager.cancel(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu and back both return false without reaching super, so neither key release is
        // handled while the splash is shown.
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            return false;
        case KeyEvent.KEYCODE_BACK:
            return false;
        default:
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The Handler binds to the calling thread's looper and ignores the message contents. After
     * msec milliseconds it runs checkStart, so 1500 gives a 1.5-second splash.
     */
    private void checkStartDelayed(int msec) {
        Log4z.trace("###START");
        Message message = Message.obtain();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                checkStart();
            }
        };
        handler.sendMessageDelayed(message, msec);
    }

    /**
     * Posts the transition to run on a later turn of the looper. It builds the parameters for the
     * action, marks source screen 0, and passes true to ActivityFactory; the returned result is
     * handled in onActivityResult.
     */
    private void gotoNextFormForResult( final String action ) {
        Message message = Message.obtain();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FormItem formItem = new FormItem(action);
                Bundle bundle = prepareNextFormParams(formItem);
                bundle.putInt("KEY_TRANSITION_SOURCE_SCREEN", 0);
                ActivityFactory.getInstance().gotoNextForm(LoginSplashActivity.this, bundle, true);
            }
        };
        handler.sendMessage(message);
    }

    /**
     * Checks run in a fixed order: permissions first, then the device-id file, then login state.
     * On API 33 (TIRAMISU) and later a separate permission list is checked.
     */
    private void checkStart() {
        Log4z.trace("###START");
        if (RuntimePermissionUtils.isNeedPermissionCheck(LoginSplashActivity.this,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Constants.REQUIRED_PERMISSIONS_33 : Constants.REQUIRED_PERMISSIONS)) {
            // パーミッション確認画面へ遷移
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    gotoNextFormForResult("permission-confirmation");
                }
            };
            // handleMessage is called directly rather than sent, so gotoNextFormForResult runs now
            // and returns at once. The screen change is the message that method posts, and
            // checkStart stops here.
            handler.handleMessage(Message.obtain());
            return;
        }
        // On a first run, meaning SMGB_File4.xml is absent, setJailBreak records the current
        // device id and the comparison is skipped. On later runs a failed comparison shows an
        // error dialog that ends the app.
        if (isFirstTime()) {
            setJailBreak();
        } else {
            if (! checkJailBreak()) {
                handleErrorToFinish(R.string.sgm_jailbreak);
                return;
            }
        }
        checkLoginStatus();
    }

    private void checkLoginStatus() {

        Log4z.trace("###START");
        GBookUser gBookUser = AppMain.getGBookUser();

        /* 自動ログイン設定 */
        SharedPreferences pref;
        pref = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
        // An unset value defaults to ImageButtonForward. A stored ImageButtonBack is the value
        // this code treats as auto-login on, so both AppMain auto-login flags are raised.
        int isAutoLogin = pref.getInt("settingsAutoLogin", R.id.ImageButtonForward);
        if (isAutoLogin == R.id.ImageButtonBack) {
            AppMain.setAutoLoginEnabled(true);
            // 起動時の自動ログインフラグを立てる
            AppMain.setAutoLoginFlag(true);
        }

        // Mode 0 is the same as MODE_PRIVATE.
        pref = getSharedPreferences("SMGB_File1", 0);
        // When never saved, the three guide flags read as true and the purchase flag reads as
        // false.
        boolean showExpiringSoon = pref.getBoolean("updateGuide", true);
        boolean showMapUpdate = pref.getBoolean("mapUpdateGuide", true);
        boolean showAppUpdate = pref.getBoolean("updateDisp", true);
        boolean nowParchaseFlag = pref.getBoolean("nowParchaseFlag", false);

        AppMain.setShowExpiringSoon(showExpiringSoon);
        AppMain.setShowMapUpdate(showMapUpdate);
        AppMain.setShowAppUpdate(showAppUpdate);

        loadAppInfoFromPreference(gBookUser);
        // For a URL launch, a saved loginId that is null or differs from the saved URL id sends
        // the user to home and then login. For example, a loginId of "A" and a URL id of "B" skips
        // auto-login. AppMain.getLoginId() is used only when no loginId was saved.
        if (mWasLaunchedFromUrl) {
                pref = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
                String appLoginId = pref.getString("loginId", AppMain.getLoginId());
                String urlId = pref.getString(PARAM_ID, "");
                if (appLoginId == null || ! appLoginId.equals(urlId)) {
                        gotoNextForm(new FormItem("home"));
                        gotoNextForm(new FormItem("login"));
                        mWasLaunchedFromUrl = false;
                        finish();
                        return;
                }
                // When auto-login is on, the saved URL id and password are blanked after the id
                // has matched.
                if (getSharedPreferences("SMGB_File2", MODE_PRIVATE).getInt("settingsAutoLogin", R.id.ImageButtonForward) == R.id.ImageButtonBack) {
                        Editor editor = pref.edit();
                        editor.putString(PARAM_ID, "");
                        editor.putString(PARAM_PASSWORD, "");
                        editor.commit();
                }
        }

        // Whether the signature file is present decides the branch taken for a known user.
        boolean authorizedFlag = (GbmoInterface.isSignatureFile(this));
        if(gBookUser != null && !"".equals(gBookUser.getUserId())){
                pref = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
                String strMapVer = pref.getString("mapVersion", "");
                String strMapUrl = pref.getString("mapUrl", "");
                String strMapUp = pref.getString("mapUpdate", "");// 廃止
                gBookUser.setMapVersion(strMapVer);
                gBookUser.setMapUrl(strMapUrl);
                // 前回認証済みを記憶しておく
                AppMain.setLastAuthorized(authorizedFlag);

                // If the user has an id but no signature file, auto-login is switched on in
                // SMGB_File2. Home and then login are started, and this screen finishes. With the
                // file present, checkAutoLogin decides.
                if(!authorizedFlag){
                        // 自動ログインボタンをONとする
                        Log4z.trace("### first time login");
                        pref = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
                        Editor	editor = pref.edit();
                        editor.putInt("settingsAutoLogin", R.id.ImageButtonBack);
                        editor.commit();
                        AppMain.setAutoLoginEnabled(true);
                        gotoNextForm(new FormItem("home"));
                        gotoNextForm(new FormItem("login"));
                        finish();
                } else {
                        checkAutoLogin(nowParchaseFlag);
                }
        } else {
                // With no user id, the old-format signature check runs only when the current
                // signature file is absent. Its result becomes the last-authorized state.
                boolean oldAuthFlag = false;
                if (! authorizedFlag ) {
                        oldAuthFlag = GbmoInterface.isSignatureFileOld(this, true);
                }

                // 前回認証済みを記憶しておく
                AppMain.setLastAuthorized(oldAuthFlag);

                // An old authorization goes straight to the login form with
                // PRM_OLD_AUTO_LOGIN_FLAG set. Unlike the other routes, this branch does not call
                // finish.
                if(oldAuthFlag){
                        // 自動ログインフラグをオン
                        AppMain.setAutoLoginEnabled(true);
                        // 前回旧認証しているのですぐ遷移すればOK
                        FormItem formItem = new FormItem("login");
                        Bundle formParams = prepareNextFormParams(formItem);
                        formParams.putBoolean("PRM_OLD_AUTO_LOGIN_FLAG", true);
                        ActivityFactory.getInstance().gotoNextForm(this, formParams);
                } else {
                        Log4z.trace("### first time login gBookUser is null");
                        // 自動ログインボタンをONとする
                        pref = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
                        Editor	editor = pref.edit();
                        editor.putInt("settingsAutoLogin", R.id.ImageButtonBack);
                        editor.commit();
                        AppMain.setAutoLoginEnabled(true);
                        gotoNextForm(new FormItem("home"));
                        gotoNextForm(new FormItem("login"));
                        finish();
                }
        }
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {
        // Only the login action also carries the FormItem itself, serialized under "formItem".
        // Other actions get the base parameters unchanged.
        Bundle bundle = super.prepareNextFormParams(formItem);
        String action = formItem.getAction();
        if (action.equals("login")) {
            bundle.putSerializable("formItem", formItem);
        }
        return bundle;
    }

    /**
     * Logs in automatically only when the last authorization succeeded and either the purchase
     * flag or the stored auto-login setting is true. Every other case starts home and then login
     * and finishes this screen.
     */
    private void checkAutoLogin(boolean nowParchaseFlag) {
        Log4z.trace("###START");
        boolean autoLogin = false;
        SharedPreferences pref = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
        int isAutoLogin = pref.getInt("settingsAutoLogin", R.id.ImageButtonForward);
        if (isAutoLogin == R.id.ImageButtonBack) {
            autoLogin = true;
        }
        Log4z.debug("前回認証済み＝" + AppMain.getLastAuthorized() + "  nowParchase="+nowParchaseFlag);
        Log4z.debug("オートログイン＝"+autoLogin);

        //設定を確認し、フラグを立てる
        if(AppMain.getLastAuthorized()){
                if (nowParchaseFlag || autoLogin){
                        AppMain.setNowUnderAutoLogin(true);
                        Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                        // A message with what equal to 0 sets login type 20 and
                                        // opens home with PRM_AUTO_LOGIN_FLAG. Any other value
                                        // switches auto-login and biometric auto-login off in
                                        // SMGB_File2 and falls back to the login form.
                                        if ( msg.what == 0 ) {
                                                AppMain.setLoginType(20);
                                                FormItem formItem = new FormItem("home");
                                                Bundle formParams = prepareNextFormParams(formItem);
                                                formParams.putBoolean("PRM_AUTO_LOGIN_FLAG", true);
                                                ActivityFactory.getInstance().gotoNextForm(LoginSplashActivity.this, formParams);
                                        } else {
                                                // 認証失敗でログインへ遷移
                                                SharedPreferences pref = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
                                                Editor	editor = pref.edit();
                                                editor.putInt("settingsAutoLogin", R.id.ImageButtonForward);
                                                editor.putBoolean("settingsAutoLoginBiometric", false);
                                                editor.commit();
                                                AppMain.setAutoLoginEnabled(true);
                                                gotoNextForm(new FormItem("home"));
                                                gotoNextForm(new FormItem("login"));
                                                finish();
                                        }
                                }
                        };

                        // With biometric auto-login stored, the handler is passed to
                        // BiometricsUtil.checkBiometric. Otherwise message 0 is sent at once, so
                        // auto-login goes ahead without a prompt.
                        final boolean autoLoginBio = getAutoLoginBioFlagToPreference();
                        if(autoLoginBio){
                                BiometricsUtil.checkBiometric(LoginSplashActivity.this, handler, false);
                        }else{
                                handler.sendEmptyMessage(0);
                        }
                }else{
                        gotoNextForm(new FormItem("home"));
                        gotoNextForm(new FormItem("login"));
                        finish();
                }
        }else{
                Log4z.debug("ログイン処理へ");
                gotoNextForm(new FormItem("home"));
                gotoNextForm(new FormItem("login"));
                finish();
        }
    }

    /**
     * Shows an error dialog for the given string resource. When the dialog's handler runs, it
     * raises the terminate flag, which onResume acts on, and finishes this screen.
     */
    private void handleErrorToFinish( int message ) {

        Log4z.trace("###START");

        Handler finishHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        AppMain.setTerminateEnabled(true);
                        finish();
                }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, message, finishHandler);
    }

    /* ジェイルブレイクフラグの確認 */
    private boolean checkJailBreak() {
        Log4z.trace("###START");
        boolean ret = true;
        String udID = AppMain.getPhoneDeviceId();

        if(udID == null){
                return false;
        }
        try{
                String data;
                if (! GFileBase.isExistFile2(this, "SMGB_File4.xml")) {
                        return false;
                }

                byte[] byteData = GFileBase.loadFile(this, "SMGB_File4.xml");
                data = new String(byteData, "UTF-8");

                String deviceId = GXmlBase.getXmlElement(data, "DEVICEID");
                if(deviceId == null){
                        ret = false;
                }else if(!deviceId.equals(udID)){
                        if(deviceId.equals(DEFAULT_DEVICEID)){
                                // The file already exists at this point, so setJailBreak returns
                                // without rewriting it and ret stays true.
                                setJailBreak();
                        }else{
                                ret = false;
                        }
                }
        }catch(Exception e){
                Log4z.fatal(e);
                ret = false;
        }

        return ret;
    }

    /**
     * Never overwrites an existing SMGB_File4.xml. Otherwise it writes a root element holding
     * DEVICEID set to the current id. A failed save is only logged and still returns true; only an
     * exception returns false.
     */
    private boolean setJailBreak() {
        Log4z.trace("### START");
        String udID = AppMain.getPhoneDeviceId();
        try{
                if(GFileBase.isExistFile2(this, "SMGB_File4.xml")){
                        return true;
                }
                GXmlBase xml = new GXmlBase();

                xml.writeStart("root");
                xml.writeElement("DEVICEID", null, null, udID);
                String data = xml.writeEnd();

                byte[] byteData = data.getBytes("UTF-8");

                if(!GFileBase.saveFile(
                                this ,
                                "SMGB_File4.xml" , byteData)){
                        Log4z.error("install");
                }
        } catch(Exception e) {
                Log4z.fatal(e);
                return false;
        }
        return true;
    }

    private long checkExpired(String expired) {
        Log4z.trace("###START");
        Date date1 = new Date();
        long time1 = date1.getTime();

        // The expiry string is parsed as a UTC time in milliseconds.
        long time2 = Utility.parseTimeMillis(expired, Constants.UTILITY_TIME_ZONE_UTC);
        long time = time2 - time1;
        int MS_IN_DAY = 1000 * 60 * 60 * 24;
        // Integer division truncates toward zero. An expiry 36 hours ahead gives 129,600,000 /
        // 86,400,000 = 1 day, and a past expiry gives zero or a negative count.
        return time / MS_IN_DAY;
    }

    private boolean isFirstTime() {
        Log4z.trace("###START");
        return !GFileBase.isExistFile2(this, "SMGB_File4.xml");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log4z.trace("###START");
        switch (requestCode) {
        // resultCode 1 means the permission screen returned. If permissions are still missing, an
        // error dialog ends the app; otherwise the login-splash form is started again. Any other
        // non-OK result just finishes this screen, and RESULT_OK does nothing here.
        case ActivityFactory.REQUEST_NORMAL:
            if (resultCode != RESULT_OK) {
                if (resultCode == 1) {
                    if (RuntimePermissionUtils.isNeedPermissionCheck(this,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Constants.REQUIRED_PERMISSIONS_33 : Constants.REQUIRED_PERMISSIONS)) {
                        // パーミッション不足のエラーダイアログ表示
                        handleErrorToFinish(DialogFactory.MSG_ERROR_PERMISSION_OUT_LOGIN);
                        return;
                    }
                    Bundle formParams = prepareNextFormParams(new FormItem("login-splash"));
                    ActivityFactory.getInstance().gotoNextForm(this, formParams, true);
                    return;
                }
                finish();
                return;
            }
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        //終了アニメーションを無効化
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean hasAuthorizedInfo() {
        return true;
    }

    public boolean isRegulationScr() {
        return false;
    }

}
