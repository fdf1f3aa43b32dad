/*
 * Registers the account settings screen as a pluggable module: it gives the BaseAppModule host
 * fixed menu metadata and turns each launch request into a TConnectModel before opening
 * AccountSettingsActivity. Direct starts parse XML, or fall back to Bundle fields, and start the
 * activity. The notification path only builds and returns an Intent. Launch input is kept in two
 * public static fields that persist until the next launch, and instances come from a lazily
 * created singleton.
 */
package com.landalix.settings.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.util.UserContext;
import com.landalix.settings.menu.views.account_settings.AccountSettingsActivity;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class AccountSettingsModule extends BaseAppModule {


    private static AccountSettingsModule mSettingsModule;
    public static final String XML_PARAM = "xml_param";

    /**
     * Synchronized so concurrent first calls cannot each create an instance; every later call
     * returns the same object.
     */
    public static synchronized AccountSettingsModule getInstance() {
        if (mSettingsModule == null) {
            mSettingsModule = new AccountSettingsModule();
        }
        return mSettingsModule;
    }

    private static final String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";

    @Override
    public String getName() {
        return "Setting";
    }

    @Override
    public String getAMenuIcon() {
        return getIcon();
    }

    @Override
    public String getAMenuNameTH() {
        return "การตั้งค่า";
    }

    @Override
    public String getAMenuNameEN() {
        return getName();
    }

    @Override
    public int getAMenuOrder() {
        return getOrder();
    }

    @Override
    public int getId() {
        return 220;
    }

    @Override
    public int getNumberOfBadge() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public String getIcon() {
        return "ic_setting_user_pad";
    }

    @Override
    public String getTabMenuIcon() {
        return "ic_setting_user";
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return AccountSettingsActivity.class;
    }

    @Override
    public void startActivity(Context context, String xmlParam) {
        // A null parse result is the failure signal here; on failure nothing is stored and no
        // screen opens.
        TConnectModel model = TConnectModel.getTConnectModelFromXML(xmlParam, context);
        if (model != null) {
            // Both statics are written before the activity is started, so they already hold this
            // launch's values when it opens.
            setBaseXML(xmlParam);
            setTConnectModel(model);
            AccountSettingsActivity.start(context, model);
        } else {
            Log.d(getName(), "Cannot parse xmlParam");
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String data, int numberOfBadge, Bundle bundle) {
        // The Bundle is consulted only when the XML in data cannot be parsed.
        TConnectModel model = TConnectModel.getTConnectModelFromXML(data, context);
        if (model == null) {
            String vin, tconnectId, passport, deviceId, baseXml;
            vin = bundle.getString("vin");
            tconnectId = bundle.getString("tconnect_id");
            baseXml = bundle.getString("baseXML");
            // A model is built from the Bundle only when both vin and tconnect_id are present;
            // otherwise model stays null and the call ends in the log below. Example: unparseable
            // data with vin "V1", tconnect_id "T1" and no baseXML builds a model and stores data
            // itself as the base XML.
            if (vin != null && tconnectId != null) {
                if (baseXml == null) {
                    baseXml = data;
                }
                passport = bundle.getString("passport");
                if (passport == null) {
                    passport = ModulesController.getPassport();
                }
                // The passport, from the Bundle or else the controller, is pushed into UserContext
                // before the model is built; here the device id always comes from the controller,
                // not the Bundle.
                UserContext.updatePassport(passport);
                deviceId = ModulesController.getDeviceId();
                model = new TConnectModel(vin, tconnectId, ModulesController.getLanguageCode(context), passport, deviceId);
                // Replacing data lets the shared code below store the Bundle's baseXML, or the
                // original data when the Bundle had none.
                data = baseXml;
            }
        }
        if (model != null) {
            setBaseXML(data);
            setTConnectModel(model);
            AccountSettingsActivity.start(context, model);
        } else {
            Log.d(getName(), "Cannot parse xmlParam");
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String data, int numberOfBadge) {
        TConnectModel model = TConnectModel.getTConnectModelFromXML(data, context);
        if (model != null) {
            setBaseXML(data);
            setTConnectModel(model);
            AccountSettingsActivity.start(context, model);
        } else {
            Log.d(getName(), "Cannot parse xmlParam");
        }
    }

    /**
     * Builds the Intent without starting it, taking each field from the Bundle when present and
     * from ModulesController otherwise. The vin is always empty, and tconnect_id is empty without
     * a Bundle or null if the Bundle lacks it. Only baseXML is stored; tConnectModel keeps the
     * value from the last direct start.
     */
    @Override
    public Intent startFromNotification(Context context, String data, Bundle bundle) {
        try {
            UserContext.init(context);
            String passport;
            if (bundle != null) {
                passport = bundle.getString("passport");
                if (passport == null) {
                    passport = ModulesController.getPassport();
                }
            } else {
                passport = ModulesController.getPassport();
            }
            UserContext.updatePassport(passport);
            String tconnectId;
            if (bundle != null) {
                tconnectId = bundle.getString("tconnect_id");
            } else {
                tconnectId = "";
            }
            String deviceId;
            if (bundle != null) {
                deviceId = bundle.getString("deviceId");
                if (deviceId == null) {
                    deviceId = ModulesController.getDeviceId();
                }
            } else {
                deviceId = ModulesController.getDeviceId();
            }
            TConnectModel model = new TConnectModel("", tconnectId, ModulesController.getLanguageCode(context), passport, deviceId);
            String baseXML;
            if (bundle != null) {
                baseXML = bundle.getString("baseXML");
                if (baseXML == null) {
                    baseXML = data;
                }
            } else {
                baseXML = data;
            }
            setBaseXML(baseXML);

            Intent intent = new Intent();
            intent.setClass(context, AccountSettingsActivity.class);
            intent.putExtra(KEY_T_CONNECT_MODEL, model);
            // Starting an activity from a context that is not an Activity, such as a notification
            // receiver, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            return super.startFromNotification(context, data, bundle);
        }
    }

    /**
     * Shared by all callers and overwritten by each successful direct start, so the most recent
     * launch wins for every reader.
     */
    public static TConnectModel tConnectModel;
    public static String baseXML;

    private static void setTConnectModel(TConnectModel model) {
        tConnectModel = model;
    }

    /**
     * An instance accessor over a static field, so every instance returns the same value.
     */
    public String getBaseXML() {
        return baseXML;
    }

    private void setBaseXML(String baseXml) {
        baseXML = baseXml;
    }
}
