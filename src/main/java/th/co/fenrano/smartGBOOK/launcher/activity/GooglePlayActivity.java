package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.billing.Purchase;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Base of the launcher's screens that sign in and buy: the common login (LI-001 with ID and
 * password, LI-002 with the passport), the login of the older authentication, licence activation
 * (LI-020), and the store's billing (Google Play; the stand-in service answers "not purchased").
 */
public abstract class GooglePlayActivity extends BaseFormActivity {

    /** Login result codes (LI-001 / LI-002). */
    private static final String RES_LOGIN_OK = "030100030000";
    private static final String RES_LOGIN_PENDING = "230100030003";
    private static final String RES_LOGIN_WRONG_ID_PW = "230100030001";
    private static final String RES_LOGIN_TERMS = "230100030008";
    private static final String RES_LOGIN_OPTIONAL_UPDATE = "230100030010";
    private static final String RES_LOGIN_FORCED_UPDATE = "230100030011";
    /** Licence activation (LI-020) OK. */
    private static final String RES_ACTIVATE_OK = "030000090000";
    /** LoginServiceNoticeActivity's message for "expired, and another service ends soon". */
    static final int MSG_EXPIRED_AND_SOON = -31193809;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** The request running for this screen, cancelled when the screen goes. */
    protected AsyncTaskManager mManager = null;
    /** ID and password typed on the login screen. */
    protected String mId = null;
    protected String mPassword = null;
    /** Message to show on the login screen when its buttons are enabled again; 0 for none. */
    protected int mErrorLoginId = 0;
    /** Which flow opened the screen (_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_). */
    protected String mInvoker = null;
    /** The parameters a local function passed for a local login. */
    protected Bundle bundleLocalInf = null;
    /** Closes the screen after an error dialog. */
    protected Handler mFinishHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /** Enables or disables the screen's buttons while a request runs. */
    protected abstract void setButtonEnable(boolean enabled);

    @Override
    protected void onDestroy() {
        if (mManager != null) {
            mManager.cancel(true);
            mManager = null;
        }
        super.onDestroy();
    }

    // ----------------------------------------------------------------------------------------
    // login
    // ----------------------------------------------------------------------------------------

    /**
     * Logs in with ID and password (xx-LI-001) or with the saved passport (xx-LI-002, id and
     * password null), then goes on as the server's result code says.
     */
    protected void loginLiCmn(final String id, final String password, boolean zen2han, final String category, final Activity caller) {
        setButtonEnable(false);
        final HttpInfo info = new HttpInfo();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mManager = null;
                if (msg.what != 0 || info.getResultCode() != 1 || msg.obj == null) {
                    loginFailed(caller, R.string.sgm_err_net_failed);
                    return;
                }
                GBookUser user = AppMain.getGBookUser();
                String code = LI_Output.parseResponseLogin((String) msg.obj, user);
                handleLoginResult(caller, code, user, id, password);
            }
        };
        mManager = new AsyncTaskManager(caller, category, handler, true, false, info);
        mManager.execute(id, password, String.valueOf(zen2han));
    }

    private void handleLoginResult(Activity caller, String code, GBookUser user, String id, String password) {
        Log4z.debug("login result: " + code);
        if (Arrays.asList(LI_Output.LOGIN_OK_RESPONSES).contains(code)) {
            if (id != null) {
                AppMain.setLoginId(id);
                AppMain.setLoginPassword(password);
            }
            AppMain.setThisAuthorized(true);
            AppMain.setLastAuthorized(true);
            AppMain.setStarted(true);
            AppMain.setGBookUser(user);
            saveAppInfoToPreference(user);
            if (id != null) {
                saveAutoLoginFlagToPreference(AppMain.isAutoLoginFlag());
            }
            AppMain.setNowUnderAutoLogin(false);
            switch (code) {
                case RES_LOGIN_TERMS:
                    AppMain.setAgreed(false);
                    saveAgreementFlagToPreference(false);
                    AuthConnector.getInstance().checkNext("agreement", caller);
                    break;
                case RES_LOGIN_OPTIONAL_UPDATE:
                    showLoginNotice(R.string.sgm_auth_dlg_optional_update_available, ActivityFactory.ACTION_AUTH_OPTIONAL_UPDATE);
                    break;
                case RES_LOGIN_FORCED_UPDATE:
                    showLoginNotice(R.string.sgm_auth_dlg_forced_update_available, ActivityFactory.ACTION_AUTH_FORCED_UPDATE);
                    break;
                default:
                    AppMain.setAgreed(RES_LOGIN_OK.equals(code));
                    saveAgreementFlagToPreference(AppMain.isAgreed());
                    loginCompleted(caller);
                    break;
            }
        } else if (RES_LOGIN_WRONG_ID_PW.equals(code)) {
            loginFailed(caller, R.string.sgm_err_wrong_id);
        } else {
            loginFailed(caller, R.string.sgm_err_Authentication);
        }
    }

    /**
     * The end of a login that signs the user in: a module's local login goes on to the screen its
     * LG-01 asked for, or back to the module; reading the licences again (the settings menu's
     * licence information, a licence code added) shows the licence list; any other opens the home
     * screen with the licence notice the user's service periods call for over it.
     */
    private void loginCompleted(Activity caller) {
        if (bundleLocalInf != null) {
            if (bundleLocalInf.getInt(ActivityFactory.KEY_LOCAL_PARAMS_NO) == LocalLoginActivity.LOCAL_NO_GL01) {
                Map<String, Integer> extended = new HashMap<>();
                extended.put("logoutFlg", bundleLocalInf.getInt(ActivityFactory.KEY_LOCAL_PARAMS_LGOT));
                new CallLauncher().nextScreen(bundleLocalInf.getInt(ActivityFactory.KEY_LOCAL_PARAMS_SI),
                        bundleLocalInf.getString(ActivityFactory.KEY_LOCAL_PARAMS_LIC), caller, extended);
            }
            caller.finish();
            return;
        }
        if (AppMain.getLoginType() == 100 || AppMain.getLoginType() == 110) {
            // the settings menu's licence information, or a licence code added: the licences read again
            ActivityFactory.getInstance().gotoNextForm(caller, prepareNextFormParams(new FormItem(ActivityFactory.ACTION_LICENSE_LIST)));
            return;
        }
        AuthConnector.getInstance().checkNext("menu", caller);
        String days = ServiceKey.getInstance().getServiceKeyAttr("01-M10", "CHD");
        int notice = licenceNotice(AppMain.getGBookUser(),
                "0".equals(getSharedPreferences("SMGB_File1", MODE_PRIVATE).getString(Constants.PREFERENCES_MAP_EXPIRED_DIALOG_FLAG, "1")),
                AppMain.isShowExpiringSoon() && isShowExpireWarning(), days == null || days.isEmpty() ? 0 : Integer.parseInt(days));
        if (notice == R.string.sgm_navi_will_expire) {
            showLoginNotice(notice, ActivityFactory.ACTION_AUTH_NAVI_EXPIRED);
        } else if (notice != 0) {
            showLoginNotice(notice, notice == MSG_EXPIRED_AND_SOON ? ActivityFactory.ACTION_AUTH_APP_EXPIRED_AND_SOON : ActivityFactory.ACTION_AUTH_APP_EXPIRED);
        }
    }

    /**
     * The licence notice of LoginServiceNoticeActivity after a login, 0 for none. A trial (a lone
     * type 01 licence) tells its end date when it ends within warnDays; a paid licence tells the
     * expired maps (once, until expiredTold), services that end within warnDays, or both. Ending
     * soon is told only when warn (the user's setting, not yet shown today).
     */
    static int licenceNotice(GBookUser user, boolean expiredTold, boolean warn, int warnDays) {
        boolean mapSoon = warn && endsWithin(user.getMapUpdateEndDt(), warnDays);
        if (GBookUser.IS_TRIAL.equals(user.getNotTrial())) {
            return mapSoon ? R.string.sgm_navi_will_expire : 0;
        }
        boolean expired = !expiredTold && !user.getMapUpdateEndDt().isEmpty() && "0".equals(user.getMapUpdateUseFlg());
        boolean soon = mapSoon || warn && Utility.isOpsFromServicekey() && endsWithin(user.getOpsEndDt(), warnDays);
        if (expired) {
            return soon ? MSG_EXPIRED_AND_SOON : R.string.sgb_dialog_optionitem_expired_title;
        }
        return soon ? R.string.sgb_dialog_optionitem_soon_expire : 0;
    }

    /** True when the period (an RFC 3339 end) is still running and ends within the days. */
    private static boolean endsWithin(String end, int days) {
        long left = Utility.parseTimeMillis(end, Constants.UTILITY_TIME_ZONE_UTC) - System.currentTimeMillis();
        return end != null && !end.isEmpty() && left > 0 && left / DAY_MS < days;
    }

    /** After the terms or an optional update, a notice started for its result ends the sign-in. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ActivityFactory.RESULT_END_AUTH) {
            loginCompleted(this);
        }
    }

    /** The login screen shows the message; any other screen goes to the login screen with it. */
    private void loginFailed(Activity caller, int messageId) {
        AppMain.setNowUnderAutoLogin(false);
        if (caller instanceof LoginActivity) {
            mErrorLoginId = messageId;
            setButtonEnable(true);
            return;
        }
        FormItem login = new FormItem("login");
        Bundle params = prepareNextFormParams(login);
        params.putSerializable("formItem", login);
        params.putBoolean(LoginActivity.PRM_LOGIN_ERROR_FLAG, true);
        params.putInt(LoginActivity.PRM_LOGIN_ERROR_MSGID, messageId);
        ActivityFactory.getInstance().gotoNextForm(caller, params);
    }

    /** Shows the notice for its result, so that a notice that ends the sign-in (106) goes on. */
    private void showLoginNotice(int messageId, String nextAction) {
        Bundle params = prepareNextFormParams(new FormItem(ActivityFactory.ACTION_LOGIN_NOTICE));
        params.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_", messageId);
        params.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_", nextAction);
        params.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", "_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_");
        ActivityFactory.getInstance().gotoNextForm(this, params, true);
    }

    /**
     * Logs in once through the older authentication (with its signature file when isSignature, else
     * with the saved ID and password), which hands back the ID and password; then logs in as usual
     * with them and drops the older signature file.
     */
    protected void oldLogin(boolean isSignature) {
        final HttpInfo info = new HttpInfo();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mManager = null;
                String code = (String) msg.obj;
                if (msg.what == 0 && info.getResultCode() == 1 && code != null && code.matches("^0.+0000$")) {
                    GbmoInterface.deleteSignatureFileOld(GooglePlayActivity.this);
                    loginLiCmn(AppMain.getLoginId(), AppMain.getLoginPassword(), true, "xx-LI-001", GooglePlayActivity.this);
                } else {
                    mErrorLoginId = R.string.sgm_err_Authentication;
                    setButtonEnable(true);
                }
            }
        };
        mManager = new AsyncTaskManager(this, isSignature ? "01-LT-020" : "01-LT-011", handler, true, false, info);
        mManager.execute(AppMain.getLoginId(), AppMain.getLoginPassword());
    }

    /** Activates a licence code (xx-LI-020), which spends a link's shared code; on success the licences are read again (LI-002). */
    protected void getLicense(String licenseCode) {
        final HttpInfo info = new HttpInfo();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mManager = null;
                AppMain.setShareLicenseCode(null);
                if (msg.what != 0 || info.getResultCode() != 1 || msg.obj == null) {
                    DialogFactory.show(GooglePlayActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed);
                    return;
                }
                LI_Output output = new LI_Output();
                output.parseResponseLI_ResultOnly((String) msg.obj);
                if (RES_ACTIVATE_OK.equals(output.getResult())) {
                    loginLiCmn(null, null, true, "xx-LI-002", GooglePlayActivity.this);
                } else {
                    DialogFactory.show(GooglePlayActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
                }
            }
        };
        mManager = new AsyncTaskManager(this, "xx-LI-020", handler, true, false, info);
        mManager.execute(licenseCode);
    }

    // ----------------------------------------------------------------------------------------
    // billing
    // ----------------------------------------------------------------------------------------

    /** Told when a purchase has been consumed. */
    public interface ConsumeAsyncListener {
        void sucsess(Purchase purchase);
    }

    /** Told how the check for purchases left unfinished ended. */
    public interface CheckRecoveryListener {
        void endRecovery();

        void mismatchUserId(Purchase purchase);

        void matchUserId(Purchase purchase);

        void billingUnavailable();
    }

    /** Told the store's details of the products. */
    public interface GetSkuListListener {
        void success(List<SkuDetails> skuDetails);
    }

    /** Told the store's details of one product. */
    public interface GetSkuDetailsListener {
        void success(SkuDetails skuDetails);
    }

    /** Told when a purchase has been paid. */
    public interface LaunchPurchaseFlowListener {
        void sucsess(Purchase purchase);
    }

    /**
     * Looks for purchases the store holds that were never sent to the server: one made by this user
     * (payload "userId-licenceCode") is verified, one of another user is reported.
     */
    protected void checkRecovery(CheckRecoveryListener listener) {
        String userId = AppMain.getGBookUser() == null ? null : AppMain.getGBookUser().getUserId();
        for (String json : InAppBillingService.getInstance().getPurchases()) {
            Purchase purchase;
            try {
                purchase = new Purchase(json);
            } catch (Exception e) {
                Log4z.fatal(e);
                continue;
            }
            if (userId != null && purchase.getDeveloperPayload().startsWith(userId + "-")) {
                listener.matchUserId(purchase);
            } else {
                listener.mismatchUserId(purchase);
            }
            return;
        }
        listener.endRecovery();
    }

    protected void consumeAsync(final Purchase purchase, final ConsumeAsyncListener listener) {
        new Thread(() -> {
            final int result = InAppBillingService.getInstance().consume(purchase.getToken());
            runOnUiThread(() -> {
                if (result == InAppBillingService.RESULT_OK) {
                    listener.sucsess(purchase);
                } else {
                    DialogFactory.show(GooglePlayActivity.this, DialogFactory.DialogType.ERROR, DialogFactory.MSG_ERROR_GET_PURCHASE);
                }
            });
        }).start();
    }

    protected void getSkuList(final List<String> skus, final GetSkuListListener listener) {
        new Thread(() -> {
            final List<SkuDetails> details = new ArrayList<>();
            for (String json : InAppBillingService.getInstance().getSkuDetails(skus)) {
                try {
                    details.add(new SkuDetails(json));
                } catch (Exception e) {
                    Log4z.fatal(e);
                }
            }
            runOnUiThread(() -> listener.success(details));
        }).start();
    }

    /** Reports the product's details, or null when the store does not list it (and, when asked, shows that). */
    protected void getSkuDetails(final String sku, final GetSkuDetailsListener listener, final boolean showError) {
        getSkuList(Arrays.asList(sku), details -> {
            if (details.isEmpty()) {
                if (showError) {
                    DialogFactory.show(GooglePlayActivity.this, DialogFactory.DialogType.ERROR, DialogFactory.MSG_ERROR_GET_SKU);
                }
                listener.success(null);
            } else {
                listener.success(details.get(0));
            }
        });
    }

    /** Buys the product for the licence; the listener hears of a paid purchase only. */
    protected void launchPurchaseFlow(String purchaseCls, final String referenceId, String instSpec, String licenseCode, final LaunchPurchaseFlowListener listener) {
        String userId = AppMain.getGBookUser() == null ? "" : AppMain.getGBookUser().getUserId();
        final String payload = userId + "-" + licenseCode + "-" + purchaseCls;
        new AsyncTask<Void, Void, Purchase>() {
            @Override
            protected Purchase doInBackground(Void... voids) {
                InAppBillingService store = InAppBillingService.getInstance();
                if (store.purchase(referenceId, payload) != InAppBillingService.RESULT_OK) {
                    return null;
                }
                for (String json : store.getPurchases()) {
                    try {
                        Purchase purchase = new Purchase(json);
                        if (referenceId.equals(purchase.getSku())) {
                            return purchase;
                        }
                    } catch (Exception e) {
                        Log4z.fatal(e);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Purchase purchase) {
                if (purchase != null) {
                    listener.sucsess(purchase);
                } else {
                    setButtonEnable(true);
                }
            }
        }.execute();
    }

    /**
     * Sends the paid purchase to the server (xx-LI-041), which adds it to the licence; then the
     * purchase is consumed and the licences are read again (LI-002).
     */
    protected void verifyReceipt(final Purchase purchase) {
        final HttpInfo info = new HttpInfo();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mManager = null;
                LI_Output output = new LI_Output();
                if (msg.what == 0 && info.getResultCode() == 1 && msg.obj != null) {
                    output.parseResponseLI_ResultOnly((String) msg.obj);
                }
                String code = output.getResult();
                if (code != null && code.matches("^0.+0000$")) {
                    consumeAsync(purchase, p -> {
                        AppMain.setCompleteBilling(true);
                        loginLiCmn(null, null, true, "xx-LI-002", GooglePlayActivity.this);
                    });
                } else {
                    DialogFactory.show(GooglePlayActivity.this, DialogFactory.DialogType.ERROR, DialogFactory.MSG_ERROR_VERIFY_RECEIPT_41);
                }
            }
        };
        mManager = new AsyncTaskManager(this, "xx-LI-041", handler, true, false, info);
        mManager.execute(purchase.getDeveloperPayload(), purchase.getOriginalJson());
    }
}
