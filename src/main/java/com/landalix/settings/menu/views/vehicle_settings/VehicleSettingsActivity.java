/*
 * Shows one vehicle's header (image, licence plate, province) and its list of settings, and sends
 * setting changes through VehicleSettingsViewModel. onCreate wires the views, starts
 * fetchSettings, and observes loading, error and result LiveData. Each new SettingResult refills
 * the list and the header. A change reported by the adapter opens a confirmation dialog. On
 * confirm, the change goes straight to updateSetting, or, when the setting's OTP flags require it,
 * through ConfirmOTPActivity. That activity's result returns in onActivityResult and is merged by
 * updateListByResponse.
 */
package com.landalix.settings.menu.views.vehicle_settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.landalix.settings.menu.R;
import com.landalix.settings.menu.adapter.VehicleSettingListAdapter;
import com.landalix.settings.menu.base.BaseActivity;
import com.landalix.settings.menu.data.vo.ErrorState;
import com.landalix.settings.menu.data.vo.Setting;
import com.landalix.settings.menu.data.vo.SettingResult;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.data.vo.UpdateSettingsRequest;
import com.landalix.settings.menu.data.vo.UpdateSettingsResponse;
import com.landalix.service.info.util.DialogAlert;
import com.landalix.service.info.util.FuncDialog;
import com.landalix.settings.menu.util.TextUtil;
import com.landalix.settings.menu.util.TextViewFont;
import com.landalix.settings.menu.view_model.VehicleSettingsViewModel;
import com.landalix.settings.menu.views.confirm_otp.ConfirmOTPActivity;

import io.reactivex.disposables.CompositeDisposable;

public class VehicleSettingsActivity extends BaseActivity implements VehicleSettingListAdapter.SettingsVehicleListener {
    /**
     * Log tag built from the fully qualified class name, used when the OTP result cannot be read.
     */
    private String TAG = VehicleSettingsActivity.class.getName();

    private ProgressBar progressBar;
    private LinearLayout mLayoutView;
    private ImageView mImgVehicle;
    private ProgressBar mImgLoading;
    private TextViewFont mTxtLicensePlate;
    private TextViewFont mTxtCity;
    private LinearLayout mLayoutLicensePlate;
    private RecyclerView mRecyclerViewSettings;


    private VehicleSettingsViewModel mViewModel;
    private VehicleSettingListAdapter adapter;
    private CompositeDisposable compositeDisposable;
    /**
     * Modal spinner used for loading that happens after a settings result is already shown.
     */
    private ProgressDialog progressDialog;

    /**
     * Uses the same KEY_T_CONNECT_MODEL extra key as SelectVehicleActivity.start.
     */
    public static void start(Context context, TConnectModel tConnectModel) {
        Intent intent = new Intent(context, VehicleSettingsActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_settings);
        setupActionBar();
        initTConnectData();
        initUI();
        initBinding();
        // Must follow initUI and initBinding. The observers use progressDialog, progressBar and
        // adapter from initUI, and mViewModel from initBinding.
        setupBinding();
        setupVehicleSettingTabMenuView();
    }

    private void setupBinding() {
        mViewModel.getLoadingProgress().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Picks the loading indicator by whether a result exists yet. The first fetch
                // shows the inline progressBar. Later loads, such as a setting update, show the
                // non-cancelable progressDialog over the loaded screen.
                if (mViewModel.getSettingsResult().getValue() != null) {
                    if (aBoolean) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }
                } else {
                    if (aBoolean) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }

            }
        });
        mViewModel.getErrorMessage().observe(this, new Observer<ErrorState>() {
            @Override
            public void onChanged(ErrorState errorState) {
                if (errorState != null) {
                    switch (errorState.getStatus()) {
                        case ERROR: {
                            // ERROR passes the numeric code to showDialogError and NETWORK calls
                            // showNoInternet. Other statuses are ignored.
                            showDialogError(errorState.getCode());
                            break;
                        }

                        case NETWORK: {
                            showNoInternet();
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
        });

        mViewModel.getSettingsResult().observe(this, new Observer<SettingResult>() {
            @Override
            public void onChanged(SettingResult settingResult) {
                // Each emission replaces the whole settings list and redraws the header from the
                // same result.
                adapter.submitList(settingResult.getSettings());
                updateUIVehicle(settingResult);
            }
        });


    }

    private void updateUIVehicle(SettingResult settingResult) {

        mLayoutLicensePlate.setVisibility(View.VISIBLE);
        mLayoutView.setVisibility(View.VISIBLE);
        // The null check uses getLicensePlate, but the text shown comes from getLicensePlateShow.
        // Province falls back to "-" the same way.
        mTxtLicensePlate.setText(TextUtil.isNull(settingResult.getLicensePlate()) ? "-" : settingResult.getLicensePlateShow());
        mTxtCity.setText(!TextUtil.isNull((settingResult.getLicensePlateProvince())) ? settingResult.getLicensePlateProvince() : "-");
        // Loads the vehicle image into mImgVehicle. The listener hides the separate mImgLoading
        // spinner whether the load succeeds or fails.
        Glide.with(this)
                .load(settingResult.getImage())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mImgLoading.setVisibility(View.GONE);
                        // Returning false in both callbacks lets Glide carry on with its default
                        // handling, so it still sets the image or applies its failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mImgLoading.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mImgVehicle);

    }

    private void initBinding() {

        compositeDisposable = new CompositeDisposable();
        mViewModel = ViewModelProviders.of(this).get(VehicleSettingsViewModel.class);
        mViewModel.initValue(tConnectModel, compositeDisposable);
        mViewModel.fetchSettings(this);
    }

    private void initUI() {
        // The dialog is non-cancelable, so back or outside taps cannot dismiss it while a load is
        // running.
        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);
        adapter = new VehicleSettingListAdapter();
        progressBar = findViewById(R.id.progress_loading);
        mLayoutView = findViewById(R.id.layout_view);
        mImgVehicle = findViewById(R.id.img_vehicle);
        mImgLoading = findViewById(R.id.img_loading);
        mTxtLicensePlate = findViewById(R.id.txt_license_plate);
        mTxtCity = findViewById(R.id.txt_city);
        mLayoutLicensePlate = findViewById(R.id.layout_license_plate);
        mRecyclerViewSettings = findViewById(R.id.recycler_view_settings);
        mRecyclerViewSettings.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is disabled and size is not fixed, so the list measures all its rows
        // and does not handle nested scrolls itself.
        mRecyclerViewSettings.setNestedScrollingEnabled(false);
        mRecyclerViewSettings.setHasFixedSize(false);
        mRecyclerViewSettings.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider));
        mRecyclerViewSettings.addItemDecoration(divider);
        // Row changes call back into onSettingChanged on this activity.
        adapter.setSettingsVehicleListener(this);

    }

    @Override
    public void onSettingChanged(View view, int position) {
        // Resolves the changed row by adapter position and asks the user to confirm before
        // anything is sent.
        Setting setting = adapter.getCurrentItem(position);
        showConfirmChangeSetting(setting);
    }

    private void showConfirmChangeSetting(final Setting setting) {
        boolean isAllow = setting.isIsAllow();
        DialogAlert.showAlertConfirm(this, getResources().getString(R.string.message_confirm_update_setting), new FuncDialog() {
            @Override
            public void onPositive() {
                // && binds tighter than ||, so OTP is needed when turning a setting on that has
                // isEnabledRequiredOTP, or turning it off when it has isDisabledRequiredOTP. For
                // example, isAllow=false with isEnabledRequiredOTP=true goes to the OTP screen.
                // isAllow=true with isDisabledRequiredOTP=false goes straight to updateSetting.
                boolean isSettingON = setting.isAllow();
                // Switching this setting requires OTP confirmation first
                if (!isSettingON && setting.isEnabledRequiredOTP() || isSettingON && setting.isDisabledRequiredOTP()) {
                    // The view model builds the request and passes it to the OTP screen, and
                    // return skips the direct update. The outcome arrives in onActivityResult.
                    ConfirmOTPActivity.startForResult(VehicleSettingsActivity.this, tConnectModel, mViewModel.getSettingRequest(setting));
                    return;
                }
                mViewModel.updateSetting(setting, VehicleSettingsActivity.this);
            }

            @Override
            public void onNegative() {
                // Declining rebinds every row from the adapter's current items. The rebind is
                // posted to the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 3344. Cancel rebinds the rows as a declined change does.
        // RESULT_OK is acted on only when both serializable extras are present.
        if (requestCode == 3344) {
            if (resultCode == RESULT_CANCELED) {
                adapter.notifyDataSetChanged();
            } else if (resultCode == RESULT_OK && data != null
                    && data.getSerializableExtra("KEY_SETTING_RESPONSE") != null
                    && data.getSerializableExtra("KEY_SETTINGS") != null) {
                // A failed cast of either extra is caught and logged at debug level, and the list
                // is left as it was.
                try {
                    UpdateSettingsResponse response = (UpdateSettingsResponse) data.getSerializableExtra("KEY_SETTING_RESPONSE");
                    UpdateSettingsRequest request = (UpdateSettingsRequest) data.getSerializableExtra("KEY_SETTINGS");
                    mViewModel.updateListByResponse(response, request);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Ignores indexValue and rebinds every row.
     */
    private void updateAdapterValue(int indexValue) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed only when the activity is finishing, so a recreation such as
        // rotation leaves them running.
        if (compositeDisposable != null && isFinishing()) {
            compositeDisposable.dispose();
        }
        // The dialog is dismissed on every destroy so it is not left attached to a destroyed
        // window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
