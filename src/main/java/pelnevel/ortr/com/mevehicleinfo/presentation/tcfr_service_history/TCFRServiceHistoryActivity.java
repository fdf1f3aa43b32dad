/*
 * Shows a vehicle's service history list and, when the response carries tier data, a tier progress
 * bar. start puts the connect model, the info and the vehicle into intent extras, and setupUI
 * reads them back. initBinding then builds the view model and either hands it the passed info or
 * makes it fetch. setupBinding observes that view model, and each response fills the list adapter
 * and the tier section. Tapping an eligible row calls back into onClick, which passes the row's
 * job, dealer and branch codes to another app module.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_service_history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.HistoryItem;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRInfo;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info.TCFRInfoFactory;
import pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info.TCFRInfoViewModel;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.views.SegmentedProgressDrawable;
import pelnevel.ortr.com.mevehicleinfo.views.TCFRStatusBarView;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class TCFRServiceHistoryActivity extends AppCompatActivity implements TCFRServiceHistoryListener {

    private static final String TAG = TCFRServiceHistoryActivity.class.getName();

    private CompositeDisposable compositeDisposable;
    private TCFRInfoViewModel mViewModel;
    private TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    private TCFRInfo tcfrInfo;
    private TCFRStatusBarView tcfrStatusBarView;
    /**
     * Extra key shared by start and setupUI; the other two keys are string literals that must be
     * spelled identically in both places.
     */
    private static final String TCFR_INFO_KEY = "TCFR_INFO_KEY";
    //    UI
    private ProgressBar progressBar;
    private RecyclerView serviceHistoryRecycleView;
    private ConstraintLayout tcfrProgressBarLayout;
    private ImageView currentTierImageView;
    private ImageView nextTierImageView;
    private ProgressBar tcfrProgressBar;

    /**
     * tcfrInfo may be null, in which case the activity fetches the data itself. All three values
     * are read back with getSerializable in setupUI.
     */
    public static void start(Context context, TCFRInfo tcfrInfo, TConnectModel tConnectModel, VehicleInfo vehicleInfo) {
        Intent starter = new Intent(context, TCFRServiceHistoryActivity.class);
        starter.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        starter.putExtra(TCFR_INFO_KEY, tcfrInfo);
        starter.putExtra("KEY_VEHICLE_INFO", vehicleInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setupUI must run first because it loads tConnectModel and tcfrInfo
        // from the extras, and initBinding uses both. setupBinding can only observe once
        // initBinding has created mViewModel.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcfr_service_history);
        setupUI();
        initBinding();
        setupBinding();

    }

    private void setupBinding() {
        // The spinner is visible only for LOADING and hidden for every other state. On ERROR, code
        // 401 goes to the dedicated dialog. Any other code shows the generic message and closes
        // the screen when OK is pressed. For example, 500 is formatted as "500", while 0 is shown
        // as "-".
        mViewModel.getNetworkStatusMutable().observe(this, state -> {
            if (state != null) {
                Log.d(TAG, state.toString());
                if (state == NetworkState.LOADING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                if (state == NetworkState.ERROR) {
                    if (state.getCode() == 401) {
                        DialogAlert.showDialogError(state.getCode(), this);
                    } else {
                        DialogAlert.showAlertOk(this, String.format(getResources().getString(R.string.simple_error_message), state.getCode() != 0 ? String.valueOf(state.getCode()) : "-"), this::finish);
                    }
                }
            }
        });
        // Each response replaces the adapter with a new one built from its history. The tier
        // section is shown only when both the status tier and its max value are non-null;
        // otherwise it is hidden.
        mViewModel.getTCFRResponse().observe(this, response -> {
            serviceHistoryRecycleView.setAdapter(new TCFRServiceHistoryAdapter(response.getHistory(), this, tConnectModel.getLanguage()));
            if (response.getStatusTier() != null && response.getStatusTier().getMaxValue() != null) {
                tcfrStatusBarView.setupUI(response);
                tcfrProgressBarLayout.setVisibility(View.VISIBLE);
                int maxValue = response.getStatusTier().getMaxValue();
                int value = response.getStatusTier().getValue();
                // The bar drawable is built from the current value, the max, the dp_4 dimension in
                // pixels and the current tier. The two icons come from the next tier and the
                // current tier.
                SegmentedProgressDrawable mSegmentedProgressDrawable = new SegmentedProgressDrawable(value, maxValue, getResources().getDimensionPixelSize(R.dimen.dp_4), response.getTier());
                tcfrProgressBar.setProgressDrawable(mSegmentedProgressDrawable);
                nextTierImageView.setImageDrawable(response.getStatusTier().getNextTier().getTier().getTCFRBannerIcon(this));
                currentTierImageView.setImageDrawable(response.getTier().getTCFRBannerIcon(this));
            } else {
                tcfrProgressBarLayout.setVisibility(View.GONE);
            }
            // The main layout is made visible only here, once a response has arrived.
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        });
    }

    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        // ViewModelProviders returns the same view model for this activity across configuration
        // changes. The factory receives the connect model, the disposable container and an empty
        // string.
        mViewModel = ViewModelProviders.of(this, new TCFRInfoFactory(tConnectModel, compositeDisposable, "")).get(TCFRInfoViewModel.class);
        // Passed-in info is used directly. Without it the view model fetches, and the
        // network-state observer then drives the spinner and the error dialogs.
        if (this.tcfrInfo != null) {
            mViewModel.setTCFRInfo(this.tcfrInfo);
        } else {
            mViewModel.fetchTCFR();
        }
    }


    private void setupUI() {
        TabMenuView tabMenuView = findViewById(R.id.mytabmenu);
        // Every extra is optional. A missing model leaves tConnectModel null and skips the tab
        // menu setup. The vehicle uses containsKey, so a key holding null still assigns null.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.getSerializable("KEY_T_CONNECT_MODEL") != null) {
                this.tConnectModel = (TConnectModel) extras.getSerializable("KEY_T_CONNECT_MODEL");
                tabMenuView.initTabMenu(tConnectModel.getBaseXML(), 200);
            }
            if (extras.containsKey("KEY_VEHICLE_INFO")) {
                this.vehicleInfo = (VehicleInfo) extras.getSerializable("KEY_VEHICLE_INFO");
            }
            if (extras.getSerializable(TCFR_INFO_KEY) != null) {
                this.tcfrInfo = (TCFRInfo) extras.getSerializable(TCFR_INFO_KEY);
            }

        }
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        ConstraintLayout main = findViewById(R.id.main);
        progressBar = findViewById(R.id.progress_loading);
        serviceHistoryRecycleView = findViewById(R.id.service_history_recycle_view);
        serviceHistoryRecycleView.setLayoutManager(new LinearLayoutManager(this));
        tcfrProgressBarLayout = findViewById(R.id.tcfr_progress_bar_layout);
        currentTierImageView = findViewById(R.id.current_tier_image_view);
        nextTierImageView = findViewById(R.id.next_tier_image_view);
        tcfrProgressBar = findViewById(R.id.tcfr_progress_bar);
        // The status bar view wraps the main layout; its setupUI is called with each response in
        // setupBinding.
        tcfrStatusBarView = new TCFRStatusBarView(main);
    }

    @Override
    public void onClick(HistoryItem historyItem) {
        // Without vehicle info, taps do nothing. The module is opened only when ModulesController
        // returns one for 223 and the XML VIN is non-empty. The bundle starts from the vehicle's
        // VIN and adds the row's three codes. Otherwise only a log line records which of the two
        // checks failed.
        if (vehicleInfo == null) {
            return;
        }
        BaseAppModule mBaseModule = ModulesController.getModule(this, 223);
        if (mBaseModule != null && !vehicleInfo.getXMLVin(tConnectModel).isEmpty()) {
            Bundle mbundle = tConnectModel.createBundleFromVin(vehicleInfo.getVin());
            mbundle.putString("jobId", historyItem.getJobId());
            mbundle.putString("dealerCode", historyItem.getDealerCode());
            mbundle.putString("branchCode", historyItem.getBranchCode());

            mBaseModule.startActivityFromLocal(this, vehicleInfo.getXMLVin(tConnectModel), 201, mbundle);
        } else {
            Log.d(TAG, "CALL 223 ---->" + (mBaseModule == null ? "Local function not implemented" : "XML INCORRECT FORMAT!"));
        }
    }

}
