/*
 * Gives settings screens shared setup and error handling: the window background, an action bar
 * whose back action calls onBackPressed, a tab menu bound to either the account or the vehicle
 * settings module, reading a TConnectModel from intent extras, and warning dialogs. Subclasses
 * call the tab menu helpers after their layout is set, because those helpers look up
 * R.id.mytabmenu in it. Both tab helpers write the same mMytabmenu field, so only the one called
 * last stays bound.
 */
package com.landalix.settings.menu.base;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.landalix.settings.menu.AccountSettingsModule;
import com.landalix.settings.menu.R;
import com.landalix.settings.menu.VehicleSettingsModule;
import com.landalix.settings.menu.config.URLConstants;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.util.ActionBarHelper;
import com.landalix.service.info.util.DialogAlert;

import java.net.HttpURLConnection;

import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class BaseActivity extends AppCompatActivity {

    protected TConnectModel tConnectModel;
    protected TabMenuView mMytabmenu;

    protected void setupActionBar(){
        // replace background image drawable resource
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
        if (getSupportActionBar() != null){
            ActionBarHelper.setupActionBar(getSupportActionBar(), new ActionBarHelper.FinishApp() {
                @Override
                public void onFinishApp() {
                    onBackPressed();
                }
            });
        }
    }

    protected void setupAccountSettingTabMenuView(){
        mMytabmenu = findViewById(R.id.mytabmenu);
        mMytabmenu.initTabMenu(AccountSettingsModule.baseXML, AccountSettingsModule.getInstance().getId());
    }

    protected void setupVehicleSettingTabMenuView(){
        mMytabmenu = findViewById(R.id.mytabmenu);
        mMytabmenu.initTabMenu(VehicleSettingsModule.baseXML, VehicleSettingsModule.getInstance().getId());
    }

    /**
     * If the extras or the key are missing, tConnectModel is left unchanged, which means null
     * unless it was set earlier.
     */
    protected void initTConnectData(){
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable(URLConstants.KEY_T_CONNECT_MODEL) != null) {
                tConnectModel = (TConnectModel) bundle.getSerializable(URLConstants.KEY_T_CONNECT_MODEL);
            }
        }
    }

    protected void showNoInternet(){
        DialogAlert.showAlertWarning(this, getResources().getString(R.string.error_no_internet));
    }


    /**
     * A 401 status shows a session-expired warning, and tapping it hands control to the launcher
     * through ModulesController. Any other status fills the generic message: 500 is shown as
     * "500", while -1 stands for no status code and is shown as "-".
     */
    protected void showDialogError(int statusCode){
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
            DialogAlert.showAlertWarning(this, getResources().getString(R.string.session_expired), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ModulesController.startLauncherFromLocal(BaseActivity.this,
                            "201",
                            "220",
                            "1");
                }
            });
        } else {
            DialogAlert.showAlertWarning(this, String.format(getResources().getString(R.string.simple_error_message),
                    statusCode != -1 ? String.valueOf(statusCode) : "-"));
        }
    }
}
