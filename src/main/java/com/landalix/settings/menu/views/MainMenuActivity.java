/*
 * Main menu screen whose two buttons open either the account settings screen or vehicle selection.
 * start passes the TConnectModel under "KEY_T_CONNECT_MODEL", and onCreate prepares the action bar
 * and the model through base-class helpers before the buttons are wired. Each click forwards that
 * same tConnectModel to the next screen.
 */
package com.landalix.settings.menu.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landalix.settings.menu.R;
import com.landalix.settings.menu.base.BaseActivity;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.util.ButtonFont;
import com.landalix.settings.menu.views.account_settings.AccountSettingsActivity;
import com.landalix.settings.menu.views.select_vehicle.SelectVehicleActivity;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener {

  private ButtonFont mButtonAccountSettings;
  private ButtonFont mButtonVehicleSettings;

  public static void start(Context context, TConnectModel tConnectModel) {
    Intent starter = new Intent(context, MainMenuActivity.class);
    starter.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_menu);

    setupActionBar();
    initTConnectData();
    // Runs after initTConnectData, so tConnectModel is already in place by the time a button can
    // be clicked.
    initUI();
    setupAccountSettingTabMenuView();
  }


  private void initUI() {
    mButtonAccountSettings = (ButtonFont) findViewById(R.id.button_account_settings);
    mButtonVehicleSettings = (ButtonFont) findViewById(R.id.button_vehicle_settings);

    mButtonAccountSettings.setOnClickListener(this);
    mButtonVehicleSettings.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.button_account_settings) {

      AccountSettingsActivity.start(this, tConnectModel);

    } else if (v.getId() == R.id.button_vehicle_settings) {

      SelectVehicleActivity.start(this, tConnectModel);

    }

  }
}
