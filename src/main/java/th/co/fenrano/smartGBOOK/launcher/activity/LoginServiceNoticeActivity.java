/*
 * Shows a login-time notice dialog about service expiry, an app update or an old-login warning,
 * then carries out the follow-up named by a "next" action string. onPostResume reads two message
 * ids, the next action, the invoker and the remain value from the "formParams" bundle of the
 * launching intent. A nonzero before-message id first shows a preliminary dialog through
 * handleBeforeDialogMessage, whose handler then calls handleDialogMessage. handleDialogMessage
 * picks the dialog kind and text, keeps it in mAlertDialog, and its Handler reacts to the button
 * result by finishing, opening a URL or forwarding to another form. onDestroy dismisses any dialog
 * still held.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import java.util.Date;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * サービス利用有効期限及び期限切れ間近通知を表す画面Controller
 */
public class LoginServiceNoticeActivity extends GooglePlayActivity implements LoginServiceNoticeInterface {

	//////////////////////////////////////////////////////////
	//variables
	//////////////////////////////////////////////////////////

	/**
	 * アラートダイアログ
	 */
	AlertDialog mAlertDialog = null;

	//////////////////////////////////////////////////////////
	//life cycles
	//////////////////////////////////////////////////////////
	/**
	 * 初期化処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("###START");

		// Requested before super.onCreate, because Android accepts window features only before
		// content is set on the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 再表示処理
	 */
	@Override
	public void onPostResume() {
		Log4z.trace("###START");

		super.onPostResume();

		// A dialog from an earlier resume is still on screen, so returning here keeps a second
		// copy from stacking on top of it.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			return;
		}

		// Runs on every resume, so the dialog is rebuilt from the same extras each time the screen
		// returns with no dialog still showing.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt yields 0 for an absent key, so a missing before-message id routes to
			// handleDialogMessage; the "formParams" bundle itself must be present.
			int beforeMessageId =
				extras.getBundle("formParams").getInt("_LOGIN_SERVICE_NOTICE_BUNDLE_BEFORE_MESSAGE_ID_");
			int messageId =
				extras.getBundle("formParams").getInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_");
			String next =
				extras.getBundle("formParams").getString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_");
			String invoker =
					extras.getBundle("formParams").getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");
			String remain =
					extras.getBundle("formParams").getString("_LOGIN_SERVICE_NOTICE_BUNDLE_REMAIN_");

			if (beforeMessageId == 0){
				handleDialogMessage(messageId, next, invoker, remain);
			}else{
				handleBeforeDialogMessage(beforeMessageId, messageId, next, invoker, remain);
			}
		}
	}


	/**
	 * 終了処理。
	 * アラートダイアログがnot nullの場合はdismissする
	 */
	@Override
	public void onDestroy() {
		Log4z.trace("###START");

		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			if (mAction.equals("da-vin-entry-guide") == true) {
				AppMain.setShowVinEntry(false);
			}
		}

		super.onDestroy();
	}

	//////////////////////////////////////////////////////////
	//private method
	//////////////////////////////////////////////////////////
	/**
	 * メッセージダイアログを表示する
	 * 表示後に次画面を表示する場合に次画面処理を実行する
	 *
	 * @param msgId 表示メッセージ情報
	 * @param next 次画面情報
	 * @param invoker 呼び出し元情報
	 *
	 */
	private void handleDialogMessage(final int msgId, final String next, final String invoker, final String remain) {
		Log4z.trace("###START");

		Log4z.trace("#msgId: " + msgId);
		Log4z.trace("#next: " + next);
		Log4z.trace("#invoker: " + invoker);
		Log4z.trace("#remain: " + remain);

		// Dispatches on next once the dialog reports a result; "close", "finish" and "map_finish"
		// return at once, while "agreement", "menu" and "map" hand control to
		// AuthConnector.checkNext without finishing here.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (next.equals("close")) {
					closeActivities();
					return;
				} else if (next.equals("finish")) {
					finish();
					return;
				} else if (next.equals("agreement")){
					AuthConnector.getInstance().checkNext("agreement", LoginServiceNoticeActivity.this);
				} else if (next.equals("menu")) {
					AuthConnector.getInstance().checkNext("menu", LoginServiceNoticeActivity.this);
				} else if (next.equals("map_finish")) {
					finish();
					return;
				} else if (next.equals("map")) {
					AuthConnector.getInstance().checkNext("map", LoginServiceNoticeActivity.this);
				}else if (next.equals("auth-optional-update")) {
					// A what of 1 clears AppMain's login flag, opens the 01-M21 URLA address and
					// finishes; any other value continues the login flow according to the invoker.
					if (msg.what == 1) {

						String stUrlA = ServiceKey.getInstance().getServiceKeyAttr("01-M21", "URLA");
						Log4z.info("@@@アプリ更新（任意）URL->" + stUrlA);
						AppMain.setDoLogin(false);
						browse(stUrlA);
						finish();
					}else{
						// Function and common-auth invokers only set a result code for the caller;
						// the timer invoker goes home, reloads the license list and starts the
						// local-function task; a null or other invoker just finishes.
						if (invoker != null && invoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_FUNCTION_") == true) {
							setResult(ActivityFactory.RESULT_NEXT);
						}else if(invoker != null && invoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_") == true){
							setResult(ActivityFactory.RESULT_END_AUTH);
						}
						else if ((invoker != null) && (invoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_") == true)) {
							gotoNextForm(new FormItem("home"));
							
							AppMain.getGBookUser().getLicenseList();
							Log4z.trace("timer-login ：ローカルサービス情報取得");
							new LocalAsyncTask(AppMain.getActivity(), LocalAsyncTask.Kind.GET_LOCAL_FUNCTION, null, false).execute(new String[0]);
						}
						finish();
					}

				}else if (next.equals("auth-forced-update")){
					// The forced update opens the URL whatever button was pressed, so there is no
					// path that continues the login.
					String stUrlA = ServiceKey.getInstance().getServiceKeyAttr("01-M21", "URLA");
					Log4z.info("@@@アプリ更新（強制）URL->" + stUrlA);
					browse(stUrlA);
					finish();
				} else if (next.equals("da-vin-entry-guide")) {
					finish();
					AppMain.setShowVinEntry(false);
				} else if (next.equals("auth-app-expired")) {

					Log4z.debug("> >きれそう　または　きれた");
					if (msg.what == 1) {
						gotoNextForm(new FormItem("subscription"));
					}
					finish();

				} else if (next.equals("auth-app-expired-and-soon")) {
					Log4z.debug("> >きれそう　かつ　きれた");
					if (msg.what == 1) {
						gotoNextForm(new FormItem("subscription"));
					}else{
						Log4z.debug("> >CANCEL→こんどはきれそうダイヤログ表示");
						handleDialogMessage(R.string.sgb_dialog_optionitem_soon_expire, "auth-app-expired", null, null);
					}
				}else if (next.equals("auth-navi-expired")) {
					Log4z.debug("> >ナビ有効期限切れ");
					if (msg.what == 1) {
						gotoNextForm(new FormItem("subscription"));
					}
					finish();
				} else if (next.length() > 0) {
					Bundle extras =
						prepareNextFormParams(new FormItem(next));
					extras.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", invoker);
					ActivityFactory.getInstance().gotoNextForm(
						LoginServiceNoticeActivity.this, extras);
					finish();
				}
			}
		};

		// ダイアログ表示情報なし
		if (msgId == 0) {

			// No message to show, so the next form opens directly, carrying the invoker along.
			Bundle extras = prepareNextFormParams(new FormItem(next));
			extras.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", invoker);
			ActivityFactory.getInstance().gotoNextForm(LoginServiceNoticeActivity.this, extras);
			finish();

		} else if (next.equals("auth-optional-update")) {

			// The confirmation type gives the user the choice that the handler later tests through
			// msg.what.
			mAlertDialog = DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, msgId, handler);

		} else if (next.equals("da-vin-entry-guide")) {

			mAlertDialog = DialogFactory.show(this, DialogFactory.DialogType.PERSONAL, msgId, handler);
			// The VIN-entry flag is raised only when a dialog was actually created; onDestroy
			// clears it again.
			if (mAlertDialog != null) {
				AppMain.setShowVinEntry(true);
			}

		}else {
			String messageStr="";

			String remainDays = "0";
			// This id and the expired-title id build the same text: the title, then the map line
			// when the map-update flag is "0", then the OPS line when OPS output is set and its
			// flag is "0"; each listed item writes "0" under its dialogflag key in SMGB_File1.
			if (msgId == -31193809) {

				if (AppMain.isMlConnected() == true) {
					//ＤＡ接続中の場合ダイアログ表示しない
					Log4z.debug("> >DA接続中のため、きれた　かつ　きれそうダイヤログの表示をしない");
					// While AppMain reports the ML connection, no dialog appears and the handler
					// gets what 0, so next is processed as if cancelled.
					handler.sendMessage(Message.obtain(handler, 0, null));
					return;
				}
				Log4z.debug("> >期限切れ　かつ　きれそうダイヤログ表示：");

				String title = getString(R.string.sgb_dialog_optionitem_expired_title);
				SharedPreferences preferences = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
				StringBuilder builder = new StringBuilder();
				// 先頭メッセージはタイトルを表示
				builder.append(title);
				SharedPreferences.Editor editor = preferences.edit();

				String mapUse = AppMain.getGBookUser().getMapUpdateUseFlg();
				String opsUse = AppMain.getGBookUser().getOpsUseFlg();

				if (mapUse.equals("0")) {
					String mapItem = getString(R.string.sgb_dialog_optionitem_map);
					builder.append(mapItem);
					editor.putString("mapExpireddialogflag", "0");
					builder.append("\n");
				}

				// 自身がOPS出力設定の場合のみ表示
				if (Utility.isOpsFromServicekey()) {
					if (opsUse.equals("0")) {
						String opsItem = getString(R.string.sgb_dialog_optionitem_ops);
						builder.append(opsItem);
						editor.putString("opsExpireddialogflag", "0");
						builder.append("\n");
					}
				}

				// commit writes the flags synchronously, so they are stored before the dialog is
				// shown.
				editor.commit();
				Log4z.debug("> >ダイヤログ表示内容："+builder.toString());
				mAlertDialog = DialogFactory.show(this,
						DialogFactory.DialogType.EXPIRED ,
						builder.toString(),
						handler);

			}else if(msgId == R.string.sgb_dialog_optionitem_expired_title) {

				if (AppMain.isMlConnected() == true) {
					//ＤＡ接続中の場合ダイアログ表示しない
					Log4z.debug("> >DA接続中のため、きれたダイヤログの表示をしない:finish");
					handler.sendMessage(Message.obtain(handler, 0, null));
					return;
				}
				Log4z.debug("> >期限切れダイヤログ表示：");

				String title = getString(R.string.sgb_dialog_optionitem_expired_title);
				SharedPreferences preferences = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
				StringBuilder builder = new StringBuilder();
				// 先頭メッセージはタイトルを表示
				builder.append(title);
				SharedPreferences.Editor editor = preferences.edit();

				String mapUse = AppMain.getGBookUser().getMapUpdateUseFlg();
				String opsUse = AppMain.getGBookUser().getOpsUseFlg();

				if (mapUse.equals("0")) {
					String mapItem = getString(R.string.sgb_dialog_optionitem_map);
					builder.append(mapItem);
					editor.putString("mapExpireddialogflag", "0");
					builder.append("\n");
				}
				// 自身がOPS出力設定の場合のみ表示
				if (Utility.isOpsFromServicekey()) {
					if (opsUse.equals("0")) {
						String opsItem = getString(R.string.sgb_dialog_optionitem_ops);
						builder.append(opsItem);
						editor.putString("opsExpireddialogflag", "0");
						builder.append("\n");
						}
					}
				editor.commit();
				Log4z.debug("> >ダイヤログ表示内容："+builder.toString());
				mAlertDialog = DialogFactory.show(this,
						DialogFactory.DialogType.EXPIRED ,
						builder.toString(),
						handler);
			} else if(msgId == R.string.sgb_dialog_optionitem_soon_expire) {
				if (AppMain.isMlConnected() == true) {
					//ＤＡ接続中の場合ダイアログ表示しない
					Log4z.debug("> >DA接続中のため、きれそうダイヤログの表示をしない:finish");
					handler.sendMessage(Message.obtain(handler, 0, null));
					return;
				}
				Log4z.debug("> >期限切れN日前ダイヤログ表示：");

				// CHD is the day threshold; an empty value falls back to "0", which makes both
				// range checks below false. A non-numeric value makes parseInt throw.
				String remainDate = ServiceKey.getInstance().getServiceKeyAttr("01-M10", "CHD");

				remainDays = "".equals(remainDate) ? remainDays : remainDate;

				GBookUser user = AppMain.getGBookUser();
				String mapEndDt = user.getMapUpdateEndDt();
				String opsEndDt = user.getOpsEndDt();

				long setRemainDays = Integer.parseInt(remainDays);
				long remainMap = checkExpired(mapEndDt);
				long remainOps = checkExpired(opsEndDt);

				Log4z.trace("> >remainMap：" + remainMap);
				Log4z.trace("> >remainOPS：" + remainOps);

				StringBuilder builder = new StringBuilder();

				String title = getString(R.string.sgb_dialog_optionitem_soon_expire);

				// 先頭メッセージはタイトルを表示
				builder.append(title);

				GBookUser curUser = AppMain.getGBookUser();
				String dateFormat = getString(R.string.sgm_explanation_app_date_formatter);
				String content;
				String endDate;

				// 地図
				if (0 <= remainMap && remainMap < setRemainDays ) {
					Log4z.debug("> >地図更新がきれそう：");

					endDate = Utility.formatDateUTC(curUser.getMapUpdateEndDt(), dateFormat);
					// 地図
					content = getString(R.string.sgb_soon_dialog_optionitem_map);
					builder.append(content);
					builder.append("\n");
					builder.append(endDate);
					builder.append("\n");

				}

				// 自身がOPS出力設定の場合のみ表示
				if (Utility.isOpsFromServicekey()) {

					// Checked only when OPS output is set, using the same window as the map line.
					if (0 <= remainOps && remainOps < setRemainDays) {

						Log4z.debug("> >OPSがきれそう：");

						endDate = Utility.formatDateUTC(curUser.getOpsEndDt(), dateFormat);
						String strOpsEndDt = Utility.formatDateUTC(curUser.getTransportationInformationEndDt(), dateFormat);

						// OPS
						content = getString(R.string.sgb_soon_dialog_optionitem_ops);
						builder.append(content);
						builder.append("\n");
						builder.append(endDate);
						builder.append("\n");

					}
				}

				Log4z.debug("> >ダイヤログ表示内容："+builder.toString());
				// The dialog is shown even when neither line qualified, in which case it holds
				// only the title.
				mAlertDialog = DialogFactory.show(this,
						DialogFactory.DialogType.EXPIRED ,
						builder.toString(),
						handler);
				// Called only on the two will-expire paths, right after their dialog is shown.
				saveDialogShownDateToPreference();

			} else if (next.equals("auth-app-expired")) {
				// This branch is reached when the message id matched none of the ids above.
				mAlertDialog = DialogFactory.show(this, DialogFactory.DialogType.EXPIRED, msgId, handler);
			}else if ((msgId == R.string.sgm_navi_will_expire) || (msgId == R.string.sgm_app_will_expire)) {
				Log4z.debug("> >きれそうダイヤログ旧ロジック：トライアル中");
				GBookUser curUser = AppMain.getGBookUser();
				String dateFormat = getString(R.string.sgm_explanation_app_date_formatter);
				// Only the navi message receives a formatted expiry date as its argument; the app
				// message gets an empty string.
				messageStr = getString(msgId, (msgId == R.string.sgm_navi_will_expire)?
						Utility.formatDateUTC(curUser.getExpirationDateNavi(), dateFormat) : "");
				mAlertDialog = DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageStr, handler);
				saveDialogShownDateToPreference();
			}else {
				// Fallback: the id is shown directly as an error message.
				mAlertDialog = DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handler);
			}
		}
	}

	/**
	 * メッセージダイアログを表示する
	 *
	 * @param msgId 表示メッセージ情報
	 * @param next 次画面情報
	 *
	 */
	private void handleBeforeDialogMessage(
		final int beforeMessageId,
		final int msgId, final String next, final String invoker, final String remain) {

		// After the preliminary dialog, a null or empty next only finishes; "finish" finishes
		// without the main dialog; any other value shows the main dialog with the same parameters.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (next == null || next.isEmpty()) {
					finish();
				} else {
					if (next.equals("finish")) {
						finish();
						return;
					} else {
						handleDialogMessage(msgId, next, invoker, remain);
					}
				}
			}
		};

		String messageStr="";
		// Only the old-login message builds text; any other before-id shows an error dialog with
		// an empty message.
		if (beforeMessageId ==
			Utility.getResourceId(
				"sgm_old_login_finished_1", "string")) {
			String loginPassword = AppMain.getLoginPassword();
			StringBuilder builder = new StringBuilder();
			if (loginPassword != null) {
				// Keeps the first four characters and masks the rest, so "abcdefg" becomes
				// "abcd***"; four or fewer characters are shown unchanged, and a null password
				// leaves the text empty.
				if (loginPassword.length() > 4) {
					int limit = loginPassword.length() - 4;
					builder.append(loginPassword.substring(0, 4));
					for (int index = 0; index < limit; index++) {
						builder.append("*");
					}
				} else {
					builder.append(loginPassword);
				}
			}
			// The first part is formatted with the login id, the second with the masked password,
			// and the two are joined.
			messageStr = getString(beforeMessageId,
				AppMain.getLoginId()) +
			getString(
				Utility.getResourceId(
					"sgm_old_login_finished_2", "string"), builder.toString());
		}

		mAlertDialog = DialogFactory.show(this,
			DialogFactory.DialogType.ERROR ,
			messageStr,
			handler);
	}

	/**
	 * 満了日までの日数を計算し返す
	 * @param endDate
	 * @return 日数
	 */
	private long checkExpired(String endDate) {
		Log4z.trace("###START");

		// Integer division truncates toward zero: 36 hours left gives 1, 12 hours past gives 0
		// (still counted as not expired), 36 hours past gives -1.
		long now = (new Date()).getTime();
		//日時をUNIXTIMEに変換
		long date = Utility.parseTimeMillis(endDate, Constants.UTILITY_TIME_ZONE_UTC);
		//ミリ秒から日数を計算
		return (date - now) / (1000 * 60 * 60 * 24);
	}

	//////////////////////////////////////////////////////////
	//override
	//////////////////////////////////////////////////////////
	/**
	 * ボタンの活性化状態を設定する。
	 * @param enabled 処理状態
	 */
	@Override
	protected void setButtonEnable(boolean enabled) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log4z.trace("###START");

		Log4z.trace("requestCode:" + requestCode);
		Log4z.trace("resultCode :" + resultCode);

		// Only results of REQUEST_NORMAL are passed back to the caller; the screen finishes
		// whatever the request code.
		if (requestCode == ActivityFactory.REQUEST_NORMAL) {
			setResult(resultCode, intent);
		}

		finish();
	}

	@Override
	public void finish() {
		// Passing 0 and 0 right after finishing turns off the closing transition animation.
		super.finish();
		// 画面遷移効果の実行防止
		overridePendingTransition(0, 0);
	}
}
