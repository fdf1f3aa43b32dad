package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * Activity class to show the splash screen while the app is starting up.
 */
public class StartMLActivity extends Activity {

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_ops_receives_notice_layout);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		Log4z.trace("");

		super.onResume();
		// 暫く待ってからアプリの開始処理
		if (!AppMain.isStartSplash()) {
			this.startDelayed(100);
		}
		this.finish();
	}

	/**
	 * Starts the loading process after a delay.
	 *
	 * @param delayMillis
	 *            The delay in milliseconds
	 */
	private void startDelayed(int delayMillis) {
		Log4z.trace("###START");
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				StartMLActivity.this.startOpening();
			}
		}.sendMessageDelayed(Message.obtain(), delayMillis);
	}

	/**
	 * Put things that will open the app into this method.
	 */
	private void startOpening() {
		Intent intent = new Intent();
		intent.setClass(this, LoginSplashActivity.class);
		startActivity(intent);
	}
}
