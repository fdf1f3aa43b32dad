/*
 * Opens WebActivity on a search page, with language and user install id as query parameters.
 * startActivity(Context, String) saves the context and XML into fields, parses the XML into
 * GL01Param and builds the URL. It then calls startActivity(String), which reads those fields to
 * build the intent. So that overload depends on a prior call to set mContext and callXmlParam.
 * startActivityFromLocal ignores its id and delegates.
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

public class LocalSearchModule extends BaseAppModule {

    AlertDialog dialog;
    /**
     * Base page that the query parameters are appended to.
     */
    String currentUrl = "https://frontend.example/launcher/search/index";
    Context mContext;
    String callXmlParam;

    @Override
    public String getName() {
        return "LocalSearch";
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
     * Uses the context and XML saved by the last startActivity(Context, String) call.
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
        if(xmlParam != null && !xmlParam.isEmpty()) {
            try {
                Serializer serializer = new Persister();
                GL01Param gl01Param = serializer.read(GL01Param.class, xmlParam);
                // insdID is read before the language. A null language makes toLowerCase throw,
                // which leaves insdid filled and lang empty.
                insdID = gl01Param.getUsrInsID();
                mLang = gl01Param.getLanguage().toLowerCase();
                String userId = gl01Param.getUsrId();
            } catch (Exception e) {
                Log.w("LocalSearchModule", "Could not read XML parameter", e);
            }
        }
        // appendQueryParameter encodes each value. For language "TH" and install id "A1", the
        // query becomes lang=th&insdid=A1&os=1. A failed parse sends lang and insdid empty.
        Uri url = Uri.parse(currentUrl);
        final Uri newUrl = url.buildUpon().appendQueryParameter("lang", mLang).appendQueryParameter("insdid", insdID).appendQueryParameter("os", "1").build();
        startActivity(newUrl.toString());
    }

    @Override
    public void startActivityFromLocal(Context context, String xmlParam, int id) {
        mContext = context;
        startActivity(context, xmlParam);
    }


    @Override
    public int getId() {
        return 232;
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
