/*
 * Test screen that shows the XML request from its Intent and drives a launcher component created
 * by reflection. Navigation buttons send screen-ID requests, and three checkboxes held in static
 * fields switch on optional user ID, password and license code elements. Further methods call the
 * license customize, license link update and link user functions with fixed XML and show the
 * result codes from their asynchronous Handler replies in the request TextView. The tab menu row
 * is rebuilt during onCreate, and its menu button goes to the same click handler.
 */
package com.example.custommodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.simpleframework.xml.core.Persister;

import th.co.mm.CallLauncherAbstract;
import th.co.mm.data.response.LG08Param;
import th.co.mm.data.response.LG11Param;
import th.co.mm.data.response.ResultLG08;
import th.co.mm.data.response.ResultLG09;
import th.co.mm.data.response.ResultLG11;

public class TestActivity extends Activity implements View.OnClickListener {
    /**
     * Fully qualified name of the launcher implementation; every reflective lookup in this class
     * uses it.
     */
    static String IF_CLS_NAME = "th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher";
    static String LOG_TAG = "> >";
    final String LANGUAGE_TH = "TH";
    final String LANGUAGE_EN = "EN";
    /**
     * Static so that the static startLauncherFromLocal can read them. Each onCreate reassigns
     * them, so they refer to the checkboxes of the most recently created instance.
     */
    static CheckBox cb1;
    static CheckBox cb2;
    static CheckBox cb3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test);
        Log.d(LOG_TAG, LOG_TAG + "MusaadaActivity:onCreate");

        Intent intent = getIntent();
        String xml = intent.getStringExtra("xml");
        Log.d(LOG_TAG, LOG_TAG + "xml:" + xml);

        // Wrapped so that a failure here is logged and does not stop the rest of onCreate.
        try {
            ((TextView) findViewById(R.id.tv_request)).setText(xml);
        } catch (Exception e) {
            Log.e(LOG_TAG, "GL01Param Error Parsing XML. e=" + e.toString());
        }

        settingMneuButton();

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_account).setOnClickListener(this);
        findViewById(R.id.btn_license).setOnClickListener(this);
        findViewById(R.id.btn_qr).setOnClickListener(this);

        // These must be assigned before any navigation click, because startLauncherFromLocal calls
        // isChecked on them without a null check.
        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        cb3 = (CheckBox) findViewById(R.id.cb3);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The menu, login, account, license and QR buttons map to screen IDs 201, 100, 203, 202 and
     * 204. Each is sent with function ID and request "0", and the launcher's result is ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ButtonMenu) {
            Log.d(LOG_TAG, LOG_TAG + "ButtonMenu");
            TestActivity.startLauncherFromLocal(this, "201", "0", "0");
        } else if (v.getId() == R.id.btn_login) {
            Log.d(LOG_TAG, LOG_TAG + "Login Screen");
            TestActivity.startLauncherFromLocal(this, "100", "0", "0");
        } else if (v.getId() == R.id.btn_account) {
            Log.d(LOG_TAG, LOG_TAG + "License List");
            TestActivity.startLauncherFromLocal(this, "203", "0", "0");
        } else if (v.getId() == R.id.btn_license) {
            Log.d(LOG_TAG, LOG_TAG + "Account Screen");
            TestActivity.startLauncherFromLocal(this, "202", "0", "0");
        } else if (v.getId() == R.id.btn_qr) {
            Log.d(LOG_TAG, LOG_TAG + "QR Screen");
            TestActivity.startLauncherFromLocal(this, "204", "0", "0");
        }
    }

    /**
     * 言語設定を行う。
     *
     * @param lang 言語設定文字列
     */
    public void setLocale(String lang) {
        Log.d(LOG_TAG, "setLocale:" + lang);

        Locale locale;
        // For example, "th" selects Thai, while "EN-us" or "fr" select English. A null lang throws
        // NullPointerException.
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
            // If reflection fails, the stack trace is printed and null is returned before the
            // checkboxes are read.
            launcher = (CallLauncherAbstract) Class.forName(IF_CLS_NAME).newInstance();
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
        sb.append(" <COUNTRY_CD>THA</COUNTRY_CD>\n");
        // Each checked box adds one element after COUNTRY_CD: cb1 a USR_ID, cb2 a PASS_WORD, cb3
        // an LCS_INS_CD. With cb1 and cb3 checked, the document holds SCRN_ID, LOCAL_FUNC_ID,
        // LOCAL_FUNC_REQ, COUNTRY_CD, USR_ID and LCS_INS_CD, in that order.
        if (cb1.isChecked()) {
            sb.append(" <USR_ID>sample@demo.example</USR_ID>\n");
        }
        if (cb2.isChecked()) {
            sb.append(" <PASS_WORD>PASSWORD_PLACEHOLDER</PASS_WORD>\n");
        }
        if (cb3.isChecked()) {
            sb.append(" <LCS_INS_CD>LICENSE_CODE_PLACEHOLDER</LCS_INS_CD>\n");
        }
        sb.append("</SMGBML>\n");
        String res = launcher.startLauncherFromLocal(appContext, sb.toString());

        // 結果表示
        Log.d(LOG_TAG, "result：" + res);

        return res;
    }

    private void setLicenseCustomizeInfo(Context appContext) {
        CallLauncherAbstract launcher;

        try {
            launcher = (CallLauncherAbstract) Class.forName(IF_CLS_NAME).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Fixed request carrying a license code, a car name and a vehicle image path.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<SMGBML>\n" +
                "    <LCS_INS_CD>123456789012345678901</LCS_INS_CD>\n" +
                "    <LCS_CAR_NM>CAMRY</LCS_CAR_NM>\n" +
                "    <LCS_VCL_IMG_PTH>/xxxx/yyyy/imagename.png</LCS_VCL_IMG_PTH>\n" +
                "</SMGBML>\n";

        launcher.setLicenseCustomizeInfo(appContext, xml, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    ResultLG08 responce = (ResultLG08) msg.obj;
                    // The handler first shows the raw result code. On the fixed code it replaces
                    // that text with the returned XML, then parses the XML into LG08Param only to
                    // log the vehicle image path. Parse failures are dropped silently.
                    TextView tv = ((TextView) findViewById(R.id.tv_request));
                    tv.setText(String.format("result=%s", responce.getResult()));

                    if (responce.getResult().equals("018000080000")) {
                        // setText replaces rather than appends, so the result line set just above
                        // is no longer visible.
                        tv.setText(String.format("\n\nxml=%s", responce.getXml()));

                        try {
                            Persister serializer = new Persister();
                            LG08Param object = serializer.read(LG08Param.class, responce.getXml());
                            Log.d("LG08.LCS_VCL_IMG_PTH", object.getVclImgPath());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    private void updateLicenseLink(Context appContext) {
        CallLauncherAbstract launcher;

        try {
            launcher = (CallLauncherAbstract) Class.forName(IF_CLS_NAME).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Request type 2 with a license code. As in getLinkUser, the separators are non-breaking
        // spaces.
        String xml = "<?xml\u00a0version=\"1.0\"\u00a0encoding=\"utf-8\"?>\n" +
                "<SMGBML>\n" +
                "\u00a0\u00a0\u00a0\u00a0<REQ_TYP>2</REQ_TYP>\n" +
                "\u00a0\u00a0\u00a0\u00a0<LCS_INS_CD>123456789012345678901</LCS_INS_CD>\n" +
                "</SMGBML>\n";

        launcher.updateLicenseLink(appContext, xml, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    ResultLG09 responce = (ResultLG09) msg.obj;
                    TextView tv = ((TextView) findViewById(R.id.tv_request));
                    // Only the result code is displayed; no XML is parsed for this call.
                    tv.setText(String.format("result=%s", responce.getResult()));
                }
            }
        });
    }

    private void getLinkUser(Context appContext) {
        CallLauncherAbstract launcher;

        try {
            launcher = (CallLauncherAbstract) Class.forName(IF_CLS_NAME).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String xml = "<?xml\u00a0version=\"1.0\"\u00a0encoding=\"utf-8\"?>\n" +
                "<SMGBML>\n" +
                "\u00a0\u00a0\u00a0\u00a0<LCS_INS_CD>123456789012345678901</LCS_INS_CD>\n" +
                "</SMGBML>\n";

        // Reply handling follows setLicenseCustomizeInfo: the result code is shown first, then on
        // the same fixed code the returned XML replaces it and is parsed into LG11Param to log the
        // user ID list.
        launcher.getLinkUser(appContext, xml, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    ResultLG11 responce = (ResultLG11) msg.obj;
                    TextView tv = ((TextView) findViewById(R.id.tv_request));
                    tv.setText(String.format("result=%s", responce.getResult()));
                    if (responce.getResult().equals("018000080000")) {
                        tv.setText(String.format("\n\nxml=%s", responce.getXml()));
                        try {
                            Persister serializer = new Persister();
                            LG11Param object = serializer.read(LG11Param.class, responce.getXml());
                            Log.d("LG08.USR_INS_ID", object.getUserInsIdList().toString());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Tab下段のボタン表示クリア
     */
    private void settingMneuButton() {
        LinearLayout layoutLinearLayoutMenuButton = (LinearLayout) findViewById(R.id.LinearLayoutMenuButton);
        // Returns without inflating anything when the layout has no menu container.
        if (layoutLinearLayoutMenuButton == null) {
            return;
        }
        Log.d(LOG_TAG, "タブバー：解放して再生成");
        // Cleared first so that repeated calls leave a single tab row.
        layoutLinearLayoutMenuButton.removeAllViews();

        getLayoutInflater().inflate(R.layout.formitem_tab_button, layoutLinearLayoutMenuButton);

        ImageButton btn = (ImageButton) findViewById(R.id.ButtonMenu);
        btn.setOnClickListener(this);
    }

}
