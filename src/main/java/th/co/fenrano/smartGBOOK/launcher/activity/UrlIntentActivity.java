/*
 * Reads the launching intent on every resume, sorts it into one of five launch kinds and routes
 * the app from there. Link and ID/password launches open LoginSplashActivity. Location-share and
 * share-license launches go through an auto-login check that opens the home form, adding the login
 * form when auto-login is not possible. Any launch first goes to a permission check when
 * permissions are still needed. wasLaunchedFromUrl stores what it parses from the URL in AppMain
 * or in shared preferences before onResume acts on the returned kind. appRunFlag starts false and
 * only onNewIntent sets it, so a cold start defers to the splash screen through startDelayed,
 * while a reused instance can navigate directly.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class UrlIntentActivity extends Activity {
	
	/**
	 * Launch kinds returned by wasLaunchedFromUrl; DEFAULT means the intent was not an ACTION_VIEW
	 * with data, and onResume then does no routing.
	 */
	private static final int INTENT_FLAG_DEFAULT = 0;
	private static final int INTENT_FLAG_IDPASS = 1;
	private static final int INTENT_FLAG_SHARE_LICENSE = 2;
	private static final int INTENT_FLAG_LOCATION_SHARE = 3;
	private static final int INTENT_FLAG_GOTO = 4;
	/**
	 * Recomputed on each onResume from the current intent; startOpening also reads it to set its
	 * extra.
	 */
	private int mIntentFlag = INTENT_FLAG_DEFAULT;
	/**
	 * True only after onNewIntent has delivered an intent to an existing instance. Both auto-login
	 * checks require it, together with AppMain.isStartSplash(), before opening forms directly
	 * instead of going through the splash screen.
	 */
	private boolean appRunFlag = false;

	// ===========================================================
	// Method
	// ===========================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_ops_receives_notice_layout);
		// Cleared here so a share-license code from an earlier launch is not reused;
		// wasLaunchedFromUrl sets it again only for an lcscd link.
		AppMain.setShareLicenseCode(null);
		appRunFlag = false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume(){
		Log4z.trace("");
		super.onResume();
		
		// Reads getIntent(), which onNewIntent replaces beforehand, so a link opened while the
		// activity is alive is classified on the resume that follows.
		mIntentFlag = wasLaunchedFromUrl();
		AppMain.setWebTabArea(false);
		if (mIntentFlag != INTENT_FLAG_DEFAULT) {
			//サービスを停止する
			AppMain.stopServices(this);

			// 権限が許可されていないか確認
			String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Constants.REQUIRED_PERMISSIONS_33 : Constants.REQUIRED_PERMISSIONS;
			// When permissions are still needed, every non-default launch kind goes to the login
			// splash form first; the URL data already stored by wasLaunchedFromUrl stays in
			// AppMain or preferences.
			if (RuntimePermissionUtils.isNeedPermissionCheck(this, permissions)) {
				// 権限確認のためログインスプラッシュ画面へ遷移
				permissionCheckForUrlIntentActivity();
			} else if (mIntentFlag == INTENT_FLAG_LOCATION_SHARE){
				// 位置情報共有からの起動
				AppMain.setDoLogin(true);
				AppMain.initialize(false);
				checkGroupIdAutoLogin();
			}else if(mIntentFlag == INTENT_FLAG_SHARE_LICENSE){
				AppMain.setDoLogin(true);
				AppMain.initialize(false);
				checkAutoLogin();
			}else{
				Intent it = new Intent();
				// The extra is true only for an ID/password link; a /links/ or /mobile/ path
				// (GOTO) reaches here with false.
				it.putExtra("th.co.fenrano.smartGBOOK.launcher.activity.wasLaunchedFromUrl", mIntentFlag == INTENT_FLAG_IDPASS);
				it.setClass(this, LoginSplashActivity.class);
				startActivity(it);
			}
		}
		// Checked on every resume after routing, including launcher starts that skipped routing.
		if (AppMain.isTerminateEnabled()) {
			AppMain.terminate();
			finish();
			super.onResume();
		}
	}

	/**
	 * 自動ログインのチェック
	 */
	private void checkAutoLogin() {
		Log4z.trace("###START");
		// 認証ファイル確認をし、オートログインのチェック
		boolean isAuth = GbmoInterface.isSignatureFile(this);
		AppMain.setLastAuthorized(isAuth);// 前回ログイン成功した時のフラグ
		Log4z.debug(new String[]{"オートログイン＝" + AppMain.getAutoLoginEnabled()});
		Bundle params;
		// Both bundles are prepared up front. The home bundle is sent in either branch, and the
		// login bundle follows it only when auto-login is not possible, so the login form opens
		// above home.
		params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("home"));
		Bundle p = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("login"));// ログイン画面用
		GBookUser gBookUser = AppMain.getGBookUser();// ログインIDのチェック
		if (AppMain.isStartSplash() && appRunFlag) {
			// Auto-login needs all four: the setting enabled, a signature file, a non-empty user
			// ID and a non-empty login ID. Failing any one leads to the login form.
			if (AppMain.getAutoLoginEnabled() && isAuth &&
				gBookUser != null && gBookUser.getUserId() != null && !gBookUser.getUserId().isEmpty() &&
				AppMain.getLoginId() != null && !AppMain.getLoginId().isEmpty()){
				// 一度も成功ログインしていない場合は自動ログインを通さない
				//ログインIDがない場合は自動ログインを通さない
				AppMain.setNowUnderAutoLogin(true);
				AppMain.setLoginType(20);// 自動ログイン
				params.putBoolean("PRM_AUTO_LOGIN_FLAG", true);
				ActivityFactory.getInstance().gotoNextForm(this, params);
			} else {
				// ログイン画面へ遷移
				Log4z.debug(new String[]{"ログイン処理へ"});
				ActivityFactory.getInstance().gotoNextForm(this, params);
				ActivityFactory.getInstance().gotoNextForm(this, p);
			}
		} else {
			// For example, on a cold start appRunFlag is still false, so after 100 ms startOpening
			// opens LoginSplashActivity instead.
			startDelayed(100);
		}
	}
	
	/**
	 * 自動ログインのチェック
	 */
	private void checkGroupIdAutoLogin() {
		Log4z.trace("###START");
		// 認証ファイル確認をし、オートログインのチェック
		boolean isAuth = GbmoInterface.isSignatureFile(this);
		AppMain.setLastAuthorized(isAuth);// 前回ログイン成功した時のフラグ
		Log4z.debug(new String[]{"オートログイン＝" + AppMain.getAutoLoginEnabled()});
		Bundle params;
		params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("home"));
		Bundle p = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("login"));// ログイン画面用
		GBookUser gBookUser = AppMain.getGBookUser();// ログインIDのチェック
		// Unlike checkAutoLogin, this ignores the auto-login setting and tests the credentials
		// first. A location-share link with a signature file and both IDs therefore goes straight
		// to home even on a cold start; only the fallback waits for isStartSplash and appRunFlag.
		if (isAuth &&
			gBookUser != null && gBookUser.getUserId() != null && !gBookUser.getUserId().isEmpty() &&
			AppMain.getLoginId() != null && !AppMain.getLoginId().isEmpty()){
			// 一度も成功ログインしていない場合は自動ログインを通さない
			//ログインIDがない場合は自動ログインを通さない
			AppMain.setNowUnderAutoLogin(true);
			AppMain.setLoginType(20);// 自動ログイン
			params.putBoolean("PRM_AUTO_LOGIN_FLAG", true);
			ActivityFactory.getInstance().gotoNextForm(this, params);
		} else {
			if (AppMain.isStartSplash() && appRunFlag) {
				// ログイン画面へ遷移
				Log4z.debug(new String[]{"ログイン処理へ"});
				ActivityFactory.getInstance().gotoNextForm(this, params);
				ActivityFactory.getInstance().gotoNextForm(this, p);
			} else {
				startDelayed(100);
			}
		}
	}
	
	/**
	 * 起動元のURLを判定
	 * 
	 * @return 起動種別フラグ
	 */
	private int wasLaunchedFromUrl()
	{
		Uri uri;
		Intent intent = getIntent();

		String action = intent.getAction();
		// Only ACTION_VIEW intents are parsed, and the tests run in a fixed order: a path
		// containing "/links/" wins over "/mobile/", and either wins over any query parameters.
		if (Intent.ACTION_VIEW.equals(action)) {
			Log4z.trace("Launched from a link");
			uri = intent.getData();

			//パスに"/links/"を含むURLからの起動
			if(uri != null && uri.getPath().contains("/links/")){
				AppMain.setGotoUrl(uri.getPath());
				return INTENT_FLAG_GOTO;
			}

			//パスに"/mobile/"を含むURLからの起動
			if(uri != null && uri.getPath().contains("/mobile/")){
				// Example: a "/mobile/" path with query request_id=abc stores "abc" as the request
				// ID and the path as the goto URL, then returns GOTO; without request_id only the
				// path is stored.
				String qr = uri.getQueryParameter("request_id");
				if(qr != null) {
					AppMain.setTltRequestID(qr);
				}
				AppMain.setGotoUrl(uri.getPath());
				return INTENT_FLAG_GOTO;
			}
			
			if (uri != null) {
				String groupIdParam = uri.getQueryParameter("groupid");
				String shareLicenseParam = uri.getQueryParameter("lcscd");
				// groupid is checked before lcscd, so a link carrying both is treated as a
				// location share.
				if (groupIdParam != null) {
					AppMain.setGroupId(groupIdParam);
					return INTENT_FLAG_LOCATION_SHARE;
				}

				if(shareLicenseParam == null) {
					final String PREF_NAME = "SMGB_File1";
					// Either value is null when absent, and SharedPreferences.Editor.putString
					// with null removes that key, so a link without id or pas clears a value saved
					// by an earlier link. commit writes synchronously before onResume continues.
					String id = uri.getQueryParameter("id");
					String pw = uri.getQueryParameter("pas");
					SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("LaunchedFromUrl_id", id);
					editor.putString("LaunchedFromUrl_password", pw);
					editor.commit();
	
					return INTENT_FLAG_IDPASS;
				}else{
					AppMain.setShareLicenseCode(Utility.convertLicenseCode(shareLicenseParam, false));
					return INTENT_FLAG_SHARE_LICENSE;
				}

			}
		}
		Log4z.trace("Launched from launcher");
		return INTENT_FLAG_DEFAULT;
	}

	/**
	 * 指定時間後にログインスプラッシュ画面を開く
	 * @param millis 待ち時間（ミリ秒）
	 */
	private void startDelayed(int millis) {
		Log4z.trace("###START");
		// The no-argument Handler binds to the calling thread's looper, here the main thread, so
		// startOpening runs on the UI thread after the delay.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				startOpening();
			}
		};
		Message msg = Message.obtain();
		handler.sendMessageDelayed(msg, millis);
	}
	
	/**
	 * アクティビティ開始
	 */
	private void startOpening() {
		// Builds the same intent as the final branch of onResume; it serves as the delayed
		// fallback of both auto-login checks.
		Intent it = new Intent();
		it.putExtra("th.co.fenrano.smartGBOOK.launcher.activity.wasLaunchedFromUrl", mIntentFlag == INTENT_FLAG_IDPASS);
		it.setClass(this, LoginSplashActivity.class);
		startActivity(it);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Marks this instance as already running; the onResume that follows sees both this flag
		// and the replaced intent.
		appRunFlag = true;
		setIntent(intent);
	}

	public void permissionCheckForUrlIntentActivity() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
					gotoNextFormForResult("login-splash");
			}
		};
		// handleMessage is called directly, so this runs synchronously; the transition itself is
		// still posted by gotoNextFormForResult and happens after onResume returns.
		handler.handleMessage(Message.obtain());
	}

	private void gotoNextFormForResult(String formId) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle params = prepareNextFormParams(new FormItem(formId));
				params.putInt("KEY_TRANSITION_SOURCE_SCREEN", 2);
				ActivityFactory.getInstance().gotoNextForm(UrlIntentActivity.this, params, true);
			}
		};
		handler.sendMessage(Message.obtain());
	}

	/**
	 * 次画面のパラメータを準備して返す
	 * @param nextFormItem 次画面のフォーム
	 * @return Bundle 次画面のパラメータ
	 */
	protected Bundle prepareNextFormParams(FormItem nextFormItem) {
		Bundle params = ActivityFactory.getInstance().prepareNextFormParams(nextFormItem);
		// Only a "login" form carries its FormItem in the bundle; other forms get the factory's
		// bundle unchanged.
		if (nextFormItem.getAction().equals("login")) {
			params.putSerializable("formItem", nextFormItem);
		}
		return params;
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations removes the transition when this activity closes.
		overridePendingTransition(0, 0);
	}

}
