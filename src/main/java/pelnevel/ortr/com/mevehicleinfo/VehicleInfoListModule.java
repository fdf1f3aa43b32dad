/*
 * Registers the vehicle list as a module with id 237, kept out of every menu, that opens
 * MyVehicleListActivity. The direct start paths build a TConnectModel from the caller's XML, and
 * the Bundle overload may rebuild it from Bundle values, before handing it to
 * MyVehicleListActivity.start. startFromNotification instead returns an Intent carrying the model
 * and a flag naming this module as the source. Unlike the other modules, the Bundle rebuild is
 * triggered by a missing device id or passport rather than a missing VIN, and the Bundle's
 * passport is stored in the model itself.
 */
package pelnevel.ortr.com.mevehicleinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.MyVehicleListActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.UserContext;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class VehicleInfoListModule extends BaseAppModule {

    /**
     * Public constant returned by getId.
     */
    public static final int funcId = 237;
    private static VehicleInfoListModule vehicleInfoListModule = null;

    /**
     * Shared instance created on first use; synchronized so concurrent first calls get the same
     * object.
     */
    public synchronized static VehicleInfoListModule getInstance() {
        if (vehicleInfoListModule == null) {
            vehicleInfoListModule = new VehicleInfoListModule();
        }
        return vehicleInfoListModule;
    }

    @Override
    public String getName() {
        return "MyVehicleListModule";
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
        TConnectModel tCONNECTModel = TConnectModel.getTConnectModelFromXML(xmlString, activity);
        MyVehicleListActivity.start(activity, tCONNECTModel);
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlString, int localFunction, Bundle bundle) {
        TConnectModel tCONNECTModel = TConnectModel.getTConnectModelFromXML(xmlString, context);
        // getDeviceId already falls back to ModulesController, so the device-id test holds only
        // when both the stored and current ids are empty. The passport test holds whenever the XML
        // gave no passport. The Bundle must then be non-null, and its passport is pushed into
        // UserContext even if the model is not rebuilt.
        if (tCONNECTModel.getDeviceId().isEmpty() || tCONNECTModel.getXPassport().isEmpty()) {
            String vin = bundle.getString("vin");
            String tconnectId = bundle.getString("tconnect_id");
            String deviceId = bundle.getString("deviceId", ModulesController.getDeviceId());
            String passport = bundle.getString("passport", ModulesController.getPassport());
            String baseXml = bundle.getString("baseXML", xmlString);
            UserContext.updatePassport(passport);
            // Both vin and tconnect_id must be present, since tconnect_id has no default here.
            // Example: a Bundle from createBundleFromVin("V1") on a model with a tConnectId holds
            // both. The model is then rebuilt with VIN "V1" and ModulesController's passport,
            // because that Bundle has no passport entry.
            if (vin != null && tconnectId != null) {
                tCONNECTModel = new TConnectModel(vin,
                        tconnectId, ModulesController.getLanguageCode(context), passport, deviceId);
                tCONNECTModel.setBaseXML(baseXml);
            }
        }
        MyVehicleListActivity.start(context, tCONNECTModel);
    }

    @Override
    public Intent startFromNotification(Context context, String baseXml, Bundle appBundle) {
        try {
            UserContext.init(context);
            String passport = appBundle != null ? appBundle.getString("passport", ModulesController.getPassport()) : ModulesController.getPassport();
            UserContext.updatePassport(passport);

            String tconnectId = "";
            if (appBundle != null) {
                tconnectId = appBundle.getString("tconnect_id");
            }

            String deviceId = appBundle != null ? appBundle.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();
            // The VIN is always empty on this path, and the model receives the Bundle's passport
            // rather than ModulesController's.
            TConnectModel tCONNECTModel = new TConnectModel("",
                    tconnectId, ModulesController.getLanguageCode(context), passport, deviceId);
            String baseXml1 = appBundle != null ? appBundle.getString("baseXML", baseXml) : baseXml;
            tCONNECTModel.setBaseXML(baseXml1);

            Intent intent = new Intent();
            intent.setClass(context, MyVehicleListActivity.class);

            intent.putExtra("KEY_T_CONNECT_MODEL", tCONNECTModel);
            // Marks the Intent as coming from this module; the key is spelled
            // IS_VEHCILE_LIST_MODULE and must match wherever it is read.
            intent.putExtra("IS_VEHCILE_LIST_MODULE", true);
            // Android requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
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
        TConnectModel tCONNECTModel = TConnectModel.getTConnectModelFromXML(xmlString, context);
        MyVehicleListActivity.start(context, tCONNECTModel);
    }


    @Override
    public void startActivityFromLocal(Context context, String xmlString, int localFunction) {
        TConnectModel tCONNECTModel = TConnectModel.getTConnectModelFromXML(xmlString, context);
        MyVehicleListActivity.start(context, tCONNECTModel);
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return MyVehicleListActivity.class;
    }

    @Override
    public int getId() {
        return funcId;
    }
}
