/*
 * Registers the insurance feature with the host module framework and turns launch requests into
 * Intents for InsuranceActivity, or for one local case ConsentActivity. Each entry point first
 * gets a TConnectModel, either parsed from the base XML by XmlHelper or assembled from
 * ModulesController and bundle values. Each also stores a base XML in the static baseXML field
 * that ConsentActivity reads later. Exceptions are printed and swallowed, and the Intent-returning
 * methods then yield null or the superclass result.
 */
package com.example.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.insurance.Activity.ConsentActivity;
import com.example.insurance.Utils.UserContext;
import com.example.insurance.Utils.XmlHelper;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class InsuranceModule extends BaseAppModule {
    /**
     * Shared mutable state. Every start method overwrites it, so it always holds the base XML of
     * the most recent launch.
     */
    public static  String baseXML;
    private static InsuranceModule mInsuranceModuleInstance;
    public static final String TCONNECT_MODEL = "tconnect_model";
     /**
      * Creates the single instance lazily under the class lock, so concurrent first calls still
      * get the same object.
      */
     public static InsuranceModule getInstance() {
        synchronized (InsuranceModule.class) {
            if (mInsuranceModuleInstance == null) {
                mInsuranceModuleInstance = new InsuranceModule();
            }
            return mInsuranceModuleInstance;
        }
    }

    @Override
    public String getName() {
        return "Insurance";
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public int getId() {
        // The same value is passed to TabMenuView.initTabMenu in ConsentActivity.
        return 208;
    }

    @Override
    public int getNumberOfBadge() {
        return 0;
    }

    @Override
    public String getIcon() {
        return "ic_insurance";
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
    public boolean isInMenu() {
        return false;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return InsuranceActivity.class;
    }

    @Override
    public void startActivity(Context context, String baseXML) {
        try {
            Intent vasActivity = new Intent();
            TConnectModel model = XmlHelper.getTConnectModel(baseXML,context);
            // Fallback model with an empty VIN, the language from ModulesController, and the saved
            // user ID in the tConnectId slot, which is the third constructor argument.
            if (model == null) model = new TConnectModel("",ModulesController.getLanguageCode(context),ModulesController.getSaveUserId(context));
            setBaseXML(baseXML);
            vasActivity.setClass(context
                    , com.example.insurance.InsuranceActivity.class);
            vasActivity.putExtra(TCONNECT_MODEL, model);
            vasActivity.putExtra("XML_PARAM", baseXML);
            // Starting an activity from a non-Activity Context, such as an Application or Service,
            // needs a new task, hence the flag.
            if (!(context instanceof Activity)) {
                vasActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(vasActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setBaseXML(String baseXML) {
        InsuranceModule.baseXML = baseXML;
    }

    public static final String START_FROM_NOTIFICATION = "start_from_notification";
    @Override
    public Intent startFromNotification(Context context, String baseXML) {
        try {
            Intent vasActivity = new Intent();
            TConnectModel model = XmlHelper.getTConnectModel(baseXML,context);
            if (model == null) model = new TConnectModel("",ModulesController.getLanguageCode(context),ModulesController.getSaveUserId(context));
            setBaseXML(baseXML);
            vasActivity.setClass(context, InsuranceActivity.class);
            vasActivity.putExtra(TCONNECT_MODEL, model);
            vasActivity.putExtra(START_FROM_NOTIFICATION,true);
            if (!(context instanceof Activity)) {
                vasActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return vasActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void startActivityFromLocal(Context context, String baseXML, int lang) {
        // Delegates with a null bundle, so every value comes from the XML or from
        // ModulesController defaults.
        startActivityFromLocal(context,baseXML,lang,null);
    }

    @Override
    public void startActivityFromLocal(Context context, String baseXML, int lang,Bundle bundle) {
        try {
            Intent vasActivity = new Intent();
            TConnectModel model = XmlHelper.getTConnectModel(baseXML,context);
            // Bundle values are used only when the XML yields no model. A missing "vin" or
            // "tconnect_id" key gives null, while a null bundle gives "". A bundle "baseXML" value
            // replaces the argument as the stored XML only on this path.
            if(model == null){
                String vin = bundle != null ? bundle.getString("vin") : "";
                String tconnectId =  bundle != null ? bundle.getString("tconnect_id") : "";
                String deviceId =  bundle != null ? bundle.getString("deviceId",ModulesController.getDeviceId()) : ModulesController.getDeviceId();
                String baseXml =  bundle != null ? bundle.getString("baseXML",baseXML) : baseXML;
                String passport =  bundle != null ? bundle.getString("passport",ModulesController.getPassport()) : ModulesController.getPassport();
                // The passport is pushed into UserContext as a side effect, before the model is
                // built.
                UserContext.updatePassport(passport);
                model = new TConnectModel(vin,ModulesController.getLanguageCode(context),tconnectId);
                model.setDeviceId(deviceId);
                setBaseXML(baseXml);
            }else {
                setBaseXML(baseXML);
            }

            // A "screen" value of "CONSENT", in any letter case, skips InsuranceActivity and opens
            // the renewal consent screen with "insurance_id", which defaults to "". The lang
            // parameter is not read in this method.
            if(bundle != null&& bundle.containsKey("screen") && bundle.getString("screen").equalsIgnoreCase("CONSENT")){
               ConsentActivity.startRenewalConsent(context,bundle.getString("insurance_id",""),model);
                return;
            }

            vasActivity.setClass(context, InsuranceActivity.class);
            vasActivity.putExtra(TCONNECT_MODEL, model);
            if(bundle != null) {
                // The bundle is merged after the model extra, so a bundle key named
                // "tconnect_model" would replace it. All other keys pass through to
                // InsuranceActivity.
                vasActivity.putExtras(bundle);
            }
            if (!(context instanceof Activity)) {
                vasActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(vasActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Intent startFromNotification(Context context, String baseXML, Bundle extraData) {
        try {
            UserContext.init(context);
            String passport =  extraData != null ? extraData.getString("passport",ModulesController.getPassport()) : ModulesController.getPassport();
            UserContext.updatePassport(passport);
            String vin  = extraData != null ? extraData.getString("vin") : "";
            String tconnectId =  extraData != null ? extraData.getString("tconnect_id") : "";
            String deviceId =  extraData != null ? extraData.getString("deviceId",ModulesController.getDeviceId()) : ModulesController.getDeviceId();
            TConnectModel model = new TConnectModel(vin,ModulesController.getLanguageCode(context),tconnectId);
            model.setDeviceId(deviceId);
            String baseXml =  extraData != null ? extraData.getString("baseXML",baseXML) : baseXML;
            setBaseXML(baseXml);
            Intent vasActivity = new Intent();
            vasActivity.setClass(context, InsuranceActivity.class);
            vasActivity.putExtra(TCONNECT_MODEL, model);
            vasActivity.putExtra(START_FROM_NOTIFICATION,true);
            if (!(context instanceof Activity)) {
                vasActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return vasActivity;
        } catch (Exception e) {
            // On any exception, defers to the framework's default notification handling.
            return super.startFromNotification(context, baseXML, extraData);
        }
    }
}
