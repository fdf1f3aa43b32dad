/*
 * Module with id 104, shown in no menu, that opens AddMyVehicleActivity with a TConnectModel
 * stored under KEY_T_CONNECT_MODEL. startActivity builds that model from the deep link and starts
 * the screen at once. startFromNotification builds the model from Bundle and ModulesController
 * values and returns the Intent for the caller to launch. Neither path adds a LOCAL_ID extra.
 */
package pelnevel.ortr.com.mevehicleinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.AddMyVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.UserContext;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class PairNewVehicleModule extends BaseAppModule {
    public static final String XML_PARAM = "xml_param";

    private static PairNewVehicleModule mPelneVelModule = null;

    public PairNewVehicleModule() {
    }

    public String getName() {
        return "PairNewVehicleModule";
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return AddMyVehicleActivity.class;
    }

    @Override
    public void startActivity(Context context, String deepLinkURL) {
        Intent intent = new Intent(context, AddMyVehicleActivity.class);
        TConnectModel tConnectModel = TConnectModel.getTConnectModelFromXML(deepLinkURL, context);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    public Intent startFromNotification(Context context, String pushText, Bundle paramMap) {
        try {
            UserContext.init(context);
            // The Bundle's passport, or the controller's when the key is absent, goes to
            // UserContext. The model below is built with ModulesController.getPassport() instead.
            String passport = paramMap != null ? paramMap.getString("passport", ModulesController.getPassport()) : ModulesController.getPassport();
            UserContext.updatePassport(passport);
            // vin is empty on this path whatever the Bundle holds, so the screen always receives a
            // model without a vin.
            String vin = "";
            // Guarded because paramMap may be null; a missing tconnect_id key yields null here.
            String tConnectId = paramMap != null ? paramMap.getString("tconnect_id") : "";
            String deviceId = paramMap != null ? paramMap.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();
            TConnectModel tConnectModel = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context),
                    ModulesController.getPassport(), deviceId);
            // A baseXML entry in the Bundle wins over pushText. pushText is used only when the key
            // is missing or paramMap is null.
            String novoBaseXml = paramMap != null ? paramMap.getString("baseXML", pushText) : pushText;
            tConnectModel.setBaseXML(novoBaseXml);
            Intent intent = new Intent();
            intent.setClass(context, AddMyVehicleActivity.class);
            intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception ex) {
            // Any exception while building the Intent defers to the BaseAppModule implementation.
            return super.startFromNotification(context, pushText, paramMap);
        }
    }

    public String getIcon() {
        return null;
    }

    public int getId() {
        return 104;
    }

    public int getNumberOfBadge() {
        return 0;
    }

    public int getOrder() {
        return 0;
    }

    public boolean isInMenu() {
        return false;
    }

    public boolean isInSlideMenu() {
        return false;
    }

    public boolean isInTabMenu() {
        return false;
    }

}
