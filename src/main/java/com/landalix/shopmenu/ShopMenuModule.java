/*
 * Registers the shop menu feature with the host app framework through BaseAppModule overrides that
 * report its id 225, name, menu labels, icon, order 5 and where it appears, and it opens
 * ShopMenuActivity from an XML string. Each start method parses the XML with Simple XML into
 * GLParam and wraps the result in a TConnectModel. It launches only when that model exists and its
 * connect id is non-null. On launch the raw XML and the model go into static fields, so later
 * readers see the most recent successful start.
 */
package com.landalix.shopmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.landalix.shopmenu.model.GLParam;
import com.landalix.shopmenu.model.TConnectModel;
import com.landalix.shopmenu.presentation.ShopMenuActivity;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import th.co.mm.BaseAppModule;

public class ShopMenuModule extends BaseAppModule {

    private static final String TAG = ShopMenuModule.class.getName();

    private static ShopMenuModule mShopMenuModule;

    /**
     * Static, so all callers share one value; it is replaced on each successful start and left
     * unchanged when parsing fails.
     */
    public static TConnectModel tConnectModel;
    public static String baseXML;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ShopMenuModule getInstance() {
        if (mShopMenuModule == null) {
            mShopMenuModule = new ShopMenuModule();
        }
        return mShopMenuModule;
    }

    @Override
    public int getId() {
        return 225;
    }

    @Override
    public String getName() {
        return "Shop Menu";
    }

    @Override
    public boolean isInMenu() {
        return true;
    }

    @Override
    public String getAMenuNameTH() {
        return "เลือกรุ่นรถ";
    }

    @Override
    public String getSlideMenuNameTH() {
        return "เลือกรุ่นรถ";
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
    public int getOrder() {
        return 5;
    }

    @Override
    public String getIcon() {
        return "ic_shop_menu";
    }

    @Override
    public String getAMenuIcon() {
        return super.getAMenuIcon();
    }

    @Override
    public String getSlideMenuIcon() {
        return super.getSlideMenuIcon();
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return ShopMenuActivity.class;
    }

    @Override
    public void startActivity(Context context, String xml) {
        TConnectModel tConnectModel = getTConnectModelFromXML(xml);
        // A null model means the XML was empty or failed to parse, and a null connect id means
        // USR_ID was absent; in both cases nothing is stored or launched.
        if (tConnectModel != null && tConnectModel.gettConnectId() != null) {
            setBaseXML(xml);
            setTConnectModel(tConnectModel);
            ShopMenuActivity.start(context, tConnectModel);
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String xml, int action) {
        TConnectModel model = getTConnectModelFromXML(xml);
        if (model != null && model.gettConnectId() != null) {
            setBaseXML(xml);
            setTConnectModel(model);
            ShopMenuActivity.start(context, model);
        }
    }

    @Override
    public void startActivityFromLocal(Context context, String xml, int action, Bundle extras) {
        TConnectModel model = getTConnectModelFromXML(xml);
        if (model != null && model.gettConnectId() != null) {
            setBaseXML(xml);
            setTConnectModel(model);
            // Same as the other overload, but the caller's extras are passed through to the
            // activity.
            ShopMenuActivity.start(context, model, extras);
        }
    }

    private static void setTConnectModel(TConnectModel tConnectModel) {
        ShopMenuModule.tConnectModel = tConnectModel;
    }

    private void setBaseXML(String xml) {
        this.baseXML = xml;
    }

    /**
     * Returns null for null or empty input and for any parse exception. LOCAL_FUNC_ID is required
     * in GLParam, so <SMGBML><USR_ID>u1</USR_ID></SMGBML> throws and yields null, while adding
     * that element gives a model with connect id u1.
     */
    private TConnectModel getTConnectModelFromXML(String _xml) {
        try {
            if (_xml != null && !_xml.isEmpty()) {
                Serializer serializer = new Persister();
                GLParam glParam = serializer.read(GLParam.class, _xml);
                return new TConnectModel(glParam);
            }
            Log.d(TAG, "XML IS NULL OR EMPTY");
            return null;
        } catch (Exception e) {
            Log.d(TAG, "error tConnect model");
            e.printStackTrace();
            return null;
        }
    }
}
