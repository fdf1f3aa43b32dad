/*
 * Asks the user for runtime permissions, choosing between requesting them straight away and
 * showing a screen that points to the app's settings. onCreate resets and recounts permission
 * states through RuntimePermissionUtils, using the permission set that matches the Android
 * version. It then decides from the Utility counters and a stored "answered" flag whether to open
 * the system permission dialog at once. When the dialog returns, the flag is saved as 1 and the
 * newly granted permissions are recorded. For source screen codes 0 and 2 the activity then
 * closes.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/*
 * 権限確認画面のアクティビティ。
 */
public class PermissionConfirmationActivity extends BaseFormActivity{

	public static final int PERMISSION_CONFIRMATION_STANDARD = 0;
	/**
	 * This is static, so it is shared by every instance. It is set from the intent in onCreate and
	 * read later in onRequestPermissionsResult.
	 */
	public static int transitionSourceScreenCode; // 遷移元画面コード

	/** リクエストコード */
	public static final int REQUEST_CODE = 1;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// 遷移元画面コード
		final Intent i = this.getIntent();
		final Bundle extras = i.getExtras();
		final Bundle params = extras.getBundle("formParams");
		transitionSourceScreenCode = params.getInt("KEY_TRANSITION_SOURCE_SCREEN");

		final TextView permissionTextView = (TextView) findViewById(R.id.permissionTextView);

        // 権限状態カウントを初期化
		RuntimePermissionUtils.resetPermissionCount();

		// The "PERMISSION" preferences hold PermissionDialogSelectedFlg, which stays 0 until
		// onRequestPermissionsResult has run once.
		final SharedPreferences perPre = AppMain.getActivity().getSharedPreferences("PERMISSION", MODE_PRIVATE);
		//Android Ver13以上の場合、追加権限を付与してカウントアップする
		if(Build.VERSION.SDK_INT >= 33) {
			RuntimePermissionUtils.permissionStatusCountup(this
					, Constants.REQUIRED_PERMISSIONS_33);
			// Android13以上用のメッセージを表示する
			permissionTextView.setText(R.string.sgm_permission_info_33);
		}
		else{
			RuntimePermissionUtils.permissionStatusCountup(this
					, Constants.REQUIRED_PERMISSIONS);
		}


		// 権限確認ボタン表示可否フラグ
		if(Utility.PERMISSION_NEVER_AGAIN_COUNT < 4){
			// With fewer than 4 never-again answers, the dialog is offered only while some
			// permission is still off. A stored flag of 0 below overrides all of this, so the
			// first visit always requests.
			if(Utility.PERMISSION_OFF_COUNT > 0){
				Utility.PERMISSIONS_SETTING_VISIBLE_FLG = true;
			} else {
				Utility.PERMISSIONS_SETTING_VISIBLE_FLG = false;
			}

		} else {
			Utility.PERMISSIONS_SETTING_VISIBLE_FLG = false;
		}
		// 権限ダイアログをまだ選択していない場合
		if(perPre.getInt("PermissionDialogSelectedFlg", 0) == 0){
			Utility.PERMISSIONS_SETTING_VISIBLE_FLG = true;
		}


		final Button btnPositive = (Button) findViewById(R.id.positive_button);
		final Button btnNegative = (Button) findViewById(R.id.negative_button);
		final RelativeLayout layout = (RelativeLayout)findViewById(com.landalix.shopmenu.R.id.layout);

		// 初回権限確認時
		if(Utility.PERMISSIONS_SETTING_VISIBLE_FLG){
			// The screen's layout is hidden and the system dialog is requested directly, so the
			// user only sees the system prompt.
			layout.setVisibility(View.INVISIBLE);
			setResult(REQUEST_CODE);
			showPermissionConfirmationDialog();
		}
		// ２回以上ダイアログを表示を終えている。
		else {
			// ネガティブボタンを非表示にします。
			btnNegative.setVisibility(View.GONE);
		}

		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// アプリの権限設定画面に遷移します。
				Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + getPackageName()));
				// The settings screen opens in a new task and this activity finishes right after,
				// so returning from settings does not come back here.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				// 画面を終了します。
				setResult(REQUEST_CODE);
				finish();
			}
		});

		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 権限付与確認ダイアログを表示する
				setResult(REQUEST_CODE);
				showPermissionConfirmationDialog();
			}
		});

	}

	/**
	 * 権限許可依頼ダイアログを表示します。
	 */

	public void showPermissionConfirmationDialog(){
		Log4z.trace("###権限確認ダイアログ表示");
		if(Build.VERSION.SDK_INT >= 33) {
			// On API 33 and above the displayed permissions go first, followed by the extra
			// permissions. For example, two displayed and one extra make a three-element request.
			String[] totalRequestPermission = new String[Utility.PERMISSION_DIALOG_DISPLAYLIST.length
					+ Constants.NONREQUIRED_PERMISSION_33.length];
			System.arraycopy(Utility.PERMISSION_DIALOG_DISPLAYLIST, 0, totalRequestPermission, 0, Utility.PERMISSION_DIALOG_DISPLAYLIST.length);
			System.arraycopy(Constants.NONREQUIRED_PERMISSION_33, 0, totalRequestPermission, Utility.PERMISSION_DIALOG_DISPLAYLIST.length, Constants.NONREQUIRED_PERMISSION_33.length);

			ActivityCompat.requestPermissions(this, totalRequestPermission, REQUEST_CODE);
		} else {
			ActivityCompat.requestPermissions(this, Utility.PERMISSION_DIALOG_DISPLAYLIST, REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);

		// 権限付与結果
		// 結果配列の長さが0の場合、ユーザインタラクションはキャンセルされ、所定の権限は禁止です
		if(requestCode != REQUEST_CODE || permissions == null || results == null) {
			// A foreign request code or a null array is treated as an error and thrown, not
			// ignored.
			throw new IllegalArgumentException("権限確認ダイアログ タップ結果取得エラー");
		}

		// 権限問い合わせダイアルログ表示済み
		AppMain.getActivity().getSharedPreferences("PERMISSION", MODE_PRIVATE)
			.edit().putInt("PermissionDialogSelectedFlg", 1).commit();
		// 権限状態カウントを確認
		RuntimePermissionUtils.addFirstPermission(this, permissions);

		// 権限付与結果に基づく処理
		if(transitionSourceScreenCode == PERMISSION_CONFIRMATION_STANDARD) {
			// 権限確認処理完了の為、Activity終了
			finish();
		}
		else if(transitionSourceScreenCode == 2) {
			// For source codes other than 0 and 2 the activity stays open after the dialog,
			// showing its buttons.
			finish();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back presses are consumed, so the user must choose a button.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {

		super.finish();
		// Passing 0 for both animations removes the closing transition.
		overridePendingTransition(0, 0);
	}

}
