/*
 * Holds the process-wide state of the launcher in static fields and exposes it through static
 * getters and setters, so activities and services can share login, authorization, license, menu
 * and vehicle-link data without passing it around. onCreate stores the Application instance,
 * resets the state through initialize(), reads the function-branch setting and, when that branch
 * is non-zero, binds to the MirrorLink common API service. Once that binding succeeds, the
 * connected callback registers the device-status, connection and (for branch 2) display listeners,
 * whose callbacks broadcast driving and connection state to the rest of the app. The class also
 * registers itself for activity lifecycle callbacks and counts started and stopped activities;
 * when every started activity has stopped, it asks ActivityFactory to stop authentication. Most
 * static helpers dereference app or activity, so they assume onCreate has run and, where noted,
 * that an activity has been set.
 */
package th.co.fenrano.smartGBOOK.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.mirrorlink.android.commonapi.IConnectionManager;
import com.mirrorlink.android.commonapi.IDeviceStatusListener;
import com.mirrorlink.android.commonapi.IDeviceStatusManager;
import com.mirrorlink.android.commonapi.IDisplayListener;
import com.mirrorlink.android.commonapi.IDisplayManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.CaptureLicenseCodeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginSplashActivity;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoPollingService;
import th.co.fenrano.smartGBOOK.launcher.net.GAuthenticationService;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.GLogService;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.OpsPollingService;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.ServiceConnectedCallback;
import th.co.fenrano.smartGBOOK.launcher.util.ServiceDisconnectedCallback;
import th.co.fenrano.smartGBOOK.launcher.util.TypefaceUtil;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.data.response.GL02Param;

/**
 * Implements ActivityLifecycleCallbacks only so that onActivityStarted and onActivityStopped can
 * keep the running-activity counters; the other callbacks are left empty.
 */
public class AppMain extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate and cleared in onTerminate; hideKeyboard, getVersion, getTelephoneNumber,
     * getPhoneDeviceId, is3GNetworkEnabled and restartSplash all dereference it, so they must not
     * run before onCreate.
     */
    private static Application app;

    /**
     * Current activity as supplied by callers through setActivity; initialize and terminate reset
     * it to null, and getCountryCode and getSelectLisense depend on it being set.
     */
    private static Activity activity;
    /**
     * Created by initialize(true) and nulled by terminate; setGBookUser copies incoming values
     * into this instance instead of replacing it, so holders of the reference see the update.
     */
    private static GBookUser gBookUser;
    /**
     * Used by restartSplash as a one-shot guard: once true, further restart requests return early
     * until initialize sets it back to false.
     */
    private static boolean terminateEnabled;
    /**
     * Per-key authorization results; a key that was never stored reads as false. terminate sets
     * the map to null, so the accessors that use it directly need initialize to run again first.
     */
    private static HashMap<String, Boolean> mapAuthChecked = new HashMap<String, Boolean>();
    private static String startUpMode = "";

    private static boolean nowUnderAutoLogin = false;
    private static Utility mUtility = new Utility();
    /**
     * Fixed string returned by getRootPackageName; it is not read from the context at run time.
     */
    private static String mPackageName = "th.co.fenrano.smartGBOOK.launcher";

    /**
     * initialize resets mThisAuthorized to false but leaves mLastAuthorized untouched, so the
     * previous result survives a state reset.
     */
    private static boolean mThisAuthorized = false;
    private static boolean mLastAuthorized = false;

    private static boolean mAutoLoginEnabled = false;
    private static boolean mAutoLoginBioEnabled = false;

    /** mode */
    private static boolean mAgreed = false;

    /**
     * Null until setECode is called; isECodeExists tests only for null, and getGrade reads the
     * character at index 6.
     */
    private static String mEcode;

    public static final int GRADE_AVN = 0;
    public static final int GRADE_OTHER = 1;

    /** dialog */
    private static boolean mShowExpiringSoon = true;

    /** id */
    private static String mLoginId = "";
    private static String mLoginPassword = "";

    private static boolean mStarted = false;

    /** splash-url */
    private static boolean mStartSplash = false;

    private static boolean mShowAppUpdate = true;
    /** system exit */
    private static boolean mSystemExitEnabled = false;

    /** pulse Send Flag */
    private static int mPulseSendFlag = 0;
    /** Menu Flag */
    private static int mMenuFlag = 0;
    /** Expire Flag */
    private static int mExpireDispFlag = 0;
    /** Start App Flag */
    private static int mStartActivityFlag = 0;

    private static boolean mIsDriving = false;

    /** application language code of which user select */
    private static String mAppLanguageCode = "";

    /** web content-info**/
    private static boolean mEntry = true;

    /** VinEntry**/
    private static boolean mIsShowVinEntry = false;

    /** skip-auth */
    private static boolean mIsSkipAuth = false;

    /** periodic-auth */
    private static boolean mPeriodicAuth = false;

    /** mShowDialogInAuthSeq */
    private static boolean mShowDialogInAuthSeq = false;

    private static boolean isCompleteBilling = false;

    /**
     * current function branch (0: NORMAL, 1: ML, 2: MLServer)
     */
    private static int functionML = 2;

    /**
     * Prefix added to some log messages from this class.
     */
    static String LOG_TAG = "> >";

    /** login type */
    private static int loginType = -1;
    /** 過去のユーザインスタンスID */
    private static String oldUserInsId = null;

    /** auto login flag */
    private static boolean autoLoginFlag = true;
    /** popup 表示種類 */
    private static int checkedPopupType = 0;
    /** menu activity */
    private static Activity menuAct = null;
    /** 氏名登録フラグ */
    private static boolean doLogin = false;
    /** 氏名登録画面からのログアウトフラグ */
    private static boolean doLogout = false;
    /** ログアウト進捗ダイアログ */
    private static AlertDialog logoutProgressDlog = null;
    /** web タブ画面 */
    private static boolean webTabArea = false;

    /** 車両共有：共有qrコード */
    private static String mShareLicenseCode = null;
    /** last lat before enter compass activity */
    private static String mBeforeCompassLat = null;
    /** last lon before enter compass activity */
    private static String mBeforeCompassLon = null;
    /** last login account id before enter compass activity */
    private static String mBeforeLoginId = null;
    /** last LocalTaskInfo before enter compass activity */
    private static String mBeforeLocalTaskInfo = null;
    /** 共有グループID */
    private static String mGroupId = null;

    private static TypefaceUtil mTypefaceUtil = null;

    private static String mGotoUrl = null;

    /**
     * Bound to the main looper in onCreate, independent of the thread that later reads it.
     */
    private static Handler mMainHandler;

    public static String getGotoUrl(){
        return mGotoUrl;
    }

    public static void setGotoUrl(String url){
        mGotoUrl = url;
    }
    /**
     * Captured once in onCreate from the display metrics; it reads 0 until then and is not
     * refreshed when the configuration changes.
     */
    private static int mDensityDpi = 0;

    /** 車両機能名称管理 */
    private static boolean deviceFunctionLimit = false;
    /** 画面管理 */
    /** 現在のメニューID */
    private static int currentMenuId = 0;

    /**
     * Replaced as a pair with ifParentMap by setInterfaceInfo; the one-argument overload always
     * clears this list.
     */
    private static List<Map<String, String>> ifChildMapList1 = null;

    private static Map<String, String> ifParentMap = null;

    /** GBook料金表 */
    private static List<ProductInfo> mProductInfoList;

    private static boolean isUserInfoSendAnalytics = false;

    /** サービス：車両情報連携status */
    private static GL02Param mLocalFuncInformation;

    /**
     * Lazily created by getLicenseInfo when null, so that getter never returns null even after
     * setLicenseInfo(null).
     */
    private static LicenseInfo mLicenseInfo;
    private static Map<String,String> mTypExpMap;

    /**
     * Written from the MirrorLink listener callbacks: set from drive-mode changes and forced to
     * false when the session ends.
     */
    private static boolean isCarDriveing = false;


    private static boolean isRegisterFirst = false;

    /**
     * Written by both the connection listener and the display listener; isMlConnected() reports it
     * only when the function branch is 2.
     */
    private static boolean isMlConnected = false;

    /**
     * Static count of activities currently started, incremented in onActivityStarted and
     * decremented in onActivityStopped.
     */
    private static int mRunningActivies = 0;

    private static boolean welcomePopupState = true;

    private static List<SkuDetails> mSkuDetailList;
    //订户标识
    private static String tltRequestID = null;
    /**
     * Instance counters that only grow; comparing them in onActivityStopped tells whether every
     * started activity has since stopped.
     */
    public long started;
    public long stopped;
    boolean isDestroy = false;
    /**
     * Constructor
     */
    public AppMain() {

        super();
    }

    /**
     * onCreate
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        // The framework requires super.onCreate before the rest of the setup.
        super.onCreate();

        Log4z.trace("##### AppMain.onCreate");
        Log4z.warn(LOG_TAG + "##### AppMain.onCreate");
        // Registering here, before any activity starts, makes sure the started and stopped
        // counters see every activity of the process.
        registerActivityLifecycleCallbacks(this);

        // Must be assigned before initialize and the other static helpers run, since many of them
        // reach the system through app.
        app = this;

        AppMain.initialize();
        // Has to precede the isFunctionML check below; if the resource does not parse, functionML
        // keeps its field default of 2, which still counts as an ML branch.
        setFunctionBranch(this);

        if (AppMain.isFunctionML()) {
            // Binding is asynchronous; the MirrorLink managers are registered later in
            // serviceConnetedCallback, not here.
            connect();
        }

        final SharedPreferences preferences = this.getSharedPreferences(
                "PREFERENCES_TAB_BUTTONS", MODE_PRIVATE);
        // Writes the flag with apply, so the write completes in the background and onCreate does
        // not wait for disk.
        preferences.edit().putBoolean("IS_FINISH_LANCHAR", true).apply();
        mMainHandler = new Handler(Looper.getMainLooper());

        mDensityDpi = getResources().getDisplayMetrics().densityDpi;

        Log4z.debug("mDensityDpi: " +mDensityDpi);
    }

    /**
     * Returns 0 if called before onCreate has stored the display density.
     */
    public static int getDensityDpi() {
        return mDensityDpi;
    }


    /**
     * onTerminate
     */
    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this cleanup does
        // not run on production devices.
        super.onTerminate();
        Log4z.trace("##### AppMain.onTerminate");
        // Clears the user, the authorization map, the start-up mode and the activity before app
        // itself is dropped.
        AppMain.terminate();
        AppMain.setStartSplash(false);
        app = null;

        // Mirrors the registration done in serviceConnetedCallback; the display listener is
        // unregistered only for branch 2 because it was registered only for branch 2. The
        // unregister helpers skip managers that are already null.
        if (AppMain.isFunctionML()) {
            unregisterDeviceStatusManager(mDeviceStatusListener);
            unregisterConnectionManager(mConnectionListener);
            if (AppMain.getFunctionMLType() == 2) {
                unregisterDisplayListener(mDisplayListener);
            }
        }
    }

    /**
     * onLowMemory
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log4z.trace("##### AppMain.onLowMemory");
    }

    /*
     * 变量初始化
     */
    public static void initialize() {
        // Full reset: also replaces the GBookUser with a new empty instance.
        initialize(true);
    }

    /**
     * Resets the session flags to their start values; with deep false the current GBookUser is
     * kept, so user data survives a lighter reset.
     */
    public static void initialize(boolean deep) {
        Log4z.info(LOG_TAG + "initialize：");
        if (deep == true) {
            gBookUser = new GBookUser();
        }

        // Re-arms restartSplash, which sets this flag to true when it runs.
        setTerminateEnabled(false);

        // Recreates the map when terminate has nulled it, so the authorization accessors work
        // again after a terminate followed by initialize.
        if (null != mapAuthChecked) {
            mapAuthChecked.clear();
        } else {
            mapAuthChecked = new HashMap<String, Boolean>();
        }

        // Resets to an empty string rather than null; terminate sets null, and setStartUpMode also
        // turns null into an empty string.
        startUpMode = "";
        nowUnderAutoLogin = false;
        mSystemExitEnabled = false;
        activity = null;
        setShowMapUpdate(true);
        setShowAppUpdate(true);
        setPulseSendFlag(0);
        setMenuFlag(0);
        setExpireDispFlag(0);
        setStartActivityFlag(0);
        setThisAuthorized(false);
        setAgreed(false);
        setEntry(true);
        setCompleteBilling(false);
        setLocalFuncInformation(null);
    }

    /**
     * Drops the user, the authorization map and the start-up mode; callers must call initialize
     * before using the authorization or GBookUser accessors again.
     */
    public static void terminate() {
        gBookUser = null;

        if (null != mapAuthChecked) {
            mapAuthChecked.clear();
            mapAuthChecked = null;
        } else {
            mapAuthChecked = null;
        }
        startUpMode = null;
        activity = null;
    }

    /**
     * hideKeyboard
     * @param token window token
     */
    public static void hideKeyboard(IBinder token) {
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly; the token must
        // belong to a window currently attached to the input method.
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Application
     * @return Application
     */
    public static Application getApp() {
        return app;
    }

    /**
     * Activity
     * @param activity Activity
     */
    public static void setActivity(Activity activity) {
        AppMain.activity = activity;
    }

    /**
     * Activity
     * @return Activity
     */
    public static Activity getActivity() {
        return AppMain.activity;
    }

    /**
     * GBookUser
     * @param gBookUser GBookUser
     */
    public static synchronized void setGBookUser(GBookUser gBookUser) {
        // A null argument resets to a fresh empty user; otherwise the values are copied field by
        // field into the existing instance, which therefore must be non-null (set up by
        // initialize(true), not left null by terminate).
        if (gBookUser == null) {
            AppMain.gBookUser = new GBookUser();
        } else {
            // Only the fields listed here are carried over; any other GBookUser property of the
            // argument is not copied.
            AppMain.gBookUser.setUserId(gBookUser.getUserId());
            AppMain.gBookUser.setTelNo(gBookUser.getTelNo());
            AppMain.gBookUser.setMapVersion(gBookUser.getMapVersion());
            AppMain.gBookUser.setMapUrl(gBookUser.getMapUrl());
            AppMain.gBookUser.setMapFevNotificationDate(gBookUser.getMapFevNotificationDate());

            AppMain.gBookUser.setTermsWord(gBookUser.getTermsWord());
            AppMain.gBookUser.setCancelWord(gBookUser.getCancelWord());
            AppMain.gBookUser.setLeaveWord(gBookUser.getLeaveWord());

            AppMain.gBookUser.setOptionCode(gBookUser.getOptionCode());
            AppMain.gBookUser.setInitialUserId(gBookUser.getInitialUserId());

            AppMain.gBookUser.setCountryCode(gBookUser.getCountryCode());
            AppMain.gBookUser.setVehicleExists(gBookUser.getVehicleExists());

            AppMain.gBookUser.setDeviceTokenRegistrationFlag(gBookUser.getDeviceTokenRegistrationFlag());
            AppMain.gBookUser.setDevicePushPermitFlag(gBookUser.getDevicePushPermitFlag());

            AppMain.gBookUser.setUserReqOptionCode(gBookUser.getUserReqOptionCode());

            AppMain.gBookUser.setMapUpdateEndDt(gBookUser.getMapUpdateEndDt());
            AppMain.gBookUser.setMapUpdateUseFlg(gBookUser.getMapUpdateUseFlg());
            AppMain.gBookUser.setTransportationInformationEndDt(gBookUser.getTransportationInformationEndDt());
            AppMain.gBookUser.setTransportationInformationUseFlg(gBookUser.getTransportationInformationUseFlg());
            AppMain.gBookUser.setOpsEndDt(gBookUser.getOpsEndDt());
            AppMain.gBookUser.setOpsUseFlg(gBookUser.getOpsUseFlg());
            AppMain.gBookUser.setLicenseXml(gBookUser.getLicenseXml(), true);
            AppMain.gBookUser.setAuthDateTime(gBookUser.getAuthDateTime());
        }
    }

    /**
     * GBookUser
     * @return GBookUser
     */
    public static GBookUser getGBookUser() {
        return AppMain.gBookUser;
    }


    /**
     * RootPackageName
     * @return RootPackageName
     */
    public static String getRootPackageName() {
        return AppMain.mPackageName;
    }

    /**
     * setTerminateEnabled
     * @param terminateEnabled terminateEnabled
     */
    public static void setTerminateEnabled(boolean terminateEnabled) {
        AppMain.terminateEnabled = terminateEnabled;
    }

    /**
     * TerminateEnabled
     * @return TerminateEnabled
     */
    public static boolean isTerminateEnabled() {
        return AppMain.terminateEnabled;
    }

    /**
     * initAuthorizationChecked
     */
    public static void initAuthorizationChecked() {
        // Throws NullPointerException if terminate has run without a later initialize, because the
        // map is then null.
        AppMain.mapAuthChecked.clear();
    }

    /**
     * setAuthorizationChecked
     * @param strKey key
     * @param boolFlag flag
     */
    public static void setAuthorizationChecked(String strKey, boolean boolFlag) {
        AppMain.mapAuthChecked.put(strKey, boolFlag);
    }

    /**
     * isAuthorizationChecked
     * @param strKey key
     * @return flag
     */
    public static boolean isAuthorizationChecked(String strKey) {
        // Reads the map twice, once to test for a stored entry and once to unbox it; a key with no
        // entry yields false.
        boolean rtnBool = false;

        if (AppMain.mapAuthChecked.get(strKey) != null) {
            rtnBool = AppMain.mapAuthChecked.get(strKey);
        }

        return rtnBool;
    }

    /**
     * setStartUpMode
     * @param startUpMode setStartUpMode
     */
    public static void setStartUpMode(String startUpMode) {
        // Normalizes null to an empty string so getStartUpMode returns a non-null value after any
        // call to this setter.
        if (startUpMode == null) {
            AppMain.startUpMode = "";
        } else {
            AppMain.startUpMode = startUpMode;
        }
    }

    /**
     * StartUpMode
     * @return StartUpMode
     */
    public static String getStartUpMode() {
        return AppMain.startUpMode;
    }

    /**
     * setNowUnderAutoLogin
     * @param nowUnder nowUnder
     */
    public static synchronized void setNowUnderAutoLogin(boolean nowUnder) {
        AppMain.nowUnderAutoLogin = nowUnder;
    }

    /**
     * NowUnderAutoLogin
     * @return NowUnderAutoLogin
     */
    public static boolean isNowUnderAutoLogin() {
        return AppMain.nowUnderAutoLogin;
    }

    /**
     * Version
     * @return Version
     */
    public static String getVersion() {

        // On any failure to look up the package the result falls back to an empty string rather
        // than null.
        String strRetVersion = "";

        try {
            // API 33 introduced the PackageInfoFlags overload; older releases use the int-flags
            // version of getPackageInfo.
            if (android.os.Build.VERSION.SDK_INT >= 33) { // Tiramisu(API 33)

                strRetVersion = app.getPackageManager().getPackageInfo(app.getPackageName()
                        , PackageManager.PackageInfoFlags.of(0)).versionName;
            } else {
                strRetVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            strRetVersion = "";
        }

        return strRetVersion;
    }

    /**
     * TelephoneNumber
     * @return TelephoneNumber
     */
    public static String getTelephoneNumber() {

        TelephonyManager telephonyManager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);

        String szPhoneNumber = "";

        return szPhoneNumber;
    }

    /** get CountryCode */
    public static String getCountryCode(){
        // Reads a string resource through the current activity, so it fails with
        // NullPointerException when no activity has been set.
        return getActivity().getApplicationContext().getString(R.string.country_code);

    }
    /** get GetLanguageCode */
    public static String getLanguageCode(){
        // Uses the device default locale, not the language the user chose and stored through
        // setAppLanguageCode.
        return Locale.getDefault().getLanguage();

    }

    /**
     * PhoneDeviceId
     * @return PhoneDeviceId
     */
    public static String getPhoneDeviceId() {

        // Tries three sources in order and returns the first non-empty one: the DEVICEID element
        // of the identification file, then the telephony device ID below Android Q, then a random
        // UUID.
        Context appContext = AppMain.app.getApplicationContext();
        // 識別情報ファイルが存在する場合優先的に取得（UDID）
        if (GFileBase.isExistFile(appContext, "SMGB_File4.xml")) {

            Log4z.trace("##### AppMain getDeviceId IDENTIFICATION_FILE Exist!");

            // The file contents are decoded as UTF-8 and parsed as XML to pull out the DEVICEID
            // element.
            byte[] fbuf = GFileBase.loadFile(appContext, "SMGB_File4.xml"); // loadFile
            String fileText;
            try {
                fileText = new String(fbuf, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // An UnsupportedEncodingException ends the method with an empty string instead of
                // falling through to the other sources.
                fileText = "";
                Log4z.fatal(e);
                return fileText;
            }
            String deviceid = GXmlBase.getXmlElement(fileText, "DEVICEID");

            // A missing or empty DEVICEID element falls through to the next source instead of
            // being returned.
            if (!(deviceid == null || deviceid.isEmpty())) {
                Log4z.debug("##### AppMain getDeviceId complete deviceid from IDENTIFICATION_FILE! DeviceID::"+deviceid);
                return deviceid;
            }
        }
        String deviceid;
        // Below Android Q the telephony device ID is tried; from Q on this branch is skipped and a
        // UUID is used.
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager = (TelephonyManager) AppMain.app.getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = telephonyManager.getDeviceId();
            if (!(deviceid == null || deviceid.isEmpty())) {
                Log4z.debug("##### AppMain getDeviceId complete deviceid from IMEI! DeviceID:" + deviceid);
                return deviceid;
            }
        }
        // This method does not store the UUID, so each call that reaches this line returns a
        // different value.
        deviceid = UUID.randomUUID().toString();
        Log4z.debug("##### AppMain getDeviceId complete deviceid from UUID! DeviceID:" +deviceid);
        return deviceid;
    }

    /**
     * ModelName
     * @return ModelName
     */
    public static String getModelName() {

        return android.os.Build.MODEL;
    }


    /**
     * 3GNetworkEnabled
     * @return
     */
    public static boolean is3GNetworkEnabled() {

        // Only the mobile network type is checked, so a connection over Wi-Fi alone yields false.
        ConnectivityManager cm = (android.net.ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on a device without a mobile network, which the null test
        // maps to false.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // no mobile network on this device
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * BuildVersion
     * @return BuildVersion
     */
    public static int getBuildVersion() {

        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * AccountManager
     * @return
     */
    public static boolean isAccountManagerEnabled() {
        boolean isEnable = false;

        // Compares the SDK level with 4, so every API level from 5 upward reports true.
        if (getBuildVersion() > 4) {
            isEnable = true;
        }

        return isEnable;
    }

    /**
     * setThisAuthorized
     * @param authorized authorized
     */
    public static void setThisAuthorized(boolean authorized) {
        AppMain.mThisAuthorized = authorized;
    }

    /**
     * LastAuthorized
     * @return
     */
    public static boolean getLastAuthorized() {

        return AppMain.mLastAuthorized;
    }

    /**
     * setLastAuthorized
     * @param authorized authorized
     */
    public static void setLastAuthorized(boolean authorized) {

        AppMain.mLastAuthorized = authorized;
    }

    /**
     * ThisAuthorized
     * @return
     */
    public static boolean getThisAuthorized() {

        return AppMain.mThisAuthorized;
    }

    /**
     * setAutoLoginEnabled
     * @param autoLoginEnabled autoLoginEnabled
     */
    public static void setAutoLoginEnabled(boolean autoLoginEnabled) {
        // Turning auto-login off also clears the biometric auto-login flag; turning it on leaves
        // that flag unchanged.
        AppMain.mAutoLoginEnabled = autoLoginEnabled;
        if(!autoLoginEnabled){
            mAutoLoginBioEnabled = false;
        }
    }


    public static boolean getAutoLoginEnabled() {
        return AppMain.mAutoLoginEnabled;
    }


    public static void setAutoLoginBioEnabled(boolean autoLoginBioEnabled) {
        AppMain.mAutoLoginBioEnabled = autoLoginBioEnabled;
    }


    /**
     * setAgreed
     * @param agreed agreed
     */
    public static void setAgreed(boolean agreed) {
        AppMain.mAgreed = agreed;
    }

    /**
     * isAgreed
     * @return
     */
    public static boolean isAgreed() {
        return AppMain.mAgreed;
    }

    /**
     * setShowExpiringSoon
     * @param show show
     */
    public static void setShowExpiringSoon(boolean show) {
        AppMain.mShowExpiringSoon = show;
    }

    /**
     * isShowExpiringSoon
     * @return
     */
    public static boolean isShowExpiringSoon() {
        return AppMain.mShowExpiringSoon;
    }

    /**
     * setLoginId
     * @param id id
     */
    public static void setLoginId(String id) {
        AppMain.mLoginId = id;
        // Every login ID set here is also recorded as the before-login ID read by
        // getBeforeLoginId.
        setBeforeLoginId(id);
    }

    /**
     * getLoginId
     * @return
     */
    public static String getLoginId() {
        return AppMain.mLoginId;
    }

    /**
     * getUserId_2
     * @return
     */
    public static String getUserId_2() {
        // Returns null when no GBookUser exists, for example after terminate.
        String strUserId = null;

        if (AppMain.gBookUser != null) {
            strUserId = AppMain.gBookUser.getUserId();
        }
        return strUserId;
    }

    /**
     * setLoginPassword
     * @param password password
     */
    public static void setLoginPassword(String password) {
        AppMain.mLoginPassword = password;
    }

    /**
     * LoginPassword
     * @return
     */
    public static String getLoginPassword() {
        return AppMain.mLoginPassword;
    }

    /**
     * setECode
     * @param ecode ecode
     */
    public static void setECode(String ecode) {
        Log.d("debug", "setECodeしてます★"+ecode);
        AppMain.mEcode = ecode;
    }

    /**
     * ECode
     * @return
     */
    public static String getECode() {
        return AppMain.mEcode;
    }


    /**
     * isECodeExists
     */
    public static boolean isECodeExists() {
        // Only null counts as missing; an empty code reports true.
        return (AppMain.mEcode != null);
    }

    /**
     * grade from the character at index 6 of the e-code
     */
    public static int getGrade() {
        // The character at index 6 of the e-code decides the grade. For example, an e-code whose
        // seventh character is '5' or '6' yields GRADE_AVN (0) and any other character yields
        // GRADE_OTHER (1).
        int ret = 0;
        // Requires a non-null e-code of at least seven characters; otherwise charAt or the
        // dereference throws.
        char six = AppMain.mEcode.charAt(6);
        switch (six) {
            case '5':
            case '6':
                ret = GRADE_AVN;
                break;
            default:
                ret = GRADE_OTHER;
                break;
        }
        return ret;
    }

    /** スタートしたことを処理するフラッグ */
    public static void setStarted(boolean paramBoolean) {
        AppMain.mStarted = paramBoolean;
    }

    /** スタートしたことを処理するフラッグ */
    public static boolean isStarted() {
        return AppMain.mStarted;
    }

    /**
     * restartSplash
     */
    public static synchronized void restartSplash() {

        // Stops the polling and authentication services and relaunches the login splash screen
        // after a short delay; synchronized together with the terminate flag so concurrent calls
        // start at most one restart.
        Log4z.trace("start");
        final Context context = app.getApplicationContext();

         // A restart already in progress, or any earlier one since the last initialize, makes
         // later calls return here.
         if (isTerminateEnabled()) {
             return;
         }

        setTerminateEnabled(true);

        // Both services are stopped before the splash screen starts, so they do not keep running
        // against the old session.
        context.stopService(new Intent(context, OpsPollingService.class));
        context.stopService(new Intent(context, GAuthenticationService.class));

        // restart
        Runnable r = new Runnable() {
            @Override
            public void run() {

                try {
                    // The one-second sleep runs on a new thread, so the caller and the main thread
                    // are not blocked.
                    Thread.sleep(1000);
                    Intent nextActivity = new Intent();
                    nextActivity.setClass(context, LoginSplashActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from an activity.
                    nextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(nextActivity);
                } catch (Exception e) {
                    // nop
                }
            }
        };
        // Any exception in the delayed start, including an interrupted sleep, is swallowed,
        // leaving the terminate flag set.
        new Thread(r).start();
    }

    /** setStartSplash */
    public static void setStartSplash(boolean paramBoolean) {
        AppMain.mStartSplash = paramBoolean;
    }

    /** StartSplash */
    public static boolean isStartSplash() {
        return AppMain.mStartSplash;
    }


    public static void setShowAppUpdate(boolean show) {
        AppMain.mShowAppUpdate = show;
    }

    /**
     *
     * @param enable SystemExit
     */
    public static void setSystemExitEnabled(boolean enable) {
        mSystemExitEnabled = enable;
    }

    /**
     *
     * @return SystemExitEnabled
     */
    public static boolean isSystemExitEnabled() {
        return mSystemExitEnabled;
    }

    /**
     * set pulseSend Flag
     * @param paramInt flag
     */
    public static void setPulseSendFlag(int paramInt) {
        AppMain.mPulseSendFlag = paramInt;
    }

    /**
     * PulseSendFlag
     * @return PulseSendFlag
     */
    public static int getPulseSendFlag() {
        return AppMain.mPulseSendFlag;
    }
    /**
     * set MenuFlag
     * @param paramInt flag
     */
    public static void setMenuFlag(int paramInt) {
        AppMain.mMenuFlag = paramInt;
    }
    /**
     * MenuFlag
     * @return MenuFlag
     */
    public static int getMenuFlag() {
        return AppMain.mMenuFlag;
    }
    /**
     * setExpireDispFlag
     * @param paramInt flag
     */
    public static void setExpireDispFlag(int paramInt) {
        AppMain.mExpireDispFlag = paramInt;
    }
    /**
     * getExpireDispFlag
     * @return getExpireDispFlag
     */
    public static int getExpireDispFlag() {
        return AppMain.mExpireDispFlag;
    }

    public static void setStartActivityFlag(int paramInt) {
        AppMain.mStartActivityFlag = paramInt;
    }

    public static int getStartActivityFlag() {
        return AppMain.mStartActivityFlag;
    }


    public static boolean IsDriving() {
        return AppMain.mIsDriving;
    }

    public static void setDriving(boolean driving) {
        AppMain.mIsDriving = driving;
    }

    /**
     * set ApplicationLanguageCode
     * @param languageCode languageCode
     */
    public static void setAppLanguageCode(String languageCode) {
        AppMain.mAppLanguageCode = languageCode;
    }

    /**
     * AppLanguageCode
     * @return AppLanguageCode
     */
    public static String getAppLanguageCode() {
        return AppMain.mAppLanguageCode;
    }

    /**
     * setEntry
     * @param isEntry isEntry
     */
    public static void setEntry(boolean isEntry) {
        AppMain.mEntry = isEntry;
    }

    /**
     * isEntry
     * @return isEntry
     */
    public static boolean isEntry() {
        return AppMain.mEntry;
    }

    /**
     * set isShowVinEntry
     * @param isShowVinEntry isShowVinEntry
     */
    public static void setShowVinEntry(boolean isShowVinEntry) {
        AppMain.mIsShowVinEntry = isShowVinEntry;
        Log4z.trace("mIsShowVinEntry:" + AppMain.mIsShowVinEntry);
    }

    /**
     * isShowVinEntry
     * @return isShowVinEntry
     */
    public static boolean isShowVinEntry() {
        Log4z.trace("mIsShowVinEntry:" + mIsShowVinEntry);
        return AppMain.mIsShowVinEntry;
    }

    /**
     * set SkipAuth
     * @param isSkip SkipAuth
     */
    public static void setSkipAuth(boolean isSkip) {
        AppMain.mIsSkipAuth = isSkip;
    }

    /**
     * SkipAuth
     * @return SkipAuth
     */
    public static boolean isSkipAuth() {
        return AppMain.mIsSkipAuth;
    }

    /**
     * set PeriodicAuth
     * @param isPeriodic PeriodicAuth
     */
    public static void setPeriodicAuth(boolean isPeriodic) {
        AppMain.mPeriodicAuth = isPeriodic;
    }

    /**
     * PeriodicAuth
     * @return PeriodicAuth
     */
    public static boolean isPeriodicAuth() {
        return AppMain.mPeriodicAuth;
    }

    /**
     * set ShowDialogInAuthSeq
     * @param isShow ShowDialogInAuthSeq
     */
    public static void setShowDialogInAuthSeq(boolean isShow) {
        AppMain.mShowDialogInAuthSeq = isShow;
    }

    /**
     * ShowDialogInAuthSeq
     * @return ShowDialogInAuthSeq
     */
    public static boolean isShowDialogInAuthSeq() {
        return AppMain.mShowDialogInAuthSeq;
    }
    /**
     *
     * @param isCompleteBilling
     */
    public static void setCompleteBilling(boolean isCompleteBilling) {
        AppMain.isCompleteBilling = isCompleteBilling;
    }

    public static boolean isCompleteBilling() {
        return AppMain.isCompleteBilling;
    }




    // ML制御関連
    protected MlServerApiServiceConnection mlsConnection = null;
    /**
     * Set by the register helpers once the MirrorLink service is connected; null before that and
     * after unregistering.
     */
    IConnectionManager mConnectionManager = null;
    IDeviceStatusManager mDeviceStatusManager = null;
    IDisplayManager mDisplayManager = null;
    /**
     * Volatile because the connected and disconnected callbacks write it while other code reads it
     * from another thread.
     */
    private volatile static ICommonAPIService mService = null;

    public static boolean isCarDriveing() {
        return isCarDriveing;
    }

    /**
     * Outside branch 2 this always reports false, even if the connection listener has set the
     * field.
     */
    public static boolean isMlConnected() {
        if (getFunctionMLType() == 2) {
            return isMlConnected;
        }
        return false;
    }

    public static void setMlConnected(boolean isConnected) {
        isMlConnected = isConnected;
    }

    /**
     *ML连接
     */
    public void connect() {
        // Binds to the MirrorLink server API with the application context; the result arrives
        // later through serviceConnetedCallback or serviceDisconnectedCallback.
        mlsConnection = new MlServerApiServiceConnection(this, // requires
                // application
                // context
                serviceConnetedCallback, serviceDisconnectedCallback);

        mlsConnection.connectService();
    }

    /**
     * ML接続解除
     */
    public void disconnect() {
        // Requires connect to have run first, since mlsConnection is only assigned there.
        mlsConnection.disconnectService();
        mlsConnection = null;
    }

    /**
     * registerDeviceStatusManager
     * @param mListener mListener
     */
    public void registerDeviceStatusManager(IDeviceStatusListener mListener)
    {
        // Registers the mDeviceStatusListener field with the service and requires mService to be
        // set. Any exception is printed and swallowed, leaving mDeviceStatusManager at its
        // previous value.
        try {
            mDeviceStatusManager = mService
                    .getDeviceStatusManager(getPackageName(),mDeviceStatusListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterDeviceStatusManager
     * @param mListener mListener
     */
    public void unregisterDeviceStatusManager(IDeviceStatusListener mListener)
    {
        try {
            // The null check lets this be called more than once or before registration; after
            // unregistering, the field is cleared.
            if(null != mDeviceStatusManager) {
                mDeviceStatusManager.unregister();
                mDeviceStatusManager = null;
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * registerConnectionManager
     * @param mListener mListener
     */
    public void registerConnectionManager(IConnectionListener mListener)
    {
        // Registers the mConnectionListener field; like the device-status variant it needs a
        // connected mService and only prints failures.
        try {
            mConnectionManager = mService
                    .getConnectionManager(getPackageName(),mConnectionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterConnectionManager
     * @param mListener mListener
     */
    public void unregisterConnectionManager(IConnectionListener mListener)
    {
        try {
            // Safe to call repeatedly; a null manager is skipped.
            if(null != mConnectionManager) {
                mConnectionManager.unregister();
                mConnectionManager = null;
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登録リスナー
     * @param mListener mListener
     */
    public void registerDisplayListener(IDisplayListener mListener)
    {
        // Registers the mDisplayListener field; called only for branch 2 from the connected
        // callback.
        try {
            mDisplayManager = mService
                    .getDisplayManager(getPackageName(), mDisplayListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登録リスナーを解除します。
     * @param mListener mListener
     */
    public void unregisterDisplayListener(IDisplayListener mListener)
    {
        try {
            // A null manager is skipped, so onTerminate can call this even when registration never
            // happened.
            if(null != mDisplayManager) {
                mDisplayManager.unregister();
                mDisplayManager = null;
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * モード状態を通知する
     */
    ServiceConnectedCallback serviceConnetedCallback = new ServiceConnectedCallback() {

        @Override
        public void connected(ICommonAPIService service) {
            // The service reference is stored first because the register helpers below read
            // mService.
            mService = service;
            try {
                // Reports this package as started to the MirrorLink service before any listener is
                // registered.
                mService.applicationStarted(getPackageName(), 1);
                registerDeviceStatusManager(mDeviceStatusListener);
                registerConnectionManager(mConnectionListener);
                // Display changes are observed only for branch 2, matching isMlConnected(), which
                // reports a connection only in that branch.
                if (AppMain.getFunctionMLType() == 2) {
                    registerDisplayListener(mDisplayListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * ServiceDisconnectedCallback
     */
    ServiceDisconnectedCallback serviceDisconnectedCallback = new ServiceDisconnectedCallback() {

        @Override
        public void disconnected() {
            // Clears the service and two managers so that the unregister helpers skip them after
            // the binding is lost.
            mService = null;
            mConnectionManager = null;
            mDeviceStatusManager = null;
        }
    };

    /**
     * Created while the Application is constructed, so it posts to the looper of the thread that
     * builds the Application.
     */
    private final Handler deviceStatusHandler = new Handler();

    /**
     * IDeviceStatusListener
     */
    IDeviceStatusListener mDeviceStatusListener = new IDeviceStatusListener.Stub() {

        @Override
        public void onDriveModeChange(final boolean isDriving)
                throws RemoteException {
            // Binder callbacks arrive on a binder thread, so this Runnable is posted to
            // deviceStatusHandler rather than run in place.
            deviceStatusHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
            // ケイパビリティ設定を通知
            Intent intent = new Intent("org.mls.contentrulesml");
            // The broadcast carries status 1 while driving and 0 while parked.
            if(isDriving){
                intent.putExtra("status", 1);//走行中
            }else{
                intent.putExtra("status", 0);//駐車中
            }
            sendBroadcast(intent);
            // Stored after the broadcast is sent, so receivers that call isCarDriveing() right
            // away may still see the previous value.
            isCarDriveing = isDriving;
        }

        @Override
        public void onMicrophoneStatusChanged(boolean enableAudio)
                throws RemoteException {

        }

        @Override
        public void onNightModeChanged(boolean enableNightMode)
                throws RemoteException {

        }
    };

    /**
     * ModeState
     */
    private final Handler connectionHandler = new Handler();

    /**
     * IConnectionListener
     */
    IConnectionListener mConnectionListener = new IConnectionListener.Stub() {

        @Override
        public void onMirrorLinkSessionChanged(final boolean mirrolinkSessionIsEstablished) {
            // ケイパビリティ設定を通知
            Intent intent = new Intent("org.mls.contentrulesml");
            // Receivers on the same action tell this broadcast apart from the drive-mode one by
            // the extra it carries.
            intent.putExtra("mirrolinkSessionIsEstablished", mirrolinkSessionIsEstablished);
            sendBroadcast(intent);
            connectionHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });


            // Branches 1 and 2 track the session state here; in branch 2, display-configuration
            // events also write the same flag.
            if ((AppMain.getFunctionMLType() == 2)
                    || (AppMain.getFunctionMLType() == 1)) {
                isMlConnected = mirrolinkSessionIsEstablished;
                Log4z.warn("★★★ミラーリンク接続状態を更新isMlConnected:"+ isMlConnected);

                if (isMlConnected == false) {
                    // When the session ends, the driving flag is forced to false, since the
                    // assigned value is the false session state.
                    isCarDriveing = mirrolinkSessionIsEstablished;
                }
            }
        }


        @Override
        public void onRemoteDisplayConnectionChanged(
                final int newRemoteDisplayConnectionStatus/* enum */) {

        }

        @Override
        public void onAudioConnectionsChanged(Bundle bundle)
                throws RemoteException {

        }
    };

    /**
     * DisplayEvent
     */
    private final Handler displayHandler = new Handler();

    /**
     * IDisplayListener
     */
    IDisplayListener mDisplayListener = new IDisplayListener.Stub() {

        @Override
        public void onDisplayConfigurationChanged(final Bundle data)
                throws RemoteException {
            Log4z.warn("★★★ミラーリンク接続または切断onDisplayConfigurationChanged");
            // 解像度のリスト

            final int width = data
                    .getInt("CLIENT_PIXEL_WIDTH");
            // Both dimensions come from the bundle; a missing key reads as 0.
            final int height = data
                    .getInt("CLIENT_PIXEL_HEIGHT");

            // The connection flag is updated on displayHandler's thread rather than on the binder
            // thread that delivered the event.
            displayHandler.post(new Runnable() {

                @Override
                public void run() {
                    // A zero width or height means no remote display, so either dimension being 0
                    // marks the link as disconnected.
                    if (width == 0 || height == 0) {
                        isMlConnected = false;
                    } else {
                        isMlConnected = true;
                    }
                    Log4z.warn("★★★ミラーリンク接続状態を更新isMlConnected:"+ isMlConnected);
                    Intent intent = new Intent("org.mls.dispStatusml");
                    intent.putExtra("isConnected", isMlConnected);
                    sendBroadcast(intent);
                }
            });

        }

        @Override
        public void onPixelFormatChanged(Bundle bundle) throws RemoteException {

        }
    };

    /**
     * Reads the status extra, falling back to 999 when it is absent, and only logs it.
     */
    private BroadcastReceiver mDrivingRestrictionReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ツール走行制限状態を受信
            int status = intent.getIntExtra("status", 999);
            Log4z.debug(LOG_TAG+"BroadcastReceiver：onReceive　走行規制："+status);

        }// onReceive
    };

    /**
     * 全局获取服务信息
     */
    public static GL02Param getLocalFuncInformation() {
        // Logs with a timestamp whether the stored value is null; the value is returned either
        // way.
        if (mLocalFuncInformation == null) {
            Log4z.warn("get local menu: null:" + System.currentTimeMillis());
        } else {
            Log4z.warn("get local menu:" + System.currentTimeMillis());
        }
        return mLocalFuncInformation;
    }
    /**
     * 全局赋值服务信息
     * @param localFuncInformation
     */
    public static void setLocalFuncInformation(GL02Param localFuncInformation) {
        Log4z.warn("set local menu:" + System.currentTimeMillis());
        mLocalFuncInformation = localFuncInformation;
    }

    /**
     * setFunctionBranch
     * @param context context
     */
    public static void setFunctionBranch(Context context) {
        // Reads the branch number from a string resource; a value that is not an integer is logged
        // and the previous branch is kept.
        Log4z.debug(":::::機能分岐のモードを設定:::::");
        String functionML = "";
        try {
            functionML = context.getString(R.string.function_mirror_link);
            // The parsed number is stored as is; isFunctionML treats any value other than 0 as an
            // ML branch.
            AppMain.functionML = Integer.parseInt(functionML);

        } catch (NumberFormatException e) {
            Log4z.error(String
                    .format("機能分岐のstring取得失敗 [ML:%s]",
                            functionML));
        }
    }

    /**
     * 二维码
     * @param contex
     */
    public static void callQrCodeReader(Activity contex) {
        // Clears the stored interface maps before the scan starts, then launches a ZXing scan
        // limited to QR codes, with no beep, no fixed orientation, an empty prompt and the license
        // capture activity as the scanner screen.
        setInterfaceInfo(null);
        IntentIntegrator integrator = new IntentIntegrator(contex);
        integrator.setCaptureActivity(CaptureLicenseCodeActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setPrompt("");
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setBeepEnabled(false);
        // The scan result comes back to the given activity through its onActivityResult.
        integrator.initiateScan();
    }

    /**
     * Shows the login notice form only when the checked popup type is 4; in every case it then
     * resets the popup type to 0 and, unless the login type is 100, resets the login type to -1.
     */
    public static void purchasePopup(Activity activityContext) {
        int noticeId = 0;
        String returnApiIfId = null;
        // Only type 4 supplies a message ID and a next action; every other type leaves both unset,
        // so no form is opened.
        switch (checkedPopupType) {
            case 4 :
                noticeId = R.string.sgb_navi_issue_same_time;
                returnApiIfId = "finish";
                break;
            default :
                break;
        }

        if (noticeId != 0 && returnApiIfId != null) {
            // 遷移先画面提示メッセージ(IDは意味なし)
            FormItem formItem = new FormItem("login-notice");
            // The bundle starts from the factory's parameters for the login-notice form, and the
            // notice keys are added on top.
            Bundle intentBundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
            // 遷移先画面提示メッセージ
            intentBundle.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_", noticeId);
            // 遷移鵜画面戻るボタン遷移不要
            intentBundle.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_BEFORE_MESSAGE_ID_", 0);
            // 遵守機能定義
            intentBundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_", returnApiIfId);
            //起動Activity名称
            intentBundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", "_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_");

            // Navigation happens before the flags below are reset.
            ActivityFactory.getInstance().gotoNextForm(activityContext, intentBundle, true);


        }
        // 遷移終了後、チェック済みかのフラッグをリセット
        checkedPopupType = 0;
        // A login type of 100 is kept across the reset; every other value returns to -1.
        if (AppMain.getLoginType() != 100) {

            // 起動タイプを戻る
            AppMain.setLoginType(-1);
        }
    }

    /**
     * functionBranch
     * @return boolean functionBranch
     */
    public static boolean isFunctionML() {
        // True for branches 1 and 2, and for any other non-zero value the resource might hold.
        return (getFunctionMLType() != 0);
    }

    public static int getFunctionMLType(){
        return AppMain.functionML;
    }
    /**
     * LicenseInfo
     * @return LicenseInfo
     */
    public static LicenseInfo getSelectLisense() {
        // Returns null when no activity is set or the user has no licenses. Otherwise it returns
        // the license whose inside code matches the stored selection, falling back to the last
        // license in the list.
        List<LicenseInfo> licenseList = null;
        String licenseCode = null;
        LicenseInfo selectLicense = null;
        if (null == AppMain.activity) {
            return selectLicense;
        }
        GBookUser userInfo = AppMain.getGBookUser();
        licenseList = userInfo.getLicenseList();
        // Needs a non-null GBookUser, since getLicenseList is called on it without a check.
        if (licenseList == null || licenseList.isEmpty()) {
            return selectLicense;
        }
        licenseCode = Utility.getLicenseCodeSelected(AppMain.getActivity()
                .getApplicationContext());
        // With no stored selection the last license is returned; for a list [A, B, C] that is C.
        if (licenseCode == null || licenseCode.isEmpty()) {
            selectLicense = licenseList
                    .get(licenseList.size() - 1);
            return selectLicense;
        }
        boolean blnFlg = false;
        // リスト内容より、選択さてる車両を取得
        for (int i = 0; i < licenseList.size(); i++) {
            // The first license whose inside code equals the stored code wins, so duplicates after
            // it are never chosen.
            if (licenseCode.equals(licenseList.get(i).getInsideCode())) {
                selectLicense = licenseList.get(i);
                blnFlg = true;
                break;
            }
        }
        // 取得できなかった場合、最後の車両を選択
        if (!blnFlg) {
            // A stored code that matches nothing, for example one left over from a removed
            // vehicle, also falls back to the last license.
            if (licenseList != null && !licenseList.isEmpty()) {
                selectLicense = licenseList.get(licenseList.size() - 1);
            }
        }
        return selectLicense;
    }
    /**
     * isLocalLogin
     * @return isLocalLogin
     */
    public static boolean isLocalLogin() {
        // Only login types 200 and 210 count as local logins.
        return (200 == loginType
                || 210 == loginType);
    }
    /**
     * Call this method to cancel dismissLogoutProgressDialog.
     */
    public static void dismissLogoutProgressDialog() {
        // dismiss LogoutProgressDialog
        if (logoutProgressDlog != null && logoutProgressDlog.isShowing()) {
            // The reference is cleared so that showLogoutProgressDialog can build a new dialog
            // next time.
            logoutProgressDlog.dismiss();
            logoutProgressDlog = null;
        }
        // The logout flag is cleared even when no dialog was showing.
        setDoLogout(false);
    }
    /**
     * 请求登录状态中，弹出处理中转子dialog
     * @param context All activities in this project should be call this.
     */
    public static void showLogoutProgressDialog(Context context) {

        // Shown only while both the name-registration login flag and the logout flag are set.
        if (!isDoLogin() || !isDoLogout()) {
            return;
        }
        // At most one dialog is kept; a dialog that is already showing is left as is.
        if (logoutProgressDlog != null && logoutProgressDlog.isShowing()) {
            return;
        }
        Resources res = context.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_dialog, null);

        final ProgressBar progress = (ProgressBar) view.findViewById(th.co.fenrano.findmycar.R.id.progress);
        final TextView info = (TextView) view.findViewById(th.co.mm.R.id.message);
        /** Don't visible this chapter :) */
        view.findViewById(R.id.progress_cancel).setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(res.getString(R.string.sgt_net_waitin));
        // Not cancelable, and the cancel view is hidden above, so the dialog only closes through
        // dismissLogoutProgressDialog.
        builder.setCancelable(false);
        info.setText(res.getString(R.string.sgm_do_waiting));
        progress.setIndeterminate(true);

        // The dialog is kept in a static field, so it holds the given context until it is
        // dismissed.
        logoutProgressDlog = builder.create();
        logoutProgressDlog.show();
    }

    /**
     * 全てサービス停止
     * @param context 停止時
     */
    public static void stopServices(Context context) {
        // Stop OpsPollingService
        String opsServicesName = OpsPollingService.class.getName();
        // 認証コール
        String authServicesName = GAuthenticationService.class.getName();
        // Stop GLogService
        String logServicesName = GLogService.class.getName();
        // Stop DealerInfoPollingService
        String dealerInfoPolliongName = DealerInfoPollingService.class.getName();
        // Stops the four app services that appear among the running services; any not in the list
        // are left alone.
        ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Newer Android releases report only the caller's own services from getRunningServices,
        // which is enough here since all four belong to this app.
        for (ActivityManager.RunningServiceInfo rsi : mgr.getRunningServices(Integer.MAX_VALUE)) {

            if (opsServicesName.equals(rsi.service.getClassName())) {

                Log4z.trace("##### stopServices: mOpsPollingService Stoped");
                context.stopService(new Intent(context, OpsPollingService.class));
            } else if (authServicesName.equals(rsi.service.getClassName())) {
                Log4z.trace("##### stopServices: mGAuthenticationService Stoped");
                context.stopService(new Intent(context, GAuthenticationService.class));
            } else if (logServicesName.equals(rsi.service.getClassName())) {
                Log4z.trace("##### stopServices: mGLogService Stoped");
                context.stopService(new Intent(context, GLogService.class));
            } else  if (dealerInfoPolliongName.equals(rsi.service.getClassName())) {
                Log4z.trace("##### stopServices: DealerInfoPollingService Stoped");
                context.stopService(new Intent(context, DealerInfoPollingService.class));
            }
        }
    }

    /**
     * @param parentMap パスをする
     */
    public static void setInterfaceInfo(Map<String, String> parentMap) {
        // The one-argument form always clears the child map list.
        setInterfaceInfo(parentMap, null);
    }


    /**
     * @param parentmap パスをする
     * @param ifChildMapList パスをする
     */
    public static void setInterfaceInfo(Map<String, String> parentmap, List<Map<String, String>> ifChildMapList) {
        // Both maps are replaced together; the references are stored as given.
        AppMain.ifParentMap = parentmap;
        AppMain.ifChildMapList1 = ifChildMapList;

    }


    public static LicenseInfo getLicenseInfo() {

        // Creates an empty LicenseInfo on first access or after it was set to null, so callers
        // never get null.
        if (AppMain.mLicenseInfo == null) {
            AppMain.mLicenseInfo = new LicenseInfo();
        }
        return AppMain.mLicenseInfo;
    }
    /**
     *
     * @param info info
     */
    public static void setLicenseInfo(LicenseInfo info) {
        AppMain.mLicenseInfo = info;
    }
    /**
     *
     * @return 商品情報のListです。
     */
    public static List<ProductInfo> getProductInfoList() {
        return AppMain.mProductInfoList;
    }
    /**
     *
     * @param list	商品情報のListです。
     */
    public static void setProductInfoList(List<ProductInfo> list) {
        AppMain.mProductInfoList = list;
    }

    /**
     *
     * @return 文字列方式変換の所転換格式
     */
    public static Map<String, String> getTypExpMap() {
        return AppMain.mTypExpMap;
    }
    /**
     *
     * @param map 文字列方式変換の所転換格式
     */
    public static void setTypExpMap(Map<String, String> map) {
        AppMain.mTypExpMap = map;
    }
    /**
     *
     * @return 商品详情表
     */
    public static List<SkuDetails> getSkuDetailList() {
        return AppMain.mSkuDetailList;
    }
    public static void setSkuDetailList(List<SkuDetails> list) {
        AppMain.mSkuDetailList = list;
    }

    /**
     *
     * @return ログインタイプを取得
     */
    public static int getLoginType() {
        return AppMain.loginType;
    }

    /** ログインタイプを設定 */
    public static void setLoginType(int paramInt) {
        AppMain.loginType = paramInt;
    }

    /** 過去のユーザIDを取得 */
    public static String getOldUserInsId() {
        return AppMain.oldUserInsId;
    }

    /** 過去のユーザIDを設定 */
    public static void setOldUserInsId(String paramString) {
        AppMain.oldUserInsId = paramString;
    }

    /** auto login flag */
    public static boolean isAutoLoginFlag() {
        return autoLoginFlag;
    }

    /** auto login flag */
    public static void setAutoLoginFlag(boolean paramBoolean) {
        AppMain.autoLoginFlag = paramBoolean;
    }

    /** popup 表示種類 */
    public static void setCheckedPopupType(int i) {
        AppMain.checkedPopupType = i;
    }

    /** menu activity */
    public static Activity getMenuAct() {
        return AppMain.menuAct;
    }

    /**
     *
     * @param activity MenuActivity
     */
    public static void setMenuAct(Activity activity) {
        AppMain.menuAct = activity;
    }

    /** 氏名登録フラグ取得*/
    public static boolean isDoLogin() {
        return doLogin;
    }

    /** 氏名登録フラグ */
    public static void setDoLogin(boolean paramBoolean) {
        AppMain.doLogin = paramBoolean;
    }

    /** 氏名登録画面からのログアウトフラグ */
    public static boolean isDoLogout() {
        return doLogout;
    }

    /** 氏名登録画面からのログアウトフラグ*/
    public static void setDoLogout(boolean paramBoolean) {
        AppMain.doLogout = paramBoolean;
    }

    public static boolean isWebTabArea() {
        return webTabArea;
    }

    public static void setWebTabArea(boolean webTabArea) {
        AppMain.webTabArea = webTabArea;
    }

    public static int getRunningActivies(){
        return mRunningActivies;
    }

    /** 車両共有：共有qrコードを取得 */
    public static String getShareLicenseCode() {
        return mShareLicenseCode;
    }
    /**
     *
     * @param code 車両共有：共有qrコード
     */
    public static void setShareLicenseCode(String code) {
        mShareLicenseCode = code;
    }

    /**
     *
     * @return 車両共有であるかどうか
     */
    public static boolean isShareLicense() {
        // 車両共有であるかどうか
        boolean isShareCar = (mShareLicenseCode != null);
        // A shared license is recognized only by a non-null code; an empty code still counts as
        // shared.
        return isShareCar;
    }

    public static String getBeforeCompassLat() {
        // A null or empty latitude is replaced by a fixed default, and the default is written
        // back, so later calls return it until a new value is set.
        if (mBeforeCompassLat == null || mBeforeCompassLat.isEmpty()) {
            mBeforeCompassLat = "25.192598";
        }
        return mBeforeCompassLat;
    }
    /**
     * setBeforeCompassLat
     * @param beforeCompassLat beforeCompassLat
     */
    public static void setBeforeCompassLat(String beforeCompassLat) {
        mBeforeCompassLat = beforeCompassLat;
    }

    public static String getBeforeCompassLon() {
        // Same fallback as the latitude getter: a fixed default is stored when the value is null
        // or empty.
        if (mBeforeCompassLon == null || mBeforeCompassLon.isEmpty()) {
            mBeforeCompassLon = "55.273306";
        }
        return mBeforeCompassLon;
    }
    /**
     * setBeforeCompassLon
     * @param beforeCompassLon beforeCompassLon
     */
    public static void setBeforeCompassLon(String beforeCompassLon) {
        mBeforeCompassLon = beforeCompassLon;
    }

    public static String getBeforeLoginId() {
        // 以前のログインアカウントID
        return mBeforeLoginId;
    }

    /**
     * mBeforeLoginId
     * @param beforeLoginId beforeLoginId
     */
    public static void setBeforeLoginId(String beforeLoginId) {
        mBeforeLoginId = beforeLoginId;
    }

    public static String getBeforeLocalTaskInfo() {
        return AppMain.mBeforeLocalTaskInfo;
    }

    /**
     * setBeforeLocalTaskInfo
     * @param info info
     */
    public static void setBeforeLocalTaskInfo(String info) {
        mBeforeLocalTaskInfo = info;
    }

    /**
     * 位置情報：位置共有
     * @return
     */
    public static boolean isLocationShare() {
        // Depends on getGroupId, so location sharing reports false whenever the service key
        // disables it, even if a group ID is stored.
        return (getGroupId() != null);
    }

    public static String getGroupId() {

        // The stored group ID is returned only when this service-key attribute is exactly "1"; a
        // missing attribute or any other value yields null.
        String tempGroupId = ServiceKey.getInstance().getServiceKeyAttr(
                "34-M02",
                "SVC");

        if(tempGroupId!=null&&tempGroupId.equals("1")){
            return mGroupId;
        }
        return null;
    }

    public static void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * getTypefaceUtil
     * @param context context
     * @return TypefaceUtil
     */
    public static TypefaceUtil getTypefaceUtil(Context context) {
        // Created once with the first context passed in; contexts given on later calls are
        // ignored.
        if (mTypefaceUtil == null) {
            // アプリ画面フォント取得・設定
            mTypefaceUtil = new TypefaceUtil(context, "fonts/sarabun_regular.ttf");
        }

        return mTypefaceUtil;
    }

    public static boolean isDeviceFunctionLimit() {
        return deviceFunctionLimit;
    }

    public static void setDeviceFunctionLimit(boolean deviceFunctionLimit) {
        AppMain.deviceFunctionLimit = deviceFunctionLimit;
    }

    public static void setWelcomePopupState(boolean state){
        welcomePopupState = state;
    }

    public static boolean getWelcomePopupState(){
       return welcomePopupState;
    }

    public static void setUserInfoSendAnalytics(boolean isSend) {
        isUserInfoSendAnalytics = isSend;
    }

    public static boolean getUserInfoSendAnalytics() {
        return isUserInfoSendAnalytics;
    }


    public static void setRegisterFirst(boolean paramBoolean){
        isRegisterFirst = paramBoolean;
    }

    public static boolean isRegisterFirst(){
        return isRegisterFirst;
    }
    /**
     * CurrentMenuId
     * @return CurrentMenuId
     */
    public static int getCurrentMenuId() {
        return currentMenuId;
    }


    /**
     * setCurrentMenuId
     * @param menuId menuId
     */
    public static void setCurrentMenuId(int menuId) {
        currentMenuId = menuId;
    }

    /**
     * 获取订户标识
     */
    public static String getTltRequestID() {
        return tltRequestID;
    }
    /**
     *
     * @param id 订户标识
     */
    public static void setTltRequestID(String id) {
        tltRequestID = id;
    }
    public static boolean isShowMapUpdate() {
        return false;
    }
    public static void setShowMapUpdate(boolean show) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start raises both the per-instance started counter and the static running count.
        started++;
        AppMain.mRunningActivies++;
        Log4z.debug("nawa onActivityStarted mRunningActivies="+mRunningActivies);


    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop raises the stopped counter and lowers the running count, so the two counters
        // together show whether any activity is still started.
        stopped++;

            AppMain.mRunningActivies--;
            Log4z.debug("nawa onActivityStopped mRunningActivies="+mRunningActivies);
            // Once stops have caught up with starts, for example 3 started and 3 stopped, no
            // activity of the app is started any more and authentication is stopped.
            if(started<=stopped){
                Log4z.trace("##### Lifecycle.Event.serviceStop started:"+started+" stopped:"+stopped);
                ActivityFactory actFactory = ActivityFactory.getInstance();
                // The activity that just stopped is passed to the factory as the context for
                // stopping authentication.
                actFactory.stopAuthentication(activity);

        }else{
            Log4z.trace("##### Lifecycle.Event.NotserviceStop started:"+started+" stopped:"+stopped);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Instance counterpart of the static getApp(); it returns the application context of this
     * Application.
     */
    public Context getAppContext(){
        return getApplicationContext();
    }

}
