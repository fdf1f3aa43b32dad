package com.example.custommodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import th.co.mm.BaseAppModule;

/**
 * EV map, My Vehicle's EV map action: opens LocationActivity, which centres the EV-charging search
 * on the position of the car named by the XML's EVMAP block, or on the device's without one.
 */
public class EvMapModule extends BaseAppModule {

	@Override
	public String getName() {
		return "EV Map";
	}

	@Override
	public String getIcon() {
		return "ic_slide_ev_icon";
	}

	@Override
	public Class<? extends Activity> getActivityClass() {
		return LocationActivity.class;
	}

	@Override
	public void startActivity(Context context, String xmlParam) {
		Intent intent = new Intent();
		intent.setClass(context, getActivityClass());
		intent.putExtra("key_local_func_id", getId());
		intent.putExtra("has_tab_menu", true);
		intent.putExtra("has_toolbar_menu", true);
		intent.putExtra("xml", xmlParam);
		// My Vehicle may call from a non-Activity context, which needs a new task
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public int getId() {
		return 224;
	}

	@Override
	public boolean isInMenu() {
		return false;
	}

	@Override
	public boolean isInSlideMenu() {
		return false;
	}

	@Override
	public boolean isInTabMenu() {
		return false;
	}
}
