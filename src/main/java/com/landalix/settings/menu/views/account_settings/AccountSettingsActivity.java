/*
 * Shows the account's settings as a divided vertical list and opens a detail screen for a tapped
 * row. onCreate builds the views first, then creates the view model with a fresh
 * CompositeDisposable and starts a fetch. It then wires LiveData observers that toggle an inline
 * progress bar and a blocking dialog, show error dialogs and fill the list. When the detail screen
 * returns an updated setting, the view model is given it and the list is fetched again.
 */
package com.landalix.settings.menu.views.account_settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.settings.menu.R;
import com.landalix.settings.menu.adapter.AccountSettingListAdapter;
import com.landalix.settings.menu.base.BaseActivity;
import com.landalix.settings.menu.base.ItemClickListener;
import com.landalix.settings.menu.data.vo.Setting;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.view_model.AccountSettingViewModel;
import com.landalix.settings.menu.views.account_setting_details.AccountSettingDetailsActivity;

import io.reactivex.disposables.CompositeDisposable;

public class AccountSettingsActivity extends BaseActivity implements ItemClickListener {
    private static final String TAG = AccountSettingsActivity.class.getName();
    private LinearLayout mLayoutList;
    private RecyclerView mRecyclerViewSettings;
    private ProgressDialog progressDialog;
    private ProgressBar mProgressLoading;
    private AccountSettingViewModel mViewModel;
    private AccountSettingListAdapter adapter;
    private CompositeDisposable compositeDisposable;

    /**
     * Passes the model under "KEY_T_CONNECT_MODEL" and starts this screen from any Context.
     */
    public static void start(Context context, TConnectModel tConnectModel) {
        Intent starter = new Intent(context, AccountSettingsActivity.class);
        starter.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        setupActionBar();
        initTConnectData();
        // Order matters: initUI must run before setupBinding because the observers use
        // progressDialog, mProgressLoading, mLayoutList and adapter, and initBinding must run
        // before setupBinding because the observers are registered on mViewModel.
        initUI();
        setupAccountSettingTabMenuView();
        initBinding();
        setupBinding();
    }

    private void setupBinding() {
        // These observers are registered after fetchSettings has been called, but LiveData hands
        // an active observer its latest value, so a result already set is still delivered.
        mViewModel.getLoadingProgress().observe(this, isLoading -> {
            if (isLoading) {
                mProgressLoading.setVisibility(View.VISIBLE);
            } else {
                mProgressLoading.setVisibility(View.GONE);
            }
        });

        mViewModel.getLoadingDialog().observe(this, isLoading -> {
            if (isLoading) {
                progressDialog.show();
            } else {
                // hide keeps the dialog instance for the next loading state; it is dismissed only
                // in onDestroy.
                progressDialog.hide();
            }
        });
        mViewModel.getErrorMessage().observe(this, errorState -> {
            // Only ERROR and NETWORK statuses act; a null state or any other status is ignored,
            // and ERROR passes the state's code on to showDialogError.
            if (errorState != null) {
                switch (errorState.getStatus()) {
                    case ERROR: {
                        showDialogError(errorState.getCode());
                    }

                    break;
                    case NETWORK: {
                        showNoInternet();
                    }
                    break;
                }
            }
        });
        mViewModel.getSettingsResult().observe(this, settingResult -> {
            // A null result or a null or empty list leaves whatever is displayed untouched,
            // including the list layout's visibility.
            if (settingResult != null && settingResult.getSettings() != null && settingResult.getSettings().size() > 0) {
                mLayoutList.setVisibility(View.VISIBLE);
                adapter.submitList(settingResult.getSettings());
                // Forces every row to redraw after the new list is submitted.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initBinding() {
        // A new disposable container is handed to the view model with tConnectModel before the
        // first fetch.
        compositeDisposable = new CompositeDisposable();
        mViewModel = ViewModelProviders.of(this).get(AccountSettingViewModel.class);
        mViewModel.initValue(tConnectModel, compositeDisposable);
        // The first load passes false; the re-fetch after a returned update passes true.
        mViewModel.fetchSettings(this, false);
    }

    private void initUI() {
        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);
        mLayoutList = findViewById(R.id.layout_list);
        mRecyclerViewSettings = findViewById(R.id.recycler_view_settings);
        mProgressLoading = findViewById(R.id.progress_loading);

        adapter = new AccountSettingListAdapter();
        // The activity itself receives row clicks through onItemClick.
        adapter.setItemClickListener(this);
        mRecyclerViewSettings.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewSettings.setAdapter(adapter);

        //  We set our custom divider into the RecyclerView through the DividerItemDecoration. We also specify this is a 'vertical list' through the VERTICAL static int object.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        mRecyclerViewSettings.addItemDecoration(mDividerItemDecoration);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Looks up the Setting shown at the tapped row and opens its detail screen for a result
        // with the same model.
        Setting currentItem = adapter.getCurrentItem(position);
        AccountSettingDetailsActivity.startForResult(this, tConnectModel, currentItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 3322 are handled; any other code gets just the super
        // call.
        if (requestCode == 3322) {
            if (resultCode == RESULT_CANCELED) {
                // A cancelled detail screen only redraws the existing rows; nothing is fetched
                // again.
                adapter.notifyDataSetChanged();
            } else if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("KEY_SETTING") != null) {
                // The cast and the update sit inside try, so a wrong extra type or a failure in
                // updateSetting is logged and the re-fetch is skipped.
                try {
                    mViewModel.updateSetting((Setting) data.getSerializableExtra("KEY_SETTING"));
                    mViewModel.fetchSettings(this, true);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here closes the dialog window before the activity goes away.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
