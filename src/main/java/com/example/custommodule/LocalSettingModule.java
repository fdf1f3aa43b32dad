/*
 * Opens WebActivity on a service menu page, with language, install id and group id as query
 * parameters. startActivity(Context, String) saves the context and XML into fields, parses the XML
 * into GL01Param, builds the URL and hands it to startActivity(String). That overload reads the
 * saved fields, so it relies on the earlier call. startActivityFromLocal ignores its id and
 * delegates.
 */
package com.example.custommodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import th.co.mm.BaseAppModule;
import th.co.mm.data.reqest.GL01Param;

public class LocalSettingModule extends BaseAppModule {

    AlertDialog dialog;
    /**
     * Base page that the query parameters are appended to.
     */
    String currentUrl = "https://frontend.example/launcher/servicemenu/index";
    Context mContext;
    String callXmlParam;

    @Override
    public String getName() {
        return "LocalSetting";
    }

    @Override
    public String getTabMenuIcon() {
        return "ic_tab_sos_selector";
    }

    @Override
    public String getIcon() {
        return "ic_menu_pre_delivery_selector";
    }

    /**
     * Builds the intent from the mContext and callXmlParam saved by startActivity(Context,
     * String).
     */
    public void startActivity(String url) {
        Intent intent = new Intent();
        intent.setClass(mContext, getActivityClass());
        intent.putExtra("key_local_func_id", getId());
        intent.putExtra("has_tab_menu", true);
        intent.putExtra("has_toolbar_menu", true);
        intent.putExtra("xml", callXmlParam);
        intent.putExtra("extra.fullscreen", false);
        intent.putExtra("extra.url", url);
        mContext.startActivity(intent);
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return WebActivity.class;
    }

    @Override
    public void startActivity(Context context, String xmlParam) {
        mContext = context;
        callXmlParam = xmlParam;
        String mLang = "";
        String insdID = "";
        String userId = "";
        // Stays 0 when the XML is absent or reading stops before the group id, and is then sent as
        // groupId=0.
        int groupIdI = 0;
        if(xmlParam != null && !xmlParam.isEmpty()) {
            try {
                Serializer serializer = new Persister();
                GL01Param gl01Param = serializer.read(GL01Param.class, xmlParam);
                insdID = gl01Param.getUsrInsID();
                // An exception stops the later reads. A missing language leaves lang "" and the
                // later fields are still read.
                String lang = gl01Param.getLanguage();
                if (lang != null) {
                    mLang = lang.toLowerCase();
                }
                userId = gl01Param.getUsrId();
                groupIdI = gl01Param.getGroupID();
            } catch (Exception e) {
                Log.w("LocalSettingModule", "Could not read XML parameter", e);
            }
        }
        // Values are URL-encoded. For language "EN", install id "A1" and group 3, the query
        // becomes lang=en&insdid=A1&groupId=3&os=1.
        final Uri newUrl = Uri.parse(currentUrl).buildUpon().appendQueryParameter("lang", mLang).appendQueryParameter("insdid", insdID).appendQueryParameter("groupId", String.valueOf(groupIdI)).appendQueryParameter("os", "1").build();
        startActivity(newUrl.toString());
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int id) {
        mContext = context;
        startActivity(context, xmlParam);
    }


    @Override
    public int getId() {
        return 233;
    }

    @Override
    public int getNumberOfBadge() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 7;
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
}
