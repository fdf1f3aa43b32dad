/*
 * Base screen for the app's forms. On creation it unpacks a FORM_PARAMS bundle and a FORM_DATA
 * item list from the launching Intent, inflates the layout named by resId, applies the stored
 * TH/EN language and fills a ListView; row taps, tab buttons and hardware keys all end in
 * gotoNextForm, which hands navigation to ActivityFactory. onResume re-arms delayed
 * authentication, picks the screen orientation and registers broadcast receivers that onPause must
 * unregister under the same ML type check. Driving state from a broadcast feeds setViewGuard and
 * dispatchKeyEvent, which block input while the car moves. The rest are intent helpers (dial,
 * call, mail, browse) and SharedPreferences readers and writers for the user, license, vehicle and
 * flag data it shares with AppMain.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.LocaleManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.UserControlGuardView;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormAdapter;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GAuthenticationService;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.GLogService;
import th.co.fenrano.smartGBOOK.launcher.net.OpsPollingService;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleInfo;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.data.response.GL02LocalSvTab;
import th.co.mm.data.response.GL02Param;

public class BaseFormActivity extends FragmentActivity implements View.OnClickListener {
	public static final String PARAM_FORMTITLE	= "formTitle";
	protected static final String PARAM_FORMITEM	= "formItem";	// タッチされたFormItem

	/**
	 * Only read in this class, never set: while true, list row taps and onClick are dropped, so
	 * subclasses set it around their own loading work.
	 */
	protected boolean 				loading = false;					//ローディングフラグ
	/**
	 * Filled by launchForm from the Intent's FORM_PARAMS extra and supplies resId, formId and
	 * formTitleId; set to null in onPause once system exit is enabled.
	 */
	protected Bundle 				formParams				= null;
	/**
	 * Rows for the list, read by BundleSerializer from the FORM_DATA extra and handed to the
	 * adapter by updateData; cleared and set to null on system exit.
	 */
	protected ArrayList<FormItem> 	formData 				= null;

	/**
	 * PARAM_FORMID is the key that launchForm reads to set mAction; PARAM_RESID holds the same
	 * string as the literal "resId" that launchForm passes to setContentView.
	 */
	protected static final String 	PARAM_FORMID			= "formId";
	protected static final String PARAM_FROM_SPLASH = "fromSplash";		//スプラッシュ起動
	protected static final String PARAM_HIDE_TAB_MENU = "hideTabMenu";
	protected static final String PARAM_LAST_ACTION = "lastAction";
	protected static final String PARAM_NEED_AGREEMENT = "needAgreement";		//利用規約同意要求
	protected static final String PARAM_FORMITEM_LIST		= "formItemList";
	protected static final String PARAM_URL					= "url";
	protected static final String PARAM_RAWHTML 			= "rawHtml";
	protected static final String  PARAM_GAZOO_USER			= "gazooUser";

	protected static final String 		PARAM_RESID				= "resId";
	protected static final String  		PARAM_G_BOOK_USER		= "gBookUser";
	/**
	 * These two keys name the top-level Intent extras that launchForm unpacks; every activity
	 * started through this base must carry both.
	 */
	protected static final String  		FORM_DATA				= "formData";
	protected static final String		FORM_PARAMS				= "formParams";

	protected static final String		KEY_RECEIVES			= "receives";
	protected static final String		KEY_TELNO				= "tel";
	protected static final String		KEY_SPOT_NAME			= "spotName";

	protected static final int RESULT_ID_PW_OK = 12345;

	/**
	 * View ids of the local-function tab buttons. inflateTabMenuBar indexes this array by tab
	 * position, so tab 0 uses LC1 and tab 3 uses LC4, and onClick checks a clicked id against it
	 * to tell a local-function tab from other buttons.
	 */
	private static final Integer[] BTN_LOCAL_IDS = {
			com.landalix.shopmenu.R.id.ButtonLC1,
			com.landalix.shopmenu.R.id.ButtonLC2,
			com.landalix.shopmenu.R.id.ButtonLC3,
			com.landalix.shopmenu.R.id.ButtonLC4};

	/**
	 * Looked up by the id formBody in resetControls; stays null when the layout has none, and
	 * updateData and the list-row branch of onClick then do nothing.
	 */
	protected ListView				mListView		= null;
	protected ImageButton			buttonMenu		= null;
	protected Button				buttonTitleLeft = null;
	protected Button				buttonTitleRight = null;
	protected TextView				textTitle		= null;
	/**
	 * Form id from formParams, or the class name when formParams is null; it drives the
	 * orientation choice, the login check in onDaStatusChanged and the navi exclusions in
	 * isShowRegulationViewActivity.
	 */
	protected String 				mAction			= null;

	protected FormAdapter 			mListViewAdapter	= null;
    protected Activity myActivity						= null;		//該当Activity

	/**
	 * Link state from the last onDaStatusChanged report. onResume clears it, so the first
	 * connected report after a resume counts as a new connection.
	 */
	private boolean mDaLinking;
	/**
	 * Starts true and is set back to true on every DA report; only a report that is not a new
	 * connection, made while a login is running, sets it false.
	 */
	private boolean mDaInteractiveFlag = true;
	/**
	 * Last driving state passed to setViewGuard. Repeat calls with the same value return at once,
	 * and onPause resets it to false.
	 */
	private boolean mIsDriving = false;

String LOG_TAG = "> >";

	/**
	 * Set and read only through setReturnAction and getReturnAction; this class does not interpret
	 * it.
	 */
	protected String mReturnAction;


	/* リストビューアイテム選択時のリスナ
	 * @see android.widget.AdapterView.OnItemClickListener
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log4z.trace("START " + this);

			// A tap that arrives while loading is true is dropped; after that, rows with a null or
			// empty action are ignored, because gotoNextForm dispatches on the action string.
			if (loading) {
				return;
			}
			FormItem formItem = (FormItem)((FormAdapter)parent.getAdapter()).getItem(position);
			if (formItem == null || formItem.getAction() == null || formItem.getAction().equals("")) {
				//アクション無しのメニューは選択できない
				return;
			}
			//次のフォームを開く
			gotoNextForm(formItem);
		}
	};

	/* リストビュータッチ時のリスナ
	 * @see android.view.View.OnTouchListener
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Returns false so the touch is not consumed and the ListView still runs its own
		// item-click handling, which reaches itemClickListener.
		public boolean onTouch(View v, MotionEvent event) {
			Log4z.trace("START " + this);

			return false;
		}
	};

	/**
	 * Receives the contentrulesml broadcast. Status 1 starts driving regulation; any other value,
	 * including the -1 default when the extra is missing, ends it. With ML type 1 it skips screens
	 * that isShowRegulationViewActivity excludes, and with ML type 2 it skips only the login
	 * splash.
	 */
	private BroadcastReceiver mDrivingStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log4z.warn(LOG_TAG + "Broadcast受信：");
			if(AppMain.getFunctionMLType() == 1) {
				if(!isShowRegulationViewActivity(context)) {
					//対象外のActivityなので処理しない
					return;
				}
			}
			else if(AppMain.getFunctionMLType() == 2) {
				if (context instanceof LoginSplashActivity) {
					return;
				}
			}

			String acce = intent.getAction();
			if(acce.equals("org.mls.contentrulesml")){

				int status = intent.getIntExtra("status", -1);
				if(status != 1){
					Log4z.info(LOG_TAG + "走行規制 - 解除：");
				}else{
					Log4z.info(LOG_TAG + "走行規制 - 開始：");
				}
				// Example: status 1 gives isReg true and setViewGuard(true, true); status 0 or -1
				// gives false, which plays the hide animation when the regulation view is present.
				boolean isReg = (status == 1) ? true : false;
				setViewGuard(isReg, true);
			}
		}
	};
	/**
	 * Created only by the Navi branch of showUserControlGuardView. While it is showing,
	 * dispatchKeyEvent consumes keys, and under ML type 2 setViewGuard skips its change.
	 */
	private UserControlGuardView mUserControlGuardView = null;
	/**
	 * Registered only when the ML type is 2. When the dispStatusml broadcast reports isConnected
	 * false, which is also the default if the extra is missing, it rebuilds the list and tab bar
	 * and reloads formData.
	 */
	private BroadcastReceiver mConnectedReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("org.mls.dispStatusml".equals(action)){
				boolean isConnected = intent.getBooleanExtra("isConnected", false);
				if (!isConnected) {
					resetControls();
					updateData();
				}
			}
		}
	};

	/** onCreate */
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the activity registers with AppMain first; the custom title feature
		// is requested before launchForm calls setContentView; and launchForm sets formParams and
		// the content view before customizeTitleBar and updateFormTitle use them.
		Log4z.trace("##### onCreate: " + this);

		super.onCreate(savedInstanceState);

		myActivity = this;
		AppMain.setActivity(this);
		// スプラッシュ未起動の場合はスプラッシュから再起動する
		if (!AppMain.isStartSplash()) {
			Log4z.fatal("error  not execute openning " + this);
			AppMain.restartSplash();

			//全Activity終了
			closeActivities();
		}

		// Android allows FEATURE_CUSTOM_TITLE only before the first setContentView, which
		// launchForm makes next. An exception is swallowed, and customizeTitleBar then finds no
		// title views.
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} catch(Exception ex) {

		}

		// 初期表示フォーム
		launchForm(getIntent());

		textTitle = customizeTitleBar();
		updateFormTitle();

		// 認証情報存在チェック
		if (!hasAuthorizedInfo()) {

			Log4z.trace("### No authorization information was found. " + this);

			closeActivities();
		}

		// Created on the main thread during onCreate. setViewGuard posts to it, so it must exist
		// before the first onResume.
		mHandler = new Handler();

		// If AppMain has no language yet, the saved "language" preference (defaulting to
		// AppMain.getLanguageCode()) decides it: any value starting with TH, in either case, gives
		// "TH" and anything else gives "EN". For example "th_TH" gives TH and "ja" gives EN.
		String languageSetting = AppMain.getAppLanguageCode();
		if (languageSetting == null || languageSetting.length() == 0) {
			SharedPreferences sharedPref = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
			String preferredLangage = sharedPref.getString("language", AppMain.getLanguageCode());
			Log4z.trace("langage:" + preferredLangage);

			if (preferredLangage.toUpperCase(Locale.ENGLISH).startsWith("TH")) {
				AppMain.setAppLanguageCode("TH");
			} else {
				AppMain.setAppLanguageCode("EN");
			}
		}

		AppMain.getTypefaceUtil(this).replaceFont(this);
	}

	/**
	 * titleバーカスタマイズ
	 * @return タイトルのTextView
	 */
	protected TextView customizeTitleBar() {

		// Puts form_title_layout into the window title and wires its left button to onClick, which
		// finishes the activity. On any exception the returned view is null, and updateFormTitle
		// then falls back to setTitle.
		Log4z.trace("###START");

		TextView textTitle = null;
		try {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.form_title_layout);
			textTitle = (TextView)getWindow().findViewById(R.id.TextViewTitle);
			buttonTitleLeft = (Button)getWindow().findViewById(R.id.ButtonWindowTitleLeft);

			if (buttonTitleLeft != null) {
				buttonTitleLeft.setOnClickListener(this);
			}
		}
		catch (Exception e) {

		}

		return textTitle;
	}

	/**
	 * Handles DA link reports. If the link goes from down to up while a login is running, the
	 * login screen only resets its controls and any other screen opens the login form. A report
	 * that is not a new connection made during login marks the DA as not interactive. Example:
	 * false then true sends a non-login screen to login; a second true marks the DA as not
	 * interactive.
	 */
	protected void onDaStatusChanged(boolean isConnected, boolean isDaAuthon) {
		mDaInteractiveFlag = true;//DA利用可能状態フラグ
		// 接続判定
		if(!mDaLinking && isConnected) {
			// ログイン中ならリセットする
			if(AppMain.isDoLogin()) {
				// ログイン画面の場合リセットのみ
				if(mAction.equals("login")) {
					resetControls();
				}
				else {
					gotoNextForm(new FormItem("login"));
				}
			}
		}
		else if(AppMain.isDoLogin()) {
			mDaInteractiveFlag = false;//DA利用不可能状態フラグ
		}

		mDaLinking = isConnected;
	}

	protected boolean isDaInteractive() {
		return mDaInteractiveFlag;
	}

	public void onResume() {
		Log4z.trace("##### onResume: " + this);

		// Cleared before the superclass resumes, so a DA connection already present counts as a
		// new link on the next report.
		mDaLinking = false;
		super.onResume();
		if (isNeedAutoLogin()) {
			//認証要求を発行する
			String duration = ServiceKey.getInstance().getServiceKeyAttr("01-001", "SEC");
			// The wait between requests is service key 01-001 attribute SEC, in seconds. The delay
			// is whatever remains since lastLogin. Example: SEC "300" with the last login 120 s
			// ago gives mls 300000 and delay 180000 ms; 400 s ago gives delay 0.
			if (duration != null && duration.length() > 0) {
				long mls = Long.parseLong(duration) * 1000;
				SharedPreferences sharedPref = this.getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
				long oldLast = sharedPref.getLong("lastLogin", 0);
				long last = System.currentTimeMillis();

				//前回認証要求からの待ち時間計算
				long delay = 0;
				if ((last - oldLast) < mls) {
					delay = mls - (last - oldLast);
				}

				Log4z.trace("##### Lifecycle.Event.serviceStart started_delay:" + delay);

				// lastLogin is stamped right after the request is queued, so the next resume
				// measures from this request and not from when the delayed authentication actually
				// runs.
				ActivityFactory.getInstance().startAuthentication(this, Long.valueOf(delay));
				// 最終ログイン日時更新
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putLong("lastLogin", System.currentTimeMillis());
				editor.apply();
			}
		}

		//画面の向き制御処理
		Log4z.trace(LOG_TAG);
		// Orientation priority: an ML connection forces landscape, then ActivityFactory's portrait
		// list, then its behind list, and otherwise the sensor decides.
		if (AppMain.isMlConnected()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (ActivityFactory.getInstance().isPortraitAction(mAction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (ActivityFactory.getInstance().isBehindAction(mAction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		AppMain.setActivity(this);

		if (!hasAuthorizedInfo()) {
			AppMain.setTerminateEnabled(true);
		}
		if(AppMain.isTerminateEnabled()) {
			Log4z.trace("##### onResume: 終了許可あり");
		} else {
			Log4z.trace("##### onResume: 終了許可なし");
		}
		// closeActivities sets this flag, so every activity in the stack finishes itself as it
		// comes back to the foreground.
		if(AppMain.isTerminateEnabled()) {
			// 終了判定フラグがある場合,終了する
			finish();
		}

		// Applies the current driving state at resume, with the same per-type exclusions that the
		// broadcast receiver uses.
		if(AppMain.getFunctionMLType() == 1) {
			if( isShowRegulationViewActivity(this)) {
				setViewGuard(AppMain.isCarDriveing(), true);
			}
		}
		else if(AppMain.getFunctionMLType() == 2) {
			if(!(this instanceof LoginSplashActivity)) {
				setViewGuard(AppMain.isCarDriveing(), true);
			}
		}
		IntentFilter mlIntentFilter = new IntentFilter("org.mls.contentrulesml");

		// From API 33 a dynamic receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// accepts only broadcasts from this app or the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mDrivingStateReceiver, mlIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else{
			registerReceiver(mDrivingStateReceiver, mlIntentFilter);
		}
		// onPause unregisters this receiver under the same type check. If the ML type changed
		// between resume and pause, unregisterReceiver would throw IllegalArgumentException for a
		// receiver that was never registered.
		if(AppMain.getFunctionMLType() == 2) {
			IntentFilter dispIntentFilter = new IntentFilter("org.mls.dispStatusml");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mConnectedReciver, dispIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else{
				registerReceiver(mConnectedReciver, dispIntentFilter);
			}
		}
		Log4z.warn(LOG_TAG + "表示中画面：" + getLocalClassName());
	}

	@Override
	public void onPostResume() {

		Log4z.trace("##### onPostResume: " + this);

		super.onPostResume();
	}

	public void onPause() {
		Log4z.trace("##### onPause: " + this);

		super.onPause();

		// システム終了時は保持しているデータを解放する
		if (AppMain.isSystemExitEnabled()) {
			formParams = null;
			if (formData != null) {
				formData.clear();
				formData = null;
			}
			mListView	= null;
			buttonMenu	= null;
		}

		// Resets mIsDriving to false so that the setViewGuard call in the next onResume is not
		// skipped by the same-state check.
		setViewGuard(false, false);

		// Pairs with the registration in onResume; registering on resume and unregistering on
		// pause keeps exactly one registration while the screen is in the foreground.
		unregisterReceiver(mDrivingStateReceiver);
		if(AppMain.getFunctionMLType() == 2) {
			unregisterReceiver(mConnectedReciver);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// MENU acts as home only when the menu button is visible and has a listener (set by
		// settingTabButton). The event returns false either way.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			//Homeボタンのイベントを処理
			if (buttonMenu != null && buttonMenu.getVisibility() == View.VISIBLE && buttonMenu.hasOnClickListeners()) {
				FormItem formItem = new FormItem("home");
				gotoNextForm(formItem);
			}

			return false;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}
	}

/**
 * The AppMain language is reapplied before the superclass handles the new configuration, so
 * resources keep the app's TH/EN choice rather than the locale in newConfig. The tab bar is then
 * rebuilt and rewired.
 */
@Override
public void onConfigurationChanged(Configuration newConfig) {
   Log4z.trace("##### onConfigurationChanged: " + this);

   //appmainから言語コードを設定
   String langKey = AppMain.getAppLanguageCode();
   setLocale(langKey);

   super.onConfigurationChanged(newConfig);
	if (inflateTabMenuBar()) {
		settingTabButton();
	}
}

	/**
	 * Shows formTitleId in the custom title view, or uses the window title when there is no custom
	 * view. A missing id (getInt returns 0), or any value 0 or below, clears the title.
	 */
	protected void updateFormTitle()
	{
		int titleId = 0;
		if (formParams != null) {
			titleId = formParams.getInt("formTitleId");
		}
		if (titleId > 0) {
			if (textTitle != null) {
				textTitle.setText(titleId);
			}
			else {
				setTitle(titleId);
			}
		}
		else {
			if (textTitle != null) {
				textTitle.setText("");
			}
			else {
				setTitle("");
			}
		}
	}

	/**
	 * IntentからFormParamsとFormDataを取り出してフォームを開く
	 * @param intent FormParamsとFormDataを含むインテント
	 */
	@SuppressWarnings("unchecked")
	private void launchForm(Intent intent) {
		// The Intent must carry extras with a FORM_PARAMS bundle that holds resId; both are
		// dereferenced before the formParams null check below.
		Bundle bundle = intent.getExtras();

		formParams = (Bundle)bundle.getBundle(FORM_PARAMS);
		formData = (ArrayList<FormItem>)BundleSerializer.getSerializableArrayListFormItemFromBundle(bundle, FORM_DATA);

		//フォーム画面定義初期化
		setContentView(formParams.getInt("resId"));

		// Each setContentView is followed by forcing non-fullscreen mode, so the status bar stays
		// visible whatever the theme says.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (formParams != null) {
			mAction		= formParams.getString(PARAM_FORMID);
		}
		else {
			mAction 	= this.getClass().getName();
		}

		// Same TH/EN resolution as in onCreate, but here it runs first and stores the result in
		// AppMain, so onCreate normally finds a code already set.
		String langKey = AppMain.getAppLanguageCode();
		if (langKey == null || langKey.length() == 0) {
			SharedPreferences sharedPref = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
			String preferredLangage = sharedPref.getString("language", AppMain.getLanguageCode());
			Log4z.trace("langage:" + preferredLangage);

			if (preferredLangage.toUpperCase(Locale.ENGLISH).startsWith("TH")) {
				langKey = "TH";
			} else {
				langKey = "EN";
			}

			AppMain.setAppLanguageCode(langKey);
		}

		AppMain.getTypefaceUtil(this).replaceFont(this);

		setLocale(langKey);

		//言語設定後に画面レイアウトを再設定する
		setContentView(formParams.getInt("resId"));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// resetControls and updateData run after the second setContentView, so they bind to the
		// views of the locale-applied layout and not to the discarded first one.
		resetControls();
		updateData();
	}

	/**
	 * Dispatches on the item's action, which must not be null. "dial" calls the item value through
	 * call, which uses ACTION_CALL. "action-external-browser" opens the value as a URL. Any other
	 * action builds next-form params through prepareNextFormParams, stores the item under
	 * PARAM_FORMITEM and lets ActivityFactory navigate.
	 */
	protected void gotoNextForm(FormItem formItem) {
		if (formItem.getAction().equals("dial")) {
			String tel = formItem.getValue();
			call(tel);
		}
		else if (formItem.getAction().equals("action-external-browser")) {

			String url = formItem.getValue();
			browse(url);
		}
		else {
			Bundle formParams = prepareNextFormParams(formItem);
			formParams.putSerializable(PARAM_FORMITEM, formItem);
            ActivityFactory.getInstance().gotoNextForm(this, formParams);
		}
	}

	/**
	 * Unlike the one-argument version, it has no browser case, does not attach the item to the
	 * params, and passes checkAdditionDownload on to ActivityFactory.
	 */
	protected void gotoNextForm(FormItem formItem, boolean checkAdditionDownload) {
		if (formItem.getAction().equals("dial")) {
			String tel = formItem.getValue();
			call(tel);
		}
		else {
			Bundle formParams = prepareNextFormParams(formItem);
            ActivityFactory.getInstance().gotoNextForm(this, formParams, checkAdditionDownload);
		}
	}

	//次アクティビティパラメータ準備
	protected Bundle prepareNextFormParams(FormItem formItem) {
		// Subclasses can override this to change the bundle; the base version only delegates to
		// ActivityFactory.
		return ActivityFactory.getInstance().prepareNextFormParams(formItem);
	}


	/**
	 * Finds formBody in the current layout again and gives it a new, empty FormAdapter plus both
	 * listeners, so any earlier adapter contents are discarded; updateData must follow to fill it.
	 * It also rebuilds and rewires the tab bar.
	 */
	protected void resetControls() {
		mListView = (ListView)findViewById(R.id.formBody);
		if (mListView != null) {
			mListView.setOnItemClickListener(itemClickListener);
			mListView.setOnTouchListener(touchListener);
			FormAdapter adapter = new FormAdapter(this,
	                new ArrayList<FormItem> () {

			});
			mListView.setAdapter(adapter);

			mListViewAdapter = adapter;
		}
		if (inflateTabMenuBar()) {
			settingTabButton();
		}
	}

	/**
	 * コントロールにフォームデータをセットする
	 */
	protected void updateData() {

		// Relies on the adapter that resetControls installed being a FormAdapter; with no list
		// view or no formData it does nothing.
		Log4z.trace("START " + this);

		if (mListView != null && formData != null) {
			int itemCount = formData.size();

			for (int i = 0; i < itemCount; i++)
			{
			}
			((FormAdapter)mListView.getAdapter()).updateItems(formData);
		}
	}

	/**
	 * ユーザー定義ボタンのイベントリスナ<br/>
	 * 戻るボタン、ホームボタン、選択ボタン
	 */
	public void onClick(View v) {
		//押下タイミングが非常に近い場合のチェック
		if (loading) {
			return;
		}
		// Menu opens home and settings opens the settings menu. The title-left button finishes the
		// activity. A local-function tab copies the selected license into AppMain and starts the
		// function whose id inflateTabMenuBar stored in the view's tag.
		FormItem formItem = null;

		if (v.getId() == com.landalix.shopmenu.R.id.ButtonMenu) {
			formItem = new FormItem("home");
		}
		else if (v.getId() == R.id.ButtonSetting) {
			formItem = new FormItem("settings-menu");
		}
		else if (v.getId() == R.id.ButtonWindowTitleLeft) {
			this.finish();
			return;
		}
		else if (Arrays.asList(BTN_LOCAL_IDS).contains(v.getId())) {
			int funcId = (Integer)v.getTag();
			Log4z.info("<GL-01> func：" + funcId);

			AppMain.setLicenseInfo(AppMain.getSelectLisense());
			LocalFunction.startLocalFromLauncher(BaseFormActivity.this, funcId);
			return;
		}

		if (formItem != null) {
			// タブがクリックされたらフォームを開く
			gotoNextForm(formItem);
		}
		else{
			// リストアイテムがクリックされた
			if (mListView != null) {
				// Any other view is treated as a list row: its Integer tag is passed as the
				// position and its view id as the row id. A missing or non-Integer tag throws, and
				// the exception is swallowed.
				try {
					Integer ID = (Integer)v.getTag();
					mListView.performItemClick(v, ID, v.getId());
				} catch (Exception ex) {

				}
			}
		}
	}

	// 画面更新
	public void refreshControls(){
		// UIスレッドで動作させる。
		runOnUiThread(new Runnable() {
			@Override
			public void run(){
				// The rebuild is posted to the UI thread, so background callbacks may call
				// refreshControls; the two steps keep the reset-then-fill order.
				resetControls();
				updateData();
			}
		});
	}


	/**
	 * 全Activity終了
	 */
	protected void closeActivities() {

		// Shuts the app down: it sets terminate-enabled so other activities finish on their next
		// onResume, stops the polling, authentication and log services when they appear as
		// running, sets system-exit so onPause drops form data, and finally finishes this
		// activity.
		Log4z.trace("##### closeActivities: " + this);

		// 終了許可に変更
		AppMain.setTerminateEnabled(true);

		//稼働中のサービスがあれば停止させる
		Log4z.trace("##### onDestroy: Service Stopt - Start");
		String pkg_name_opsPollingService = OpsPollingService.class.getName();
		String pkg_name_gAuthenticationService = GAuthenticationService.class.getName();
		String pkg_name_gLogService = GLogService.class.getName();

		// From Android 8 getRunningServices reports only the caller's own services, which covers
		// the three classes compared below.
		List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager)
				getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo rs : runningServices) {
			try {
				if(pkg_name_opsPollingService.equals(rs.service.getClassName() )){
					Log4z.trace("##### closeActivities: mOpsPollingService Stoped" );
					stopService(new Intent(this, OpsPollingService.class));
				}
				if(pkg_name_gAuthenticationService.equals(rs.service.getClassName() )){
					Log4z.trace("##### closeActivities: mGAuthenticationService Stoped" );
					stopService(new Intent(this, GAuthenticationService.class));
				}
				if(pkg_name_gLogService.equals(rs.service.getClassName() )){
					Log4z.trace("##### closeActivities: mGLogService Stoped" );
					stopService(new Intent(this, GLogService.class));
				}
			} catch (Exception e) {
				// A failure to stop one service is logged and the loop moves on to the remaining
				// entries.
				Log4z.fatal(e, "##### closeActivities Stop - Error");
			}
		}

		Log4z.trace("##### closeActivities: Service Stopt - End");

		// システム終了状態に変更
		AppMain.setSystemExitEnabled(true);

		finish();
	}


	/**
	 * Returns true in every case; outside auto login it only calls AppMain.getGBookUser() and
	 * ignores the result.
	 */
	protected boolean hasAuthorizedInfo() {
		if(!AppMain.isNowUnderAutoLogin()) {//自動ログイン中の場合は、自動ログインのフローに従う。
			AppMain.getGBookUser();
		}

		return true;
	}

	protected boolean dial(String tel) {
		return dial(tel, false);
	}

	/**
	 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call. A value
	 * that already starts with "tel:" is used as is, otherwise the prefix is added, so "0123"
	 * becomes "tel:0123". With isZeroAxisCall the result returns under REQUEST_DIAL. Empty input
	 * or no dialer app shows the error dialog and returns false.
	 */
	protected boolean dial(final String tel, boolean isZeroAxisCall) {
		if (tel == null || tel.equals("")) {
			//アラート
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
			Log4z.fatal("BaseFormActivity.dial");
			return(false);
		}

		String telUri = "tel:";
		if (!tel.startsWith(telUri)) {
			telUri = telUri + tel;
		}
		else {
			telUri = tel;
		}
		Uri telNumber = Uri.parse(telUri);
		Intent intent = new Intent(Intent.ACTION_DIAL, telNumber);

		boolean result = true;
		try {
			if (isZeroAxisCall) {
				startActivityForResult(intent, ActivityFactory.REQUEST_DIAL);
			} else {
				startActivity(intent);
			}
		}
		catch (ActivityNotFoundException ex) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
			Log4z.fatal("BaseFormActivity.dial");
			result = false;
		}
		return (result);
	}

	/**
	 * 電話をかける
	 * @param tel 電話番号文字列
	 * @return 発信画面を起動できた場合true
	 */
	public boolean call(String tel) {
		return call(tel, false);
	}

	/**
	 * Builds the tel URI the same way as dial but uses ACTION_CALL, which places the call directly
	 * and needs the call permission; the SecurityException thrown without it is caught and
	 * reported like a missing app. From OpsCallActivity the polling flag is saved before the call
	 * starts.
	 */
	protected boolean call(String tel, boolean isZeroAxisCall) {
		if (tel == null || tel.equals("")) {
			//アラート
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
			Log4z.fatal("BaseFormActivity.call");
			return(false);
		}

		String telUri = "tel:";
		if (!tel.startsWith(telUri)) {
			telUri = telUri + tel;
		}
		else {
			telUri = tel;
		}
		Uri telNumber = Uri.parse(telUri);
		Intent intent = new Intent(Intent.ACTION_CALL, telNumber);

		if (this instanceof OpsCallActivity) {
			AuthConnector.getInstance().saveOpsPollingFlagToPreference(this, true);
		}

		boolean result = true;
		try {
			if (isZeroAxisCall) {
				startActivityForResult(intent, ActivityFactory.REQUEST_CALL);
			} else {
				startActivity(intent);
			}
		}
		catch (ActivityNotFoundException | SecurityException ex) {
			//アラート
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
			Log4z.fatal(ex, "BaseFormActivity.call");
			result = false;
		}

		return (result);
	}


	protected void sendMail(String mailAddress, boolean isZeroAxisCall) {
		// The address goes straight into a mailto: URI with no validation; an empty address, or no
		// app that handles SENDTO, shows the error dialog.
		if (mailAddress == null || mailAddress.equals("")) {
			//アラート
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
			Log4z.fatal("BaseFormActivity.sendMail");
			return;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + mailAddress));

		try {
			startActivity(intent);
		}
		catch (ActivityNotFoundException ex) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
			Log4z.fatal("BaseFormActivity.sendMail");
		}
	}

	protected void sendMail(String mailAddress) {
		sendMail(mailAddress, false);
	}

	/**
	 * ブラウザを開く
	 * @param url URL文字列
	 */
	protected void browse(String url, boolean isZeroAxisCall) {
		// The URL is parsed exactly as given, with no scheme added, and opened by whichever app
		// handles ACTION_VIEW; empty input or no handler shows the error dialog.
		if (url == null || url.equals("")) {
			//アラート
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
			Log4z.fatal("BaseFormActivity.browse");
			return;
		}

		Uri urlUri = Uri.parse(url);

		Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);

		try {
			startActivity(intent);
		}
		catch (ActivityNotFoundException ex) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
			Log4z.fatal("BaseFormActivity.browse");
		}
	}

	protected void browse(String url) {
		browse(url, false);
	}

	private boolean checkParam(String param, int maxLength) {
		boolean result = true;

		if (param == null || param.equals("")) {
			return(result);
		}
		if (param.length() <= maxLength) {
			return(result);
		}
		return(false);
	}

	public void showFreeNotUseDialog() {
		// Fills a dialog-style layout that must already be the content view: title, icon, the
		// not-available message, hidden progress bar, and an OK left button that finishes the
		// activity; the right button is hidden. Every id used must exist, or a
		// NullPointerException follows.
		TextView textTitle = (TextView)findViewById(R.id.TextViewTitle);
		textTitle.setText(getString(R.string.sgt_confirmation));

		ImageView imageTitle = (ImageView)findViewById(R.id.ImageViewTitleIcon);
		imageTitle.setVisibility(View.VISIBLE);

		TextView textMessage = (TextView)findViewById(R.id.TextViewMessage);
		textMessage.setText(R.string.sgb_ops_not_available_da);

		ProgressBar progressBar = (ProgressBar)findViewById(R.id.ProgressBar4DA);
		progressBar.setVisibility(View.GONE);

		Button button = (Button)findViewById(R.id.ButtonL);
		button.setText(getString(R.string.sgb_ok));
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log4z.info("> >onnkurikku：");

				BaseFormActivity.this.finish();

			}
		});

		button = (Button)findViewById(R.id.ButtonR);
		button.setVisibility(View.GONE);
	}

	/**
	 * ホームボタンを押したときのイベント
	 */
	@Override
	protected void onUserLeaveHint() {
		Log4z.trace("###");
	}

	private String getTask() {
		Log4z.trace(this + "");

		String topActivity = "";
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		if (runningTaskInfo != null) {
			for (ActivityManager.RunningTaskInfo info : runningTaskInfo) {
				Log4z.trace(" " + info.baseActivity," Run=" + info.numRunning," Top=" + info.topActivity);
				topActivity = info.topActivity.toString();
			}
		}

		return topActivity;
	}

	/**
	 * ビューに座標が含まれているかどうかを判定する。
	 * @param xs タッチのx座標(スクリーン座標)
	 * @param ys タッチのy座標(スクリーン座標)
	 * @param view 判定対象のViewオブジェクト
	 * @param xOffset ビュー位置から引くxオフセット
	 * @param yOffset ビュー位置から引くyオフセット
	 * @return 座標がビュー内に含まれる場合true
	 */
	protected boolean isInsideView(float xs, float ys, View view, int xOffset, int yOffset) {
		// Hit-tests a screen point against the view's on-screen box moved up and left by the
		// offsets; points on the edges count as inside. Example: a view at (100,200), 50x40, with
		// offsets (0,20) spans x 100 to 150 and y 180 to 220, so (150,220) is inside and (151,220)
		// is not.
		Log4z.trace("START");

		view.getId();

		int[] viewLocation = new int[2];

		//座標はすべてスクリーン座標
		view.getLocationOnScreen(viewLocation);
		int xv = viewLocation[0];
		int yv = viewLocation[1];
		int wv = view.getWidth();
		int hv = view.getHeight();

		Log4z.trace("x=" + xs, " y=" + ys,"xs=" + xv, " ys=" + yv, " wv=" + wv, " hv=" + hv);

		//offsetを引く
		xv = xv - xOffset;
		yv = yv - yOffset;

		Log4z.trace("xs=" + xv," ys=" + yv);
		if ((xs < xv) || (xs > xv + wv) || (ys < yv) || (ys > yv + hv)) {
			return(false);
		}

		return(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Asks the content root to lay out again on every focus change, before the superclass
		// handles it.
		View view = findViewById(android.R.id.content);
		view.requestLayout();

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Appends the line as UTF-8 bytes to a fixed path on external storage without adding a
	 * newline; any failure, such as missing storage permission, returns false.
	 */
	public static boolean appendFile (String line) {
		FileOutputStream  fos    = null;

		try
		{
			// 保存
			fos    = new FileOutputStream( "/sdcard/SMGB_File_Log.txt", true );
			fos.write( line.getBytes( "UTF-8" ) );
			fos.close();
			return true;
		}
		catch( Exception e )
		{
			if( fos != null )
				try
			{
				fos.close();
			}
			catch ( Exception ex) { }
			return false;
		}
		finally
		{
			if( fos != null )
				try
			{
				fos.close();
			}
			catch ( Exception ex) { }
		}

	}

	/**
	 * Returns false when notTrial is "0", and also when the map update end date parsed as UTC is
	 * already past; otherwise true. For notTrial "0" expiredCheckApp returns true instead.
	 */
	public static boolean expiredCheck(Context context) {
		//有効期限のチェックをする
		GBookUser user = AppMain.getGBookUser();
		if("0".equals(user.getNotTrial())) {
			return false;
		}

		String endDateStr = AppMain.getGBookUser().getMapUpdateEndDt();
		Date now = new Date();
		if (Utility.parseTimeMillis(endDateStr, Constants.UTILITY_TIME_ZONE_UTC) - now.getTime() < 0) {
			//期限切れ
			return false;
		}
		return true;
	}

	/**
	 * Set in onCreate on the main thread; setViewGuard posts its view work here.
	 */
	private Handler mHandler;

	/**
	 * Applies a change of driving state once. It returns early when the state matches mIsDriving,
	 * or under ML type 2 while the guard view is showing. mIsDriving is updated at once, before
	 * the posted task runs, so a second call in the same state is skipped even if the first task
	 * has not run yet.
	 */
	private void setViewGuard(final boolean isDriving, final boolean showAnim) {
		if(mIsDriving == isDriving) {
			return;
		}
		if(AppMain.getFunctionMLType() == 2) {
			if (mUserControlGuardView != null && mUserControlGuardView.isShowing()) {
				return;
			}
		}

		Log4z.debug(LOG_TAG + "走行規制ビュー表示を実行します。isDriving：" + isDriving + "mIsDriving：" + mIsDriving);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Animation anim = null;
				if(showAnim) {
					// With animation on, entering the driving state loads the show animation and
					// leaving it loads the hide animation.
					int animId = (isDriving) ? R.anim.modal_show_animation : R.anim.modal_hide_animation;
					anim = AnimationUtils.loadAnimation(BaseFormActivity.this, animId);
				}

				// Hide viewGuard
				if(!isDriving) {
					final ViewGroup regulationView = (ViewGroup) findViewById(R.id.regulationView);
					if (regulationView == null) {
						return;
					}
					// The regulation view is detached from its parent only when the hide animation
					// ends, so it stays visible while it slides out.
					if (anim != null) {
						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								ViewGroup parent = (ViewGroup) regulationView.getParent();
								parent.removeView(regulationView);
							}
						});
						regulationView.startAnimation(anim);
					}
				}
			}
		});

		mIsDriving = isDriving;
	}


	/**
	 * Rebuilds the tab bar inside LinearLayoutMenuButton. It returns false when the layout has no
	 * bar, and for login type 130 after emptying the bar. Otherwise it inflates the tab buttons,
	 * hides the menu button while ML is connected, and, when not connected, sets up one
	 * local-function button per tab entry. A true result tells callers to wire the menu button
	 * with settingTabButton.
	 */
	private boolean inflateTabMenuBar()
	{
		LinearLayout layout = (LinearLayout) findViewById(th.co.mm.R.id.LinearLayoutMenuButton);
		if(layout == null) {
			Log4z.debug("> >タブバー：必要なし！");
			return false;
		}
		Log4z.debug("> >タブバー：解放して再生成");

		layout.removeAllViews();

		if (AppMain.getLoginType() == 130)
		{
			return false;
		}

		getLayoutInflater()
				.inflate(com.example.localfunctionkwt.R.layout.formitem_tab_button, layout);

		if (AppMain.isMlConnected()) {
			ImageButton buttonMenu = (ImageButton)findViewById(com.landalix.shopmenu.R.id.ButtonMenu);
			if (buttonMenu != null) {
				buttonMenu.setVisibility(View.INVISIBLE);
			}
		}

		//ローカル機能のタブボタンを設定する
		GL02Param localFuncInfo = AppMain.getLocalFuncInformation();
		if(localFuncInfo != null && !AppMain.isMlConnected()) {
			List<GL02LocalSvTab> tabsInfo = localFuncInfo.getResult().getTabLocalSvList();
			if(tabsInfo != null ) {


				String iconFileName = "";
				ImageButton localMenuBtn;
				int drawId = 0;
				// Tab idx uses BTN_LOCAL_IDS[idx]. A tab with badge above 0 adds "_n" to its icon
				// name, so icon "tab_a" with badge 2 looks up the drawable "tab_a_n". If the
				// drawable is missing the button is hidden, but it still gets the listener and the
				// tag.
				for (int idx = 0; idx < tabsInfo.size(); idx++) {
					localMenuBtn = (ImageButton)findViewById(BTN_LOCAL_IDS[idx]);
					iconFileName = tabsInfo.get(idx).getIconFileName();
					if (tabsInfo.get(idx).getBadge() > 0) {
						iconFileName += "_n";
					}
					drawId = getResources().getIdentifier(iconFileName, "drawable", getPackageName());
					if ( drawId != 0) {
						localMenuBtn.setImageResource(drawId);
						localMenuBtn.setVisibility(View.VISIBLE);
					} else {
						Log4z.error("タブボタンのリソースが無いため、画像を非表示:" + iconFileName);
						localMenuBtn.setVisibility(View.INVISIBLE);
					}
					localMenuBtn.setOnClickListener(this);
					// The local function id stored here is the tag that onClick reads back as
					// funcId.
					localMenuBtn.setTag(tabsInfo.get(idx).getLocalFunctionID());
				}
			}
		}
		return true;

	}

	private void settingTabButton() {
		// Stores the button in buttonMenu, which onKeyUp and onKeyDown check, and routes its
		// clicks to onClick, where they open home.
		buttonMenu = (ImageButton)findViewById(com.landalix.shopmenu.R.id.ButtonMenu);
		if (buttonMenu != null) {
			buttonMenu.setOnClickListener(this);
			buttonMenu.setEnabled(true);
		}
	}

	/**
	 * Any code starting with TH, in either case, selects Thai and anything else English. It sets
	 * the JVM default locale and updates the resource configuration, and from API 33 also sets the
	 * per-app locale through LocaleManager to th-TH or en-US.
	 */
	public void setLocale(String language){
		Log4z.trace("setLocale:" + language);

		Locale locale;
		if (language.toUpperCase(Locale.ENGLISH).startsWith("TH")) {
			locale = new Locale("TH");
		} else {
			locale = new Locale("EN");
		}

		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.setLocale(locale);
		getResources().updateConfiguration(config, null);

		if (Build.VERSION.SDK_INT >= 33) {
			if (language.toUpperCase(Locale.ENGLISH).startsWith("TH")) {
				getApplicationContext().getSystemService(LocaleManager.class).setApplicationLocales(new LocaleList(Locale.forLanguageTag("th-TH")));
			} else {
				getApplicationContext().getSystemService(LocaleManager.class).setApplicationLocales(new LocaleList(Locale.forLanguageTag("en-US")));
			}
		}
	}

	/**
	 * Stores the normalised code, "TH" or "EN", in both AppMain and the SMGB_File2 "language" key
	 * that onCreate and launchForm fall back to; commit writes it synchronously.
	 */
	public void saveLocale(String language){
		Log4z.trace("saveLocale:" + language);

		SharedPreferences sharedPref = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		if (language.toUpperCase(Locale.ENGLISH).startsWith("TH")) {
			AppMain.setAppLanguageCode("TH");
			editor.putString("language", "TH");

		} else {
			AppMain.setAppLanguageCode("EN");
			editor.putString("language", "EN");
		}

		editor.commit();
	}

	/**
	 * Saves the authenticated user to SMGB_File1. If compareGBookUser finds a different stored
	 * user, deleteUserTempDataFile first wipes the temp files and all of SMGB_File1, so that check
	 * must come before these writes. The license selection is restored only when the
	 * before-select-license store belongs to the same user id; otherwise that store is cleared.
	 */
	public void saveAppInfoToPreference(GBookUser user) {
		Log4z.trace("###START");
		//保存済みと別のユーザの場合、ユーザ一時データを削除する
		if (!compareGBookUser(user)) {
			deleteUserTempDataFile();
		}
		SharedPreferences sharedPref = this.getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("userId", user.getUserId());
		editor.putString("countryCode", user.getCountryCode());
		editor.putString("vehicleExists", user.getVehicleExists());
		editor.putLong("lastLogin", System.currentTimeMillis());					// 最終ログイン日時更新
		editor.putString("userReqOptionCode", user.getUserReqOptionCode());
		editor.putString("devicePushPermitFlag", user.getDevicePushPermitFlag());
		editor.putString("optionCode", user.getOptionCode());

		// 地図・目的地システム
		editor.putString("mapUpdateEndDt", user.getMapUpdateEndDt());
		editor.putString("mapUpdateUseFlg", user.getMapUpdateUseFlg());

		//交通情報
		editor.putString("transportationInformationEndDt", user.getTransportationInformationEndDt());
		editor.putString("transportationInformationUseFlg", user.getTransportationInformationUseFlg());

		//OPS
		editor.putString("opsEndDt", user.getOpsEndDt());
		editor.putString("opsUseFlg", user.getOpsUseFlg());

		// 自動ログインのため、loginIdとPWDを保存する
		editor.putString("loginId", AppMain.getLoginId());
		editor.putString("loginPwd", AppMain.getLoginPassword());

		SharedPreferences sBSelectLicPref = getSharedPreferences("SMGB_Before_Select_License", Context.MODE_PRIVATE);
		//前回選択したライセンス情報が同じユーザのものか
		String beforeIdSl = sBSelectLicPref.getString("userId", "");
		if(beforeIdSl.equals(user.getUserId())) {
			//同じユーザの場合、ライセンス選択情報の復元
			editor.putString("licenseSelected", sBSelectLicPref.getString("licenseSelected", ""));
		} else {
			//別ユーザの場合、ライセンス選択情報をクリア
			sBSelectLicPref.edit().clear().commit();
		}
		//取得したライセンス情報を保存
		editor.putString("licenseInfoXml", user.getLicenseXml());
		// "1" here is read back by loadAppInfoFromPreference, which defaults this key to "0".
		editor.putString("UserIdAuthedFlag", "1");
		editor.commit();
	}

	/**
	 * ユーザIDに対応するデータをSharedPreferenceから取得する
	 * @param user
	 */
	public void loadAppInfoFromPreference(GBookUser user) {
		loadAppInfoFromPreference(user, true);
	}
	/**
	 * Fills user from SMGB_File1; with no stored userId it returns and leaves user untouched.
	 * Missing keys fall back to the defaults shown, such as "0" for the use flags and "1" for
	 * mapFevFlag.
	 */
	public void loadAppInfoFromPreference(GBookUser user, boolean readLoginCredentials) {

		Log4z.trace("###START");

		SharedPreferences sharedPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);

		String userId = sharedPref.getString("userId", "");
		if ("".equals(userId)) {
			//保存済みユーザが無い場合は、処理を抜ける
			return;
		}
		//option
		user.setOptionCode(sharedPref.getString("optionCode", "0"));
		user.setUserId(userId);
		user.setCountryCode(sharedPref.getString("countryCode", ""));
		user.setVehicleExists(sharedPref.getString("vehicleExists", ""));
		user.setUserReqOptionCode(sharedPref.getString("userReqOptionCode", ""));
		user.setDevicePushPermitFlag(sharedPref.getString("devicePushPermitFlag", ""));
		user.setMapFevFlag(sharedPref.getString("mapFevFlag", "1"));
		user.setMapFevNotificationDate(sharedPref.getString("mapFevDialogDate", "0"));

		// 地図・目的地システム
		user.setMapUpdateEndDt(sharedPref.getString("mapUpdateEndDt", ""));
		user.setMapUpdateUseFlg(sharedPref.getString("mapUpdateUseFlg", "0"));

		//交通情報
		user.setTransportationInformationEndDt(sharedPref.getString("transportationInformationEndDt", ""));
		user.setTransportationInformationUseFlg(sharedPref.getString("transportationInformationUseFlg", "0"));

		//OPS情報
		user.setOpsEndDt(sharedPref.getString("opsEndDt", ""));
		user.setOpsUseFlg(sharedPref.getString("opsUseFlg", "0"));

		if (readLoginCredentials) {
			// Each default is AppMain's current value, so a stored id or password replaces it only
			// when present and not empty.
			String loginId = sharedPref.getString("loginId", AppMain.getLoginId());
			if (loginId != null && !loginId.isEmpty()) {
				AppMain.setLoginId(loginId);
			}
			String password = sharedPref.getString("loginPwd", AppMain.getLoginPassword());
			if (password != null && !password.isEmpty()) {
				AppMain.setLoginPassword(password);
			}
		}
		Log4z.trace("load LoginID:", AppMain.getLoginId());


		user.setLicenseXml(sharedPref.getString("licenseInfoXml", ""), true);

		// vehicleInfoXml is the document written by saveVehicleInfoToPreference.
		user.setVehicleMap(sharedPref.getString("vehicleInfoXml", ""));

		user.setAuthedFlag(sharedPref.getString("UserIdAuthedFlag", "0"));

	}

	/**
	 * 約款確認フラグセッティングする
	 * @param hasShown 約款check
	 */
	public void saveAgreementFlagToPreference(boolean hasShown) {
		SharedPreferences sharedPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("agreementFlag", hasShown);
		editor.commit();
	}

	public void saveNowParchaseFlagToPreference(boolean isNowParchase) {
		SharedPreferences sharedPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putBoolean("nowParchaseFlag", isNowParchase);
		editor.commit();
	}

	/**
	 * 有効期限のチェックをするstatic版
	 * @return	true:有効期限内、false:有効期限切れ
	 */
	public static boolean expiredCheckApp() {
		return expiredCheckApp(AppMain.getGBookUser());
	}

	/**
	 * A null user counts as expired, and notTrial "0" counts as valid without checking any date.
	 * Otherwise the map update end date is parsed as UTC: an end time one hour ago gives a
	 * negative difference and false, and an end time still ahead gives true.
	 */
	public static boolean expiredCheckApp(GBookUser user) {

		Log4z.trace("###START");
		if (user == null) {
			return false;
		}

		//有効期限のチェックをする
		if("0".equals(user.getNotTrial())) {
			return true;
		}

		String endDateStr = user.getMapUpdateEndDt();
		Date now = new Date();
		if (Utility.parseTimeMillis(endDateStr, Constants.UTILITY_TIME_ZONE_UTC) - now.getTime() < 0) {
			//期限切れ
			return false;
		}
		return true;
	}

	/**
	 * True only when the app is started and authorized, no auto login is already running,
	 * authentication is not skipped, and AppMain holds a user with a non-empty id.
	 */
	public boolean isNeedAutoLogin() {
		if(AppMain.isStarted() && AppMain.getThisAuthorized()) {

			return !AppMain.isNowUnderAutoLogin()
					&& !AppMain.isSkipAuth()
					&& (AppMain.getGBookUser() != null)
					&& (!AppMain.getGBookUser().getUserId().equals(""));
		} else {
			return false;
		}
	}

	/**
	 * 保存済みのユーザIDと同じユーザかチェックを行う
	 * @param gBookUser2 比較対象のユーザ
	 * @return 同じユーザの場合true
	 */
	public boolean compareGBookUser(GBookUser gBookUser2)
	{
		// Reads the stored user into a new object without overwriting AppMain's credentials. An
		// empty stored id never matches. On a match, the stored map notification date is copied
		// onto gBookUser2.
		GBookUser befUser = new GBookUser();
		//ユーザIDをチェックするため、ログイン情報は読み込まない。
		loadAppInfoFromPreference(befUser, false);
		if (!"".equals(befUser.getUserId()) && befUser.getUserId().equals(gBookUser2.getUserId())) {
			gBookUser2.setMapFevNotificationDate(befUser.getMapFevNotificationDate()); //以前の保存データを復元
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * ユーザーの一時データファイル削除
	 */
	public void deleteUserTempDataFile() {
		// Deletes the per-user files and the SMGB_File13 preferences, cancels notification 1003,
		// then clears all of SMGB_File1, including credentials, lastLogin and license data, before
		// setting the three expiry-dialog flags back to "1".
		GFileBase.deleteFile(this, "SMGB_File6.xml");
		GFileBase.deleteFile(this, "SMGB_File7.xml");
		GFileBase.deleteFile(this, "SMGB_File8.xml");
		GFileBase.deletePreference(this, "SMGB_File13");
		GFileBase.deleteFile(this, "SMGB_File14.xml");
		GFileBase.deleteFile(this, "SMGB_File15.xml");

		//通知を削除
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(1003);

		SharedPreferences sharedPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.clear();
		editor.putString("mapExpireddialogflag", "1");//地図期限切れ
		editor.putString("opsExpireddialogflag", "1");
		editor.putString("TransportationExpireddialogflag", "1");
		// Per SharedPreferences, putting a null string removes the key, so isShowExpireWarning
		// will return true again.
		editor.putString("dialogShownDate", null);
		editor.putString("mapFevDialogDate", "0");
		editor.commit();
	}

	/** 期限切れワーニング表示判定処理　   */
	public boolean isShowExpireWarning(){
		// True unless the stored date equals today's string from Utility.getLocalPrayerDateString,
		// so once saveDialogShownDateToPreference has run the warning is suppressed until that
		// string changes.
		boolean rt = false;

		SharedPreferences sharedPref = getSharedPreferences("SMGB_File1",
				Context.MODE_PRIVATE);
		String dialannaidate = sharedPref.getString("dialogShownDate", null);
		if(dialannaidate == null || !dialannaidate.equals(Utility.getLocalPrayerDateString())){
			rt = true;
		}
		return rt;
	}
	/** 期限切れダイアログ済み保存処理　   */
	public void saveDialogShownDateToPreference() {
		SharedPreferences sharedPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putString("dialogShownDate", Utility.getLocalPrayerDateString());
		editor.commit();
	}

	public boolean isInitialFree() {
		SharedPreferences sharedPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		// Defaults to true when the flag has never been saved, or after deleteUserTempDataFile has
		// cleared SMGB_File1.
		boolean isFree = sharedPref.getBoolean("initialFreeFlag", true);
		Log4z.trace(String.valueOf(isFree));
		return isFree;
	}

	/**
	 * 無料終了確認フラグを保存する
	 * @param flag 無料終了確認フラグ
	 */
	public void saveInitialFreeFlagToPreference(boolean flag){

		SharedPreferences sharedPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("initialFreeFlag", flag);
		editor.commit();


	}

	/**
	 * ログイン時に自動ログインのフラグ保存
	 */
	public void saveAutoLoginFlagToPreference(boolean isAutoLogin) {
		// The setting is stored as a view resource id: the back image button id means enabled and
		// the forward id means disabled. Turning auto login off also clears the biometric flag in
		// the same commit.
		AppMain.setAutoLoginEnabled(isAutoLogin);
		SharedPreferences sharedPreferences = getSharedPreferences("SMGB_File2",   Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		if (isAutoLogin) {
			editor.putInt("settingsAutoLogin", R.id.ImageButtonBack);
		} else {
			editor.putInt("settingsAutoLogin", R.id.ImageButtonForward);
			editor.putBoolean("settingsAutoLoginBiometric", false);
		}
		editor.commit();
	}

	/**
	 * ログイン時に生体認証自動ログイン有効無効のフラグ保存
	 */
	public void saveAutoLoginBioFlagToPreference(boolean isAutoLoginBio) {
		AppMain.setAutoLoginBioEnabled(isAutoLoginBio);
		SharedPreferences sharedPreferences = getSharedPreferences("SMGB_File2",   Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("settingsAutoLoginBiometric", isAutoLoginBio);
		editor.commit();
	}

	public boolean getAutoLoginBioFlagToPreference() {
		SharedPreferences sharedPreferences = getSharedPreferences("SMGB_File2",   Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("settingsAutoLoginBiometric", false);
	}

	public void saveLicenseCodeSelected(String licCodeSelected) {
		// Writes the selection to SMGB_File1 and also, paired with the current user id, to the
		// before-select-license store. deleteUserTempDataFile does not clear that store, so
		// saveAppInfoToPreference can restore the choice when the same user logs in again.
		SharedPreferences sPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString("licenseSelected", licCodeSelected);
		editor.commit();

		//選択したライセンスをuserIdとペアにして、一時保存
		SharedPreferences sBSPref = getSharedPreferences("SMGB_Before_Select_License", Context.MODE_PRIVATE);
		SharedPreferences.Editor bsEditor = sBSPref.edit();
		bsEditor.putString("userId", AppMain.getGBookUser().getUserId());
		bsEditor.putString("licenseSelected", licCodeSelected);
		bsEditor.commit();
	}

	public void saveVehicleInfoToPreference(Map<String, VehicleInfo> vehicleInfoMap) {
		// Wraps every vehicle's XML fragment in a single RES_VCL_LST root, in the map's iteration
		// order; an empty map stores only the declaration and an empty root.
		StringBuilder infoSb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RES_VCL_LST>");
		Iterator<Map.Entry<String, VehicleInfo>> iterator = vehicleInfoMap.entrySet().iterator();
		Map.Entry<String, VehicleInfo> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			infoSb.append(entry.getValue().getVehicleXml());
		}
		infoSb.append("</RES_VCL_LST>");

		//準備
		SharedPreferences sPref = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString("vehicleInfoXml", infoSb.toString());
		ed.commit();
	}
@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// 走行中またはガード表示中は DPAD_CENTER 以外のキーを処理しない
		if ((AppMain.isCarDriveing()) || (mUserControlGuardView != null && mUserControlGuardView.isShowing())) {
			if(ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				return super.dispatchKeyEvent(ev);
			}
			return true;
		} else {
			// Not driving but ML connected: a knob key on a screen for which
			// Utility.isManualLoginPreviousActivity(mAction) holds shows the login guard and is
			// consumed; every other key goes to the superclass.
			if (AppMain.isMlConnected()) {
				if ((Utility.isKnobKeyEvent(ev))
						&& (Utility.isManualLoginPreviousActivity(mAction))) {
					showUserControlGuardView(UserControlGuardView.GuardViewType.Login);

					return true;
				}
			}
			return super.dispatchKeyEvent(ev);
		}
	}

	/**
	 * Static, so it applies across all activities. It goes false while a guard toast is up and
	 * turns true again when the toast's wrapper view detaches, or through onToastHidden on API 30
	 * and above when the toast has no view to wrap.
	 */
	private static boolean canShowingToast = true;
	/**
	 * The Login type only shows the toast and never creates a guard view. The Navi type creates
	 * the guard view once, with a handler, and shows it if it is not already showing.
	 */
	private void showUserControlGuardView(UserControlGuardView.GuardViewType type) {
				if (mUserControlGuardView == null) {
					if (type == UserControlGuardView.GuardViewType.Login) {
						//トーストの多重表示を防ぐ
						if (canShowingToast) {
							canShowingToast = false;
							final Toast toast = Toast.makeText(BaseFormActivity.this, getResources().getString(R.string.sgm_guard_login_message), Toast.LENGTH_SHORT);
							FrameLayout frameLayout = new FrameLayout(BaseFormActivity.this) {
								@Override
								protected void onDetachedFromWindow() {
									super.onDetachedFromWindow();
									canShowingToast = true;
								}
							};
							View toastView = toast.getView();
							if (toastView != null) {
								frameLayout.addView(toastView);
								toast.setView(frameLayout);
							} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
								toast.addCallback(new Toast.Callback() {
									@Override
									public void onToastHidden() {
										canShowingToast = true;
									}
								});
							}
							toast.show();
						}
					}
					// Show ControlGuard Dialog
					else if (type == UserControlGuardView.GuardViewType.Navi) {
						MoveNaviRequestViewHandler mlHandler = new MoveNaviRequestViewHandler(BaseFormActivity.this);
						mUserControlGuardView = new UserControlGuardView(UserControlGuardView.GuardViewType.Navi, BaseFormActivity.this, mlHandler, null);
					}
				}
			if (mUserControlGuardView != null) {
				if (!mUserControlGuardView.isShowing()) {
					mUserControlGuardView.show();
				}
		}
	}
	/**
	 * Any message it receives sets AppMain's ML-connected flag, whatever the message contents.
	 */
	private static class MoveNaviRequestViewHandler extends Handler {
		private final WeakReference<BaseFormActivity> mWeakReference;

		public MoveNaviRequestViewHandler(BaseFormActivity baseFormActivity) {
			mWeakReference = new WeakReference<BaseFormActivity>(baseFormActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			AppMain.setMlConnected(true);
		}
	}
	/**
	 * 以下アクティビティの場合、走行規制表示画面を表示させない
	 * @param context コンテキスト
	 * @return 走行規制表示の対象の場合true
	 */
	private boolean isShowRegulationViewActivity(Context context){
		// Excludes the login splash and the receives-notice screen, and the operator call screen
		// when opened through either navi action; every other activity shows the regulation view.
		if(context instanceof LoginSplashActivity
				|| context instanceof OpsReceivesNoticeActivity) {
			return false;
		}
		if (context instanceof OpsCallActivity) {
			if (mAction.equals("operator-service-call-from-navi")
					|| mAction.equals("operator-service-call-from-navi-4da")) {
				return false;
			}
		}
		return true;
	}

	public String getReturnAction() {
		return mReturnAction;
	}

	public void setReturnAction(String returnAction) {
		mReturnAction = returnAction;
	}

	public void createTitleBar(int mode)
	{

		// Inflates form_title_ext_layout into the title area, falling back to the custom module
		// header, and returns quietly when neither exists. Both title buttons must be in the
		// result. Mode 0 hides both buttons, mode 1 hides only the right one, and any other mode
		// leaves both visible.
		Log4z.trace("###START");

		LinearLayout titleLayout = (LinearLayout)findViewById(R.id.LinearLayoutTitleAlea);
		if (titleLayout == null) {
			titleLayout = (LinearLayout)findViewById(com.example.custommodule.R.id.LinearLayoutHeader);
			if (titleLayout == null) {
				return;
			}
		}

		getLayoutInflater()
				.inflate(R.layout.form_title_ext_layout, titleLayout);

		textTitle = (TextView)titleLayout.findViewById(R.id.TextViewTitle);
		updateFormTitle();

		buttonTitleLeft = (Button)findViewById(R.id.ButtonWindowTitleLeft);
		buttonTitleRight = (Button)findViewById(R.id.ButtonWindowTitleRight);
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);

		if (mode == 0) {
			buttonTitleLeft.setVisibility(View.GONE);
			buttonTitleRight.setVisibility(View.GONE);
		}
		else
		if (mode == 1) {
			buttonTitleRight.setVisibility(View.GONE);
		}
	}

	/**
	 * titleバーカスタマイズ
	 * @param rnum タイトル文字列リソースID(-1の場合タイトル非表示)
	 * @param col タイトル文字色
	 * @param white 白系のロゴと戻るボタンを使う場合true
	 */
	public void createTitleBar(int rnum, String col, boolean white) {
		// Configures title views that already exist, without inflating anything; the right button
		// is always hidden. rnum -1 hides the title, otherwise col must be a string that
		// Color.parseColor accepts, for example "#FFFFFF". white switches the logo and the back
		// button to their white drawables.
		buttonTitleLeft = (Button)findViewById(R.id.ButtonWindowTitleLeft);
		buttonTitleRight = (Button)findViewById(R.id.ButtonWindowTitleRight);
		textTitle = (TextView)findViewById(R.id.TextViewTitle);
		if (buttonTitleLeft != null) {
			buttonTitleLeft.setOnClickListener(this);
		}
		if (buttonTitleRight != null) {
			buttonTitleRight.setOnClickListener(this);
			buttonTitleRight.setVisibility(View.GONE);
		}
		if (textTitle != null) {
			if(rnum == -1){
				textTitle.setVisibility(View.GONE);
			}else {
				textTitle.setText(rnum);
				textTitle.setTextColor(Color.parseColor(col));
				textTitle.setVisibility(View.VISIBLE);
			}
		}
		if (white) {
			ImageView iv = (ImageView) findViewById(R.id.top_title_iv);
			if (iv != null) {
				iv.setImageResource(com.landalix.drivetrip.R.drawable.logo_navigation_white);
			}
			Button btn = (Button) findViewById(R.id.ButtonWindowTitleLeft);
			if (btn != null) {
				btn.setBackgroundResource(th.co.fenrano.findmycar.R.drawable.btn_back_selector);
			}
		}
	}

	/**
	 * ヘッダーにタイトルバーを作成する
	 * @param showBack 戻るボタンを表示する場合true
	 */
	public void listLayoutTitleBar(boolean showBack) {
		// The header and the old title view must exist. The header is emptied, set to wrap content
		// with no padding, then rebuilt by createTitleBar: mode 1 keeps the back button when
		// showBack is true, mode 0 hides both buttons.
		LinearLayout titleLayout = (LinearLayout)findViewById(com.example.custommodule.R.id.LinearLayoutHeader);
		titleLayout.setVisibility(View.VISIBLE);
		//古いタイトルは非表示にする
		TextView textTitle = (TextView)findViewById(R.id.TextViewTitle);
		textTitle.setVisibility(View.GONE);
		titleLayout.removeAllViews();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
		params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
		titleLayout.setLayoutParams(params);
		titleLayout.setPadding(0, 0, 0, 0);
		createTitleBar(showBack ? 1 : 0);
	}

	public void setLinkBtnTextColor(Button btn) {
		// Turns the text light blue on press and dark blue on release; returning false leaves the
		// button's own click handling in place.
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				TextView textView = (TextView) view;
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						textView.setTextColor(getResources().getColor(R.color.lightblue));
						break;
					case MotionEvent.ACTION_UP:
						textView.setTextColor(getResources().getColor(R.color.darkblue));
						break;
				}
				return false;
			}
		});
	}

	public void returnHome() {

		// Starts the launcher home screen in a new task; this activity keeps running in the
		// background.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// BACK is never passed to the superclass. It clicks the visible title-left button, which
		// finishes the activity, or else the visible menu button, which opens home. MENU is
		// swallowed here and handled in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (buttonTitleLeft != null && buttonTitleLeft.getVisibility() == View.VISIBLE) {
				buttonTitleLeft.performClick();
			}
			else if (buttonMenu != null && buttonMenu.getVisibility() == View.VISIBLE) {
				//バックボタンはホームボタンとして処理
				buttonMenu.performClick();
			}

			return false;

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

    }

	/**
	 * View IDs to inflate the main local function menu bar
	 * @return The Linear Layout view ID to be inflated
	 */
	public int getMenuLayoutId() {
		// Returns the same container id that inflateTabMenuBar searches for.
		return th.co.mm.R.id.LinearLayoutMenuButton;
	}


	/**
	 * 各FormActivityでフォームデータを準備する
	 * @return フォームデータ
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<FormItem> prepareFormData() {
		// Hook for subclasses to supply form rows; the base version returns null.
		return null;
	}

	/**
	 * 各FormActivityでフォームオプションを準備する
	 * @return フォームオプション
	 */
	protected Bundle prepareFormParams() {
		// Hook for subclasses to supply form options; the base version returns null.
		return null;
	}

}
