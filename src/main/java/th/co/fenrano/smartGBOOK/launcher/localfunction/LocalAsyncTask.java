/*
 * Runs a local-function request off the UI thread and hands its string result to the caller's
 * Handler. The constructor reads the selected license. Without a license it clears the cached
 * local-function information and the SMGB_File41.xml file, and leaves activity, kind and brand
 * unset, so no dialog appears and doInBackground returns null. With a license, an optional
 * indeterminate, non-cancelable dialog is shown before the work. onPostExecute dismisses it and
 * posts the result as Message.obj.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class LocalAsyncTask extends AsyncTask<String, Integer, String> {
	
	public static enum Kind {
		GET_LOCAL_FUNCTION, CHECK_DEVICE,
	};
	
	 private Activity mActivity = null;

	 private Handler mHandler = null;
	
	private Kind mKind = null;
	
	private String mBrandCode = null;
	
	private boolean canShowProgress = false;
	
	private AlertDialog mDialog = null;
	
	String LOG_TAG = "> >";

	public LocalAsyncTask(Activity activity, Kind kind, Handler handler, boolean canShowProgress) {
		super();
		
		mHandler = handler;
		
		LicenseInfo licenseInfo = AppMain.getSelectLisense();
		if(licenseInfo != null) {
			mBrandCode = licenseInfo.getBrandCode();
			// Records country and brand codes joined by a hyphen, so country A and brand B give
			// "A-B".
			AppMain.setBeforeLocalTaskInfo(licenseInfo.getCountryCode() + "-" + licenseInfo.getBrandCode());
		}
		
		if (licenseInfo == null) {
			Log4z.debug(new String[]{LOG_TAG + "ローカルサービス非提供国のためLocalAsyncTaskを中断します。"});
			Log4z.debug(new String[]{LOG_TAG + "ローカルサービス情報と、ローカルサービス情報ファイルを初期化します"});
			AppMain.setLocalFuncInformation(null);
			if (GFileBase.isExistFile(AppMain.getApp(), "SMGB_File41.xml")) {
				GFileBase.deleteFile(AppMain.getApp(), "SMGB_File41.xml");
			}
			return;
		}

		Log4z.debug(new String[]{LOG_TAG + "ローカルサービス提供国:LocalAsyncTaskを開始。"});
		mActivity = activity;
		mKind = kind;
		this.canShowProgress = canShowProgress;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// These fields are set only after a license was found, so an early constructor return
		// skips the dialog here.
		if(mActivity == null || mKind == null || mBrandCode == null) { return; }
		if(canShowProgress) {
			Resources res = mActivity.getResources();
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View downChkView = inflater.inflate(R.layout.progress_dialog, null);
			ProgressBar progress = (ProgressBar)downChkView.findViewById(th.co.fenrano.findmycar.R.id.progress);
			TextView msg = (TextView)downChkView.findViewById(th.co.mm.R.id.message);
			
			Button button_p = (Button) downChkView.findViewById(R.id.progress_cancel);
			button_p.setVisibility(View.GONE);

			AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(mActivity);
			progressDialogBuilder.setView(downChkView);
			progressDialogBuilder.setCancelable(false);
			
			progressDialogBuilder.setTitle(res.getString(R.string.sgt_net_waitin));
			msg.setText(res.getString(R.string.sgm_do_waiting));
			progress.setIndeterminate(true);
			
			mDialog = progressDialogBuilder.create();
			// The dialog is built and kept in mDialog even when the activity is finishing, but it
			// is shown only on a live activity.
			if(!mActivity.isFinishing()) {
				mDialog.show();
			}
		}
	}

	@Override
	protected String doInBackground(String... args) {
		if(mKind == null) return null;
		
		String result = null;
		
		// Only GET_LOCAL_FUNCTION does work; any other kind leaves the result null.
		switch (mKind) {
		case GET_LOCAL_FUNCTION:
			result = LocalFunction.getLocalFunction(mActivity, mBrandCode);
			break;
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// Once the activity is finishing, nothing is dismissed and no message is posted.
		if(mActivity != null && mActivity.isFinishing()) return;
		
		// The active-window check keeps dismiss from running against a window that is no longer
		// active.
		if(mDialog != null && mDialog.isShowing() && mActivity.getWindow().isActive()){
			mDialog.dismiss();
		}
		// Message.obj holds the result code string. It is null when no license was found or when
		// getLocalFunction returned null.
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}
}
