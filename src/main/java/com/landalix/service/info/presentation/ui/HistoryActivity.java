/*
 * Shows one vehicle's service history as a list, with its license plate, province and image,
 * driven by LiveData from HistoryViewModel. onCreate first reads an optional vehicle from the
 * intent, then builds the ViewModel, then subscribes to its results, loading state, errors and
 * vehicle data. Without a vehicle in the intent the ViewModel fetches it, and the vehicle observer
 * either shows the data or, for a non-owner, shows an alert that closes the screen. The add,
 * filter, edit and detail actions open other screens with the ViewModel's maintenance items; their
 * results return through onActivityResult, which applies a filter or refetches the history.
 * Swipe-to-refresh and sort are also handed to the ViewModel.
 */
package com.landalix.service.info.presentation.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.landalix.service.info.R;
import com.landalix.service.info.base.BaseActivity;
import com.landalix.service.info.custom_view.StickyNestedScrollView;
import com.landalix.service.info.custom_view.TextViewFont;
import com.landalix.service.info.data.remote.payload.response.FilterItem;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.remote.payload.response.VehicleInfo;
import com.landalix.service.info.presentation.ui.adapter.HistoryAdapter;
import com.landalix.service.info.presentation.view_model.HistoryViewModel;
import com.landalix.service.info.presentation.view_model.factory.HistoryFactory;
import com.landalix.service.info.util.DialogAlert;
import com.landalix.service.info.util.TextUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's callback for edit and detail taps and as its own swipe-refresh listener.
 */
public class HistoryActivity extends BaseActivity implements HistoryAdapter.ServiceHistoryEvent, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerViewServiceHistory;
    private HistoryAdapter adapter;
    private TextViewFont mTextShowNoData,mTxtLicensePlate,mTxtCity;
    private ImageButton mButtonSort,mButtonAdd,mButtonFilters;
    private HistoryViewModel mViewModel;
    private VehicleInfo vehicleInfo;
    private ProgressDialog progressDialog;
    private CompositeDisposable compositeDisposable;
    private SwipeRefreshLayout mRefreshLayout;
    private StickyNestedScrollView mRootScrollView;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private LinearLayout mLayoutView, mLayoutLicensePlate;
    private ImageView mImgVehicle;
    private ProgressBar mImgLoading;

    /**
     * The adapter receives this list when it is built; the history observer later replaces the
     * reference with each new list and hands that list to adapter.updateItems.
     */
    List<ServiceHistory> historyList = new ArrayList<>();
    private final String TAG = HistoryActivity.class.getName();

    /**
     * Passing a vehicle lets initBinding skip fetching it; the two-argument overload leaves the
     * ViewModel to load it.
     */
    public static void start(Context context, TConnectModel tConnectModel, VehicleInfo vehicleInfo) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra("KEY_VEHICLE", vehicleInfo);
        context.startActivity(intent);
    }

    public static void start(Context context, TConnectModel tConnectModel) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTConnectData();
        setContentView(R.layout.activity_history);
        setupTabMenuView();
        // initView must run before initBinding, which depends on the vehicleInfo it reads from the
        // extras, and before setupBinding, whose observers use the views and adapter it creates.
        initView();
        setupActionBar();
        initBinding();
        setupBinding();
    }

    private void initBinding(){
        // The disposable container is handed to the factory so the ViewModel can hold its
        // subscriptions in it.
        compositeDisposable = new CompositeDisposable();

        HistoryFactory historyFactory = new HistoryFactory(tConnectModel,compositeDisposable);
        // ViewModelProviders scopes the ViewModel to this activity, so the factory is only used
        // when no instance exists yet for it.
        mViewModel = ViewModelProviders.of(this,historyFactory).get(HistoryViewModel.class);
        if(vehicleInfo == null){
            mViewModel.fetchVehicleInfo(this);
        }else{
            mViewModel.setVehicleInfo(vehicleInfo);
            // With a vehicle passed in, history is fetched only when the user is its owner;
            // otherwise nothing is requested here.
            if(vehicleInfo.isOwner()){
                mViewModel.fetchHistoryData(this);
            }
        }
    }

    private void setupBinding(){
        // Each new list shows the scroll view, swaps the adapter data, toggles the no-data text
        // and scrolls back to the top, so a sorted or filtered result is seen from its first item.
        mViewModel.getServiceHistoryResult().observe(this,historyList ->{
            mRootScrollView.setVisibility(View.VISIBLE);
            this.historyList = historyList;
            adapter.updateItems(historyList);
            mTextShowNoData.setVisibility(this.historyList.isEmpty() ? View.VISIBLE : View.GONE);
            layoutManager.scrollToPositionWithOffset(0,0);
        });

        mViewModel.getLoadingProgress().observe(this,isProgress -> {
            if (isProgress) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });

        // The swipe spinner has its own LiveData, separate from the progressBar loading state
        // above.
        mViewModel.getRefresh().observe(this,isProgress -> mRefreshLayout.setRefreshing(isProgress));

        // NETWORK shows the no-internet message and ERROR a dialog built from the error code;
        // other statuses are ignored.
        mViewModel.getErrorMessage().observe(this, errorState -> {
            if (errorState != null) {
                switch (errorState.getStatus()) {
                    case NETWORK:
                        showNoInternet();
                        break;
                    case ERROR:
                        showDialogError(errorState.getCode());
                        break;
                }
            }
        });
        mViewModel.getVehicleInfo().observe(this, vehicleInfo -> {
            // Non-owner: the alert's OK button finishes the activity; owner: the vehicle is kept
            // and its plate and image shown.
            if(!vehicleInfo.isOwner()){
                DialogAlert.showAlertOk(this,
                        getResources().getString(R.string.str_key_si_this_function_available_for_owner_only),
                        new DialogAlert.OkFunction() {
                            @Override
                            public void onOk() {
                                finish();
                            }
                        }
                );
            }else{
                this.vehicleInfo = vehicleInfo;
                setupVehicleData();
            }

        });
    }

    private void initView() {

        if(null != getIntent().getExtras()){
            Bundle mBundle = getIntent().getExtras();
            // Only present when launched through the three-argument start.
            if (mBundle.containsKey("KEY_VEHICLE")){
                vehicleInfo = (VehicleInfo) mBundle.getSerializable("KEY_VEHICLE");
            }
        }
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRootScrollView = findViewById(R.id.scroll_view);

        progressDialog = new ProgressDialog(this,R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);

        mButtonSort = findViewById(R.id.button_sort);
        mButtonAdd = findViewById(R.id.button_add);
        progressBar = findViewById(R.id.progress_loading);
        mLayoutView = findViewById(R.id.layout_view);
        mImgVehicle = findViewById(R.id.img_vehicle);
        mImgLoading = findViewById(R.id.img_loading);
        mButtonFilters = findViewById(R.id.button_filter);
        mTxtLicensePlate = findViewById(R.id.txt_license_plate);
        mTxtCity = findViewById(R.id.txt_city);
        mLayoutLicensePlate = findViewById(R.id.layout_license_plate);

        mRecyclerViewServiceHistory = findViewById(R.id.recycler_view_service_history);
        // The activity is passed as the adapter's ServiceHistoryEvent callback, so list taps reach
        // OnOpenEditHistoryService and onOpenDetail.
        adapter = new HistoryAdapter(historyList, tConnectModel,this);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerViewServiceHistory.setLayoutManager(layoutManager);
        mRecyclerViewServiceHistory.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(this);

        mTextShowNoData = findViewById(R.id.txt_show_no_data);

        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add and filter do nothing until the ViewModel has a non-null, non-empty list of
                // maintenance items.
                if(mViewModel.getMaintenanceItems() != null && !mViewModel.getMaintenanceItems().isEmpty()){
                    HistoryMutableActivity.startCreateServiceHistory(HistoryActivity.this, tConnectModel,
                            mViewModel.getMaintenanceItems());
                }
            }
        });
        mButtonFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mViewModel.getMaintenanceItems() != null && !mViewModel.getMaintenanceItems().isEmpty()){
                    // Passes the filter currently in effect so the filter screen opens pre-filled;
                    // its result arrives in onActivityResult under RESULT_FILTERS.
                    FiltersSearchServiceHistoryActivity.start(HistoryActivity.this, tConnectModel, mViewModel.getCurrentFilterItem());
                }
            }
        });

        mButtonSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.sortItems();
            }
        });
    }

    /**
     * Prefers the locally stored image file and falls back to the image URL; the loading indicator
     * is hidden as soon as no image is left to load.
     */
    private void setupVehicleData() {
        if(vehicleInfo == null) return;
        mLayoutLicensePlate.setVisibility(View.VISIBLE);
        mLayoutView.setVisibility(View.VISIBLE);
        mTxtLicensePlate.setText(vehicleInfo.getLicensePlate());
        mTxtCity.setText(vehicleInfo.getLicensePlateProvince());
        if (!TextUtil.isNullOrEmpty(vehicleInfo.getLocalImagePath(this))) {
            File imgFile = new File(vehicleInfo.getLocalImagePath(this));
            // A path that is set but has no file on disk falls through to the URL.
            if (imgFile.exists()) {
                mImgLoading.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImgVehicle.setImageURI(Uri.fromFile(imgFile));
                    }
                });
            }else{
                if (!TextUtil.isNullOrEmpty(vehicleInfo.getImage())) {
                    // Skips the URL load when the image view already has a drawable, such as when
                    // the vehicle observer fires again.
                    if(mImgVehicle.getDrawable() == null){
                        setImageFromUrl(vehicleInfo.getImage());
                    }
                } else {
                    mImgLoading.setVisibility(View.GONE);
                }
            }
        } else {
            if (!TextUtil.isNullOrEmpty(vehicleInfo.getImage())) {
                // With no local path the URL is loaded on every call.
                setImageFromUrl(vehicleInfo.getImage());
            }else{
                mImgLoading.setVisibility(View.GONE);
            }
        }
    }

    private void setImageFromUrl(String url) {
        // Both listener callbacks hide the loading indicator and return false, so Glide still
        // delivers the result to the image view itself.
        Glide.with(this).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mImgLoading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mImgLoading.setVisibility(View.GONE);
                        return false;
                    }
                }).into(mImgVehicle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void OnOpenEditHistoryService(ServiceHistory serviceHistory) {
        HistoryMutableActivity.startEditServiceHistory(this,tConnectModel,serviceHistory,mViewModel.getMaintenanceItems());
    }


    @Override
    public void onOpenDetail(ServiceHistory serviceHistory) {
        HistoryDetailActivity.start(this,tConnectModel, serviceHistory, mViewModel.getMaintenanceItems());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned filter is applied through doFilterItems together with the maintenance items;
        // any exception from the cast or the filtering is only logged at debug level, so the
        // current list stays as it is.
        if(requestCode == FiltersSearchServiceHistoryActivity.RESULT_FILTERS && resultCode == Activity.RESULT_OK){
            if(data != null && data.getSerializableExtra(FiltersSearchServiceHistoryActivity.FILTER_ITEM) != null){
                try {
                    FilterItem filterName = (FilterItem) data.getSerializableExtra(FiltersSearchServiceHistoryActivity.FILTER_ITEM);
                    if(filterName != null){
                        mViewModel.doFilterItems(this,filterName,mViewModel.getMaintenanceItems());
                    }
                }catch (Exception e){
                    Log.d(TAG,e.toString());
                }
            }
        }else if(requestCode == 2238 && resultCode == Activity.RESULT_OK){
            mViewModel.fetchHistoryData(this);
        }else if(requestCode == 2234 && resultCode == Activity.RESULT_OK){
            mViewModel.fetchHistoryData(this);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner started by the swipe is stopped through the getRefresh observer once the
        // ViewModel reports it.
        mViewModel.fetchHistoryData(this);
    }
}
