/*
 * Takes a twelve-character license code, either typed into three four-character boxes or read from
 * a QR code, and checks it before calling getLicense. Typing fills the boxes in turn: focus moves
 * forward after four characters, and the keyboard is hidden after the last box. The QR path first
 * runs a camera permission check. handlerPermissions receives its outcome and either starts the
 * reader or shows an error. Both paths require twelve letters or digits and set login type 110
 * before getLicense.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Locale;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * 1. QR/License 画面:EnterLicenseCodeActivity
 * 
 */
public class EnterLicenseCodeActivity extends GooglePlayActivity {

	// メンバ変数
	/***<tt>inputMethodManager</tt>を操作します。*/
	private InputMethodManager inputMethodManager;

	/** ＱＲ用権限許可後の遷移先 */
	private Handler handlerPermissions = null;

    // クリック処理を設定するボタン
    private static final int buttonIds[] =
    {
        		R.id.ButtonInfo,
        		R.id.ButtonQRReader,
		R.id.ButtonNext
    };

	private static final int editIds[] =
	{
		R.id.EditTextLiceseCode1,
		R.id.EditTextLiceseCode2,
		R.id.EditTextLiceseCode3,
	};

	/**
	 * 画面生成処理.
	 * 
	 * @param savedInstanceState	
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is in place during base-class setup.
		AppMain.setShowDialogInAuthSeq(true);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		createTitleBar(-1, "#3DB5F6", true);
		//--------------------------------------------
		//コントロールの作成・更新.
		//--------------------------------------------

		// InputMethodManagerの取得.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// コントロール作成
        createControls();

		// ＱＲ用カメラアクセス権限
		handlerPermissions = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1: // 許可
						// カメラ起動
						AppMain.callQrCodeReader(EnterLicenseCodeActivity.this);
						break;
					case 2: // 拒否
						Handler handler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								Log4z.debug("> >\u6a29\u9650\u62d2\u5426\u5f8c\u30c0\u30a4\u30e4\u30ed\u30b0\u30dc\u30bf\u30f3\u62bc\u4e0b\uff1a\u4f55\u3082\u3057\u306a\u3044");
							}
						};
						DialogFactory.show(EnterLicenseCodeActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_permission_out_camera, handler);
						break;
				}
			}
		};
	}

    /**
     * コントロールの作成.
     */
    private void createControls(){

        // 言語コード（Preference)
        SharedPreferences pref = getSharedPreferences("SMGB_File2", MODE_PRIVATE);
        pref.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));

	    TextView oTVQRInfo = (TextView) this.findViewById(R.id.tv_qrreader_info);
	    TextView oTVLCode  = (TextView) this.findViewById(R.id.tv_license_code);

	    // Both labels are left-aligned.
	    oTVQRInfo.setGravity(Gravity.LEFT);
	    oTVLCode.setGravity(Gravity.LEFT);

        // ボタンの設定
        for(int buttonId : buttonIds){
        	findViewById(buttonId).setOnClickListener(this);
        }
        // ライセンス入力上のテキストボックス
		for (int index = 0; index < editIds.length; index++) {
			final int editId = editIds[index];
			final EditText et = (EditText) findViewById(editId);
			// The index is copied to a final variable so each watcher knows its own box position.
			final int num = index;

			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {

					// Reaching four characters in box one moves focus to box two, and in box three
					// hides the keyboard. This runs on every change, so editing a full box back to
					// four characters moves focus again.
					if (et.getText().length() == 4) {
						if (num == (editIds.length - 1)) {
							inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						} else {

							EditText nextEdit = (EditText) findViewById(editIds[num + 1]);
							nextEdit.requestFocus();
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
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
	 * Left empty, so calls to setButtonEnable do nothing on this screen.
	 */
	@Override
	protected void setButtonEnable(boolean enabled) {
	}

	/**
	 * コントロールのクリック処理.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.ButtonInfo) {
			// || :ライセンスコード入力形式ヘルプ
		    DialogFactory.show(
		            this,
		            DialogFactory.DialogType.INFO_CLOSE,
		            R.string.sgt_license_info,
		            R.string.sgm_license_info,
		            0,
		            null,
		            null);
		} else if (viewId == R.id.ButtonQRReader) {
			// タブ : ライセンスコードＱＲコードリーダー起動
			// ＱＲ用権限許可 カメラ起動
			RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions, true, true, Constants.REQUIRED_CAMERA_PERMISSIONS);
		} else if (viewId == R.id.ButtonNext) {
			// タブ : Next
			// インタフェース情報をクリア
			AppMain.setInterfaceInfo(null);
			// Boxes are checked and joined in order, so "AB12", "CD34" and "EF56" give
			// "AB12CD34EF56". The first invalid box stops the loop with an error, and closing that
			// dialog puts focus back in that box.
			String strLicense = "";
			for (int editId : editIds) {

				final EditText et = (EditText) findViewById(editId);

				String inputText = et.getText().toString();

				// エラーメッセージ
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						et.requestFocus();
					}
				};

				// 4文字以外はエラー
				if (inputText.length() != 4) {
					// エラー : 入力桁数エラー
					// エラーポップアップを表示
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_license_error_input, handler);
					return;
				}

				// 半角英数以外はエラー
				if (!inputText.matches("^[a-zA-Z0-9]+$")) {
					// エラー : 入力文字種エラー
					// エラーポップアップを表示
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_license_error_input, handler);
					return;
				}

				strLicense += inputText;

			}

			// ライセンスコード：入力（手動）
			AppMain.setLoginType(110);

			// 入力したライセンスを元にライセンスコード情報の取得
			getLicense(strLicense);
		} else {
            // その他は親クラスの処理へ
            super.onClick(view);
		}
	}

	/**
	 * QRコード読み取り結果の処理.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		IntentResult qrResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// A scan result must also be exactly twelve ASCII letters or digits. Errors here show a
		// dialog without a handler, so focus is not moved.
		if (qrResult != null && qrResult.getContents() != null) {

			// QRコード受け取り
			String scanCode = qrResult.getContents();
			Log4z.trace("##### scanCode: " + scanCode);

			// 12文字以外はエラー
			if (scanCode.length() != 12) {
				// エラーポップアップを表示
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_license_error_input);
				return;
			}

			// 半角英数以外はエラー
			if (!scanCode.matches("^[a-zA-Z0-9]+$")) {
				// エラーポップアップを表示
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_license_error_input);
				return;
			}
			// ライセンスコード：入力（QR）
			AppMain.setLoginType(110);

			// QRで読み取ったライセンスを元にライセンスコード情報の取得
			getLicense(scanCode);

			
		} else if (requestCode == 4) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 101 reruns the camera permission check with its first flag false, passing
		// handlerPermissions again. Other codes go to the base class.
		if (requestCode == 101) {
			RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions, false, true, Constants.REQUIRED_CAMERA_PERMISSIONS);
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
