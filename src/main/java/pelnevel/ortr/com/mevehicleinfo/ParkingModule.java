/*
 * Registers the vehicle view as an app module with id 230 that is kept out of the tab, side and
 * slide menus and opens PageViewVehicleActivity. Each start path turns the caller's XML, a Bundle,
 * or both into a TConnectModel. It then sends that model to the activity with the parking-mode
 * extra set to true. The Bundle overload and startFromNotification also push a passport into
 * UserContext before the activity is launched.
 */
package pelnevel.ortr.com.mevehicleinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.UserContext;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class ParkingModule extends BaseAppModule {

    /**
     * Lazily created shared instance; it stays null until the first getInstance call.
     */
    private static ParkingModule parkingModule = null;

    /**
     * Synchronized so that two threads calling at once on first use cannot each create an instance
     * and get different objects.
     */
    public synchronized static ParkingModule getInstance() {

        if (parkingModule == null) {
            parkingModule = new ParkingModule();
        }
        return parkingModule;
    }

    @Override
    public String getName() {
        return "ParkingModule";
    }

    @Override
    public String getIcon() {
        return "icon_vehicle";
    }

    @Override
    public String getTabMenuIcon() {
        return "icon_vehicle";
    }


    @Override
    public Class<? extends Activity> getActivityClass() {
        return PageViewVehicleActivity.class;
    }

    @Override
    public void startActivity(Context context, String xmlString) {

        // getTConnectModelFromXML does not throw on bad XML. It falls back to a model with an
        // empty VIN built from ModulesController values, so the activity is still opened. LOCAL_ID
        // here is the String local function id parsed from the XML, while the Bundle overload
        // stores the int from getId() under the same key.
        Intent intent = new Intent(context, PageViewVehicleActivity.class);
        TConnectModel vehicleModel = TConnectModel.getTConnectModelFromXML(xmlString, context);
        intent.putExtra("LOCAL_ID", vehicleModel.getLocalFuncId());
        intent.putExtra("KEY_T_CONNECT_MODEL", vehicleModel);
        intent.putExtra("KEY_PARKING_MODE",true);
        context.startActivity(intent);

    }

    @Override
    public void startActivityFromLocal(Context context, String xmlString, int localFunction) {
        Intent intent = new Intent(context, PageViewVehicleActivity.class);
        TConnectModel vehicleModel = TConnectModel.getTConnectModelFromXML(xmlString, context);
        intent.putExtra("LOCAL_ID", vehicleModel.getLocalFuncId());
        intent.putExtra("KEY_T_CONNECT_MODEL", vehicleModel);
        intent.putExtra("KEY_PARKING_MODE",true);
        context.startActivity(intent);
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlString, int localFunction, Bundle bundle) {
        Intent intent = new Intent(context, PageViewVehicleActivity.class);

        TConnectModel vehicleModel = TConnectModel.getTConnectModelFromXML(xmlString, context);
        // An empty VIN means the XML gave no vehicle or failed to parse, so the model is rebuilt
        // from the Bundle, which must then be non-null. tconnect_id falls back to the saved user
        // id, but vin has no fallback, so without a "vin" entry the parsed model is kept. Example:
        // unparsable XML plus a Bundle holding only vin "V1" yields VIN "V1", the saved user id,
        // and baseXML equal to xmlString.
        if (vehicleModel.getVin().isEmpty()) {
            String vin = bundle.getString("vin");
            String tconnectId = bundle.getString("tconnect_id", ModulesController.getSaveUserId(context));
            String deviceId = bundle.getString("deviceId", ModulesController.getDeviceId());
            String baseXml = bundle.getString("baseXML", xmlString);
            String passport = bundle.getString("passport", ModulesController.getPassport());
            if (vin != null && tconnectId != null) {
                vehicleModel = new TConnectModel(vin,
                        tconnectId, ModulesController.getLanguageCode(context), ModulesController.getPassport(), deviceId);
                // The Bundle's passport goes to UserContext, while the model itself was given
                // ModulesController.getPassport().
                UserContext.updatePassport(passport);
                vehicleModel.setBaseXML(baseXml);
            }
        }


        intent.putExtra("LOCAL_ID", getId());
        intent.putExtra("KEY_T_CONNECT_MODEL", vehicleModel);
        intent.putExtra("KEY_PARKING_MODE",true);
        context.startActivity(intent);
    }

    @Override
    public Intent startFromNotification(Context context, String baseXml, Bundle appBundle) {
        try {

            // Builds and returns an Intent instead of starting the activity. UserContext.init runs
            // before updatePassport, the same order used in getTConnectModelFromXML.
            UserContext.init(context);
            String passport = appBundle != null ? appBundle.getString("passport", ModulesController.getPassport()) : ModulesController.getPassport();
            UserContext.updatePassport(passport);

            // With a null Bundle, vin and tconnectId stay empty strings. A Bundle lacking those
            // keys makes getString return null, and the model carries null.
            String vin = "";
            if (appBundle != null) {
                vin = appBundle.getString("vin");
            }

            String tconnectId = "";
            if (appBundle != null) {
                tconnectId = appBundle.getString("tconnect_id");
            }

            String deviceId = appBundle != null ? appBundle.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();
            TConnectModel vehicleModel = new TConnectModel(vin,
                    tconnectId, ModulesController.getLanguageCode(context),
                    ModulesController.getPassport(),
                    deviceId);
            String baseXml1 = appBundle != null ? appBundle.getString("baseXML", baseXml) : baseXml;
            vehicleModel.setBaseXML(baseXml1);

            Intent intent = new Intent();
            intent.setClass(context, PageViewVehicleActivity.class);

            intent.putExtra("KEY_T_CONNECT_MODEL", vehicleModel);
            intent.putExtra("KEY_PARKING_MODE",true);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as a service or receiver.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            return super.startFromNotification(context, baseXml, appBundle);
        }
    }

    @Override
    public int getId() {
        // Module id; the Bundle overload of startActivityFromLocal also sends it as LOCAL_ID.
        return 230;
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
    public boolean isInTabMenu() {
        return false;
    }

    @Override
    public boolean isInMenu() {
        return false;
    }

    @Override
    public boolean isInSlideMenu() {
        return false;
    }
}
