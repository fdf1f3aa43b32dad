/*
 * Shows a list of vehicles and lets the user pick one to configure. onCreate builds the views,
 * gets a VehicleListViewModel, hands it the TConnectModel and a CompositeDisposable, then observes
 * three LiveData streams: the loading flag, the vehicle list and the error state. Tapping a row
 * writes that vehicle's VIN into the shared TConnectModel and opens VehicleSettingsActivity with
 * it. The disposable is disposed in onDestroy.
 */
package com.landalix.settings.menu.views.select_vehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.settings.menu.R;
import com.landalix.settings.menu.adapter.VehicleListAdapter;
import com.landalix.settings.menu.base.BaseActivity;
import com.landalix.settings.menu.base.ItemClickListener;
import com.landalix.settings.menu.data.vo.ErrorState;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.model.VehicleInfo;
import com.landalix.service.info.util.DialogAlert;
import com.landalix.settings.menu.util.TextViewFont;
import com.landalix.settings.menu.view_model.VehicleListViewModel;
import com.landalix.settings.menu.views.vehicle_settings.VehicleSettingsActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class SelectVehicleActivity extends BaseActivity {
    private RecyclerView mRecyclerViewVehicles;
    private ProgressBar progressBar;
    private VehicleListViewModel mViewModel;
    private VehicleListAdapter adapter;
    private TextViewFont mTextNoData;
    private CompositeDisposable compositeDisposable;

    /**
     * Puts the model under the extra key KEY_T_CONNECT_MODEL, the same key
     * VehicleSettingsActivity.start uses.
     */
    public static void start(Context context, TConnectModel tConnectModel) {
        Intent intent = new Intent(context, SelectVehicleActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);
        setupActionBar();
        initTConnectData();
        initUI();
        initBinding();
        // setupBinding must run after initUI and initBinding. It dereferences mViewModel, which
        // initBinding assigns, and its observers write to progressBar, mTextNoData and adapter,
        // which initUI assigns.
        setupBinding();
        mViewModel.fetchVehicles(this);

    }

    private void setupBinding() {

        // Toggles the inline spinner: true shows it, false removes it from layout with GONE rather
        // than INVISIBLE.
        mViewModel.getLoadingProgress().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        mViewModel.getVehicleList().observe(this, new Observer<List<VehicleInfo>>() {
            @Override
            public void onChanged(List<VehicleInfo> vehicleInfos) {
                // A null list is ignored. An empty list only reveals the no-data text and submits
                // nothing, so the adapter keeps whatever rows it already had.
                if (vehicleInfos != null){
                    if (vehicleInfos.isEmpty()){
                        mTextNoData.setVisibility(View.VISIBLE);
                    }else {
                        adapter.submitList(vehicleInfos);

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
                            // The code shown to the user falls back to "-" when the error carries
                            // code 0. For example, code 404 becomes "404", and String.format
                            // inserts it into the simple_error_message template.
                            String errorCode = "-";
                            if (errorState.getCode() != 0) {
                                errorCode = String.valueOf(errorState.getCode());
                            }

                            String messageError = getResources().getString(R.string.simple_error_message);
                            DialogAlert.showAlertWarning(SelectVehicleActivity.this, String.format(messageError, errorCode));
                            break;
                        }

                        // Network failures get a fixed no-internet text with no code. Any other
                        // status falls to default and shows nothing.
                        case NETWORK: {
                            String messageNetWork = getResources().getString(R.string.error_no_internet);
                            DialogAlert.showAlertWarning(SelectVehicleActivity.this, messageNetWork);
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
        });
    }

    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        // ViewModelProviders.of(this) returns the instance scoped to this activity, so the same
        // view model survives configuration changes. initValue receives the tConnectModel that
        // initTConnectData prepared earlier in onCreate, and the disposable this activity later
        // disposes.
        mViewModel = ViewModelProviders.of(this).get(VehicleListViewModel.class);
        mViewModel.initValue(tConnectModel, compositeDisposable);
        mViewModel.fetchVehicles(this);

    }

    @Override
    protected void onDestroy() {
        // Releases the RxJava subscriptions held in the disposable that was handed to the view
        // model.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void initUI() {
        adapter = new VehicleListAdapter();
        mTextNoData = findViewById(R.id.text_no_data);
        mRecyclerViewVehicles = findViewById(R.id.recycler_view_vehicles);
        mRecyclerViewVehicles.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewVehicles.setAdapter(adapter);
        // Draws the divider drawable between vertically stacked rows.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider));
        mRecyclerViewVehicles.addItemDecoration(divider);
        progressBar = findViewById(R.id.progress_loading);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                // Looks up the tapped row's item by adapter position and overwrites the VIN on the
                // shared model. Each tap replaces the previous VIN before the model is passed on.
                tConnectModel.setVin(adapter.getCurrentItem(posotion).getVin());
                VehicleSettingsActivity.start(SelectVehicleActivity.this, tConnectModel);
            }
        });
    }
}
