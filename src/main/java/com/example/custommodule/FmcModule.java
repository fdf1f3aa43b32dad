/*
 * Registers function 205 as a menu and tab entry that opens SplashActivity. Every launch path ends
 * in startActivity(Context, String, Bundle). The two-argument form passes a null bundle, and both
 * startActivityFromLocal overloads ignore their id and delegate. That method reads the user id
 * from the XML parameter. It then builds an explicit intent with the function id, the raw XML, a
 * VIN taken from the bundle and the user id.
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

public class FmcModule extends BaseAppModule {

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

    /**
     * A parse failure only prints the stack trace, so the intent is still sent, with an empty user
     * id.
     */
    public void startActivity(Context context, String xmlParam, Bundle bundle) {
        String userId = "";
        if(xmlParam != null && !xmlParam.isEmpty()) {
            try {
                Serializer serializer = new Persister();
                GL01Param gl01param = serializer.read(GL01Param.class, xmlParam);
                userId = gl01param.getUsrId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            String vin = "";
            Intent intent = new Intent();
            if (bundle != null) {
                // The VIN comes only from the bundle, and stays empty when there is none.
                vin = bundle.getString("vin", "");
            }
            intent.setClass(context, getActivityClass());
            intent.putExtra("key_local_func_id", getId());
            intent.putExtra("xml", xmlParam);
            intent.putExtra("vin", vin);
            intent.putExtra("ARG_UBID_USER",userId);
            // putExtras runs after the fixed extras, so a bundle key with the same name, such as
            // "vin", replaces the value set above.
            if (bundle != null){
                intent.putExtras(bundle);
            }
            // A context that is not an Activity has no task to start into, so a new task is
            // requested.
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
		return 205;
	}

	@Override
	public int getNumberOfBadge() {
		return 0;
	}

	@Override
	public int getOrder() {
		return 1;
	}

	@Override
	public boolean isInMenu() {
		return true;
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
        return true;
    }
}
