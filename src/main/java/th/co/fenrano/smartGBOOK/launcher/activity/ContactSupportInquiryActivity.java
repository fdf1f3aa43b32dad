/*
 * Shows a support contact screen with up to four tappable phone rows. Rows one and two take
 * numbers looked up by the user's country code, row three dials only after a confirmation dialog,
 * and row four is filled from dealer data fetched in the background for the selected license.
 * onCreate fills the tel and message fields before calling super.onCreate; resetControls later
 * binds those fields to the views. getVehicleInfo then starts the "xx-LT-081" request, and its
 * handler updates row four through setVehicleInfo.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleConnector;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleInfo;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/// 14. お問い合わせ(ユーザサポート未契約):ContactSupportInquiryActivity
/**
 * 14. お問い合わせ(ユーザサポート未契約) 
 * 
 */
public class ContactSupportInquiryActivity extends BaseFormActivity {

	/**
	 * Numbers for the four rows. Each is what call() dials when its row is tapped, and an empty
	 * string hides that row. mTel4 is only set once dealer data arrives.
	 */
	private String mTel1 = "";
	private String mTel2 = "";
	private String mTel3 = "";
	private String mTel4 = "";

	/**
	 * Label texts for the four rows. mMsg4 is replaced by the dealer store name in setVehicleInfo.
	 */
	private String mMsg1 = "";
	private String mMsg2 = "";
	private String mMsg3 = "";
	private String mMsg4 = "";

	// 選択中のライセンス
	private LicenseInfo mLicenseInfo = null;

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

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// パラメータに formData を設定。
		Intent intent = getIntent(); // gets the previously created intent
		// formData is added only when the intent already carries extras; with no extras the intent
		// is left unchanged.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}

		//国コードを取得
		GBookUser user  = AppMain.getGBookUser();
		// With no user, or with a null or empty country code, every tel and msg field stays "", so
		// resetControls hides rows one and two.
		if (user != null) {
			String cntCode = user.getCountryCode();
			if(cntCode == null){
				Log4z.error("ERROR CNT_CD null");
			} else if(cntCode.length()==0){
				Log4z.error("ERROR CNT_CD null");
			} else {
				// The key is the fixed prefix plus the country code, so code "TH" gives
				// "10-M09-TH". Its TEL1 and TEL2 attributes become numbers one and two.
				String srvKey = "10-M09-" + cntCode;
				// TELセッティング
				mTel1 = ServiceKey.getInstance().getServiceKeyAttr(srvKey, "TEL1");
				mTel2 = ServiceKey.getInstance().getServiceKeyAttr(srvKey, "TEL2");
				mTel3 = "";
				// MSGセッティング
				mMsg1 = getResources().getString(R.string.sgm_contact_support_inquiry_msg1);
				mMsg2 = getResources().getString(R.string.sgm_contact_support_inquiry_msg2);
				mMsg3 = "";
			}
		}

		// 選択中のライセンス情報
		mLicenseInfo = AppMain.getLicenseInfo();

		// The fields above are filled before the base class sets up the screen.
		super.onCreate(savedInstanceState);

		createTitleBar(R.string.sgt_contact_support_inquiry_title, "#3DB5F6", false);
		// 販売店の電話番号（xx-LT-081）
		getVehicleInfo();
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
	 * フォームから受け取ったパラメータを元にフォーム構成情報（静的）.
	 * 
	 * @return	フォーム構成情報（静的）
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		//--------------------------------------------
		//フォーム構成情報（静的）を作成.
		//--------------------------------------------

		//-------------------------
		//Intentからフォームパラメータを取得.
		//-------------------------

		ArrayList<FormItem> ret = new ArrayList<FormItem>();

		// A missing extras bundle or missing "formParams" bundle skips the lookup, and the list is
		// returned empty.
		Bundle formParams = getIntent().getExtras();
		// A missing extras bundle or missing "formParams" bundle returns an empty list.
		if (formParams != null) {
			formParams = formParams.getBundle("formParams");
			if (formParams != null) {
				// At most one FormItem is returned, read from the "formItem" entry.
				ret.add(BundleSerializer.getSerializableFormItemFromBundle(formParams, "formItem"));
			}
		}

		return ret;
	}

	/**
	 * Each of the three fixed rows gets its message, a click listener and its number. A row and
	 * its divider line are hidden when that number is empty, then the license type applies a final
	 * override.
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		//--------------------------------------------
		//コントロールの作成・更新
		//--------------------------------------------

		//------------------------------
		//メッセージ１表示メッセージ＋電話番号
		//------------------------------
		// View の初期化(ViewLine 非表示)
		View oView = (View) this.findViewById(R.id.ViewLine1);
		// 表示メッセージ
		TextView oTVMessage = (TextView) this.findViewById(R.id.TextViewMessage1);
		oTVMessage.setText(mMsg1);
		// 電話番号ボタン１
		RelativeLayout oRLTel = (RelativeLayout) this.findViewById(R.id.LayoutTel1);
		oRLTel.setOnClickListener(this);
		TextView oTVTel = (TextView) this.findViewById(R.id.TextViewTel1);
		// Rows one and two prefix the number with the sgm_tel string; row three shows the bare
		// number.
		oTVTel.setText(getString(R.string.sgm_tel) + mTel1);
		if (mTel1.length() == 0) {
			oRLTel.setVisibility(View.GONE);
			oView.setVisibility(View.GONE);
		} else {
			oRLTel.setVisibility(View.VISIBLE);
			oView.setVisibility(View.VISIBLE);
		}

		//------------------------------
		//メッセージ２表示メッセージ＋電話番号
		//------------------------------
		// View の初期化(ViewLine 非表示)
		oView = (View) this.findViewById(R.id.ViewLine2);
		// 表示メッセージ
		oTVMessage = (TextView) this.findViewById(R.id.TextViewMessage2);
		oTVMessage.setText(mMsg2);
		// 電話番号ボタン２
		oRLTel = (RelativeLayout) this.findViewById(R.id.LayoutTel2);
		oRLTel.setOnClickListener(this);
		oTVTel = (TextView) this.findViewById(R.id.TextViewTel2);
		oTVTel.setText(getString(R.string.sgm_tel) + mTel2);
		if (mTel2.length() == 0) {
			oRLTel.setVisibility(View.GONE);
			oView.setVisibility(View.GONE);
		} else {
			oRLTel.setVisibility(View.VISIBLE);
			oView.setVisibility(View.VISIBLE);
		}
		// Workin time hint
        TextView textViewHintWorkingTime = (TextView) findViewById(R.id.textView_hint_workingTime);
        // The working-time hint is always hidden on this screen.
        textViewHintWorkingTime.setVisibility(View.GONE);
		//------------------------------
		//メッセージ３表示メッセージ＋電話番号(国際電話)
		//------------------------------
		// View の初期化(ViewLine 非表示)
		oView = (View) this.findViewById(R.id.ViewLine3);
		// 表示メッセージ
		oTVMessage = (TextView) this.findViewById(R.id.TextViewMessage3);
		oTVMessage.setText(mMsg3);
		// 電話番号ボタン３
		oRLTel = (RelativeLayout) this.findViewById(R.id.LayoutTel3);
		oRLTel.setOnClickListener(this);
		oTVTel = (TextView) this.findViewById(R.id.TextViewTel3);
		oTVTel.setText(mTel3);
		if (mTel3.length() == 0) {
			oRLTel.setVisibility(View.GONE);
			oView.setVisibility(View.GONE);
		} else {
			oRLTel.setVisibility(View.VISIBLE);
			oView.setVisibility(View.VISIBLE);
		}

		//------------------------------
		//ライセンス種別による電話番号ボタンの表示切替
		//------------------------------
		if ("02".equals(AppMain.getSelectLisense().getType())) {
			if (mTel3.length() == 0) {
				oRLTel.setVisibility(View.GONE);
			}
		} else {
			oRLTel.setVisibility(View.GONE);
			oRLTel = (RelativeLayout) this.findViewById(R.id.LayoutTel2);
			oRLTel.setVisibility(View.GONE);

		}
	}

	/**
	 * コントロールのクリック処理.
	 */
	@Override
	public void onClick(View view) {

		int nId = view.getId();
		// Row IDs map to their stored numbers. Any other view goes to the base class.
		if (nId == R.id.LayoutTel1) {
			// 電話１ 押下で TEL発信
			call(mTel1);
		} else if (nId == R.id.LayoutTel2) {
			// 電話２ 押下で TEL発信
            call(mTel2);
		} else if (nId == R.id.LayoutTel3) {
			/** 国際電話ダイアログ実行(CONFIRMATION) */
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1: // OK
						// 電話３ OK押下で TEL発信
						call(mTel3);
						break;
					}
				}
			};
			DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_ops_dlg_international_call, handler);
		} else if (nId == R.id.LayoutTel4) {
			// 電話４ 押下で TEL発信
			call(mTel4);
		} else {
            super.onClick(view);
        }
	}

	/**
	 * 車種情報を取得（xx-LT-081）.
	 */
	private void getVehicleInfo() {

		// With no selected license no request is made and setVehicleInfo is never called, so row
		// four stays as the layout defines it.
		if (mLicenseInfo == null) {
			return;
		}

		// XMLからオブジェクトへの変換が完了事に呼び出されるハンドラーを作成。
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// What value 0 carries the response text in msg.obj, and 3 shows the network
				// error. Other values are ignored.
				switch (msg.what) {
				case 0:
					String strValue = (String) msg.obj;
					VehicleInfo vehicleInfo = new VehicleInfo(); // 車種情報
					// Fills vehicleInfo from the response text for this license's inside code and
					// returns a result code string.
					String strResult = VehicleConnector.receiveGetVehicleInfo(strValue, vehicleInfo, mLicenseInfo.getInsideCode());
					// A null or empty result shows the network error. After that dialog closes,
					// the saved entry for this inside code is shown; if there is none, row four is
					// hidden.
					if (strResult == null || strResult.length() <= 0) {
						// エラーポップアップを表示後、保存済みの車種情報を設定
						Handler handlerError = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								setVehicleInfo((VehicleInfo) AppMain.getGBookUser().getVehicleMap().get(mLicenseInfo.getInsideCode()));
							}
						};
						DialogFactory.show(ContactSupportInquiryActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, handlerError);
					} else {
						// Success means the code starts with 0 and ends with 0000 with at least
						// one character between, for example "0-0000". The new data overwrites the
						// cached entry, is saved to preferences, and is then shown.
						if (strResult.matches("^0.+0000$")) { 				// 成功
							// 車種情報をマップに設定（上書き）
							Map<String, VehicleInfo> vehicleMap = AppMain.getGBookUser().getVehicleMap();
							vehicleMap.put(mLicenseInfo.getInsideCode(), vehicleInfo);

							// SharePreferenceに保存する
							saveVehicleInfoToPreference(vehicleMap);

							setVehicleInfo(vehicleInfo);
						} else if (strResult.matches("^1.+1001$")) {	// ｘｘ-LT-081 結果コードエラー(1001)
							setVehicleInfo(null);
						} else { 															// その他のエラー
							// エラーポップアップを表示後、保存済みの車種情報を設定
							Handler handlerError = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									setVehicleInfo((VehicleInfo) AppMain.getGBookUser().getVehicleMap().get(mLicenseInfo.getInsideCode()));
								}
							};
							// Any other code shows the default error and then falls back to the
							// saved entry, like the empty-result case.
							DialogFactory.show(ContactSupportInquiryActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default, handlerError);
						}
					}
					break;

				case 3:
					// エラーポップアップを表示後、保存済みの車種情報を設定
					Handler handlerError = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							setVehicleInfo((VehicleInfo) AppMain.getGBookUser().getVehicleMap().get(mLicenseInfo.getInsideCode()));
						}
					};
					DialogFactory.show(ContactSupportInquiryActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, handlerError);
					break;
				}
			}
		};

		// 車種情報取得
		AsyncTaskManager manager = new AsyncTaskManager(this, "xx-LT-081", handler, true, false);
		// The only request parameter is the selected license's inside code.
		String[] params = {mLicenseInfo.getInsideCode()};
		manager.execute(params);
	}

	/**
	 * 車種情報を設定
	 */
	private void setVehicleInfo(VehicleInfo vehicleInfo) {
		// A null argument hides row four but leaves its divider as it was. Otherwise the dealer
		// name and number are shown, and the row is hidden again if the number is empty.
		RelativeLayout oRLTel = (RelativeLayout) this.findViewById(R.id.LayoutTel4);
		View oView = (View) this.findViewById(R.id.ViewLine4);
		// 車種情報がなければ非表示
		if (vehicleInfo == null) {
			oRLTel.setVisibility(View.GONE);
		} else {
			mMsg4 = vehicleInfo.getDlrStrNam();
			TextView oTVMessage = (TextView) this.findViewById(R.id.TextViewMessage4);
			oTVMessage.setText(mMsg4);
			oRLTel.setVisibility(View.VISIBLE);
			oRLTel.setOnClickListener(this);
			mTel4 = vehicleInfo.getDlrStrTel();
			TextView oTVTel = (TextView) this.findViewById(R.id.TextViewTel4);
			oTVTel.setText(mTel4);
			// The row is made visible here, and the empty-number check below makes the final
			// choice.
			oRLTel.setVisibility(View.VISIBLE);
			oView.setVisibility(View.VISIBLE);
			if (mTel4.length() == 0) {
				oRLTel.setVisibility(View.GONE);
			} else {
				oRLTel.setVisibility(View.VISIBLE);
			}
		}
	}
}
