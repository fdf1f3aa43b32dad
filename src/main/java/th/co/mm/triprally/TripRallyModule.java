/*
 * Registers the trip rally feature as an app module with id 217 that is hidden from the main,
 * slide and tab menus and opens TripRouteActivity. Each startActivity and startActivityFromLocal
 * overload ends in the three-argument startActivity. That method reads user id, device id and app
 * version out of the XML parameter and passes them as intent extras, together with the raw XML, a
 * vin and any caller bundle.
 */
package th.co.mm.triprally;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.simpleframework.xml.core.Persister;

import th.co.mm.BaseAppModule;
import th.co.mm.data.reqest.GL01Param;

public class TripRallyModule extends BaseAppModule {
    public static final String XML_PARAM = "xml_param";
    @Override
    public String getName() {
        return "Trip Rally";
    }

    @Override
    public int getId() {
        return 217;
    }


    @Override
    public String getIcon() {
        return "ic_menu_triprally_selector";
    }


    @Override
    public int getNumberOfBadge() {
       return 0;
    }



    @Override
    public int getOrder() {
        return 0;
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



    @Override
    public Class<? extends Activity> getActivityClass() {
        return TripRouteActivity.class;
    }

    @Override
    public void startActivity(Context context, String xmlParam) {
        startActivity(context, xmlParam, null);
    }

    /**
     * Parses xmlParam with the Simple XML Persister into GL01Param; a null, empty or unparsable
     * value leaves the three ids empty, and the launch still goes ahead.
     */
    public void startActivity(Context context, String xmlParam, Bundle bundle) {
        String userId = "";
        String deviceId = "";
        String appVersion = "";

        if (xmlParam != null && !xmlParam.isEmpty()) {
            try {
                GL01Param gl01Param = new Persister().read(GL01Param.class, xmlParam);
                userId = gl01Param.getUsrId();
                deviceId = gl01Param.getDeviceId();
                appVersion = gl01Param.getAplVer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent tripRallyIntent = new Intent();

        // vin is empty when there is no bundle or the bundle lacks the key.
        String vin = bundle != null ? bundle.getString("vin", "") : "";
        tripRallyIntent.setClass(context, getActivityClass());
        tripRallyIntent.putExtra("key_local_func_id", this.getId());
        tripRallyIntent.putExtra("xml", xmlParam);
        tripRallyIntent.putExtra("vin", vin);
        tripRallyIntent.putExtra("ARG_UBID_USER", userId);
        tripRallyIntent.putExtra("DEVICE_ID", deviceId);
        tripRallyIntent.putExtra("APL_VER", appVersion);
        // Bundle extras are added last, so any key they share with the extras above, such as vin,
        // overrides them.
        if (bundle != null) {
            tripRallyIntent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            tripRallyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(tripRallyIntent);

    }

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int localFunctionId, Bundle bundle) {
        startActivity(context, xmlParam, bundle);
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int localFunctionId) {
        startActivity(context, xmlParam);
    }

    @Override
    public Intent startFromNotification(Context context, String bundle) {
        return super.startFromNotification(context, bundle);
    }

}
