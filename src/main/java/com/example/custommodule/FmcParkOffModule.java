/*
 * Registers function 295, listed in no menu, which opens SplashActivity with a "parkoff" flag set
 * to true. Both startActivity and startActivityFromLocal end in startActivity(Context, String,
 * Bundle). That method takes the user id from the XML parameter and builds an explicit intent with
 * the function id, flag, raw XML and user id. It merges the caller's bundle last.
 */
package com.example.custommodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import th.co.fenrano.findmycar.activity.SplashActivity;
import th.co.mm.BaseAppModule;
import th.co.mm.data.reqest.GL01Param;

public class FmcParkOffModule extends BaseAppModule {

	@Override
	public String getName() {
		return "Find my Car";
	}

	@Override
	public String getIcon() {
		return "ic_menu_fmc_selector";
	}

    @Override
    public String getTabMenuIcon() {
        return "ic_tab_fmc_selector";
    }

    @Override
	public Class<? extends Activity> getActivityClass() {
		return SplashActivity.class;
	}

	@Override
	public void startActivity(Context context, String xmlParam) {
		startActivity(context, xmlParam, null);
	}

    public void startActivity(Context context, String xmlParam, Bundle bundle) {
        String userId = "";
        // An empty or null XML parameter skips parsing, and a parse error is only printed. Either
        // way the user id is sent as "".
        if (xmlParam != null && !xmlParam.isEmpty()) {

            try {
                Serializer serializer = new Persister();
                GL01Param gl01param = serializer.read(GL01Param.class, xmlParam);
                userId = gl01param.getUsrId();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent();
        intent.setClass(context, getActivityClass());
        intent.putExtra("key_local_func_id", getId());
        // No VIN extra is set here, but a "vin" in the bundle still reaches the activity through
        // the merge below.
        intent.putExtra("parkoff",true);
        intent.putExtra("xml", xmlParam);
        intent.putExtra("ARG_UBID_USER",userId);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        // Starting from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

	@Override
	public void startActivityFromLocal(Context context, String xmlParam, int id, Bundle bundle) {
        startActivity(context, xmlParam, bundle);
	}

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int id) {
        startActivity(context, xmlParam);
    }

    @Override
	public int getId() {
		return 295;
	}

	@Override
	public int getNumberOfBadge() {
		return 0;
	}

	@Override
	public int getOrder() {
		return 3;
	}

	@Override
	public boolean isInMenu() {
		return false;
	}

    @Override
    public int getTabOrder(){
        return 1;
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
