/*
 * Shows one account setting, with its on/off switch and a list of its sub-settings, backed by
 * AccountSettingDetailsViewModel. The setting arrives in the KEY_SETTING extra, and onCreate
 * relies on its order: initUI reads that extra before initBinding hands it to the view model, and
 * setupBinding then observes the view model's LiveData. Flipping the switch or a sub-setting
 * either updates through the view model directly or, when the change needs OTP confirmation, opens
 * ConfirmOTPActivity for a result, which is fed back into updateListByResponse. Pressing back
 * returns the view model's current setting with RESULT_OK.
 */
package com.landalix.settings.menu.views.account_setting_details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.settings.menu.R;
import com.landalix.settings.menu.adapter.SubSettingListAdapter;
import com.landalix.settings.menu.base.BaseActivity;
import com.landalix.settings.menu.data.vo.ErrorState;
import com.landalix.settings.menu.data.vo.Setting;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.data.vo.UpdateSettingsRequest;
import com.landalix.settings.menu.data.vo.UpdateSettingsResponse;
import com.landalix.settings.menu.util.TextViewFont;
import com.landalix.settings.menu.view_model.AccountSettingDetailsViewModel;
import com.landalix.settings.menu.views.confirm_otp.ConfirmOTPActivity;

import io.reactivex.disposables.CompositeDisposable;

public class AccountSettingDetailsActivity extends BaseActivity implements
    SubSettingListAdapter.SettingsVehicleListener {

  public static final String KEY_SETTING = "KEY_SETTING";
  /**
   * Request code used by startForResult, so a caller can recognise this screen's result.
   */
  public static final int RESULT_SETTING_DETAILS = 3322;
  private LinearLayout mLayoutSetting;
  private TextViewFont mTextName;
  private SwitchCompat mSwitchAllow;
  private LinearLayout mLayoutCategory;
  private RecyclerView mRecyclerViewSettings;

  private CompositeDisposable compositeDisposable;
  private AccountSettingDetailsViewModel mViewModel;
  private ProgressDialog progressDialog;
  private Setting setting;
  private SubSettingListAdapter adapter;
  /**
   * Set by the switch's touch listener and cleared by its change listener before any request is
   * made.
   */
  private Boolean isTouched = false;
  private String TAG = AccountSettingDetailsActivity.class.getName();

  public static void start(Context context,
      TConnectModel tConnectModel, Setting setting) {
    Intent starter = new Intent(context, AccountSettingDetailsActivity.class);
    starter.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
    starter.putExtra(KEY_SETTING, setting);
    context.startActivity(starter);
  }

  public static void startForResult(Activity context,
      TConnectModel tConnectModel, Setting setting) {
    Intent starter = new Intent(context, AccountSettingDetailsActivity.class);
    starter.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
    starter.putExtra(KEY_SETTING, setting);
    context.startActivityForResult(starter, RESULT_SETTING_DETAILS);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_menu);
    setupActionBar();
    initTConnectData();
    // initUI must run before initBinding because it fills setting, which initValue receives;
    // setupBinding needs both mViewModel and the views.
    initUI();
    initBinding();
    setupBinding();
    setupAccountSettingTabMenuView();
  }

  @Override
  public void onBackPressed() {
    Intent returnIntent = new Intent();
    // Returns the view model's current setting, not the one that was passed in, so the caller sees
    // any change made here.
    returnIntent.putExtra(KEY_SETTING, mViewModel.getCurrentSetting());
    setResult(Activity.RESULT_OK, returnIntent);
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // The dialog is dismissed before the activity goes away, since it may still be showing if a
    // request was in progress.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  private void setupBinding() {
    mViewModel.getLoadingProgress().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean aBoolean) {
        if (aBoolean) {
          progressDialog.show();
        } else {
          progressDialog.hide();
        }
      }
    });
    mViewModel.getErrorMessage().observe(this, new Observer<ErrorState>() {
      @Override
      public void onChanged(ErrorState errorState) {
        if (errorState != null) {
          // Only NETWORK and ERROR are shown; any other status is ignored.
          switch (errorState.getStatus()) {
            case NETWORK:
              showNoInternet();
              break;
            case ERROR:
              showDialogError(errorState.getCode());
              break;
          }
        }
      }
    });
    mViewModel.getIsNotificationAllow().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean aBoolean) {
        if (aBoolean != null) {
          // The sub-setting category is shown only while notifications are allowed.
          mLayoutCategory.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        }
      }
    });

    mViewModel.getSettingMutableLiveData().observe(this, new Observer<Setting>() {
      @Override
      public void onChanged(Setting setting) {
        if (setting != null) {
          mTextName.setText(setting.getDescription());
          mSwitchAllow.setChecked(setting.isIsAllow());
          // This setChecked comes from the observer with isTouched false, so it sends no request;
          // jumpDrawablesToCurrentState skips the thumb animation.
          mSwitchAllow.jumpDrawablesToCurrentState();
          adapter.submitList(setting.getSubSettings());
          mLayoutSetting.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void initBinding() {
    compositeDisposable = new CompositeDisposable();
    mViewModel = ViewModelProviders.of(this)
        .get(AccountSettingDetailsViewModel.class);
    mViewModel.initValue(tConnectModel, compositeDisposable, setting);

  }

  private void initUI() {

    if (getIntent().getExtras() != null) {
      Bundle bundle = getIntent().getExtras();
      // If the extra is absent, setting stays null and that null is what initValue receives.
      if (bundle.getSerializable(KEY_SETTING) != null) {
        setting = (Setting) bundle.getSerializable(KEY_SETTING);
      }
    }

    progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
    // Not cancelable, so the user cannot dismiss it while a request is running.
    progressDialog.setCancelable(false);

    adapter = new SubSettingListAdapter();
    mTextName = (TextViewFont) findViewById(R.id.text_name);
    mLayoutSetting = (LinearLayout) findViewById(R.id.layout_setting);
    mSwitchAllow = (SwitchCompat) findViewById(R.id.switch_allow);
    mLayoutCategory = (LinearLayout) findViewById(R.id.layout_category);
    mRecyclerViewSettings = (RecyclerView) findViewById(R.id.recycler_view_settings);
    mRecyclerViewSettings.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerViewSettings.setAdapter(adapter);

    DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(this,
            DividerItemDecoration.VERTICAL);
    dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
    mRecyclerViewSettings.addItemDecoration(dividerItemDecoration);
    adapter.setSettingsVehicleListener(this);

    // Only switch changes made by the user's touch trigger an update
    mSwitchAllow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        isTouched = true;
        // Returning false lets the switch still handle the touch and toggle itself.
        return false;
      }
    });
    mSwitchAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isTouched) {
          isTouched = false;
          // Reads the view model's value from before the toggle; for example, if the setting is
          // currently off and enabling it requires OTP, the OTP screen opens instead of an
          // immediate update.
          final boolean allow = mViewModel.isAllow();
          if ((!allow && mViewModel.isEnabledRequiredOTP())
              || (allow && mViewModel.isDisabledRequiredOTP())) {
            ConfirmOTPActivity.startForResult(AccountSettingDetailsActivity.this, tConnectModel,
                mViewModel.getMyMessageSettingRequest());
          } else {
            mViewModel.updateSetting(AccountSettingDetailsActivity.this);
          }
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On cancel, the list is redrawn and the switch is set back to the view model's value, undoing
    // the user's toggle without sending a request, because isTouched is already false.
    if (requestCode == 3344) {
      if (resultCode == RESULT_CANCELED) {
        adapter.notifyDataSetChanged();
        mSwitchAllow.setChecked(mViewModel.isAllow());
      } else if (resultCode == RESULT_OK) {
        // The response comes under "KEY_SETTING_RESPONSE" and the request under "KEY_SETTINGS";
        // both must be present, and any failed cast is caught and logged.
        if (data != null && data.getSerializableExtra("KEY_SETTING_RESPONSE") != null) {
          try {
            UpdateSettingsResponse updateSettingsResponse = (UpdateSettingsResponse) data
                .getSerializableExtra("KEY_SETTING_RESPONSE");
            UpdateSettingsRequest updateSettingsRequest = (UpdateSettingsRequest) data
                .getSerializableExtra("KEY_SETTINGS");
            if (updateSettingsResponse != null && updateSettingsRequest != null) {
              mViewModel.updateListByResponse(updateSettingsResponse, updateSettingsRequest);
            }
          } catch (Exception e) {
            Log.d(TAG, e.getMessage());
          }
        }
      }
    }
  }

  @Override
  public void onSettingChanged(View view, int position) {
    final Setting setting = adapter.getCurrentItem(position);
    final boolean allow = setting.isAllow();
    if ((!allow && setting.isEnabledRequiredOTP())
        || (allow && setting.isDisabledRequiredOTP())) {
      ConfirmOTPActivity.startForResult(AccountSettingDetailsActivity.this, tConnectModel,
          mViewModel.getSubSettingRequest(setting));
    } else {
      mViewModel.updateSubSetting(AccountSettingDetailsActivity.this, setting);
    }
  }
}
