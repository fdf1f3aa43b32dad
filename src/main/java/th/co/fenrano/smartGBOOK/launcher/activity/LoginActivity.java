/*
 * Drives the login screen: it reads flags passed in a nested "formParams" bundle, builds and
 * refills the form, checks the typed credentials and passes them to loginLiCmn. onCreate uses
 * those flags to open the remaining-period function, queue an error dialog or start the old-style
 * auto login. resetControls binds the views and handlers, and onResume refills the fields from
 * preferences, session state and deep-link data each time the screen returns. Errors share one
 * path: a handler or check stores a string id in mErrorLoginId, and the next setButtonEnable call
 * shows it in the error area and clears it. resetControls must run before any click, because
 * onClick and showErrMsg use the error views it looks up.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.biometric.BiometricManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.BiometricsUtil;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class LoginActivity extends GooglePlayActivity implements LoginServiceNoticeInterface {

    /**
     * Keys read from the "formParams" bundle in onCreate; after a flag is acted on, onCreate
     * writes false back under its key.
     */
    public static final String PRM_OLD_AUTO_LOGIN_FLAG = "PRM_OLD_AUTO_LOGIN_FLAG";
    public static final String PRM_LOGIN_ERROR_FLAG = "PRM_LOGIN_ERROR_FLAG";
    public static final String PRM_REMINING_PERIOD_FLAG = "PRM_REMINING_PERIOD_FLAG";
    public static final String PRM_LOGIN_ERROR_MSGID = "PRM_LOGIN_ERROR_MSGID";

    private Button buttonLogin = null;
    private Button buttonSignup = null;
    private Button buttonPasswordReminder = null;

    private ToggleButton tbLanguage = null;
    /**
     * Stops resetControls from rebinding an already set up layout; the language toggle clears it
     * so the newly inflated layout is bound again.
     */
    private boolean resetControlsFlag = false;
    /**
     * False during the first setup, when the ID comes from session state and remember-me starts
     * unchecked; true after that, so a rebuild restores the before* snapshot instead.
     */
    private boolean resetControlsFirstFlag = false;
    private boolean oldAutoLoginFlag = false;


    /**
     * Snapshot of the typed ID, password and remember-me state, taken just before the language
     * toggle inflates a fresh layout.
     */
    private String beforeId = null;
    private String beforePw = null;
    private boolean beforeAuto = false;


    private AlertDialog progressDlog = null;
    private TextView tvError = null;
    private LinearLayout llError = null;

    @Override
    public void onStart() {
        super.onStart();
        AppMain.showLogoutProgressDialog(this);
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppMain.setShowDialogInAuthSeq(true);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Puts the session back into a logged-out state (not authorized, login pending, services
        // stopped, no local function info) before any login runs.
        AppMain.setThisAuthorized(false);
        AppMain.setDoLogin(true);

        AppMain.stopServices(this);
        AppMain.setLocalFuncInformation(null);

        Bundle params = getIntent().getExtras();
        if (params != null) {
        	Bundle formParams = params.getBundle("formParams");
            if (formParams != null) {
                oldAutoLoginFlag = formParams.getBoolean(PRM_OLD_AUTO_LOGIN_FLAG, false);
                boolean loginErrorFlag = formParams.getBoolean(PRM_LOGIN_ERROR_FLAG, false);
                boolean remainingPeriodFlag = formParams.getBoolean(PRM_REMINING_PERIOD_FLAG,false);
                int msgId = formParams.getInt(PRM_LOGIN_ERROR_MSGID, 0);
                // The remaining-period flag wins over the error flag, and the error dialog is
                // skipped during an old auto login; the old auto login block below is separate, so
                // it still runs when the remaining-period branch has run.
                if (remainingPeriodFlag){
                    AppMain.setAutoLoginEnabled(false);
                    formParams.putBoolean(PRM_REMINING_PERIOD_FLAG, false);
                    LocalFunction.startLocalFromLauncher(this, 108);
                }
                else if(!oldAutoLoginFlag && loginErrorFlag){
                    formParams.putBoolean(PRM_LOGIN_ERROR_FLAG, false);
                    // Posting to the main looper puts the dialog after the current lifecycle
                    // callback, so the screen is built before the buttons are enabled and the
                    // error is shown.
                    Handler handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            setButtonEnable(true);
                            DialogFactory.show(LoginActivity.this, DialogFactory.DialogType.ERROR, msgId, null);
                        }
                    };
                    handler.sendEmptyMessage(0);
                }
                // Old auto login uses login type 10, the same value as a manual login, and keeps
                // the buttons disabled; onResume sees the flag, clears it and skips re-enabling
                // them once.
                if (oldAutoLoginFlag) {
                    formParams.putBoolean(PRM_OLD_AUTO_LOGIN_FLAG, false);
                    AppMain.setLoginType(10);
                    oldLogin(true);
                    setButtonEnable(false);
                }
            }
        }
        AppMain.setNowUnderAutoLogin(false);

        // This default is replaced by the remember-me checkbox state when the user taps login.
        AppMain.setAutoLoginFlag(true);
        AppMain.setWebTabArea(false);
    }

    @Override
    protected void resetControls(){


        // Repeated calls do nothing until the language toggle clears this flag.
        if ( resetControlsFlag) {
            return;
        }


        resetControlsFlag = true;

        // The error area starts hidden; showErrMsg makes it visible and onClick hides it again.
        tvError = findViewById(R.id.tvErrorMsg);
        llError = findViewById(R.id.llErrArea);
        llError.setVisibility(View.INVISIBLE);


        SharedPreferences pref = getSharedPreferences("SMGB_File2", MODE_PRIVATE);

        // The saved language wins; otherwise the app language code is uppercased with
        // Locale.ENGLISH so the result does not depend on the device locale, e.g. "en" becomes
        // "EN" and checks the toggle below.
        String language = pref.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));

        Log4z.trace("Language:" + language);

        CheckBox checkBox = (CheckBox)findViewById(R.id.CheckBoxRemeberMe);
        if (checkBox != null) {

            if(resetControlsFirstFlag){
                checkBox.setChecked(beforeAuto);
            }else {
                checkBox.setChecked(false);
            }
            checkBox.setOnClickListener(this);

            // The biometric checkbox depends on remember-me, so it is set up after remember-me has
            // its final state.
            initCheckBoxBio(checkBox.isChecked());
        }

        buttonLogin = (Button)findViewById(R.id.ButtonLogin);
        if (buttonLogin != null) {
            buttonLogin.setOnClickListener(this);
        }
        String beforeLoginId = null;
        EditText editTextLoginId = (EditText)findViewById(R.id.EditTextLoginId);
        EditText editTextLoginPw = (EditText)findViewById(R.id.EditTextPassword);

        // After a language switch the typed ID snapshot is used and the stored previous ID is
        // cleared, so the snapshot is not overridden below; on first setup the session login ID is
        // the fallback.
        if(resetControlsFirstFlag) {
            beforeLoginId = beforeId;
            AppMain.setBeforeLoginId(null);
            if (editTextLoginPw != null) {
                editTextLoginPw.setText(beforePw);
            }

        }else{
            beforeLoginId = AppMain.getLoginId();
        }
        if (editTextLoginId != null) {
            // A previous login attempt's ID (stored by onClick) takes priority over beforeLoginId;
            // e.g. after typing "abc" and switching language, the stored ID is null and the field
            // gets "abc".
            if(AppMain.getBeforeLoginId()!=null){
                editTextLoginId.setText(AppMain.getBeforeLoginId());
            }else{
                if(beforeLoginId!=null){
                    editTextLoginId.setText(beforeLoginId);
                }
            }
        }

        tbLanguage = (ToggleButton) findViewById(R.id.tbLanguage);
        tbLanguage.setChecked(language.startsWith("EN"));
        tbLanguage.setOnClickListener(this);

        buttonSignup = (Button)findViewById(R.id.ButtonSignup);
        if (buttonSignup != null) {
            buttonSignup.setOnClickListener(this);
        }

        Button btnForget = (Button)findViewById(R.id.button_link_forget);
        btnForget.setOnClickListener(this);

        Button btnTltsimply = (Button)findViewById(R.id.button_link_tlt);
        btnTltsimply.setOnClickListener(this);

        Button btnFaqLink = (Button)findViewById(R.id.button_link_Faq);
        btnFaqLink.setOnClickListener(this);


        LinearLayout layout_bottom = (LinearLayout) findViewById(R.id.ll_login_bottom);
        LinearLayout layout_bottom_info = (LinearLayout) findViewById(R.id.ll_login_bottom_info);

        Button button_link_Tel = (Button) findViewById(R.id.button_link_SupportDeskPhone);
        layout_bottom.setGravity(Gravity.LEFT);
        layout_bottom_info.setGravity(Gravity.LEFT);

        // The support desk number is the "TEL" attribute of service key "25-M01"; onClick later
        // dials whatever text this button shows.
        String  strPhoneNumber = ServiceKey.getInstance().getServiceKeyAttr("25-M01","TEL");
        button_link_Tel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        button_link_Tel.setText(strPhoneNumber);
        button_link_Tel.setOnClickListener(this);
        setLinkBtnTextColor(button_link_Tel);

        // Set only after the first full setup, so later rebuilds take the restore paths above.
        resetControlsFirstFlag = true;

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_login_bottom);

        Button btn_forget = (Button) findViewById(R.id.button_link_forget);

        // When isMlConnected reports true, the bottom link area and the forgotten-password link
        // are hidden; onResume repeats this check each time the screen returns.
        if (AppMain.isMlConnected()) {
            layout.setVisibility(View.GONE);
            btn_forget.setVisibility(View.GONE);
        }else{
            layout.setVisibility(View.VISIBLE);
            btn_forget.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        EditText loginId = (EditText)findViewById(R.id.EditTextLoginId);
        EditText password = (EditText)findViewById(R.id.EditTextPassword);
        // The password is blanked on every resume; only the one-time URL credentials below can
        // refill it.
        password.setText("");

        String groupId = AppMain.getGroupId();
        // A pending group ID queues the location-share message, clears the group ID so the message
        // appears once, and lets setButtonEnable show it.
        if (groupId != null && groupId.length() > 0) {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    mErrorLoginId = R.string.sgm_login_before_location_share;
                    AppMain.setGroupId(null);
                    setButtonEnable(true);
                }
            };
            handler.sendEmptyMessage(0);
        }



        // Credentials saved under the LaunchedFromUrl keys are used only when both are non-empty;
        // they are copied into the fields, blanked with a synchronous commit so they apply once,
        // and auto login is switched on so remember-me is checked just below.
        SharedPreferences preferences = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
        String id = preferences.getString("LaunchedFromUrl_id", "");
        String pass = preferences.getString("LaunchedFromUrl_password", "");
        if ((id.length() > 0) && (pass.length() > 0)) {
            loginId.setText(id);
            password.setText(pass);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("LaunchedFromUrl_id", "");
            editor.putString("LaunchedFromUrl_password", "");
            editor.commit();
            AppMain.setAutoLoginEnabled(true);

        }

        CheckBox checkBox = (CheckBox)findViewById(R.id.CheckBoxRemeberMe);
        if (checkBox != null) {
            // This overrides the remember-me state restored in resetControls with the session's
            // auto-login setting.
            checkBox.setChecked(AppMain.getAutoLoginEnabled());
            checkBox.setOnClickListener(this);
            initCheckBoxBio(checkBox.isChecked());
        }

        loginId.requestFocus();

        // An old auto login that is still running keeps the buttons disabled on this first resume
        // only.
        if (oldAutoLoginFlag) {
            oldAutoLoginFlag = false;
        } else {
            setButtonEnable(true);
        }
        
        AppMain.setEntry(true);


        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_login_bottom);
        Button btn_forget = (Button) findViewById(R.id.button_link_forget);
        if (AppMain.isMlConnected()) {
            layout.setVisibility(View.GONE);
            btn_forget.setVisibility(View.GONE);
        }else{
            layout.setVisibility(View.VISIBLE);
            btn_forget.setVisibility(View.VISIBLE);
        }

        String gotoUrl = AppMain.getGotoUrl();
        String requestID = AppMain.getTltRequestID();
        // A pending URL containing "tltsimply" is always cleared; only with a non-empty request ID
        // is the analytics event logged and local function 243 started.
        if( gotoUrl != null && gotoUrl.contains("tltsimply")) {
            AppMain.setGotoUrl(null);
            if( requestID != null && !requestID.isEmpty() ){
                Log4z.debug("TLT_SIMPLY requestID=" + requestID);

               FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
               Bundle bundle = new Bundle();
               bundle.putString("target_function", "tltsimply");
               bundle.putString("app_language", AppMain.getAppLanguageCode());
               fa.logEvent("click_deep_link", bundle);
                LocalFunction.startLocalFromLauncher(LoginActivity.this, 243);

            }
        }
    }

    @Override
    public void  onDestroy () {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {

        // Every click first disables the buttons and hides the error; each branch either
        // re-enables them, queues that, or leaves the screen.
        setButtonEnable(false);
        llError.setVisibility(View.INVISIBLE);
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.ButtonLogin) {

            EditText id = (EditText)findViewById(R.id.EditTextLoginId);
            if (id == null || id.getText() == null) {
                Log4z.fatal("LoginActivity.onClick Layout Error");
                setButtonEnable(true);
                return;
            }
            mId = Utility.trim(this, id.getText().toString());

            EditText password = (EditText)findViewById(R.id.EditTextPassword);
            if (password == null || password.getText() == null) {
                Log4z.fatal("LoginActivity.onClick Layout Error");
                setButtonEnable(true);
                return;
            }
            mPassword = Utility.trim(this, password.getText().toString());

            // On failure checkInput has already set the error id and queued the re-enable, so
            // nothing more is done here.
            if (!checkInput(mId, mPassword)) {
                return;
            }

            CheckBox checkBox = (CheckBox)findViewById(R.id.CheckBoxRemeberMe);
            // The remember-me checkbox decides the auto-login flag for this login.
            AppMain.setAutoLoginFlag(checkBox.isChecked());

            AppMain.setLoginType(10);

            // Stored so that resetControls refills this ID if the login screen is built again.
            AppMain.setBeforeLoginId(mId);

            this.loginLiCmn(mId, mPassword, true, "xx-LI-001", this);
        }

        else if (viewId == R.id.button_link_forget) {
            LocalFunction.startLocalFromLauncher(LoginActivity.this, 103);

        }else if (viewId == R.id.button_link_SupportDeskPhone ){

            // The number is taken from the button text set in resetControls, not read again from
            // the service key.
            String phoneNumber = ((Button)view).getText().toString();
            Log4z.info("@@@サポートデスク電話番号->" + phoneNumber);

            call(phoneNumber);

            setButtonEnable(true);

        }

        else if (viewId == Utility.getResourceId("ButtonSignup", "id")) {
            AppMain.setAutoLoginEnabled(false);
            GbmoInterface.saveSignature( this, null );
            LocalFunction.startLocalFromLauncher(LoginActivity.this, 101);


        } else if (viewId == R.id.tbLanguage) {
            // Switching language saves and applies the locale, takes a snapshot of the form and
            // inflates the layout again; the fresh views start empty, so resetControls refills
            // them from the snapshot because resetControlsFirstFlag is already true.
            resetControlsFlag = false;

            String language;
            if (tbLanguage.isChecked()) {
                language = "EN";
            }else{
                language = "TH";
            }

            saveLocale(language);
            setLocale(language);



            EditText id = (EditText)findViewById(R.id.EditTextLoginId);
            EditText password = (EditText)findViewById(R.id.EditTextPassword);
            CheckBox checkBox = (CheckBox)findViewById(R.id.CheckBoxRemeberMe);

            beforeId = id.getText().toString();
            beforePw = password.getText().toString();
            beforeAuto = checkBox.isChecked();

            // The layout id comes from the "resId" entry of the formParams field.
            int  resId = formParams.getInt("resId");

            setContentView(resId);
            // New views need the app typeface applied again before they are bound.
            AppMain.getTypefaceUtil(this).replaceFont(this);

            resetControlsFlag = false;
            this.resetControls();

        } else if (viewId == R.id.CheckBoxRemeberMe) {

            CheckBox checkBox = (CheckBox)view;
            // Any change to remember-me clears the saved biometric choice; initCheckBoxBio then
            // enables or disables the biometric box to match.
            saveAutoLoginBioFlagToPreference(false);
            initCheckBoxBio(checkBox.isChecked());
            setButtonEnable(true);

        } else if (viewId == R.id.CheckBoxRemeberMeBio) {

            final CheckBox cb = (CheckBox)view;
            // The box is unchecked at once and checked again only when the biometric check reports
            // what == 0 with a true result; a null result counts as false and saves false.
            if(cb.isChecked()) {
                cb.setChecked(false);

                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        boolean hasDetail = msg.obj == null ? false : (boolean) msg.obj;
                        if ((msg.what == 0) && hasDetail) {
                            saveAutoLoginBioFlagToPreference(true);
                            cb.setChecked(true);

                        }
                        else {
                            saveAutoLoginBioFlagToPreference(false);

                        }

                    }
                };

                BiometricsUtil.checkBiometric(this, handler, true);


            }else{
                saveAutoLoginBioFlagToPreference(false);

            }

            setButtonEnable(true);

        } else if (viewId == R.id.button_link_tlt) {

            Log.d("TLT", "LOCAL_ID=242");
            LocalFunction.startLocalFromLauncher(LoginActivity.this, 242);

        }
        else if (viewId == R.id.button_link_Faq) {
            FormItem formItem = new FormItem("faq-web");
            gotoNextForm(formItem);
        }
    }

    /**
     * Checks run in order (empty ID, ID format, empty password, password format) and stop at the
     * first failure, storing its message id and queuing setButtonEnable(true) on the main looper.
     * String.matches compares the whole string, so the password pattern does not need a leading ^.
     * Both values allow 1 to 256 letters, digits and the listed symbols; e.g. "user_01" passes,
     * while "user 01" fails because of the space.
     */
    private boolean checkInput(String loginId, String password) {

        try {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    setButtonEnable(true);
                }
            };

            if (loginId.equals("")) {
                mErrorLoginId = R.string.sgm_err_no_input_id;
                handler.sendEmptyMessage(0);
                return false;
            }
            if (!loginId.matches("^[0-9a-zA-Z\\.@!#\\$%&\'=\\*\\+\\-\\/\\?\\^_`\\{\\|\\}~]{1,256}$")) {
                mErrorLoginId = R.string.sgm_err_wrong_id;
                handler.sendEmptyMessage(0);
                return false;
            }

            if (password.equals("")) {
                mErrorLoginId = R.string.sgm_err_no_input_pw;
                handler.sendEmptyMessage(0);
                return false;
            }

            if (!password.matches("[0-9a-zA-Z_!#&@%\"\\'\\(\\)+,/:;<=>?\\[\\]_`{|}~\\.\\-\\$\\*\\^]{1,256}$")) {
                mErrorLoginId = R.string.sgm_err_wrong_id;
                handler.sendEmptyMessage(0);
                return false;
            }
        } catch (Exception e) {
            Log4z.fatal(e);
            return false;
        }

        return true;
    }
    
    
    
    @Override
    protected void setButtonEnable(boolean flag){
        if (buttonLogin != null) {
            buttonLogin.setEnabled(flag);
        }
        if (buttonPasswordReminder != null) {
            buttonPasswordReminder.setEnabled(flag);
        }
        if (buttonSignup != null) {
            buttonSignup.setEnabled(flag);
        }
        if (mErrorLoginId != 0) {
            showErrMsg(mErrorLoginId);
        }
        
        mErrorLoginId = 0;
        
    }
    
    @Override
    public boolean onKeyDown( int iKeyCode, KeyEvent event ) {
        // Back goes to the home screen instead of the default back handling; Menu is swallowed;
        // neither key reaches the superclass.
        if (iKeyCode == KeyEvent.KEYCODE_BACK) {
            returnHome();
            return false;
        }
        
        if (iKeyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        
        return super.onKeyDown(iKeyCode, event);
    }

    /**
     * The biometric box is always shown. It is enabled only while remember-me is checked, and its
     * checked state then comes from the saved preference. On Android Q and later, a device without
     * biometric hardware keeps it unchecked and disabled; other canAuthenticate results do not
     * disable it.
     */
    private void initCheckBoxBio(boolean checked) {

        CheckBox checkBoxBio = (CheckBox) findViewById(R.id.CheckBoxRemeberMeBio);
        if (checkBoxBio == null) {
            return;
        }

        checkBoxBio.setVisibility(View.VISIBLE);
        checkBoxBio.setOnClickListener(this);


        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q)
        {
            BiometricManager biometricManager = BiometricManager.from(LoginActivity.this);
            int canAuthenticate = biometricManager.canAuthenticate();
            if (canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                checkBoxBio.setChecked(false);
                checkBoxBio.setEnabled(false);

            }else{
                if (checked) {
                    checkBoxBio.setEnabled(true);
                    checkBoxBio.setChecked(getAutoLoginBioFlagToPreference());
                } else {
                    checkBoxBio.setChecked(false);
                    checkBoxBio.setEnabled(false);
                }
            }



         }else{
            if (checked) {
                checkBoxBio.setEnabled(true);
                checkBoxBio.setChecked(getAutoLoginBioFlagToPreference());
            } else {
                checkBoxBio.setChecked(false);
                checkBoxBio.setEnabled(false);
            }
        }

    }

    /**
     * Uses the views looked up in resetControls, so it must not run before the layout has been
     * bound.
     */
    private void showErrMsg(int textId){
        llError.setVisibility(View.VISIBLE);
        tvError.setText(textId);

    }
}
