/*
 * Lets the user choose between adding a vehicle and adding a license. The vehicle button starts
 * local function 104, and the license button opens the "enter_license_code" form through
 * ActivityFactory. Both buttons are disabled on any click to block repeated taps, and they are
 * re-enabled in onResume or right after the local function starts. The menu button area is hidden
 * when the user has no licenses.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * 追加種別を選択します。
 * 
 */
public class SelectAddKindActivity extends BaseFormActivity {

    /**
     * Lists the buttons that are enabled and disabled together by setButtonEnable.
     */
    private static final int[] BTN_IDS = {
        R.id.BtnAddVihicle, R.id.BtnAddLicense
    };
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        createTitleBar(R.string.sgt_lisence_selection, "#3DB5F6", false);
        createControls();
    }
    
    /** 
     * コントロールの生成
     */
    private void createControls() {
        for (int i : BTN_IDS) {
            findViewById(i).setOnClickListener(this);
        }
        // ライセンスがない場合はメニューボタンを非表示にする
        List<LicenseInfo> licenceList = AppMain.getGBookUser().getLicenseList();
        if (licenceList == null || licenceList.isEmpty()) {
        	// The container is looked up by its name at run time and may be absent, hence the null
        	// check.
        	LinearLayout linearLayoutMenuButton = (LinearLayout)findViewById(Utility.getResourceId("LinearLayoutMenuButton", "id"));
    		if(linearLayoutMenuButton != null){
    			linearLayoutMenuButton.setVisibility(View.GONE);
    		}
        }
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // リターン時にクリックイベントをできるようにする
        setButtonEnable(true);
    }
    
    /*
     * (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Bundle navParams = null;
        int id = v.getId();

        // Disabled before dispatch so a second tap cannot start the same action twice; onResume
        // enables the buttons again.
        setButtonEnable(false);
        if (id == R.id.ButtonWindowTitleLeft) {
            finish();
        } else if (id == R.id.BtnAddVihicle) {
            // ローカル機能を起動する
            LocalFunction.startLocalFromLauncher(this, 104);
            // Launching the local function does not leave this screen, so the buttons are
            // re-enabled here instead of waiting for onResume.
            setButtonEnable(true);
        } else if (id == R.id.BtnAddLicense) {
            // formParams取得
            FormItem formItem = new FormItem("enter_license_code");
            // 引数からボタン押下次画面へ移動
            navParams = ActivityFactory.getInstance().prepareNextFormParams(formItem);
            ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), navParams, false);
        } else {
            super.onClick(v);
        }
    }
    
    private void setButtonEnable(boolean enable) {
        for (int i : BTN_IDS) {
            findViewById(i).setEnabled(enable);
        }
    }

}
