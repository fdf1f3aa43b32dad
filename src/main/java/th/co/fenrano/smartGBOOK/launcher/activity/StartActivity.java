/*
 * Launch entry that runs startup only while AppMain's start-activity flag is 0, then sets it to 1
 * so later resumes do nothing. If AppMain requests termination, it clears that request and the
 * splash flag and finishes instead. Otherwise it starts UrlIntentActivity and then
 * LoginSplashActivity. When the splash flag is off this happens after a 100 ms delay; when it is
 * on, it happens at once, after stopping AppMain services and with FLAG_ACTIVITY_CLEAR_TOP on the
 * login splash intent.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Activity class to show the splash screen while the app is starting up.
 */
public class StartActivity extends Activity {

	private Intent mUrlIntent = null;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_ops_receives_notice_layout);

		// Built once here and reused by both start paths.
		mUrlIntent = new Intent();
		mUrlIntent.setClass(this, UrlIntentActivity.class);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		Log4z.trace("");

		super.onResume();
		if (AppMain.isTerminateEnabled()) {

			// 終了要求がある場合は、このActivityを消して抜ける。
			Log4z.trace("terminateEnabled");
			AppMain.setTerminateEnabled(false);
			AppMain.setStartSplash(false);
			this.finish();

		} else {

			Log4z.trace("not terminateEnabled");
			// 基本的には1つのタスクの展開上、StartActivityは一回のみ処理をする
			if (AppMain.getStartActivityFlag() == 0) {
				if (!AppMain.isStartSplash()) {
					// 暫く待ってからアプリの開始処理
					this.startDelayed(100);

				} else {
					// アプリの開始処理
					// アクティビティスタックを一掃してから移動する
					AppMain.stopServices(this);
					startActivity(mUrlIntent);

					Intent loginSplashActivity = new Intent();
					loginSplashActivity.putExtra("th.co.fenrano.smartGBOOK.launcher.activity.wasLaunchedFromUrl", wasLaunchedFromUrl());

					loginSplashActivity.setClass(this, LoginSplashActivity.class);
					loginSplashActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginSplashActivity);
				}
				// The flag is set even on the delayed path, before startOpening has run, so a
				// second resume cannot schedule another start.
				AppMain.setStartActivityFlag(1);
			}
		}
	}

	/**
	 * Starts the loading process after a delay.
	 *
	 * @param delayMillis
	 *            The delay in milliseconds
	 */
	private void startDelayed(int delayMillis) {
		Log4z.trace("###START");
		// Created in onResume on the main thread, so the delayed message is handled there.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				StartActivity.this.startOpening();
			}
		}.sendMessageDelayed(Message.obtain(), delayMillis);
	}

	/**
	 * Put things that will open the app into this method.
	 */
	private void startOpening() {
		startActivity(mUrlIntent);

		Intent loginSplashActivity = new Intent();
		loginSplashActivity.putExtra("th.co.fenrano.smartGBOOK.launcher.activity.wasLaunchedFromUrl", wasLaunchedFromUrl());
		loginSplashActivity.setClass(this, LoginSplashActivity.class);
		this.startActivity(loginSplashActivity);

	}

	@Override
	protected void onDestroy() {
		ActivityFactory.getInstance().stopDealerInfoPolling(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// overrides the transition when switching between activities
		this.overridePendingTransition(0, 0);
	}

	/**
	 * Always false, so the login splash always receives false in the wasLaunchedFromUrl extra.
	 */
	private boolean wasLaunchedFromUrl() {
		return false;
	}

}
