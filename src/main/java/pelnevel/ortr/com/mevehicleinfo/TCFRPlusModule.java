/*
 * Registers the info screen as a module with id 236, kept out of every menu, that opens
 * TCFRInfoActivity. The direct start paths parse the caller's XML into a TConnectModel and hand it
 * to TCFRInfoActivity.start together with a function id. The Bundle overload first rebuilds the
 * model from Bundle values when the XML yields no VIN, and startFromNotification builds an Intent
 * from Bundle values alone. Passports taken from a Bundle are pushed into UserContext before the
 * screen opens.
 */
package pelnevel.ortr.com.mevehicleinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info.TCFRInfoActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.UserContext;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class TCFRPlusModule extends BaseAppModule {
    /**
     * Shared instance created on the first getInstance call; the method is synchronized so
     * concurrent first calls get the same object.
     */
    private static TCFRPlusModule tcfrPlusModule = null;

    public synchronized static TCFRPlusModule getInstance() {
        if (tcfrPlusModule == null) {
            tcfrPlusModule = new TCFRPlusModule();
        }
        return tcfrPlusModule;
    }

    @Override
    public String getName() {
        // The reported module name is TCFRInfoModule, which differs from the class name.
        return "TCFRInfoModule";
    }

    @Override
    public String getIcon() {
        return "";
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
    public void startActivityFromLocal(Activity activity, String xmlString, int funcId, int page) {
        TConnectModel time_line_model = TConnectModel.getTConnectModelFromXML(xmlString, activity);
        // The caller's funcId is forwarded as is, unlike startActivity and the three-argument
        // overload, which pass getId().
        TCFRInfoActivity.start(activity, time_line_model, funcId);
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlString, int localFunction, Bundle bundle) {
        TConnectModel time_line_model = TConnectModel.getTConnectModelFromXML(xmlString, context);
        // Same rebuild rule as the parking module: only an empty VIN triggers it, tconnect_id
        // defaults to the saved user id, and a missing "vin" keeps the parsed model. The Bundle
        // must be non-null on this path. TCFRInfoActivity receives localFunction, not getId().
        if (time_line_model.getVin().isEmpty()) {
            String vin = bundle.getString("vin");
            String tconnectId = bundle.getString("tconnect_id", ModulesController.getSaveUserId(context));
            String deviceId = bundle.getString("deviceId", ModulesController.getDeviceId());
            String baseXml = bundle.getString("baseXML", xmlString);
            String passport = bundle.getString("passport", ModulesController.getPassport());
            if (vin != null && tconnectId != null) {
                time_line_model = new TConnectModel(vin,
                        tconnectId, ModulesController.getLanguageCode(context), ModulesController.getPassport(), deviceId);
                UserContext.updatePassport(passport);
                time_line_model.setBaseXML(baseXml);
            }
        }
        TCFRInfoActivity.start(context, time_line_model, localFunction);
    }

    @Override
    public Intent startFromNotification(Context context, String baseXml, Bundle appBundle) {
        try {

            UserContext.init(context);
            String passport = appBundle != null ? appBundle.getString("passport", ModulesController.getPassport()) : ModulesController.getPassport();
            UserContext.updatePassport(passport);

            // A null Bundle leaves vin and tconnectId as empty strings; a Bundle without those
            // keys gives null.
            String vin = "";
            if (appBundle != null) {
                vin = appBundle.getString("vin");
            }

            String tconnectId = "";
            if (appBundle != null) {
                tconnectId = appBundle.getString("tconnect_id");
            }

            String deviceId = appBundle != null ? appBundle.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();
            TConnectModel time_line_model = new TConnectModel(vin,
                    tconnectId, ModulesController.getLanguageCode(context),
                    ModulesController.getPassport(),
                    deviceId);
            // The Bundle's baseXML takes precedence, and the baseXml argument is used only when
            // that key is absent or there is no Bundle.
            time_line_model.setBaseXML(appBundle != null ? appBundle.getString("baseXML", baseXml) : baseXml);

            Intent intent = new Intent();
            intent.setClass(context, TCFRInfoActivity.class);

            intent.putExtra("KEY_T_CONNECT_MODEL", time_line_model);
            // Unlike the parking module's notification Intent, this one carries LOCAL_ID (236) and
            // no parking-mode flag.
            intent.putExtra("LOCAL_ID", getId());
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            return super.startFromNotification(context, baseXml, appBundle);
        }
    }

    @Override
    public void startActivity(Context context, String xmlString) {
        TConnectModel time_line_model = TConnectModel.getTConnectModelFromXML(xmlString, context);
        // Opens with this module's own id, 236, as the function id.
        TCFRInfoActivity.start(context, time_line_model, getId());
    }


    @Override
    public void startActivityFromLocal(Context context, String xmlString, int localFunction) {
        TConnectModel time_line_model = TConnectModel.getTConnectModelFromXML(xmlString, context);
        TCFRInfoActivity.start(context, time_line_model, getId());
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return TCFRInfoActivity.class;
    }

    @Override
    public int getId() {
        return 236;
    }
}
