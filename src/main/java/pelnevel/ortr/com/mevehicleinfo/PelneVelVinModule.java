/*
 * Launches PageViewVehicleActivity with a TConnectModel under KEY_T_CONNECT_MODEL, along the same
 * paths as PelneVelModule. Deep-link launches build the model from the link and add its local id
 * as LOCAL_ID. The Bundle-taking local launch rebuilds the model from Bundle fields when the link
 * gives no vin. startFromNotification returns an Intent built from the Bundle. The passport
 * handling differs: only the notification path touches UserContext, giving it
 * ModulesController.getPassport(), and no path reads a passport from the Bundle. getInstance keeps
 * one lazily created shared instance.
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

/**
 * Module with id 200 that appears in no menu and opens PageViewVehicleActivity. Its getName string
 * is identical to PelneVelModule's, so the id is what sets the two apart.
 */
public class PelneVelVinModule extends BaseAppModule {

    /**
     * Being synchronized, concurrent first calls create only one instance, which is held in
     * mPelneVelModule below.
     */
    public static synchronized PelneVelVinModule getInstance() {
        if (mPelneVelModule == null) {
            mPelneVelModule = new PelneVelVinModule();
        }

        return mPelneVelModule;
    }

    private static PelneVelVinModule mPelneVelModule = null;

    public PelneVelVinModule() {
    }

    public String getName() {
        return "PelneVelModule";
    }

    public String getIcon() {
        return "icon_vehicle";
    }

    public String getTabMenuIcon() {
        return "icon_vehicle";
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return PageViewVehicleActivity.class;
    }

    @Override
    public void startActivity(Context context, String deepLinkURL) {
        Intent intent = new Intent(context, PageViewVehicleActivity.class);
        TConnectModel tConnectModel = TConnectModel.getTConnectModelFromXML(deepLinkURL, context);
        // LOCAL_ID comes from the parsed model, so the deep link decides it.
        intent.putExtra("LOCAL_ID", tConnectModel.getLocalFuncId());
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    public Intent startFromNotification(Context context, String pushText, Bundle paramMap) {
        try {
            UserContext.init(context);
            // init must precede updatePassport. The passport comes only from ModulesController,
            // both here and in the model below.
            UserContext.updatePassport(ModulesController.getPassport());
            // Guarded for a null paramMap. Absent vin or tconnect_id keys yield null.
            String vin = paramMap != null ? paramMap.getString("vin") : "";
            String tConnectId = paramMap != null ? paramMap.getString("tconnect_id") : "";
            String deviceId = paramMap != null ? paramMap.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();

            TConnectModel tConnectModel = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context)
                    , ModulesController.getPassport(), deviceId);
            // A baseXML entry in the Bundle wins over pushText, which is used when the key is
            // missing or paramMap is null.
            String novoBaseXml = paramMap != null ? paramMap.getString("baseXML", pushText) : pushText;
            tConnectModel.setBaseXML(novoBaseXml);
            Intent intent = new Intent();
            intent.setClass(context, PageViewVehicleActivity.class);
            // No LOCAL_ID extra is set on the notification path.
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


    @Override
    public void startActivityFromLocal(Context context, String deepLinkUrl, int localFuncId, Bundle paramMap) {
        Intent intent = new Intent(context, PageViewVehicleActivity.class);
        TConnectModel tConnectModel = TConnectModel.getTConnectModelFromXML(deepLinkUrl, context);
        // The Bundle is read only when the link yields no vin. paramMap must then be non-null,
        // since it is read unchecked.
        if (tConnectModel.getVin().isEmpty()) {
            String vin = paramMap.getString("vin");
            String tConnectId = paramMap.getString("tconnect_id", ModulesController.getSaveUserId(context));
            String deviceId = paramMap.getString("deviceId", ModulesController.getDeviceId());
            String novoBaseXml = paramMap.getString("baseXML", deepLinkUrl);
            // Both vin and tconnect_id are required to rebuild the model. Otherwise the link's
            // vinless model is launched, and UserContext is not touched on this path in either
            // case.
            if (vin != null && tConnectId != null) {
                tConnectModel = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context),
                        ModulesController.getPassport(), deviceId);
                tConnectModel.setBaseXML(novoBaseXml);
            }
        }
        // LOCAL_ID is read from whichever model ends up launched.
        intent.putExtra("LOCAL_ID", tConnectModel.getLocalFuncId());
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    public void startActivityFromLocal(Context context, String deepLinkUrl, int localFuncId) {
        Intent intent = new Intent(context, PageViewVehicleActivity.class);
        // This matches startActivity: everything launched comes from deepLinkUrl.
        TConnectModel tConnectModel = TConnectModel.getTConnectModelFromXML(deepLinkUrl, context);
        intent.putExtra("LOCAL_ID", tConnectModel.getLocalFuncId());
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    public int getId() {
        return 200;
    }

    public int getNumberOfBadge() {
        return 0;
    }

    /**
     * This is the same order value that PelneVelModule returns.
     */
    public int getOrder() {
        return 2;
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
