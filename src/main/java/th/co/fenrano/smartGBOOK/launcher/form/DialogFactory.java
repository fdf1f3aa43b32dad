/*
 * Builds and shows the app's dialogs, toasts and a wait spinner, and reports button presses to a
 * caller-supplied Handler as Message.what codes. show works out the message text from resource ids
 * and service-key attributes. prepare then maps a DialogType to an icon, buttons and listeners,
 * and showDialogSetting narrows the shown window to 85% of the screen's shorter side. One static
 * Toast and one static progress dialog are shared by every caller. startProgress and stopProgress
 * post to a single Handler, so the progress dialog is shown and hidden in the order requested. The
 * custom-layout dialogs send fixed DIALOG_* codes, dismissing themselves just before they notify.
 */
package th.co.fenrano.smartGBOOK.launcher.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.Locale;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * クラス名             ：ダイアログ クラス
 * 機能概要             ：ダイアログの生成と、各ダイアログの生成を行う
 * 備考                 ：無し
 */
@SuppressLint("ShowToast")
public class DialogFactory {

	/**
	 * Holds the most recent toast so the next showSimple call can cancel it; without this, long
	 * toasts would queue and appear one after another.
	 */
	private static Toast toast = null;
	
	public static final int MSG_SYSTEM_ERROR = R.string.sgm_err_default;
	public static final int MSG_NO_DATA = R.string.sgm_no_data;		// データ無し(POI、V-PORT)
	public static final int MSG_OPS_RECEIVED_SPOT = R.string.sgm_ops_rcv_spot;		// OPS 情報受信表示
	public static final int MSG_OPS_CAMPEND = R.string.sgm_ops_campend;				// OPS 有効期限切れ
	public static final int MSG_NAVI_WRONG_DISTINATION = R.string.sgm_err_navi_wrong_distination;	// naviserver 存在しない住所エラー
	public static final int MSG_CONFIRM_MAP_UPDATE = R.string.sgm_update_data;		// マップ更新確認メッセージ
	public static final int MSG_CONNECTION_FAILED = R.string.sgm_err_net_failed;	// ネットワークエラー
	public static final int MSG_ERROR_JAILBREAK = R.string.sgm_jailbreak;
	public static final int MSG_NO_INPUT_ID = R.string.sgm_err_no_input_id;
	public static final int MSG_NO_INPUT_PW = R.string.sgm_err_no_input_pw;
	/**
	 * Chosen once, when the class is initialised: API level 33 and above gets the _33 text, and
	 * older systems get the plain one.
	 */
	public static final int MSG_ERROR_PERMISSION_OUT_LOGIN = (Build.VERSION.SDK_INT >= 33) ? R.string.sgm_permission_out_login_33 : R.string.sgm_permission_out_login;			// パーミッションエラー：LOGIN
	public static final int MSG_ERROR_PERMISSION_OUT_GPS = R.string.sgm_permission_out_gps;			// パーミッションエラー：GPS
	public static final int MSG_ERROR_PERMISSION_OUT_CAMERA = R.string.sgm_permission_out_camera;			// パーミッションエラー：Camera

	public static final int MSG_ERROR_SUPPORT = R.string.gp_supported_error;
	public static final int MSG_ERROR_GET_SKU = R.string.sgm_error_get_sku;
	public static final int MSG_ERROR_GET_PURCHASE = R.string.sgm_error_get_purchase;
	public static final int MSG_ERROR_START_BUY_INTENT = R.string.sgm_error_start_buy_intent;
	public static final int MSG_ERROR_GET_BUY_INTENT = R.string.sgm_error_get_buy_intent;
	public static final int MSG_ERROR_VERIFY_RECEIPT = R.string.sgm_error_verify_receipt;
	public static final int MSG_ERROR_VERIFY_RECEIPT_40 = R.string.sgm_error_verify_receipt_40;
	public static final int MSG_ERROR_VERIFY_RECEIPT_41 = R.string.sgm_error_verify_receipt_41;

	/**
	 * The one progress dialog currently tracked. It is replaced by showProgress and cleared by
	 * hideProgress, and both run only through progressHandler.
	 */
	private static AlertDialog progressDialog = null;	// プログレスダイアログ
	/**
	 * Message.what codes sent to callers' handlers. show reports 0 on cancel and 1 on a
	 * positive-style press. The custom-layout dialogs send DIALOG_CANCEL, DIALOG_PURCASE,
	 * DIALOG_1ST, DIALOG_2ND or DIALOG_3RD.
	 */
	public static final int DIALOG_CANCEL = 0;
	public static final int DIALOG_OK = 1;
	public static final int DIALOG_PURCASE = 2;
	public static final int DIALOG_1ST = 3;   //サポート　call/email
	public static final int DIALOG_2ND = 4;   
	public static final int DIALOG_3RD = 13;
	public static final int CHECK_CHANGED = -1;
	
	/**
	 * TERMINATE, PROGRESS, DLG_NAVI_FOREVER and DLG_MAP_DL_NG have no case in prepare, so show
	 * returns null for them and nothing is displayed.
	 */
	public enum DialogType {
		INFORMATION,    // メッセージ　OK
		ERROR,          // エラー　OK
		CONFIRMATION,   // キャンセル　ＯＫ
		TERMINATE,
		PROGRESS,
		CAMPAIGN,
		EXPIRED,	// OK
		EXPIRED_AND_SOON,	// OK
		PERSONAL,	// register later and register
		DLG_NAVI_FOREVER,
		EXPIRED_DA,		// 有効期限切れ(ダ掲）
		IN_APP_SUPPORT,
		DLG_MAP_DL_NG, // 地図ダウンロード失敗
		ERROR_CALL,	   // エラー　OK+CALL
		INFO_CLOSE,
		CONFIRMATION_YN,
		CONFIRMATION_NY,
	}

	/**
	 * メソッド名             ：show(Activity activity, DialogType type, int titleId, int messageId, int messagePreId, String message, Handler handler)
	 * 機能概要            　：ダイアログ表示メイン
	 * 引数                  ：activity
	 *                        type：
	 *                        message：メッセージ
	 *                       handler：返り値処理
	 * 戻り値                 ：AlertDialog(生成したダイアログ)
	 * 備考                 ：対象typeが想定外の場合はnull
	 */
	public static AlertDialog show(Activity activity, DialogType type, int messageId) {
		// Each overload fills the unused arguments with 0 or null. A 0 id means that part of the
		// text is skipped, and a null handler means presses are not reported.
		return show(activity, type, 0, messageId, 0, null, null);
	}
	public static AlertDialog show(Activity activity, DialogType type, int messageId, int messagePreId) {
		return show(activity, type, 0, messageId, messagePreId, null, null);
	}
	public static AlertDialog show(Activity activity, DialogType type, int messageId, Handler handler) {
		return show(activity, type, 0, messageId, 0, null, handler);
	}
	public static AlertDialog show(Activity activity, DialogType type, String message, Handler handler) {
		return show(activity, type, 0, 0, 0, message, handler);
	}
	public static AlertDialog show(final Activity activity, DialogType type, int titleId, int messageId, int messagePreId, String message, final Handler handler) {
		// A null activity returns null before any listener or string is built, so callers must
		// handle a null result.
		if (activity == null) {
			return null;
		}
		// Attached as listeners[0]. For a dialog with list items, the chosen index is sent plus
		// one, which keeps item 0 apart from the cancel code 0. For any other dialog every press
		// reports 1, with the dialog as obj.
		DialogInterface.OnClickListener clickedListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (handler != null) {
					// リストだったら選択した場所
					AlertDialog alertDialog = (AlertDialog)dialog;
					if (alertDialog.getListView() != null && alertDialog.getListView().getCount() > 0) {
						handler.sendMessage(Message.obtain(handler, which + 1, dialog));
					} else {
						handler.sendMessage(Message.obtain(handler, 1, dialog));
					}
				}
			}
		};
		// Attached as listeners[1]. It only cancels the dialog, and that cancel fires
		// onCancelListener, so this button and the back key both reach the handler as what 0.
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};
		// Sends what 0 with no obj. It is always passed to prepare, so dialogs built by show stay
		// cancelable with the back key.
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, 0));
				}
			}
		};
		CompoundButton.OnCheckedChangeListener checkedChangedListener = null;

		String title = "";
		if (titleId != 0) {
			title = activity.getString(titleId);
		}

		
		String msg = "";
		if (messageId != 0){
			// This message is a MessageFormat pattern. The STEL attribute of service key 01-M06 is
			// put in place of {0}.
			if (messageId == R.string.sgm_err_wrong_id) {
				String mobileNumber = ServiceKey.getInstance().getServiceKeyAttr("01-M06", "STEL");
				msg = MessageFormat.format(activity.getString(messageId),mobileNumber);
			} else if (messageId == R.string.sgm_ops_campend){
				// An empty or missing CMPCNT attribute falls back to "50". For example, a pattern
				// "... {0} ..." becomes "... 50 ...".
				String cmpcnt = ServiceKey.getInstance().getServiceKeyAttr("04-M01", "CMPCNT");
				if (cmpcnt == null || cmpcnt.length() == 0) {
					cmpcnt = "50";
				}
				msg = MessageFormat.format(activity.getString(messageId),cmpcnt);
			} else {
				msg = activity.getString(messageId);
			}
		}
		
		// The prefix text goes in front. With a prefix "B" and a main text "A", the message
		// becomes "BA".
		if (messagePreId != 0) {
			msg = activity.getString(messagePreId) + msg; 
		}
		// A non-null message string replaces everything built from the ids above, prefix included.
		if (message != null) {
			msg = message;
		}

		// The two-element array order matters: prepare takes index 0 as the reporting action and
		// index 1 as the cancelling action.
		AlertDialog alertDialog = prepare(activity, type, title, msg, new DialogInterface.OnClickListener[]{clickedListener, cancelListener}, onCancelListener, checkedChangedListener);
		if (alertDialog== null) {
			return null;
		}
		
		// If the activity window is not active, the dialog is built but left unshown and is still
		// returned, so the caller may show it later.
		if (activity.getWindow().isActive()) {
			try{
				alertDialog.show();
                // The width is set after show(), once the dialog's window has been set up.
                showDialogSetting(alertDialog,activity);
			} catch (WindowManager.BadTokenException e) {
				// Show fails with BadTokenException when the activity's window token is no longer
				// valid, such as after the activity has finished. The result is then null.
				Log4z.fatal(e, "### DialogFactory.show");
				return null;
			}
		}
		return alertDialog;
	}

	/**
	 * メソッド名             ：private static AlertDialog prepare(Activity activity, DialogType type, String title, String msg, OnClickListener[] listeners, OnCancelListener onCancelListener, OnCheckedChangeListener checkedChangedListener)
	 * 機能概要             ：表示するダイアログを生成
	 * 引数                ：activity
	 *                        type：
	 *                        title：タイトル
	 *                        msg：メッセージ
	 *                        listeners：ボタンイベント設定
	 *                        onCancelListener：キャンセルイベント設定
	 * 戻り値                 ：AlertDialog(生成したダイアログ)
	 * 備考                 ：無し
	 */
	private static AlertDialog prepare(Activity activity,DialogType type, String title, String msg, DialogInterface.OnClickListener[] listeners, DialogInterface.OnCancelListener onCancelListener, CompoundButton.OnCheckedChangeListener checkedChangedListener) {

		// The switch below needs a non-null type, because switching on a null enum throws
		// NullPointerException. Each case decides which label is bound to the reporting listener
		// and which to the cancelling one.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		switch(type) {
		case INFORMATION:				// "i"マークダイアログ
			// A title is set only for INFORMATION and INFO_CLOSE, and only when it is not empty.
			// The other types show just the message.
			if (title != null && ! title.isEmpty() ) {
				alertDialog.setTitle(title);
			}
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_ok), listeners[0]);
			break;
		case ERROR:						// OKのみのダイアログ
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_ok), listeners[0]);
			break;
		case CONFIRMATION:			// CANCEL/OK
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			// The Cancel label sits in the positive slot and cancels (what 0). The OK label sits
			// in the negative slot and reports 1, so button position differs from the other types.
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_cancel), listeners[1]);
			alertDialog.setNegativeButton(activity.getString(R.string.sgb_ok), listeners[0]);
			break;
		case CAMPAIGN:
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			// The first campaign label reports 1, and the second cancels, reporting 0.
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_camp_0), listeners[0]);
			alertDialog.setNegativeButton(activity.getString(R.string.sgb_camp_1), listeners[1]);
			break;
		case EXPIRED: // OKのみ
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			// OK reports 1; the back key still cancels with what 0.
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_ok), listeners[0]);
			break;
		case EXPIRED_AND_SOON: // OKのみ
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_ok), listeners[0]);
			break;
		case PERSONAL: // register later and register
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			// "Register later" cancels (0) and "register" reports 1.
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_register_later), listeners[1]);
			alertDialog.setNegativeButton(activity.getString(R.string.sgb_register), listeners[0]);
			break;
		case EXPIRED_DA:
			// This type gets no buttons at all, so the only way to close it is the back key, which
			// reports 0.
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			break;
		case IN_APP_SUPPORT:
			
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			// The support label is a literal English string, not a resource. Pressing it cancels
			// (0), while the buy button reports 1.
			alertDialog.setPositiveButton("Call Support Center", listeners[1]);
			alertDialog.setNegativeButton(activity.getString(R.string.sgb_buy), listeners[0]);
			break;
		// メッセージ・重要・OK+CALL
		case ERROR_CALL:
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_ok), listeners[0]);
			// The call label is looked up by resource name through Utility.getResourceId. The call
			// button cancels, so the handler sees the same 0 as for the back key.
			alertDialog.setNegativeButton(activity.getString(Utility.getResourceId("sgb_call2","string")), listeners[1]);

			break;
		case INFO_CLOSE:		// 閉じるのみのダイアログ
			if (title != null && ! title.isEmpty() ) {
				alertDialog.setTitle(title);
			}
			alertDialog.setMessage(msg);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setPositiveButton(activity.getString(com.example.localfunctionkwt.R.string.sgb_close), listeners[0]);
			break;
		case CONFIRMATION_YN:		// YES/NO
			alertDialog.setMessage(msg);
			// Yes reports 1 and No reports 0.
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_yes), listeners[0]);
			alertDialog.setNegativeButton(activity.getString(R.string.sgb_no), listeners[1]);
			break;
		case CONFIRMATION_NY:		// NO/YES
			alertDialog.setMessage(msg);
			// The positions are swapped from CONFIRMATION_YN: No sits in the positive slot and
			// cancels (0), and Yes sits in the negative slot and reports 1.
			alertDialog.setPositiveButton(activity.getString(R.string.sgb_no), listeners[1]);
			alertDialog.setNegativeButton(activity.getString(R.string.sgb_yes), listeners[0]);
			break;
		default:
			return null;
		}

		// From show this listener is never null, so the non-cancelable branch is reached only if
		// prepare is given a null listener.
		if (onCancelListener != null) {
			alertDialog.setOnCancelListener(onCancelListener);
		} else {
			alertDialog.setCancelable(false);
		}

        // When the ML function type is 2, the dialog is created here so an OnShowListener can be
        // attached before it is returned.
        if(AppMain.getFunctionMLType() == 2) {
            final AlertDialog dlg = alertDialog.create();

            // For CONFIRMATION while ML is connected, and for EXPIRED_DA, focus is moved to the
            // negative button as soon as the dialog shows. In CONFIRMATION that button carries the
            // OK label.
            if ((type == DialogType.CONFIRMATION && AppMain.isMlConnected()) || type == DialogType.EXPIRED_DA) {
                dlg.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dlgInterface) {


                        Button btn = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
                        btn.setFocusable(true);
                        btn.setFocusableInTouchMode(true);
                        btn.requestFocus();


                    }
                });
            }

            return dlg;
        }else {
            // For any other ML type, no show-time focus handling is added.
            return alertDialog.create();
        }
	}

    
	/**
	 * メソッド名             ：showSimple(Activity activity, int messageId)
	 * 機能概要            　：ポップアップダイアログ表示
	 * 引数                  ：activity
	 *                        messageId：
	 * 戻り値                 ：無し
	 * 備考                 ：無し
	 */
	public static void showSimple(Activity act, int messageId) {
		// A 0 id shows nothing and leaves any current toast alone.
		if (messageId == 0) {
			return;
		}
		if (DialogFactory.toast != null) {
			// The previous toast is cancelled first, so only the newest message stays on screen.
			DialogFactory.toast.cancel();
		}
		DialogFactory.toast = Toast.makeText(act, act.getString(messageId), Toast.LENGTH_LONG);
		// The toast is stored even when the window is inactive, so the next call can still cancel
		// it.
		if (act.getWindow().isActive()) { 
			DialogFactory.toast.show();
		}
	}
	public static void showSimple(Activity act, String message) {
		// A null or empty string shows nothing and leaves any current toast alone.
		if (message == null || message.equals("")) {
			return;
		}
		if (DialogFactory.toast != null) {
			DialogFactory.toast.cancel();
		}
		DialogFactory.toast = Toast.makeText(act, message, Toast.LENGTH_LONG);
		if (act.getWindow().isActive()) { 
			DialogFactory.toast.show();
		}
	}

	/**
	 * メソッド名             ：private static void showProgress(Activity activity)
	 * 機能概要            　：プログレスダイアログ生成
	 * 引数                  ：activity
	 * 戻り値                 ：無し
	 * 備考                 ：無し
	 */
	@SuppressLint("InflateParams")
	private static void showProgress(Activity activity) {

		// Runs only through progressHandler, after a startProgress call.
		Resources resource = activity.getResources();

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.progress_dialog, null);
		ProgressBar progressBar = (ProgressBar) view.findViewById(th.co.fenrano.findmycar.R.id.progress);
		TextView textview = (TextView) view.findViewById(th.co.mm.R.id.message);
		Button cancel = (Button) view.findViewById(R.id.progress_cancel);
		// The layout's cancel button is hidden, and together with setCancelable(false) the user
		// cannot dismiss the wait dialog; only stopProgress closes it.
		cancel.setVisibility(View.GONE);
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setView(view);
		alert.setCancelable(false);
		alert.setTitle(resource.getString(R.string.sgt_net_waitin));
		// The same waiting text is used for both the title and the message line.
		textview.setText(resource.getString(R.string.sgt_net_waitin));

		progressBar.setIndeterminate(true);
		// Only one progress dialog reference is kept, so a new start closes the previous dialog first.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				Log4z.bench("progressDialog.dismiss() error:" + e.getMessage());
			}
		}
		// A new dialog is created on each start, even if the old one had already been dismissed.
		progressDialog = alert.create();
		// If the window is inactive, the dialog is stored but not shown. A later stopProgress
		// still clears the stored reference.
		if (activity.getWindow().isActive()) { 
			progressDialog.show();
		}
	}

	/**
	 * メソッド名             ：private static void hideProgress(Activity activity)
	 * 機能概要            　：プログレスダイアログを閉じる
	 * 引数                  ：activity
	 * 戻り値                 ：無し
	 * 備考                 ：無し
	 */
	private static void hideProgress(Activity activity) {
		// Runs only through progressHandler, after a stopProgress call.
		if (progressDialog != null) {
			// Dismiss is attempted whenever the dialog is showing. The reference is then
			// cleared below, so a later stop does nothing.
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Log4z.bench("progressDialog.dismiss() error:" + e.getMessage());
				}
			}

			progressDialog = null;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class.
	 * Because messages are handled in order, a stop posted after a start always runs after it.
	 * Code 0 shows the dialog and code 1 hides it, with the activity passed as obj.
	 */
	private static Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showProgress((Activity)msg.obj);
				break;
			case 1:
				hideProgress((Activity)msg.obj);
				break;
			}
		}
	};
	/**
	 * The call can come from any thread. The actual show is posted to progressHandler.
	 */
	public static void startProgress(Activity activity) {
		DialogFactory.progressHandler.sendMessage(Message.obtain(DialogFactory.progressHandler, 0, activity));
	}
	/**
	 * Posts the hide request behind any start requests still pending, so the latest dialog gets
	 * dismissed.
	 */
	public static void stopProgress(Activity activity) {
		DialogFactory.progressHandler.sendMessage(Message.obtain(DialogFactory.progressHandler, 1, activity));
	}

	/**
	 * メソッド名             ：showIdConfirmationErrorDilog(Context context, String uid, Handler handler)
	 * 機能概要            　：アプリインパーチェスダイアログ（user IDｓ　エラー）
	 * 引数                  ：context
	 *                        uid: user ID
	 *                        handler : box events
	 * 戻り値                 ：無し
	 * 備考                ：無し
	 */
	public static void showIdConfirmationErrorDilog(Context context, final String uid,final Handler handler) {
		// The layout is inflated with a null parent, so the Dialog's content view supplies its
		// layout parameters.
		View view = LayoutInflater.from(context).inflate(R.layout.form_dialog_id_confirmation_err, null);
		Locale locale = Locale.getDefault();
		
		TextView msg1 = (TextView)view.findViewById(R.id.textView_message1);
		TextView msg2 = (TextView)view.findViewById(R.id.textView_message2);
		msg1.setGravity(Gravity.LEFT);
		msg2.setGravity(Gravity.LEFT);
		String message1 = context.getString(R.string.gp_buy_another_id);
		// The user ID is put into the sub-message's format argument.
		String message2 = context.getString(R.string.gp_buy_another_id_sub, uid);
		msg1.setText(message1);
		msg2.setText(message2);
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(view);
		// The dialog is shown before the listeners are attached. This is fine because both steps
		// run on the caller's thread before any click can be handled.
		dlg.show();
		showDialogSetting(dlg,context);
		// ボタンイベント
		View.OnClickListener clickedListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null handler the buttons neither dismiss nor report, so only the back key
				// closes the dialog.
				if (handler != null) {
					dlg.dismiss();
					// Cancel reports 0, the same value as DIALOG_CANCEL.
					handler.sendMessage(Message.obtain(handler, 0, v));
				}
			}
		};
		View.OnClickListener clickedListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					dlg.dismiss();
					// Purchase reports 2, the same value as DIALOG_PURCASE.
					handler.sendMessage(Message.obtain(handler, 2, v));
				}
			}
		};
		
		
		Button cancelbutton = (Button) view.findViewById(R.id.button_cancel);
		Button purchasebutton = (Button) view.findViewById(R.id.button_purchase);
		cancelbutton.setText(R.string.sgb_cancel);
		purchasebutton.setText(R.string.sgb_buy);
		cancelbutton.setOnClickListener(clickedListener);
		purchasebutton.setOnClickListener(clickedListener2);
	}	

	/**
	 * method                 ：showActivateErrorDialog(Context context, String message, boolean bCall, Handler handler)
	 * overview             　：アクティベーターエラー
	 * argument                 ：context : 呼び出し元のcontext
	 *					    message : 日付
	 *					    bCall : 二つ目のメッセージとボタンを表示するか
	 *					   handler : 
	 * return value                 ：none
	 * memo                 ：none
	 */
	public static void showActivateErrorDialog(Context context, String message, boolean bCall, Handler handler) {
		// The date string gets a midnight UTC time suffix before Utility.formatTermDateUTC formats
		// it, so message must be a date alone, with no time part.
		String message1 = context.getString(R.string.sgm_activate_error_1, Utility.formatTermDateUTC(message+"T00:00:00Z"));
		String message2 = context.getResources().getString(R.string.sgm_activate_error_2);
		String btn1 = context.getResources().getString(R.string.sgb_call);
		String btn2 = context.getResources().getString(R.string.sgb_free_entry);
		// With bCall true, both messages and both buttons are shown. With bCall false, the second
		// message and the free-entry button are hidden, while the call button stays.
		if (bCall) {
			showThreeButton(context, message1, message2, btn1, btn2, true, true, handler);
		} else {
			showThreeButton(context, message1, null, btn1, btn2, true, false, handler);
		}
		
	}
	/**
	 * method                 ：showThreeButton(Context context, String message1, String message2, String btn1, String btn2, boolean bBtn1, boolean bBtn2, Handler handler) 
	 * overview             　：三ボタン　ポップアップ
	 * argument                 ：context : 呼び出し元のcontext
	 *					    message:三ボタンポップアップ　メッセージ。
	 * return value                 ：none
	 * memo                 ：none
	 */
	public static void showThreeButton(Context context, String message1, String message2, String btn1, String btn2, boolean bBtn1, boolean bBtn2, final Handler handler) {
		View view = LayoutInflater.from(context).inflate(R.layout.form_dialog_three_button, null);
		Locale locale = Locale.getDefault();
		
		TextView msg1 = (TextView)view.findViewById(R.id.textView_message1);
		TextView msg2 = (TextView)view.findViewById(R.id.textView_message2);
		msg1.setGravity(Gravity.LEFT);
		msg2.setGravity(Gravity.LEFT);
		// A null or empty message hides its TextView, so no blank line is left in the layout.
		if (message1 == null || message1.length() == 0) {
			msg1.setVisibility(View.GONE);
		} else {
			msg1.setText(message1);
		}
		if (message2 == null || message2.length() == 0) {
			msg2.setVisibility(View.GONE);
		} else {
			msg2.setText(message2);
		}
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(view);
		dlg.show();
		showDialogSetting(dlg,context);
		// ボタンイベント
		View.OnClickListener clickedListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses the dialog before reporting, but only when a handler is
				// given. Button 1 sends DIALOG_1ST (3), button 2 sends DIALOG_2ND (4), and the
				// close button sends DIALOG_CANCEL (0).
				if (handler != null) {
					dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_1ST, v));
				}
			}
		};
		View.OnClickListener clickedListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_2ND, v));
				}
			}
		};
		View.OnClickListener clickedListener3 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_CANCEL, v));
				}
			}
		};

		// The first two buttons are found by resource name through Utility.getResourceId, and the
		// close button by a direct id.
		Button button1 = (Button) view.findViewById(Utility.getResourceId("button_1st","id"));
		Button button2 = (Button) view.findViewById(Utility.getResourceId("button_2nd","id"));
		Button buttonClose = (Button) view.findViewById(com.example.localfunctionkwt.R.id.button_close);
		button1.setText(btn1);
		button2.setText(btn2);
		button1.setOnClickListener(clickedListener);
		button2.setOnClickListener(clickedListener2);
		buttonClose.setOnClickListener(clickedListener3);

		// Hidden buttons keep their listeners but cannot be pressed. The close button is always
		// shown.
		if (! bBtn1) {
			button1.setVisibility(View.GONE);
		}
		if (! bBtn2) {
			button2.setVisibility(View.GONE);
		}
	}
	/**
	 * method                 ：showThreeButton(Context context, String message1, String message2, Handler handler) 
	 * overview             　：三ボタン　ポップアップ(サポートセンター call/email/閉じる)
	 * argument                 ：context : 呼び出し元のcontext
	 *					    message:三ボタンポップアップ　メッセージ。
	 * return value                 ：none
	 * memo                 ：none
	 */
	public static void showThreeButton(Context context, String message1, String message2, final Handler handler) {
		View view = LayoutInflater.from(context).inflate(R.layout.form_dialog_three_button, null);
		Locale locale = Locale.getDefault();
		
		TextView msg1 = (TextView)view.findViewById(R.id.textView_message1);
		TextView msg2 = (TextView)view.findViewById(R.id.textView_message2);
		msg1.setGravity(Gravity.LEFT);
		msg2.setGravity(Gravity.LEFT);
		if (message1 == null || message1.length() == 0) {
			msg1.setVisibility(View.GONE);
		} else {
			msg1.setText(message1);
			// The text is set to black here, which the other three-button variant does not do.
			msg1.setTextColor(Color.BLACK);
		}
		if (message2 == null || message2.length() == 0) {
			msg2.setVisibility(View.GONE);
		} else {
			msg2.setText(message2);
			msg2.setTextColor(Color.BLACK);
		}
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(view);
		dlg.show();
		showDialogSetting(dlg,context);
		// ボタンイベント
		View.OnClickListener clickedListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_1ST, v));
				}
			}
		};
		View.OnClickListener clickedListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_2ND, v));
				}
			}
		};
		View.OnClickListener clickedListener3 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close here reports DIALOG_3RD (13) instead of DIALOG_CANCEL. This lets a handler
				// tell the close button apart from the other three-button dialog's close.
				if (handler != null) {
					dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_3RD, v));
				}
			}
		};
		
		// The support-centre text from GbmoInterface is wrapped in <small>, so Html.fromHtml shows
		// it in a smaller size under the call label.
		String msgtmp = context.getResources().getString(Utility.getResourceId("sgd_call_support_center", "string")) +"<small>" + GbmoInterface.getSupportCenterMessage()+ "</small>";
		String msgtmp2 = context.getResources().getString(Utility.getResourceId("sgd_email_support_center", "string"));
		String msgtmp3 = context.getResources().getString(Utility.getResourceId("sgd_close", "string"));
		Button button1 = (Button) view.findViewById(Utility.getResourceId("button_1st","id"));
		Button button2 = (Button) view.findViewById(Utility.getResourceId("button_2nd","id"));
		Button buttonClose = (Button) view.findViewById(com.example.localfunctionkwt.R.id.button_close);
		// All three labels pass through Html.fromHtml, so any markup in these strings is rendered,
		// not shown as text.
		button1.setText(Html.fromHtml(msgtmp));
		button2.setText(Html.fromHtml(msgtmp2));
		buttonClose.setText(Html.fromHtml(msgtmp3));
		button1.setOnClickListener(clickedListener);
		button2.setOnClickListener(clickedListener2);
		buttonClose.setOnClickListener(clickedListener3);
	}
	/**
	 * Must be called after the dialog is shown. Only the width is changed; the height keeps
	 * whatever the window already had.
	 */
	public static void showDialogSetting(Dialog dlg, Context context) {

		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		int dlgWidth;

		// 画面の短辺の85%をダイアログ幅とする
		if (dm.widthPixels > dm.heightPixels) {
			// The width is 85% of the shorter side, truncated by the int cast. For example,
			// 2340×1080 in landscape gives 1080 × 0.85 = 918 px, and 1080×2340 in portrait gives
			// the same 918 px.
			dlgWidth = (int)(dm.heightPixels * 0.85);
		} else {
			dlgWidth = (int)(dm.widthPixels * 0.85);
		}


		WindowManager.LayoutParams blpu = dlg.getWindow().getAttributes();
		blpu.width = dlgWidth;
		dlg.getWindow().setAttributes(blpu);
	}
}
