/*
 * Hosts a dialog in its own activity. It reads "formId" from the "formParams" bundle. For
 * "map-update-from-navi" it waits DELAY_TIME milliseconds, shows an information dialog, and
 * finishes once that dialog reports back. Any other formId shows nothing and the activity stays
 * open.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * ダイアログ用画面
 * 
 */
public class DialogActivity extends Activity {

	/**
	 * Delay before the dialog, in milliseconds (one second).
	 */
	private static final int DELAY_TIME = 1000;

	/**
	 * 画面生成処理.
	 * 
	 * @param savedInstanceState	
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//--------------------------------------------
		//コンテンツの指定.
		//--------------------------------------------

		// タイトルバーなし
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//--------------------------------------------
		//画面の作成・更新.
		//--------------------------------------------

		super.onCreate(savedInstanceState);

		// コンテントセット
		setContentView(R.layout.form_dialog_activity_layout);

		Bundle formParams = this.getIntent().getExtras().getBundle("formParams");
		String formId = null;
		if (formParams != null) {
			formId = formParams.getString("formId");
		}

		// Comparing with formId null-checked first means a missing formId simply shows nothing.
		if (formId != null && formId.equals("map-update-from-navi")) {
			gotoNextWithDelayed(R.string.sgm_update_data, DELAY_TIME);
		}

	}

	/**
	 * 画面再開処理.
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 画面破棄処理.
	 * 
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * POPUP表示
	 */
	private void displayConfirm(int messageId) {
		//------------------------------
		//ポップアップを表示
		//------------------------------

		//--------------
		/** Handler：アラートのイベントを受信 */
		//--------------
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Any message from the dialog closes the activity, whichever button was used.
				finish();		// 画面破棄.
			}
			;
		};

		
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId, handler);
		
	}
	
	/**
	 * 遅延後に確認ダイアログを表示
	 * @param messageId メッセ−ジ
	 * @param delayTimeMilliSeconds 遅延時間（msec）
	 */
	private void gotoNextWithDelayed(final int messageId, final int delayTimeMilliSeconds) {
		
		//--------------------------------------------
		/** 遅延後に確認ダイアログを表示するためのHandler */
		//--------------------------------------------

		new Handler() { //Handler 生成
			// メッセージ受信
			@Override
			public void handleMessage(android.os.Message msg) {
				// The handler is created on the thread running onCreate, so the delayed message
				// runs on that thread.
				displayConfirm(messageId);
			}
		}.sendMessageDelayed(Message.obtain(), delayTimeMilliSeconds);

	}

}
