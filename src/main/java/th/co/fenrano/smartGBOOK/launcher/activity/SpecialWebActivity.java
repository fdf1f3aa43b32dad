/*
 * Shows a server web page inside this screen for one of two form actions, taken from the formId
 * string in the launching intent's formParams bundle. updateData maps the action to a service key
 * and calls getWebView. getWebView configures the WebView, builds a query string from formParams
 * (and, for one key, a header map), and hands them to GbmoInterface.ReqWeb; any status other than
 * 1 shows an error dialog whose dismissal finishes the activity. Page navigation passes through
 * CommonWebViewClient: tel: links dial, market: links browse, app-api: links reach
 * receiveCallback, and all other URLs load in place. onDestroy detaches and destroys the WebView.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DetectableKeyboardEventLayout;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.GetMyLocation;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Shows user forms for a given action.
 */
public class SpecialWebActivity extends GooglePlayActivity implements LoginServiceNoticeInterface {

	/**
	 * Values of the ifid callback parameter that receiveCallback recognises; any other ifid ends
	 * in the default error dialog.
	 */
	private static final String	IF_LT_73		= "lt73";
	private static final String	IF_LT_74		= "lt74";

	private static final String	IF_USER_INFO	= "lu41";

	/**
	 * Compared with the integer "invoker" in formParams: 0 sends the user to the login form, 1 and
	 * 2 log in directly from receiveCallback, and in service 01-M22 only 2 sets the backKey flag.
	 */
	public static final int		INVOKER_0		= 0;
	public static final int		INVOKER_1		= 1;
	public static final int		INVOKER_2		= 2;

	private static final String	PARAM_TEL		= "tel";
	private static final String	PARAM_NAME		= "name";
	private static final String	PARAM_IF_ID		= "ifid";
	private static final String	PARAM_IF_BTNID	= "btnid";
	private static final String	PARAM_IF_BTN	= "btn";

	private static final String	PARAM_IF_INLCSCD	= "inlcscd";
	private static final String	PARAM_LAT			= "lat";
	private static final String	PARAM_LON			= "lon";
	private static final String	PARAM_IF_USERID		= "userid";
	private static final String	PARAM_IF_PASSWORD	= "password";
	private static final String	PARAM_IF_INUSERID	= "inuserid";

	private static final String	PARAM_ADDRESS		= "address";
	private static final String	PARAM_PASSPORT		= "x-set-passport";

	private static final String	PARAM_REG_FLG		= "regflg";
	private static final String	PARAM_REG_FLG_NG	= "1";

	private static final String	PARAM_PURCHASE_FLAG	= "pursflg";

	private static final String	PARAM_OPTION_CODE	= "usr_opt_cd";

	public static final String	PARAM_LICENSE_CODE			= "license_code";

	public static final String	PARAM_INS_LICENSE_CODE	= "ins_lcs_cd";

	public static final String	PARAM_EXIST_PASSPORT		= "exist_passport";
	public static final String PARAM_OLD_INS_USER_ID       = "old_ins_usr_id";

	public static final String PARAM_USER_ID       = "usr_id";
	public static final String PARAM_IN_USER_ID       = "usr_ins_id";
	public static final String PARAM_USER_PASSWORD       = "usr_pw";

	private static final String REQ_PARAM_INVOKER = "invoker";
	private static final String REQ_PARAM_MODE  = "mode";

	private static final String REQ_PARAM_TRIAL = "trial";
	private static final String REQ_PARAM_OLDID = "oldid";

	private static final String REQ_PARAM_USER_ID = "usr_id";
	private static final String REQ_PARAM_OLD_USER_ID = "lcs_old_usr_ins_id";
	private static final String REQ_PARAM_LICENSE_IN_CODE = "lcs_ins_id";
	private static final String REQ_PARAM_PRODUCT_ID = "prod_ref_id";

	public static final String EXTAR_AUTO_LOGIN		= "extra_auto_login";
	public static final String	EXTRA_RETURN_ACTION	= "th.co.fenrano.smartGBOOK.launcher.activity.RETURN_ACTION";

	/**
	 * Assigned in getWebView, set back to null when ReqWeb fails and in onDestroy; onClick
	 * dereferences it for the back and forward buttons.
	 */
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private GetMyLocation getMyLoc = null;

	/**
	 * Filled only by the getLocation handler, either from the device or from fixed fallback
	 * values, and exposed through getLat and getLon.
	 */
	private String lat = null;
	private String lon = null;

	/**
	 * Set by updateData so the location handler can request the same page again once coordinates
	 * arrive.
	 */
	private String serviceKey = "";
	private String mParamOptionProductId = "";
	/**
	 * Default for the formParams "mode" value; a mode equal to it selects page 01-M19, any other
	 * mode selects 10-M07.
	 */
	private String ZEED_REGISTERED = "1";
	private String mReturnAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("##### onCreate Start: "+ this);

		// When extras exist, a formParams bundle must be present; its formId chooses the page and
		// its invoker string is passed on to the next form.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			mAction = extras.getBundle("formParams").getString("formId");
			mInvoker = extras.getBundle("formParams").getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");
			Log4z.trace("#Action : "+ mAction);
			Log4z.trace("#Invoker: "+ mInvoker);

			mParamOptionProductId = extras.getBundle("formParams").getString("optionProductId");
			Log4z.trace("#ParamOptionProductId: "+ mParamOptionProductId);
		}

		// finish() does not return from onCreate, so the setup below still runs for a screen that
		// is closing.
		if(mAction == null) {
			finish();
		}

		// Window features have to be requested before content is added, so this call precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setLocale(AppMain.getLanguageCode());

		createTitleBar(1);

		// Show/hide menu
		LinearLayout llMenu = (LinearLayout) findViewById(getMenuLayoutId());
		// The menu is shown only when AppMain reports a web tab area; the keyboard listener and
		// onConfigurationChanged apply the same rule again.
		if(AppMain.isWebTabArea()) {
			llMenu.setVisibility(View.VISIBLE);
		} else {
			llMenu.setVisibility(View.GONE);
		}

		((DetectableKeyboardEventLayout)findViewById(R.id.llRoot))
		.setKeyboardListener(new DetectableKeyboardEventLayout.KeyboardListener() {
			@Override
			public void onKeyboardShown() {
				// Hides the menu while the soft keyboard is up; onKeyboardHidden restores the
				// tab-area rule instead of always showing it.
				findViewById(getMenuLayoutId()).setVisibility(View.GONE);
			}

			@Override
			public void onKeyboardHidden() {
				LinearLayout llMenu = (LinearLayout) findViewById(getMenuLayoutId());
				if(AppMain.isWebTabArea()) {
					llMenu.setVisibility(View.VISIBLE);
				} else {
					llMenu.setVisibility(View.GONE);
				}
			}
		});

		Log4z.trace("##### onCreate End: "+ this);
	}

	/**
	 * Called only for configuration changes this activity handles itself, so the menu rule is
	 * evaluated again without recreating the screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Show/hide menu
		LinearLayout llMenu = (LinearLayout) findViewById(getMenuLayoutId());
		if(AppMain.isWebTabArea()) {
			llMenu.setVisibility(View.VISIBLE);
		} else {
			llMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void resetControls() {
		Log4z.trace("##### resetControls Start: "+ this);
		super.resetControls();

		// The web client callbacks use this bar to show load progress.
		this.progressBar = (ProgressBar) findViewById(R.id.ProgressBarWeb);

		Log4z.trace("##### resetControls End: "+ this);
	}

	/**
	 * Passes the same invoker string to the next form, so the form opened from here sees the same
	 * invoker this screen received.
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem nextFormId) {
		Bundle bundle = super.prepareNextFormParams(nextFormId);

		bundle.putSerializable("formItem", nextFormId);
		bundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", mInvoker);
		return bundle;
	}

	/**
	 * Back and forward move through the WebView history only when a step exists. In the billing
	 * action, the left title button opens settings-menu instead of using the superclass handler;
	 * every other click goes to the superclass.
	 */
	@Override
	public void onClick(View v) {
		Log4z.trace("##### onClick: "+ this);
		int viewId = v.getId();

		if(viewId == R.id.ImageButtonBack) {
			// Web戻る
			if(webView.canGoBack()) {
				webView.goBack();
			}
		} else if(viewId == R.id.ImageButtonForward) {
			// Web進む
			if(webView.canGoForward()) {
				webView.goForward();
			}
		} else {
			if(mAction.equals("billing-purchase-with-paypal")) {
				if(viewId == R.id.ButtonWindowTitleLeft) {
					gotoNextForm(new FormItem("settings-menu"));
				} else {
					super.onClick(v);
				}
			} else {
				super.onClick(v);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log4z.trace("##### onKeyUp: "+ this);
		switch (keyCode) {
		// Menu key releases skip the superclass handler; returning false reports the event as not
		// handled.
		case KeyEvent.KEYCODE_MENU:
			// メニューキー押下
			return false;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only two actions have a page: the billing action uses service 14-M03 and edit_my_dealer_info
	 * uses 10-M08. Any other action closes the screen.
	 */
	@Override
	public void updateData() {
		Log4z.trace("##### updateData Start: "+ this);
		this.getWindow().makeActive();

		//表示ページのURLを変更
		if(mAction.equals("billing-purchase-with-paypal")) {
			serviceKey = "14-M03";
			getWebView("14-M03");
		} else if(mAction.equals("edit_my_dealer_info")) {
			serviceKey = "10-M08";
			getWebView("10-M08");
		} else {
			finish();
		}
		Log4z.trace("##### updateData End: "+ this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clients are detached before destroy so that no later callback reaches progressBar, which
		// is set to null just after this.
		if(this.webView != null){
			Log4z.trace("### onDestroy webView Clear Start");
			this.webView.stopLoading();
			this.webView.clearCache(true);
			this.webView.clearHistory();
			this.webView.setWebChromeClient(null);
			this.webView.setWebViewClient(null);
			unregisterForContextMenu(this.webView);
			this.webView.destroy();
			this.webView = null;
		}
		this.progressBar = null;
	}

	/**
	 * Left empty so that superclass requests to enable or disable buttons have no effect on this
	 * screen.
	 */
	@Override
	protected void setButtonEnable(boolean enable) {
		// 何もしない
	}

	/**
	 * Routes navigation by URL scheme and mirrors page load state on the progress bar; load errors
	 * become a network error dialog.
	 */
	private class CommonWebViewClient extends WebViewClient {
		private final String URL_TEL = "tel:";
		private final String URL_MARKET = "market:";
		private final String URL_APP_CALLBACK = "app-api:";

		/**
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The scheme prefixes are compared in lower case with Locale.US, so "TEL:123" also
			// dials. The result is always true, because even ordinary URLs are loaded here by
			// hand.
			boolean result = false;
			if(url.toLowerCase(Locale.US).startsWith(URL_TEL)){
				// tel:始まりの場合はディフォルトの電話発呼画面で
				dial(url, false);
				result = true;

			} else if(url.toLowerCase(Locale.US).startsWith(URL_MARKET)) {
				// market: links are handed to browse()
				browse(url);
				result = true;

			} else if(url.toLowerCase(Locale.US).startsWith(URL_APP_CALLBACK)) {
				receiveCallback(url);
				result = true;

			} else {
				// Keeps ordinary links, such as an https page, inside this WebView instead of
				// handing them to another app.
				view.loadUrl(url);
				result = true;
			}
			return result;
		}

		/**
		 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}

		/**
		 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public void onPageFinished(WebView view, String url) {

			progressBar.setVisibility(View.GONE);
		}

		/**
		 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error shows the network failure dialog, and dismissing that dialog finishes
			// the activity.
			SpecialWebActivity.this.handleError(R.string.sgm_err_net_failed);
		}
	}

	/**
	 * Feeds page load progress into the progress bar and asks the user about web location access.
	 */
	private class CommonWebChromeClient extends WebChromeClient {
		/**
		 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
		 */
		@Override
		public void onProgressChanged(WebView view, int progress) {
			SpecialWebActivity.this.progressBar.setProgress(progress);
		}

		/**
		 * OK grants location to the origin, while Cancel or dismissing the dialog denies it. The
		 * third argument to invoke is false, so the choice is not remembered and the prompt
		 * appears again on the next request.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			new AlertDialog.Builder(SpecialWebActivity.this)
			.setMessage("Allow " + origin + " to use your location?")
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callback.invoke(origin, false, false);
				}
			})
			.show();
		}
	}

	/**
	 * 自動でwebビューを表示する。
	 * */
	private void getWebView(String serviceCode) {
		// Builds the request for a service code and loads it. backKey is passed to ReqWeb
		// unchanged: the billing action and the plain service branch always set it, and the other
		// branches derive it from formParams or set it when there are no extras.
		boolean backKey = false;

		Log4z.trace("##### getWebView Start: "+ this);
		this.getWindow().makeActive();

		this.webView = (WebView) findViewById(R.id.formWebView);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.setWebViewClient(new CommonWebViewClient());
		this.webView.setWebChromeClient(new CommonWebChromeClient());
		this.webView.requestFocus(View.FOCUS_DOWN);
		this.webView.getSettings().setJavaScriptEnabled(true);

		// Zoom有効
		this.webView.getSettings().setBuiltInZoomControls(true);

		// ScrollBar非表示
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollBarEnabled(false);

		// ズーム無効
		this.webView.getSettings().setBuiltInZoomControls(false); //ズーム コントロール無効

		String paramData = null;
		Map<String, String> postData = null;

		// The billing action is checked before serviceCode, so it always gets
		// "?prod_ref_id=<optionProductId>" whatever code was passed.
		if(mAction.equals("billing-purchase-with-paypal")) {
			// ServiceKey:14-M03
			// 支払情報登録／変更
			paramData = "?" +REQ_PARAM_PRODUCT_ID +"="
					+mParamOptionProductId;
			backKey = true;
		} else if(serviceCode.equals("SERVICEKEY_ENTER_USER_INFO_URL")){
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				StringBuilder sb = new StringBuilder();
				String mode = bundle.getBundle("formParams").getString(REQ_PARAM_MODE, ZEED_REGISTERED);
				String trial = bundle.getBundle("formParams").getString(REQ_PARAM_TRIAL, "0");
				backKey = bundle.getBundle("formParams").getBoolean(PARAM_EXIST_PASSPORT, false);
				String old_ins_usr_id = bundle.getBundle("formParams").getString(PARAM_OLD_INS_USER_ID);
				String ins_lcs_cd = bundle.getBundle("formParams").getString(PARAM_INS_LICENSE_CODE);
				String key = ZEED_REGISTERED.equals(mode)? "01-M19":
					"10-M07";
				sb.append("&")
				.append(REQ_PARAM_TRIAL)
				.append("=")
				.append(urlEncode(trial));

				if(old_ins_usr_id != null && ! old_ins_usr_id.isEmpty()){
					sb.append("&")
					.append(REQ_PARAM_OLDID)
					.append("=")
					.append(urlEncode(old_ins_usr_id));
				}
				if(ins_lcs_cd != null && ! ins_lcs_cd.isEmpty()){
					sb.append("&")
					.append(PARAM_INS_LICENSE_CODE)
					.append("=")
					.append(urlEncode(ins_lcs_cd));
				}

				serviceCode = key;
				paramData = sb.toString();
			} else {
				backKey = true;
			}
		} else if(serviceCode.equals("01-M22")){
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				StringBuilder sb = new StringBuilder();
				int invoker = bundle.getBundle("formParams").getInt(REQ_PARAM_INVOKER);
				String usr_id = bundle.getBundle("formParams").getString(PARAM_USER_ID);
				String lcs_ins_id = bundle.getBundle("formParams").getString(PARAM_LICENSE_CODE);
				String usr_ins_id = bundle.getBundle("formParams").getString(PARAM_IN_USER_ID);
				String old_ins_usr_id = bundle.getBundle("formParams").getString(PARAM_OLD_INS_USER_ID);
				sb.append("?")
				.append(REQ_PARAM_INVOKER)
				.append("=")
				.append(invoker)
				.append("&")
				.append(REQ_PARAM_USER_ID)
				.append("=")
				.append(urlEncode(usr_id));
				if(lcs_ins_id != null && ! lcs_ins_id.isEmpty()){
					sb.append("&").append(REQ_PARAM_LICENSE_IN_CODE)
					.append("=")
					.append(urlEncode(lcs_ins_id));
				}
				if(old_ins_usr_id != null && ! old_ins_usr_id.isEmpty()){
					sb.append("&").append(REQ_PARAM_OLD_USER_ID)
					.append("=")
					.append(urlEncode(old_ins_usr_id));
				}
				paramData = sb.toString();
				// The installer user ID is sent as a header
				postData = new LinkedHashMap<String, String>();
				postData.put("X-InternalUserID", (usr_ins_id == null? "":usr_ins_id));
				if(invoker == INVOKER_2){
					backKey = true;
				}
			} else {
				backKey = true;
			}
		} else {
			// Only 10-M08 adds a query (lcs_ins_id); other codes reaching this branch send none.
			if(serviceCode.equals("10-M08")){
				Bundle bundle = getIntent().getExtras();
				if(bundle != null) {
					String ins_lcs_cd = bundle.getBundle("formParams").getString(PARAM_INS_LICENSE_CODE);
					paramData = "?" +REQ_PARAM_LICENSE_IN_CODE +"="
							+urlEncode(ins_lcs_cd);
				}
			}
			backKey = true;
		}
		// ReqWeb receives the WebView, the final service code, the query string, the header map
		// (null except for 01-M22) and the backKey flag, and returns a status code.
		int status = GbmoInterface.ReqWeb(
				this.webView,
				serviceCode,
				this,
				null,
				null,
				paramData,
				postData,
				backKey);
		// Statuses 30 and 31 both show the network failure dialog and stop here; 31 is also
		// logged.
		if(status == 30){
			this.handleError(R.string.sgm_err_net_failed);
			return;

		} else if(status == 31){
			Log4z.trace("CommonWebActivity.getWebView:"+ status);
			this.handleError(R.string.sgm_err_net_failed);
			return;
		} else if(status == 1){
			// 処理なし

		} else {
			// Any status other than 1, 30 or 31 drops the WebView reference so that the check
			// below reports the default error.
			this.webView = null;
		}

		if(this.webView == null){
			Log4z.fatal("CommonWebActivity.getWebView webView get Error");
			this.handleError(R.string.sgm_err_default);

		} else {
			// The skip-auth flag is set only after ReqWeb returned 1.
			AppMain.setSkipAuth(true);
		}
		Log4z.trace("##### getWebView End: "+ this);
	}

	/**
	 * 共通のダイアログ表示部分
	 */
	private void handleError(int strId) {
		// Each error dialog finishes the activity once it is dismissed, so every error path closes
		// this screen.
		Handler dismissListener = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log4z.debug("***** SpecialWebActivity.this.mAction="+ SpecialWebActivity.this.mAction);
				SpecialWebActivity.this.finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.ERROR, strId, dismissListener);
	}

	/**
	 * 地理情報を取得。
	 * */
	private void getLocation(String time){
		// On SUCCESS the page is requested again only when both coordinates are non-empty. FAIL
		// falls back to fixed coordinates and still requests the page, and CANCEL closes the
		// screen. Every handled case stops location updates first.
		Handler myLocationHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				switch(msg.what) {
				case GetMyLocation.SUCCESS:
					// 緯度/経度 取得できた場合
					lat = getMyLoc.getMyLocationLat();
					lon = getMyLoc.getMyLocationLon();
					getMyLoc.stopLoc();
					if((lat != null) && (lat.length()>0) && (lon != null) && (lon.length()>0)){
						getWebView(serviceKey);
					}

					break;

				case GetMyLocation.FAIL:
					// Fall back to a fixed latitude/longitude
					getMyLoc.stopLoc();
					lat = "25.192598";
					lon = "55.273306";

					getWebView(serviceKey);
					break;
				case GetMyLocation.CANCEL:
					// 取れなかった場合
					getMyLoc.stopLoc();
					finish();
					break;
				default:
					break;
				}
			}
		};
		this.getWindow().makeActive();

		// 初期化
		getMyLoc = new GetMyLocation(
				SpecialWebActivity.this,
				5,
				getString(R.string.sgm_helpnet_gps_wait),
				true,
				myLocationHandler);
		// 地理情報取得設定
		getMyLoc.setLoc(time);

		// 位置情報の取得
		getMyLoc.getLocAndCall();
	}

	public String getLat(){
		return lat;
	}
	public String getLon(){
		return lon;
	}

	/*
	 * コールバックを受け取ったときの処理
	 */
	public void receiveCallback(String uri ){
		Log4z.trace("##### receiveCallback");
		Log4z.trace("url:"+ uri);

		try {
			List<NameValuePair> nvpList = URLEncodedUtils.parse(new URI(uri), "UTF-8");

			String ifId = getParamValue(nvpList, PARAM_IF_ID);
			String btnVal =null;
			String strUserId =null;
			String strPassword =null;
			String strInputUserId =null;
			Bundle bundle;

			// For lt73, only btn "2" acts. Invoker 0 opens the login form and closes this screen,
			// while invokers 1 and 2 log in with the user ID and password from formParams, using
			// this activity as the notice listener.
			if(IF_LT_73.equals(ifId)){
				// [更新フラグ]にて[しない]が押された時は完了画面で更新フラグを返す
				btnVal = getParamValue(nvpList, PARAM_IF_BTN);

				if(btnVal.equals("2")){
					bundle = getIntent().getExtras();
					if(bundle != null) {
						int invoker = bundle.getBundle("formParams").getInt(REQ_PARAM_INVOKER);
						if(invoker == INVOKER_0){

							// 通常呼び出し
							gotoNextForm(new FormItem("login"));
							finish();
						} else if(invoker == INVOKER_1 || invoker == INVOKER_2){
							strUserId = bundle.getBundle("formParams").getString(PARAM_USER_ID);
							strPassword = bundle.getBundle("formParams").getString(PARAM_USER_PASSWORD);
							loginLiCmn(strUserId, strPassword, true, "xx-LI-001", this);
						}
					}
				}

			} else if(IF_LT_74.equals(ifId)){
				btnVal = getParamValue(nvpList, PARAM_IF_BTN);

				if(btnVal.equals("1")){
					strUserId = getParamValue(nvpList, PARAM_USER_ID);
					strInputUserId = getParamValue(nvpList, PARAM_IN_USER_ID);
					bundle = getIntent().getExtras();
				}

			} else {
				this.handleError(R.string.sgm_err_default);
			}

		} catch (URISyntaxException e) {
			// A malformed callback URI is logged and handled like an unknown ifid.
			Log4z.fatal(e);
			this.handleError(R.string.sgm_err_default);
		}
	}

	/**
	 * Returns the value of the first pair whose name matches, or null when the list is null or the
	 * key is absent.
	 */
	private String getParamValue(List<NameValuePair> nvpList, String key) {
		if(nvpList == null){
			return null;
		}
		String value = null;
		for(int i = 0; i < nvpList.size(); i++) {
			NameValuePair nvp = nvpList.get(i);
			if(key.equals(nvp.getName())) {
				value = nvp.getValue();
				break;
			}
		}
		return value;
	}

	/**
	 * Form-encodes the value as UTF-8, so a space becomes "+". If encoding throws, the input is
	 * returned unchanged.
	 */
	private String urlEncode(String uId){
		String enc_uId ="";
		try {
			enc_uId = URLEncoder.encode(uId, "UTF-8");
		} catch (Exception e) {
			enc_uId = uId;
		}
		return enc_uId;
	}

}
