/*
 * Login screen without a title bar that runs a login from parameters passed in formParams under
 * "KEY_LOCAL_PARAMS". On each resume it reads the request number, picks a service id and a login
 * type, and calls loginLiCmn; it finishes when a bundle or the number is missing or unknown.
 * Pressing Back is swallowed, and finish turns off the exit animation.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import th.co.fenrano.smartGBOOK.launcher.AppMain;

/**
 * Local login activity.
 * 
 **/
public class LocalLoginActivity extends GooglePlayActivity {
	
	/**
	 * Values compared with KEY_LOCAL_PARAMS_NO to pick the login path.
	 */
	public static final int LOCAL_NO_GL01 = 1;
	
	public static final int LOCAL_NO_GL08 = 8;
	
	public static final int LOCAL_NO_GL09 = 9;
	
	/**
	 * ログインActivity用.
	 * 
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#onResume()
	 */
	@Override
	public void onResume() {
		// This runs on every resume, so the login starts again each time the screen comes back to
		// the front.
		super.onResume();
		
		Bundle bundle = getIntent().getExtras().getBundle("formParams");
		if (bundle == null) {
			finish();
			return;
		}
		bundleLocalInf = bundle.getBundle("KEY_LOCAL_PARAMS");
		if (bundleLocalInf == null) {
			finish();
			return;
		}
		// A missing number reads as 0, which reaches the default branch and finishes.
		int iType = bundleLocalInf.getInt("KEY_LOCAL_PARAMS_NO", 0);
		
		switch(iType){
		case LOCAL_NO_GL01:
			
			// 地図アプリから渡されたログイン情報を取得する
			int iSignIn = bundleLocalInf.getInt("KEY_LOCAL_PARAMS_SI", 0);
			String userId = bundleLocalInf.getString("KEY_LOCAL_PARAMS_ID");
			String pass = bundleLocalInf.getString("KEY_LOCAL_PARAMS_PW");
			String serviceId;
			
			// Only when both the id and the password are non-empty is "xx-LI-001" used with them;
			// otherwise "xx-LI-002" runs with both set to null. A nonzero sign-in flag selects
			// login type 200, and 0 selects 210.
			if((userId == null || userId.isEmpty()) || (pass == null || pass.isEmpty()) ){
				serviceId = "xx-LI-002";
				userId = null;
				pass = null;
			}else{
				serviceId = "xx-LI-001";
			}
			
			AppMain.setLoginType(iSignIn != 0 ? 200 : 210);
			loginLiCmn(userId, pass, true,
					serviceId, this);
			break;
		case LOCAL_NO_GL08:
		// Numbers 8 and 9 share one path: login type 210 with "xx-LI-002" and no credentials.
		case LOCAL_NO_GL09:

			AppMain.setLoginType(210);
			loginLiCmn(null, null, true,
					"xx-LI-002", this);

			break;
		default:
			finish();
			break;
		}
	}
	
	/**
	 * Discards a key event.
	 * 
	 * @param event the event
	 * @return true, if successful
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the press of Back is consumed; its release still reaches super.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 戻るキーは無効にする
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#setButtonEnable(boolean)
	 */
	@Override
	protected void setButtonEnable(boolean b) {
	}
	
	/* (non-Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that no exit animation plays.
		overridePendingTransition(0, 0);
	}
}
