/*
 * Shows the about screen: a title bar with a fixed colour, the app version formatted into a notice
 * string, and a form list of terms-and-conditions and privacy-policy rows built from parallel
 * lists and handed to the base form class.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class AboutAppActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.createTitleBar(
                R.string.sgm_about_t_connect,
                "#3DB5F6",
                false
        );

        final TextView versionText = (TextView) findViewById(R.id.app_version_tv);
        // The version from AppMain fills the placeholder in the notice string.
        versionText.setText(String.format(getString(R.string.sgm_version_notice), AppMain.getVersion()));
    }

    @Override
    protected void resetControls() {
        super.resetControls();
    }

    @Override
    protected void updateData() {

        final ArrayList<FormItem> dataList = new ArrayList<FormItem>();

        // The three lists are read by the same index, so they must keep the same length and order;
        // the size of labelList drives the loop.
        List<String> labelList = new ArrayList<>();
        labelList.add(getString(R.string.sgm_term_and_condition));
        labelList.add(getString(R.string.sgm_setting_PrivacyPolicy));

        List<String> planeList =  new ArrayList<>();
        planeList.add("term-and-condition");
        planeList.add("settings-privacypolicy");

        List<Integer> imgList =  new ArrayList<>();
        imgList.add(R.drawable.about_t_connect_icon_term);
        imgList.add(R.drawable.about_t_connect_icon_privacy_policy);

        for (int i = 0; i <labelList.size(); i++) {
            // An entry with an empty key would become a version row; both keys here are non-empty,
            // so each row takes the else branch with its label, key and icon.
            if (planeList.get(i).isEmpty()) {
                String version = AppMain.getVersion();
                dataList.add(new FormItem(29, String.valueOf(i), labelList.get(i), version, planeList.get(i), false, false));
            } else {
                dataList.add(new FormItem("", labelList.get(i), "", planeList.get(i), imgList.get(i)));
            }
        }
        // The list is assigned before super.updateData() so the base call sees the new rows.
        this.formData = dataList;
        super.updateData();
    }

    @Override
    public void onClick(View v) {
        // The left title button returns RESULT_CONFIRM and finishes; super.onClick still runs for
        // every click, this one included.
        if (v.getId() == R.id.ButtonWindowTitleLeft) {
            setResult(ActivityFactory.RESULT_CONFIRM);
            finish();
        }
        super.onClick(v);
    }
}
