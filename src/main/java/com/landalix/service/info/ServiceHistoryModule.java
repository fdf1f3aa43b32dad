/*
 * Registers a module whose entry points all lead to HistoryActivity with a TConnectModel. The
 * model is parsed from the XML parameter. In the bundle variant of startActivityFromLocal, it is
 * built from bundle values when parsing fails, and a model that cannot be built is only logged.
 * startFromNotification builds the model directly from the bundle and returns an Intent instead of
 * starting anything. On any exception it falls back to the base class. Wherever a passport is
 * resolved, it is stored in UserContext as well.
 */
package com.landalix.service.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.presentation.ui.HistoryActivity;
import com.landalix.service.info.util.UserContext;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class ServiceHistoryModule extends BaseAppModule {
    private static ServiceHistoryModule mServiceHistoryModule;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two instances.
     */
    public synchronized static ServiceHistoryModule getInstance() {
        if (mServiceHistoryModule == null) {
            mServiceHistoryModule = new ServiceHistoryModule();
        }
        return mServiceHistoryModule;
    }

    @Override
    public String getName() {
        return "ServiceHistoryModule";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public int getId() {
        return 238;
    }

    /**
     * Together with isInMenu and isInSlideMenu, keeps the module out of the main, tab and slide
     * menus.
     */
    @Override
    public boolean isInMenu() {
        return false;
    }

    @Override
    public boolean isInTabMenu() {
        return false;
    }

    @Override
    public boolean isInSlideMenu() {
        return false;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return HistoryActivity.class;
    }

    @Override
    public void startActivity(Context context, String xmlParam) {
        // Parse the xml.
        TConnectModel model = TConnectModel.getTConnectModelFromXML(xmlParam, context);
        // Start Activity.
        if (model != null) {
            HistoryActivity.start(context, model);
        } else {
            Log.d(this.getName(), "Cannot parse xmlParam");
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int activityID, Bundle intentBundle) {
        // Parse the xml.
        TConnectModel model = TConnectModel.getTConnectModelFromXML(xmlParam, context);

        if (model == null) {
            // The bundle is read only after the XML fails to parse, so it may be null when
            // xmlParam parses but must be present otherwise.
            String vin = intentBundle.getString("vin");
            String tConnectId = intentBundle.getString("tconnect_id");

            // Both values are required; if either is missing, model stays null and only the log
            // line runs.
            if (vin != null && tConnectId != null) {
                // create t-connect service info model
                String baseXML = intentBundle.getString("baseXML", xmlParam);
                // baseXML falls back to xmlParam and the passport falls back to the controller's
                // current one when the bundle lacks them.
                model = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context), baseXML);
                model.setDeviceId(ModulesController.getDeviceId());
                String xPassport = intentBundle.getString("passport", ModulesController.getPassport());
                // The passport is stored in UserContext as well as on the model.
                UserContext.updatePassport(xPassport);
                model.setXPassport(xPassport);
            }
        }

        // Start Activity.
        if (model != null) {
            HistoryActivity.start(context, model);
        } else {
            Log.d(this.getName(), "Cannot parse xmlParam");
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int activityID) {
        // Parse the xml.
        TConnectModel model = TConnectModel.getTConnectModelFromXML(xmlParam, context);
        // Start Activity.
        if (model != null) {
            HistoryActivity.start(context, model);
        } else {
            Log.d(this.getName(), "Cannot parse xmlParam");
        }
    }

    @Override
    public Intent startFromNotification(Context context, String xmlParam, Bundle intentBundle) {
        try{
            UserContext.init(context);
            // With a null bundle, each value falls back: passport and deviceId to the controller,
            // baseXML to xmlParam, and vin and tConnectId to empty strings. If the bundle exists
            // but lacks vin or tconnect_id, getString returns null, so the model can hold nulls.
            String passport = intentBundle != null ? intentBundle.getString("passport", ModulesController.getPassport()) : ModulesController.getPassport();
            UserContext.updatePassport(passport);
            String vin = intentBundle != null ? intentBundle.getString("vin") : "";
            String tConnectId = intentBundle != null ? intentBundle.getString("tconnect_id") : "";
            String deviceId = intentBundle != null ? intentBundle.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();
            String baseXML = intentBundle != null ? intentBundle.getString("baseXML", xmlParam) : xmlParam;

            // create t-connect service info model
            TConnectModel model = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context), baseXML);
            model.setDeviceId(deviceId);

            Intent intent = new Intent();
            intent.setClass(context, HistoryActivity.class);
            intent.putExtra("KEY_T_CONNECT_MODEL", model);

            // Starting an activity from a non-Activity context needs a new task, so the flag is
            // added only in that case.
            if (!(context instanceof  Activity ) ) {
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            }
            return intent;
        }catch (Exception ex){
            // Any failure, including one in UserContext.init, returns the base class's intent
            // instead.
            return super.startFromNotification( context, xmlParam, intentBundle );
        }

    }
}
