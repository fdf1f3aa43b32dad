/*
 * Fetches a license QR code through service "xx-LI-022" for the inside code given in formParams
 * under "lcsInsCdFlag", then shows it. The network task reports back through a Handler; a
 * successful response is parsed, and its Base64 image is decoded into a bitmap and shown with the
 * license code in groups of four. Network and parse failures show error dialogs. The close button
 * and Back both finish the screen.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * The Class LicenseQrActivity.
 * 
 **/
public class LicenseQrActivity extends GooglePlayActivity {

	private Bitmap mBitmapLicenseQR = null;

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#setButtonEnable(boolean)
	 */
	@Override
	protected void setButtonEnable(boolean b) {
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The same inside code is both the request parameter and the key used later to find the
		// license code to display.
		Bundle formParams = intent.getExtras().getBundle("formParams");

		String lcsInsCdFlag = formParams.getString("lcsInsCdFlag");

		// LI-022（ライセンスQRコード取得）
		requestLI22(lcsInsCdFlag);

		Button closeBtn = (Button) findViewById(com.example.localfunctionkwt.R.id.btn_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Request li22.
	 * 
	 * @param lcsInsCd the lcs ins cd
	 */
	private void requestLI22(final String lcsInsCd) {

		final HttpInfo info = new HttpInfo();

		// Created in onCreate, so the Handler runs on the main thread and may touch views. A
		// message with what 0 is parsed only when the result code is 1; any other code, or what 3,
		// shows the network error, and other values are ignored.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (info.getResultCode() == 1) {
						handleResponseLI22((String) msg.obj, lcsInsCd);
					} else{
						DialogFactory.show(LicenseQrActivity.this, DialogFactory.DialogType.ERROR, th.co.fenrano.smartGBOOK_TH1111.R.string.sgm_err_net_failed);
					}
					break;
				case 3:
					DialogFactory.show(LicenseQrActivity.this, DialogFactory.DialogType.ERROR, th.co.fenrano.smartGBOOK_TH1111.R.string.sgm_err_net_failed);
					break;
				}
			}
		};

		// The same HttpInfo is passed to the task, which fills in the result code that the handler
		// reads.
		AsyncTaskManager aTask = new AsyncTaskManager(this, "xx-LI-022", handler, true, false, info); 
		aTask.execute(new String[] { lcsInsCd });
	}

	/**
	 * Handle response li22.
	 * 
	 * @param response the response
	 * @param lcsInsCdFlag the lcs ins cd flag
	 */
	private void handleResponseLI22(String response, String lcsInsCdFlag) {

		LI_Output committed = new LI_Output();

		try {
			committed.parseResponseLI22(response);
			// Only this exact result value counts as success; any other shows the default error
			// dialog.
			if ("030200110000".equals(committed.getResult())) {
				String lcsQr = (String) committed.getParentMap().get("LCS_QR");
				// When decoding fails, mBitmapLicenseQR keeps its previous value (null on the
				// first call), and with null nothing is shown and no dialog appears.
				createLicenseQRImage(lcsQr);
				if(mBitmapLicenseQR != null){
					TextView textLicenseQR = (TextView) findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.tv_qr_license);
					List<LicenseInfo> listLicenseInfo = AppMain.getGBookUser().getLicenseList();
					String licenseCode = "";					
					if(listLicenseInfo != null){
						LicenseInfo infoss;
						// Every license is checked and the last match wins; without a match the
						// code stays "".
						for (int j = 0; j < listLicenseInfo.size(); j++) {
							infoss = listLicenseInfo.get(j);
							if(infoss.getInsideCode().equals(lcsInsCdFlag)){
								licenseCode = infoss.getCode();
							}
						}}
						// A 12-character code is split into three groups of four, for example
						// "ABCD1234EFGH" becomes "ABCD 1234 EFGH"; any other length is shown
						// unchanged.
						textLicenseQR.setText( getString(th.co.fenrano.smartGBOOK_TH1111.R.string.sgm_qr_lcs_code, 
								licenseCode != null && licenseCode.length() == 12?
									String.format("%s %s %s", licenseCode.substring(0, 4), licenseCode.substring(4, 8), licenseCode.substring(8, 12)) :
										licenseCode) );
					ImageView imageViewLicenseQR = (ImageView) findViewById(th.co.fenrano.smartGBOOK_TH1111.R.id.iv_qr_license);
					imageViewLicenseQR.setImageBitmap(mBitmapLicenseQR);
					imageViewLicenseQR.setAdjustViewBounds(true);
				}
			} else {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, th.co.fenrano.smartGBOOK_TH1111.R.string.sgm_err_default, null);
			}
		} catch (Exception e) {
			Log4z.error(e.getMessage());
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, th.co.fenrano.smartGBOOK_TH1111.R.string.sgm_err_default, null);
		}		
	}

	/**
	 * ライセンスQR画像作成.
	 * @param base64StrQrCode
	 */
	private void createLicenseQRImage(String base64StrQrCode) {
		
		// Malformed Base64 makes decodeBase64 return null, and BitmapFactory returns null for
		// bytes that are not an image, so either failure leaves no new bitmap.
		byte[] decodeByteArray = decodeBase64(base64StrQrCode);
		
		if(decodeByteArray != null){
			mBitmapLicenseQR = BitmapFactory.decodeByteArray(decodeByteArray, 0, decodeByteArray.length);
		}
		
	}

	/**
	 * decode base64.
	 * @param data
	 * @return
	 */
	private byte[] decodeBase64(String data){
		try  {
			
			byte []dataReturn = Base64.decode(data, Base64.DEFAULT);
			
			return dataReturn;
		}
		catch (Exception e) {
			return null;
		}
	}	
	
	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the screen directly and returns false without passing the key to super.
		if (keyCode== KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
