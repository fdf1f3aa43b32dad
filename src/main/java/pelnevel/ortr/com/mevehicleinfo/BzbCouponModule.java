/*
 * Exposes a module that opens BzbCouponActivity and tags each launch it builds with funcId. The
 * deep-link launches build a TConnectModel from the link with
 * TConnectModel.getTConnectModelFromXML. The Bundle-taking local launch falls back to Bundle
 * values when that model has no vin. The notification path builds the model only from the Bundle
 * and ModulesController values and returns an Intent instead of starting the activity. The chosen
 * passport is also written into UserContext on the Bundle and notification paths.
 */
package pelnevel.ortr.com.mevehicleinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pelnevel.ortr.com.mevehicleinfo.presentation.bzb_coupon.BzbCouponActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.UserContext;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class BzbCouponModule extends BaseAppModule {
    /**
     * getId returns this value and every launch here passes it as the local id, so changing it
     * changes both.
     */
    public static final int funcId = 239;

    public BzbCouponModule() {
    }

    public String getName() {
        return BzbCouponModule.class.getName();
    }

    public String getIcon() {
        return "";
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return BzbCouponActivity.class;
    }

    @Override
    public void startActivityFromLocal(Activity activity, String deepLinkURL, int requestCode, int resultCode) {
        BzbCouponActivity.start(activity, TConnectModel.getTConnectModelFromXML(deepLinkURL, activity), funcId);
    }

    public void startActivityFromLocal(Context context, String deepLinkUrl, int requestCode, Bundle paramMap) {
        TConnectModel tConnectModel = TConnectModel.getTConnectModelFromXML(deepLinkUrl, context);
        // The Bundle is read only when the link yields no vin. getVin must be non-null, and
        // paramMap must be non-null on this path because it is read without a check.
        if (tConnectModel.getVin().isEmpty()) {
            String vin = paramMap.getString("vin");
            // Missing keys fall back to ModulesController values. vin has no fallback and may be
            // null.
            String tConnectId = paramMap.getString("tconnect_id", ModulesController.getSaveUserId(context));
            String deviceId = paramMap.getString("deviceId", ModulesController.getDeviceId());
            String passport = paramMap.getString("passport", ModulesController.getPassport());
            // The passport reaches UserContext even when the model below is not replaced.
            UserContext.updatePassport(passport);
            String baseXML = paramMap.getString("baseXML", deepLinkUrl);
            // Both vin and tconnect_id are needed to rebuild the model. Otherwise the vinless
            // model from the link is the one launched.
            if (vin != null && tConnectId != null) {
                tConnectModel = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context), passport, deviceId);
                tConnectModel.setBaseXML(baseXML);
            }
        }
        BzbCouponActivity.start(context, tConnectModel, funcId);
    }

    public void startActivity(Context context, String deepLinkURL) {
        BzbCouponActivity.start(context, TConnectModel.getTConnectModelFromXML(deepLinkURL, context), funcId);
    }

    public void startActivityFromLocal(Context context, String deepLinkURL, int requestCode) {
        BzbCouponActivity.start(context, TConnectModel.getTConnectModelFromXML(deepLinkURL, context), funcId);
    }

    @Override
    public Intent startFromNotification(Context context, String baseXML, Bundle paramMap) {
        try {
            // init runs before updatePassport writes to UserContext.
            UserContext.init(context);
            // Each Bundle read is guarded because paramMap may be null. In that case passport and
            // deviceId come from ModulesController, while vin and tConnectId become empty.
            String passport = paramMap != null ? paramMap.getString("passport", ModulesController.getPassport()) : ModulesController.getPassport();
            UserContext.updatePassport(passport);
            String vin = paramMap != null ? paramMap.getString("vin") : "";
            String tConnectId = paramMap != null ? paramMap.getString("tconnect_id") : "";
            String deviceId = paramMap != null ? paramMap.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();

            TConnectModel tConnectModel = new TConnectModel(vin, tConnectId, ModulesController.getLanguageCode(context)
                    , passport, deviceId);
            // A baseXML entry in the Bundle overrides the baseXML argument. The argument is used
            // only when the key is missing or paramMap is null.
            tConnectModel.setBaseXML(paramMap != null ? paramMap.getString("baseXML", baseXML) : baseXML);
            Intent intent = new Intent();
            intent.setClass(context, BzbCouponActivity.class);
            intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
            intent.putExtra("LOCAL_ID", funcId);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as a service or receiver.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception ex) {
            // Any exception while building the Intent passes the request to the BaseAppModule
            // implementation.
            return super.startFromNotification(context, baseXML, paramMap);
        }
    }

    public int getId() {
        return funcId;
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
