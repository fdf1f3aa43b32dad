/*
 * Receives the local badge broadcast and writes the notification number it carries into the
 * matching entry of the local-function list cached in AppMain. It then stores that list back and
 * asks the current screen to redraw its menu icons. BadgeService registers it with
 * LocalBroadcastManager for ACTION_BADGE.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.MenuActivity;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.mm.data.response.GL02LocalSv;
import th.co.mm.data.response.GL02Param;

public class BadgeBroadcastReceiver extends BroadcastReceiver {
	
	private final String KEY_LOCAL_FUNCTION_ID = "LocalFunctionID";
	private final String KEY_NOTIFICATION_NUMBER = "NotificationNumber";
	public static final String ACTION_BADGE = "LG_UpdateNotificationNumber";
	String LOG_TAG = "> >";
	public BadgeBroadcastReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log4z.info(LOG_TAG + "ローカルからバッジを受け取る："
				+ "onReceive");
		if (intent == null) {
			return;
		}
		// Other actions are ignored. The menu refresh runs after the update so that it reads the
		// new count.
		if (ACTION_BADGE.equals(intent.getAction())){
			updateBadge(context, intent);

			refreshMenu();
		}
	}

	/**
	 * The id extra is compared as a string with each entry's numeric ID, so "12" matches ID 12.
	 * Every matching entry is updated. A missing count extra keeps the entry's current badge.
	 */
	private void updateBadge(Context context, Intent intent) {
		GL02Param fl = AppMain.getLocalFuncInformation();
		if (fl == null) {
			return;
		}

		String id = intent.getStringExtra(KEY_LOCAL_FUNCTION_ID);
		if(id == null || id.length() == 0){
			return;
		}

		List<GL02LocalSv> GL02Sv = fl.getResult().getLocalSvList();
		for (GL02LocalSv obj : GL02Sv) {
			if (id.equals(String.valueOf(obj.getLocalFunctionID()))) {
				obj.setBadge(intent.getIntExtra(KEY_NOTIFICATION_NUMBER,
						obj.getBadge()));
			}
		}
		for (GL02LocalSv temp : GL02Sv) {
			Log4z.debug(new String[]{temp.toString()});
		}
		fl.getResult().setLocalSvList(GL02Sv);
		AppMain.setLocalFuncInformation(fl);
	}

	private void refreshMenu() {
		Activity act = AppMain.getActivity();
		if (act != null && act instanceof HomeActivity) {
			((MenuActivity) act).refreshMenuIcon(1);
			
		}
	}
}
