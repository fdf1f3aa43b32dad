/*
 * Tab-menu module with id 201 and order 2 that opens PageViewVehicleActivity. It passes a
 * TConnectModel under KEY_T_CONNECT_MODEL and, on the direct launch paths, that model's own local
 * function id under LOCAL_ID. Deep-link launches build the model from the link. The Bundle-taking
 * local launch rebuilds it from Bundle values when the link gives no vin. startFromNotification
 * builds the model from the Bundle and returns an Intent instead of starting it. getInstance
 * lazily creates one shared instance alongside the public constructor.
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

public class PelneVelModule extends BaseAppModule {
    public static final String XML_PARAM = "xml_param";
    /**
     * GL-01 XML that screens outside the pager hand to their tab bar.
     */
    public static String baseXML = "";

    /**
     * Being synchronized, concurrent first calls still create only one instance, which is kept in
     * mPelneVelModule declared below.
     */
    public static synchronized PelneVelModule getInstance() {
        if (mPelneVelModule == null) {
            mPelneVelModule = new PelneVelModule();
        }

        return mPelneVelModule;
    }

    private static PelneVelModule mPelneVelModule = null;

    public PelneVelModule() {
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
        // LOCAL_ID is read from the parsed model, not from getId, so its value depends on the deep
        // link.
        intent.putExtra("LOCAL_ID", tConnectModel.getLocalFuncId());
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    public Intent startFromNotification(Context context, String pushText, Bundle paramMap) {
        try {
            UserContext.init(context);
            // The passport read here is stored in UserContext only after baseXML is resolved. The
            // model itself is built with ModulesController.getPassport().
            String passport = paramMap != null ? paramMap.getString("passport", ModulesController.getPassport()) : ModulesController.getPassport();
            // Guarded for a null paramMap. A Bundle without vin or tconnect_id yields null for
            // that field.
            String vin = paramMap != null ? paramMap.getString("vin") : "";
            String tConnectId = paramMap != null ? paramMap.getString("tconnect_id") : "";
            String deviceId = paramMap != null ? paramMap.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();

            TConnectModel tConnectModel = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context)
                    , ModulesController.getPassport(), deviceId);
            // A baseXML entry in the Bundle wins over pushText, which is used when the key is
            // missing or paramMap is null.
            String novoBaseXml = paramMap != null ? paramMap.getString("baseXML", pushText) : pushText;
            UserContext.updatePassport(passport);
            tConnectModel.setBaseXML(novoBaseXml);
            Intent intent = new Intent();
            intent.setClass(context, PageViewVehicleActivity.class);
            // Only the model is attached on this path; no LOCAL_ID extra is set, unlike the direct
            // launches.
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
            String passport = paramMap.getString("passport", ModulesController.getPassport());
            // Without both vin and tconnect_id the link's model is kept. UserContext's passport is
            // also left unchanged, because updatePassport runs only inside this branch.
            if (vin != null && tConnectId != null) {
                tConnectModel = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context),
                        ModulesController.getPassport(), deviceId);
                tConnectModel.setBaseXML(novoBaseXml);
                UserContext.updatePassport(passport);
            }
        }
        // LOCAL_ID is read from whichever model is launched, so a model rebuilt from the Bundle
        // supplies its own value.
        intent.putExtra("LOCAL_ID", tConnectModel.getLocalFuncId());
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    public void startActivityFromLocal(Context context, String deepLinkUrl, int localFuncId) {
        // This behaves like startActivity: the model and its local id come only from deepLinkUrl.
        Intent intent = new Intent(context, PageViewVehicleActivity.class);
        TConnectModel tConnectModel = TConnectModel.getTConnectModelFromXML(deepLinkUrl, context);
        intent.putExtra("LOCAL_ID", tConnectModel.getLocalFuncId());
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    public int getId() {
        return 201;
    }

    public int getNumberOfBadge() {
        return 0;
    }

    public int getOrder() {
        return 2;
    }

    public boolean isInMenu() {
        return false;
    }

    public boolean isInSlideMenu() {
        return false;
    }

    /**
     * Among BzbCouponModule, PairNewVehicleModule, PelneVelVinModule and this class, this is the
     * only one that returns true here.
     */
    public boolean isInTabMenu() {
        return true;
    }

}
