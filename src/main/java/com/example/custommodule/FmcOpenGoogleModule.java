/*
 * Registers function 227, listed in no menu, which opens SplashActivity with a "navi" flag set to
 * true. Every launch goes through startActivity(Context, String, Bundle). It parses the XML
 * parameter into GL01Param to get the user id and vehicle VIN. It then builds an explicit intent
 * with the function id, raw XML, VIN, navi flag and user id, and merges the bundle's extras last.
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

public class FmcOpenGoogleModule extends BaseAppModule {

	@Override
	public String getName() {
		return "Find my Car 227";
	}

	@Override
	public String getSlideMenuIcon() {
		return "ic_slide_ev_icon";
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
        String vin = "";
        if (xmlParam != null && !xmlParam.isEmpty()) {
            try {
                Serializer serializer = new Persister();
                GL01Param gl01param = serializer.read(GL01Param.class, xmlParam);
                // The user id is read first, so a failure anywhere in the nested VIN lookup still
                // keeps it.
                userId = gl01param.getUsrId();
                vin = gl01param.getOneLcsInf().getVihicleInf().getVinNo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent();
        // A non-null bundle overrides the parsed VIN with its own "vin", or with "" if it has
        // none.
        if (bundle != null) {
            vin = bundle.getString("vin", "");
        }
        intent.setClass(context, getActivityClass());
        intent.putExtra("key_local_func_id", getId());
        intent.putExtra("xml", xmlParam);
        intent.putExtra("vin", vin);
        // Always true here, but a bundle carrying "navi" replaces it, since the bundle is merged
        // afterwards.
        intent.putExtra("navi",true);
        intent.putExtra("ARG_UBID_USER",userId);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        // A new task is needed when the caller's context is not an Activity.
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
		return 227;
	}

	@Override
	public int getNumberOfBadge() {
		return 0;
	}

	@Override
	public int getOrder() {
		return 11;
	}

	@Override
	public boolean isInMenu() {
		return false;
	}

    @Override
    public int getTabOrder(){
        return 11;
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
