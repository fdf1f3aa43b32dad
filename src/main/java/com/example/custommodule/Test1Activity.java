/*
 * Test screen that reads an XML request from its launching Intent, parses it to pick up a language
 * code, and wires several buttons to a launcher component created by reflection. Each navigation
 * button builds a small SMGBML XML document around a screen ID and hands it to the launcher's
 * startLauncherFromLocal. Another button asks the launcher for terms and conditions, and the reply
 * comes back later through a Handler that writes the message to a TextView. The tab menu row is
 * rebuilt at the end of onCreate so that its menu button reaches the same click handler.
 */
package com.example.custommodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.simpleframework.xml.core.Persister;

import th.co.mm.CallLauncherAbstract;
import th.co.mm.data.reqest.GL01Param;
import th.co.mm.data.response.ResultLG05;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;

public class Test1Activity extends Activity implements View.OnClickListener {
    static String LOG_TAG = "> >";
    /**
     * Function ID from the "key_local_func_id" extra; it is null when the Intent carries no such
     * extra.
     */
    private String mLocalFunctionID;
    final String LANGUAGE_TH = "TH";
    final String LANGUAGE_EN = "EN";
    private Handler handlerPermissions=null;

    /**
     * Language code taken from the parsed GL01Param in onCreate; it stays null when the XML is
     * missing or fails to parse.
     */
    private String locale;

    /** Tab各ボタンの設定情報を保存する為のSharedPreferencesの名前 */
    private static final String PREFERENCES_TAB_BUTTONS = "PREFERENCES_TAB_BUTTONS";

    /**
     * タブボタン名の一覧（左から順）<br>
     * 01_SETTING<br>
     * 02_NAVI<br>
     */
    private static final String[] TAB_BUTTON_NAMES = new String[] { "01_SETTING",
            "02_NAVI" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test1);
        Log.d(LOG_TAG, LOG_TAG+"MusaadaActivity:onCreate");

        Intent intent = getIntent();
        //登録ファンクションID取得
        mLocalFunctionID = intent.getStringExtra("key_local_func_id");
        String xml = intent.getStringExtra("xml");
        Log.d(LOG_TAG, LOG_TAG+"xml:"+xml);

        // If the extra is absent, append(null) writes the text "null". The parser below then
        // receives something that is not XML and throws, and the catch leaves locale unset.
        StringBuilder builder = new StringBuilder();
        builder.append(xml);
        Log.d(LOG_TAG, LOG_TAG+"builder.toString:"+builder.toString());

        Persister serializer = new Persister();
        try {
            //xmlデータ解析
            GL01Param responce = serializer.read(GL01Param.class, builder.toString());

            Log.d(LOG_TAG, LOG_TAG+"responce.getLocalFuncId():"+responce.getLocalFuncId());
            Log.d(LOG_TAG, LOG_TAG+"getLanguage():"+responce.getLanguage());
            // Reached only when parsing succeeds. A failure is logged instead, and onCreate still
            // goes on to set up the buttons.
            locale=responce.getLanguage();
        } catch (Exception e) {
            Log.e(LOG_TAG, "GL01Param Error Parsing XML. e=" + e.toString());
        }

        findViewById(R.id.btn_testget).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_account).setOnClickListener(this);
        findViewById(R.id.btn_license).setOnClickListener(this);

        // Runs last. It also registers this activity as the click listener for the menu button in
        // the rebuilt tab row.
        settingMneuButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dispatches by view ID. The menu, login, account and license buttons each send the screen ID
     * given as the second argument, with function ID and request both "0", and the launcher's
     * result is ignored. btn_testget starts the asynchronous terms lookup instead.
     */
    public void onClick(View v) {
        if(v.getId() == R.id.ButtonMenu) {
            Log.d(LOG_TAG, LOG_TAG+"ButtonMenu");
            Test1Activity.startLauncherFromLocal(this, "201","0","0");
        }
        else if(v.getId() == R.id.btn_testget) {
            getTermsConditions(this);
        }else if(v.getId() == R.id.btn_login) {
            Log.d(LOG_TAG, LOG_TAG+"Login Screen");
            Test1Activity.startLauncherFromLocal(this, "100","0","0");
        }else if(v.getId() == R.id.btn_account) {
            Log.d(LOG_TAG, LOG_TAG+"License List");
            Test1Activity.startLauncherFromLocal(this, "203","0","0");
        }else if(v.getId() == R.id.btn_license) {
            Log.d(LOG_TAG, LOG_TAG+"Account Screen");
            Test1Activity.startLauncherFromLocal(this, "202","0","0");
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
        // Upper-casing with Locale.ENGLISH makes the test independent of the device's default
        // locale. For example, "th_TH" becomes "TH_TH" and selects Thai, while "en", "ja" or ""
        // all fall back to English. A null lang throws NullPointerException.
        if (lang.toUpperCase(Locale.ENGLISH).startsWith(LANGUAGE_TH)) {
            locale = new Locale(LANGUAGE_TH);
        } else {
            locale = new Locale(LANGUAGE_EN);
        }
        // Sets both the JVM default and the resources' configuration, so later resource lookups
        // use the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);

    }

    private static String startLauncherFromLocal(final Context appContext, final String scrnId, final String localFuncId,
                                                 final String localFuncReq) {

        CallLauncherAbstract launcher;

        try {
            // The launcher is created by class name through reflection. If that class is absent or
            // cannot be instantiated, the stack trace is printed and null is returned before any
            // XML is built.
            launcher = (CallLauncherAbstract)Class.forName("th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Example: scrnId "100" with "0" and "0" yields SCRN_ID 100, LOCAL_FUNC_ID 0,
        // LOCAL_FUNC_REQ 0 and COUNTRY_CD THA inside an SMGBML root. Arguments are inserted
        // verbatim.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        sb.append("<SMGBML>\n");
        sb.append(" <SCRN_ID>" + scrnId + "</SCRN_ID>\n");
        sb.append(" <LOCAL_FUNC_ID>" + localFuncId + "</LOCAL_FUNC_ID>\n");
        sb.append(" <LOCAL_FUNC_REQ>" + localFuncReq + "</LOCAL_FUNC_REQ>\n");
        sb.append(" <COUNTRY_CD>THA</COUNTRY_CD>\n");
        sb.append("</SMGBML>\n");
        String res = launcher.startLauncherFromLocal(appContext, sb.toString());

        // 結果表示
        Log.d(LOG_TAG, "result："+res);

        return res;
    }

    private void getTermsConditions(Context appContext){
        CallLauncherAbstract launcher;

        try {
            launcher = (CallLauncherAbstract)Class.forName("th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The Handler is created on the thread running onClick, so messages are handled on the UI
        // thread and the TextView can be set directly. The message text is shown only when msg.obj
        // is a ResultLG05 whose result equals the fixed code; any other result is ignored.
        Handler handler =
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.obj != null){
                            ResultLG05 responce = (ResultLG05)msg.obj;
                            if(responce.getResult().equals("018000050000")){

                                TextView tv = ((TextView)findViewById(R.id.tv_message));
                                tv.setText(responce.getMessage());
                            }
                        }
                    }
                };
        // Returns at once; the launcher reports back later by sending a Message to the handler.
        launcher.getTermsConditions(appContext, handler);
    }

    /**
     * Tab下段のボタン表示クリア、表示設定を初期化
     */
    private void settingMneuButton(){
        // Returns early when the current layout has no menu container, which leaves the menu
        // button without a listener.
        LinearLayout layoutLinearLayoutMenuButton = (LinearLayout)findViewById(R.id.LinearLayoutMenuButton);
        if (layoutLinearLayoutMenuButton == null) {
            return;
        }
        Log.d(LOG_TAG, "タブバー：解放して再生成");
        // Clearing before inflating keeps a repeated call from stacking duplicate tab rows.
        layoutLinearLayoutMenuButton.removeAllViews();

        getLayoutInflater().inflate(R.layout.formitem_tab_button, layoutLinearLayoutMenuButton);

        //Tab各ボタンの設定情報をSharedPreferencesから取得.
        SharedPreferences pref = getSharedPreferences(PREFERENCES_TAB_BUTTONS, MODE_PRIVATE);
        final String keyString = "PREFERENCES_TAB_BUTTONS";
        final String defString = "";
        String tempTabButtonsString = pref.getString(keyString, defString);

        ImageButton btn = (ImageButton)findViewById(R.id.ButtonMenu);
        btn.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for request code 101 go to RuntimePermissionUtils.permissionCheckAfter along
        // with the handlerPermissions field. Any other code gets the default Activity handling.
        switch (requestCode) {
            case 101:
                RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions, false, false);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
