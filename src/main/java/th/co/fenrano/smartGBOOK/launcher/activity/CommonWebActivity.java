/*
 * Shows help, FAQ, notice-HTML and privacy-policy pages in a WebView chosen by the "formId" action
 * in the intent's "formParams" bundle. updateData reads that action and resolves either a service
 * key or a ready URL, hides footer or menu views per action, then calls getWebView. getWebView
 * obtains a WebView through WebConnector, swaps it into the layout in place of the placeholder
 * formWebView, and attaches the inner clients. Those clients drive the progress bar and the
 * back/forward buttons that resetControls looks up. Any failure goes through handleError, whose
 * dialog finishes the activity, and onDestroy tears the WebView down.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.HashMap;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.net.GetMyLocation;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.net.WebConnector;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * マニュアル画面（共通Activity）
 * 説明画面/FAQ画面/お知らせページHTMLを表示する。
 */
public class CommonWebActivity extends BaseFormActivity {
	//-------------------------------------------------------------------------
	// 定数
	//-------------------------------------------------------------------------
	// URISchemeのPrefix
	private class CommonWebViewClient extends WebViewClient{
		/**
		 * Both prefixes are compared against the lower-cased URL, so they must stay lower case to
		 * match.
		 */
		private final String URL_TEL    = "tel:";
		private final String URL_MARKET = "market:";
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// market: links leave this screen through browse() and tel: links go to the dialer;
			// every other scheme is loaded in this same WebView. The prefix match ignores case.
			if ( url.toLowerCase().startsWith(URL_MARKET) ) {
				// ブラウザに戻して処理を行う
				CommonWebActivity.this.browse(url);
			} else if ( url.toLowerCase().startsWith(URL_TEL) ) {
				CommonWebActivity.this.dial(url, false);
			} else {
				view.loadUrl(url);
			}
			// Returning true tells the WebView the URL was handled here; the plain case is
			// reloaded explicitly with loadUrl, so navigation stays inside this view.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every page start shows the bar and resets it to zero; onProgressChanged then
			// advances it and onPageFinished hides it.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);

		}

		@Override
		public void onPageFinished(WebView paramWebView, String paramString) {
			// After each finished page the back and forward buttons are synced to the WebView's
			// own history, and the enclosing layout is scrolled back to the top.
			progressBar.setVisibility(View.GONE);
			// 画面下のボタンを切替える
			buttonBack.setEnabled(paramWebView.canGoBack());
			buttonForward.setEnabled(paramWebView.canGoForward());
			// スクロールを先頭に移動
			parentView.scrollTo(0, 0);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// ページの読み込みに失敗した場合は、エラーページを表示する
			view.loadUrl("about:blank");
			// The blank page replaces the failed content before the error dialog appears; closing
			// that dialog finishes the activity.
			handleError(R.string.sgm_err_net_failed);
		}
	}

	private class CommonWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress is the WebChromeClient percentage, 0 to 100, passed straight to the bar.
			progressBar.setProgress(newProgress);
		}
	}

	//-------------------------------------------------------------------------
	// メンバー
	//-------------------------------------------------------------------------
	private WebView webView = null;
	/**
	 * Looked up in resetControls and used by the WebView clients and onClick.
	 */
	private ImageButton buttonBack = null;
	private ImageButton buttonForward = null;
	private ProgressBar progressBar = null;
	/**
	 * Set only once getWebView has placed a WebView; null before that.
	 */
	private LinearLayout parentView = null;

	/**
	 * Filled from formItem for faq-detail or from mapServiceKey for other keyed actions.
	 */
	private String serviceKey = "";
	/**
	 * Taken from getExtra3 of the serialized form item for inbox-html-detail.
	 */
	private String receivedUrl = "";
	
	/**
	 * Coordinates are filled by the getLocation callback and passed to WebConnector on the keyed
	 * path; both stay null until a fix or fallback.
	 */
	private GetMyLocation getMyLoc = null;
	private String lat = null;
	private String lon = null;
	
	/** 呼び出し画面 */
	private String thisAction = null;

	/**
	 * Maps an action to its service key; an action absent here yields null in updateData, which
	 * ends the activity.
	 */
	private HashMap<String, String> mapServiceKey = new HashMap<String, String>();
	
	//-------------------------------------------------------------------------
	// Activityメソッド
	//-------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("##### onCreate Start: " + this);
		// アクション指定
		if(getIntent().getExtras() != null) {
			// The action arrives as formId inside the nested formParams bundle of the intent
			// extras.
			Bundle params = getIntent().getExtras().getBundle("formParams");
			if(params != null) {
				thisAction = params.getString("formId");
			}
		}
		// A window feature must be requested before any content view is set, so this runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log4z.trace("##### onCreate End: " + this);
		// タイトルバーの設定
		this.createTitleBar(-1, "#3DB5F6", false);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void resetControls() {
		Log4z.trace("##### resetControls Start: " + this);
		super.resetControls();
        // イベントリスナ初期化
        buttonBack = (ImageButton)findViewById(R.id.ImageButtonBack);
        // The activity itself listens to all three buttons; onClick tells them apart by view id.
        buttonBack.setOnClickListener(this);
        buttonForward = (ImageButton)findViewById(R.id.ImageButtonForward);
        buttonForward.setOnClickListener(this);
        ImageButton buttonReload = (ImageButton)findViewById(R.id.ImageButtonReload);
        buttonReload.setOnClickListener(this);
        // プログレスバー設定
        progressBar = (ProgressBar)findViewById(R.id.ProgressBarWeb);
        Log4z.trace("##### resetControls End: " + this);
	}

	/** 再開時のWebView生成処理
	 */
	@Override
	public void updateData() {
		Log4z.trace("##### updateData Start: " + this);
		this.getWindow().makeActive();	//スレッドのためアクティブ化
		String action = "";
		// アクション指定
		if(getIntent().getExtras() != null) {
			Bundle params = getIntent().getExtras().getBundle("formParams");
			if(params != null) {
				action = params.getString("formId");
				if(action == null) {
					action = "";
				}
				if(action.equals("faq-detail")) {
					serviceKey = params.getString("formItem");
				} else if (action.equals("inbox-html-detail")) {
					// For notice HTML the page address travels in the form item rather than as a
					// service key.
					receivedUrl = BundleSerializer.getSerializableFormItemFromBundle(params, "formItem").getExtra3();
				}
			} else {
				action = "";
			}
		}
		
		// 異常終了チェック
		if(action == null || action.equals("")) {
			// エラーダイアログを出して終了する
			finish();
			// finish() only schedules closing, so the return is what stops the rest of setup.
			return;
		}
		// These three actions bring their own URL; faq-detail brings its key in formItem, and
		// every other action must resolve a service key from mapServiceKey.
		if (!(action.equals("inbox-html-detail") || action.equals("faq-web") || action.equals("settings-privacypolicy"))) {
			// そのほかのイベントの場合はキーが必須
			if (!action.equals("faq-detail")) {
		        // faq-detail already took its key from formItem; any other keyed action must find
		        // one in the map, and a miss leaves serviceKey null and ends the activity below.
		        serviceKey = mapServiceKey.get(action);
			}
			if(serviceKey == null || serviceKey.equals("")) {
				// エラーダイアログを出して終了する
				finish();
				return;
			}
		}

		// 引数による項目の設定
		if(action.equals("settings-privacypolicy")) {
	        // メニューボタン非表示
	        LinearLayout menuButton = (LinearLayout)findViewById(th.co.mm.R.id.LinearLayoutMenuButton);
	        // Each view is null-checked because the layout may not contain it.
	        if(menuButton != null) menuButton.setVisibility(View.GONE);
	        LinearLayout linearLayoutFooter = (LinearLayout)findViewById(R.id.LinearLayoutFooter);
	        if(linearLayoutFooter != null) linearLayoutFooter.setVisibility(View.GONE);
		} else if (action.equals("inbox-html-detail")) {
			LinearLayout linearLayoutFooter = (LinearLayout)findViewById(R.id.LinearLayoutFooter);
	        if(linearLayoutFooter != null) linearLayoutFooter.setVisibility(View.GONE);
		} else if(action.equals("faq-web")) {
	        LinearLayout menuButton = (LinearLayout)findViewById(th.co.mm.R.id.LinearLayoutMenuButton);
	        // On faq-web the menu button is hidden only while the user is logged in.
	        if(menuButton != null && AppMain.isDoLogin()){
	        	menuButton.setVisibility(View.GONE);
	        }
	        LinearLayout linearLayoutFooter = (LinearLayout)findViewById(R.id.LinearLayoutFooter);
	        if(linearLayoutFooter != null) linearLayoutFooter.setVisibility(View.GONE);
		}
		
		// URLによるWebViewの生成
		getWebView(serviceKey,action);
		Log4z.trace("##### updateData End: " + this);
	}
	@Override
	public void onResume() {
		Log4z.trace("##### onResume Start: " + this);
		super.onResume();
		Log4z.trace("##### onResume End: " + this);
	}
	@Override
	public void onStop() {
	    super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// WebViewリソース解放
		if (webView != null) {
			Log4z.trace("### onDestroy webView Clear Start");
			webView.stopLoading();
			webView.clearCache(true);
			webView.clearHistory();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			unregisterForContextMenu(webView);
			webView.destroy();
			webView = null;
		}
		buttonBack = null;
		buttonForward = null;
		progressBar = null;
		parentView = null;
		serviceKey = null;
		mapServiceKey.clear();
		mapServiceKey = null;
	}

	/** BackKey押下時
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every branch returns super.onKeyUp, so key handling is left to the base class.
		if(getIntent().getExtras() != null) {
			Bundle params = getIntent().getExtras().getBundle("formParams");
			if(params == null) {
				return super.onKeyUp(keyCode, event);
			} else {
				String action = params.getString("formId");
				return super.onKeyUp(keyCode, event);
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	//-------------------------------------------------------------------------
	// ApplicationInterfaceのメソッド
	//-------------------------------------------------------------------------
	@Override
	public void onClick(View view){
		// The base class sees the click first; back and forward are guarded by the history checks,
		// reload is not.
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.ImageButtonBack) {
			// 一つ前のページに戻る
			if(webView.canGoBack()) {
				webView.goBack();
			}
		} else if (id == R.id.ImageButtonForward) {
			// 一つ先のページに進む
			if(webView.canGoForward()) {
				webView.goForward();
			}
		} else if (id == R.id.ImageButtonReload) {
			// 画面再読込み
			webView.reload();
		}
	}
	//-------------------------------------------------------------------------
	// 内部メソッド
	//-------------------------------------------------------------------------
	/** 互換用WebView生成処理
	 */
	private void getWebView(String serviceKey){
		// The empty action routes to the keyed path in getWebView and later turns zoom off.
		getWebView(serviceKey,"");
	}
	
	/** WebView生成処理
	 */
	private void getWebView(String serviceKey, String action){
		Log4z.trace("##### getWebView Start: " + this);
		this.getWindow().makeActive();	//スレッドのためアクティブ化

		if(action.equals("faq-detail")){
			// For faq-detail the value held in serviceKey is handed to WebConnector as the page
			// source.
			this.webView = WebConnector.getInstance().getWebViewFromUrl(serviceKey, this);
		} else if(action.equals("settings-privacypolicy") || action.equals("faq-web")){
			// 設定のURLを使用する
			String key = "";
			// Each of these actions reads its URL from a fixed service key entry.
			if(action.equals("settings-privacypolicy")) {
				// 個人規定
				key = "26-M01";
			} else {
				// FAQ
				key = "35-M01";
			}
        	String url = "";
			
			// Language "EN" reads attribute URL1, any other language URL2; for example faq-web in
			// English reads URL1 of "35-M01".
			if(AppMain.getAppLanguageCode().equals("EN")){
				url = ServiceKey.getInstance().getServiceKeyAttr(key, "URL1");
			} else {
				url = ServiceKey.getInstance().getServiceKeyAttr(key, "URL2");
			}
        	
			Log4z.info("@@@" + action  + " URL->" + url);
			// An empty or null URL leaves webView null, which the check below turns into an error
			// dialog.
			if(url != null && !url.isEmpty()) {
				this.webView = WebConnector.getInstance().getWebViewFromInboxUrl(url, this);
			}
		}else if(action.equals("inbox-html-detail")){
			Log4z.info("> >お知らせHTML URL->" + receivedUrl);
			if(receivedUrl != null && !receivedUrl.isEmpty()) {
				this.webView = WebConnector.getInstance().getWebViewFromInboxUrl(receivedUrl, this);
			} else {
				this.webView = null;
			}
		}else{
			// The keyed path builds the view here and WebConnector fills it using the key and
			// coordinates; result 1 is success, 30 and 31 show their own messages and return
			// early, and any other value falls through as a null view.
			this.webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			int resultType = WebConnector.getInstance().getWebView(webView, serviceKey, this, lat, lon);

			if (resultType == 1) {
				// 正常

			} else if (resultType == 30) {
				// ネットワークに繋がらないエラー
				this.handleError(R.string.sgm_err_net_failed);
				return;

			} else if (resultType == 31) {
				// ネットワーク又は通信に関するエラー
				Log4z.trace("CommonWebActivity.getWebView:" + resultType);
				this.handleError(R.string.sgm_err_default);
				return;

			} else{
				this.webView = null;
			}
		}

		if (this.webView == null){
			Log4z.fatal("CommonWebActivity.getWebView webView get Error");
			this.handleError(R.string.sgm_err_default);
		}
		else{
			// The new WebView takes the place of the placeholder formWebView inside ScrollViewWeb;
			// the placeholder is removed and destroyed first.
			parentView = (LinearLayout)findViewById(R.id.ScrollViewWeb);

			// layoutにWebView部分を設定する
			WebView tmpView = (WebView)findViewById(R.id.formWebView);
			parentView.removeView(tmpView);
			tmpView.destroy();
			parentView.addView(webView);

			// WebViewClientの設定
			webView.setWebViewClient(new CommonWebViewClient());
			// Clients are attached only after insertion, since their callbacks use parentView,
			// progressBar and the buttons.
			webView.setWebChromeClient(new CommonWebChromeClient());

			webView.requestFocus(View.FOCUS_DOWN);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			// Barを非表示にする
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			// 互換用呼び出しの場合はズームを禁止
			if(action.equals("")){
				webView.getSettings().setBuiltInZoomControls(false);
			} else if(action.equals("inbox-html-detail")){
				//ズームコントロール非表示
				webView.getSettings().setDisplayZoomControls(false);
				//初期表示に横幅の調整
				webView.getSettings().setUseWideViewPort(false);
			}
		}
		Log4z.trace("##### getWebView End: " + this);
	}

	/** 通信時のエラー処理（メッセージ表示のみ）
	 */
	private void handleError(int aMessage){
		// 終了メッセージ
		Handler finishHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				CommonWebActivity.this.finish();
			}
		};
		// The dialog delivers a message to finishHandler, and that message is what finishes the
		// activity.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, aMessage, finishHandler);
	}
	
	/**
	 * 端末の最後の位置情報（緯度経度）を取得する。
	 * @param loc 経由元画面
	 */
	private void getLocation(String loc) {
		// 位置取得完了時（コールバック）処理
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each outcome first stops the location listener: success builds the page only
				// when both coordinates are non-empty, failure substitutes fixed coordinates and
				// still builds it, cancel closes the screen.
				switch(msg.what) {
				case GetMyLocation.SUCCESS:
					// 位置情報を取得できた場合はWebViewを生成する
					lat = getMyLoc.getMyLocationLat();
					lon = getMyLoc.getMyLocationLon();

					getMyLoc.stopLoc(); // LocationListenerを停止
					if(lat != null && lat.length() > 0 && lon != null && lon.length() > 0){
						// The one-argument overload sends an empty action, so the keyed path runs
						// with the new coordinates.
						getWebView(serviceKey);
					}
					break;
				case GetMyLocation.FAIL:
					// 位置取得がタイムアウトした場合は既定の緯度経度を使用する
					getMyLoc.stopLoc(); // LocationListenerを停止
					lat = "25.192598";
					lon = "55.273306";
					getWebView(serviceKey);
					break;
				case GetMyLocation.CANCEL:
					getMyLoc.stopLoc(); // LocationListenerを停止
					finish();
					break;
				}
			}
		};

		// 位置情報を取得するためのインスタンスを生成
		this.getWindow().makeActive();	//スレッドのためアクティブ化
		// The handler above is handed to GetMyLocation and receives its result; setLoc records the
		// calling screen before getLocAndCall starts the lookup.
		getMyLoc = new GetMyLocation(this,
				5,
				getString(R.string.sgm_helpnet_gps_wait),
				true, handler);
		getMyLoc.setLoc(loc);
		getMyLoc.getLocAndCall();
	}
	
	/** 
	 * 緯度を取得する
	 * @return lat 緯度
	 */
	public String getLat() {
		// Null until the location callback has run.
		return lat;
	}
	/** 
	 * 経度を取得する
	 * @return lon 経度
	 */
	public String getLon() {
		// Null until the location callback has run.
		return lon;
	}
}
