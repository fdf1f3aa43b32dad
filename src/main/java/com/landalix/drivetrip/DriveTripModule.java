/*
 * Registers the Drive Trip screen as a singleton module with id 207 that is hidden from every
 * menu, and turns launch requests into intents for DriveTripActivity. Each path builds a
 * TConnectModel either from a GLParam parsed out of the base XML with a SimpleXML Persister or
 * from bundle fields. It also updates the passport in UserContext and passes the model plus the
 * XML as extras. Launch results are only logged as status codes, and nothing is returned to the
 * caller, except for the notification path, which returns its intent instead of starting it.
 */
package com.landalix.drivetrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.landalix.drivetrip.data.vo.GLParam;
import com.landalix.drivetrip.util.UserContext;

import org.simpleframework.xml.core.Persister;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class DriveTripModule extends BaseAppModule {

    private static final String SUCCESS = "016100010000";
    private static final String ERR_XML_FORMAT = "116100010001";
    private static final String WORNNING = "216100010000";
    private static final String ERR_INPUT_DATA = "116100010002";
    private static final String ERR_API = "116100010004";

    public static final String XML_PARAM = "xml_param";

    private static com.landalix.drivetrip.DriveTripModule mDriveTripModuleInstance;

    /**
     * Lazy singleton: the first call creates the instance, and synchronization keeps concurrent
     * first calls from creating two.
     */
    public static synchronized com.landalix.drivetrip.DriveTripModule getInstance()
    {
        if (mDriveTripModuleInstance == null) {
            mDriveTripModuleInstance = new com.landalix.drivetrip.DriveTripModule();
        }
        return mDriveTripModuleInstance;
    }

    @Override
    public String getName() {
        return "Drive Trip";
    }

    @Override
    public int getId() {
        // Must stay equal to the id DriveTripActivity passes to initTabMenu.
        return 207;
    }

    @Override
    public String getIcon() {
        return "ic_close_grey";
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public int getNumberOfBadge() {
        return 0;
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
    public Class<? extends Activity> getActivityClass() {
        return DriveTripActivity.class;
    }

    @Override
    public void startActivity(Context context, String baseXML) {
        Intent intent = new Intent(context, DriveTripActivity.class);
        // A null result, from missing, empty or unparsable XML, means the activity is not started
        // and only ERR_XML_FORMAT is logged.
        TConnectModel tConnectModel = getTConnectModel(baseXML,context);
        if (tConnectModel != null) {
            intent.putExtra("XML_PARAM", baseXML);
            intent.putExtra(DriveTripActivity.T_CONNECT_MODEL,tConnectModel);
            context.startActivity(intent);
            Log.d(getName(), SUCCESS);
        } else {
            Log.d(getName(), ERR_XML_FORMAT);
        }
    }

    /**
     * UserContext.init runs before the XML check, so it happens even for empty input. Any
     * exception, including a Persister read that fails to match GLParam, is swallowed and returns
     * null. On success, the parsed passport is pushed into UserContext as a side effect.
     */
    private TConnectModel getTConnectModel(String baseXML, Context context){
        try{
            UserContext.init(context);
            if(baseXML != null && !baseXML.isEmpty()) {
                Persister serializer = new Persister();
                GLParam glParam = serializer.read(GLParam.class, baseXML);
                TConnectModel tConnectModel = new TConnectModel(glParam);
                UserContext.updatePassport(tConnectModel.getXPassport());
                return tConnectModel;
            }else {
                Log.d("DriveTripModule", "XML IS NULL OR EMPTY");
                return null;
            }
        }catch (Exception e){
            Log.d("DriveTripModule", "error tconnect model");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String baseXML, int sourceScreenId, Bundle bundle) {
        Intent intent = new Intent(context, DriveTripActivity.class);
        TConnectModel tConnectModel = getTConnectModel(baseXML,context);
        if (tConnectModel == null) {
            String vin = bundle.getString("vin");
            String tconnectID = bundle.getString("tconnect_id");
            if (vin != null && tconnectID != null) {
                tConnectModel = new TConnectModel(vin, tconnectID, ModulesController.getLanguageCode(context),ModulesController.getDeviceId());
                tConnectModel.setDeviceId(ModulesController.getDeviceId());
                // The bundle passport wins when present; otherwise ModulesController's current
                // passport is used. Either way it is stored both in UserContext and on the model.
                String xPassport = bundle.getString("passport", ModulesController.getPassport());
                UserContext.updatePassport(xPassport);
                tConnectModel.setXPassport(xPassport);
                // Only inside the fallback, a "baseXML" bundle entry replaces the unusable XML for
                // the XML_PARAM extra, and the original is kept when the key is absent.
                baseXML = bundle.getString("baseXML", baseXML);
            }
            // Added whenever parsing failed, even if the bundle fallback also fails; in that case
            // the intent is never started, so the extra has no effect.
            intent.putExtra("LOCAL_ID", getId());
        }

        if (tConnectModel != null ) {
            intent.putExtra("XML_PARAM", baseXML);
            intent.putExtra(DriveTripActivity.T_CONNECT_MODEL,tConnectModel);
            context.startActivity(intent);
            Log.d(getName(), SUCCESS);
        } else {
            Log.d(getName(), ERR_XML_FORMAT);
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String baseXML, int sourceScreenId) {
        Intent intent = new Intent(context, DriveTripActivity.class);
        TConnectModel tConnectModel = getTConnectModel(baseXML,context);
        if (tConnectModel != null) {
            intent.putExtra("XML_PARAM", baseXML);
            intent.putExtra(DriveTripActivity.T_CONNECT_MODEL,tConnectModel);
            context.startActivity(intent);
            Log.d(getName(), SUCCESS);
        } else {
            Log.d(getName(), ERR_XML_FORMAT);
        }
    }

    @Override
    public Intent startFromNotification(Context context, String baseXML, Bundle bundle) {

        try {
            UserContext.init(context);
            String xPassport = ModulesController.getPassport();
            if (bundle != null) {
                xPassport = bundle.getString("passport", ModulesController.getPassport());
            }
            UserContext.updatePassport(xPassport);
            String vin = bundle != null ? bundle.getString("vin") : "";
            String tConnectID = bundle != null ? bundle.getString("tconnect_id") : "";
            String deviceID = bundle != null ? bundle.getString("deviceId", ModulesController.getDeviceId()) : ModulesController.getDeviceId();
            TConnectModel tConnectModel = new TConnectModel(vin, tConnectID, ModulesController.getLanguageCode(context),deviceID);
            String baseXML_new = bundle != null ? bundle.getString("baseXML", baseXML) : baseXML;
            Intent intent = new Intent();
            intent.putExtra("XML_PARAM", baseXML_new);
            intent.putExtra(DriveTripActivity.T_CONNECT_MODEL,tConnectModel);
            intent.setClass(context, DriveTripActivity.class);
            // NEW_TASK is needed only when starting from a non-Activity context such as a service
            // or receiver.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            return super.startFromNotification(context, baseXML, bundle);
        }
    }
}
