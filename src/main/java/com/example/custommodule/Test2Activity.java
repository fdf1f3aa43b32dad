/*
 * Test screen with a WebView and a back button. onCreate logs the XML extra from its Intent and
 * loads a fixed web page into the WebView. The back button sends a launcher request for screen 201
 * through a launcher instance created by reflection.
 */
package com.example.custommodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import th.co.mm.CallLauncherAbstract;

public class Test2Activity extends Activity implements View.OnClickListener {
    static String LOG_TAG = "> >";
    final String LANGUAGE_TH = "TH";
    final String LANGUAGE_EN = "EN";
    private Handler handlerPermissions=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test2);
        Log.d(LOG_TAG, LOG_TAG+"MusaadaActivity:onCreate");

        Intent intent = getIntent();
        String xml = intent.getStringExtra("xml");
        Log.d(LOG_TAG, LOG_TAG+"xml:"+xml);

        // Used only for logging; a missing extra is appended as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append(xml);
        Log.d(LOG_TAG, LOG_TAG+"builder.toString:"+builder.toString());

        findViewById(R.id.btn_back).setOnClickListener(this);

        WebView myWebView = (WebView) findViewById(R.id.wv_test);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to an external browser.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl("https://www.google.com/");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        if(v.getId() == R.id.btn_back) {
            // Sends screen ID 201 with function ID and request both "0"; the returned string is
            // ignored.
            Test2Activity.startLauncherFromLocal(this, "201","0","0");
        }
    }

    /**
     * 言語設定を行う。
     *
     * @param lang
     *            言語設定文字列
     */
    public void setLocale(String lang) {
        Log.d(LOG_TAG, "setLocale:"+lang);

        Locale locale;
        // Case-insensitive prefix check: "th" or "TH_TH" selects Thai, and anything else selects
        // English. A null lang throws NullPointerException.
        if (lang.toUpperCase(Locale.ENGLISH).startsWith(LANGUAGE_TH)) {
            locale = new Locale(LANGUAGE_TH);
        } else {
            locale = new Locale(LANGUAGE_EN);
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);

    }

    private static String startLauncherFromLocal(final Context appContext, final String scrnId, final String localFuncId,
                                                 final String localFuncReq) {

        CallLauncherAbstract launcher;

        try {
            // If the launcher class cannot be loaded or instantiated, the stack trace is printed
            // and null is returned without building XML.
            launcher = (CallLauncherAbstract)Class.forName("th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        sb.append("<SMGBML>\n");
        sb.append(" <SCRN_ID>" + scrnId + "</SCRN_ID>\n");
        sb.append(" <LOCAL_FUNC_ID>" + localFuncId + "</LOCAL_FUNC_ID>\n");
        sb.append(" <LOCAL_FUNC_REQ>" + localFuncReq + "</LOCAL_FUNC_REQ>\n");
        // This request carries COUNTRY_CD TH, while the other request builders in this package
        // send THA.
        sb.append(" <COUNTRY_CD>TH</COUNTRY_CD>\n");
        sb.append("</SMGBML>\n");
        String res = launcher.startLauncherFromLocal(appContext, sb.toString());

        // 結果表示
        Log.d(LOG_TAG, "result："+res);

        return res;
    }

}
