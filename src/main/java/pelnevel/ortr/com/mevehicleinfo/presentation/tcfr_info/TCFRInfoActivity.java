/*
 * Shows a vehicle's TCFR program status, its benefit pages and its coupon count, and routes
 * unenrolled vehicles to the program policy screen. onCreate reads the intent in setupUI, builds
 * the view model in initBinding, then observes its LiveData in setupBinding. When vehicle info
 * arrives with the intent, TCFR is fetched at once; otherwise vehicle info is fetched first and
 * its observer decides whether to fetch TCFR. Each TCFR result starts a coupon fetch and rebuilds
 * the benefit pager and tabs. The network state switches the full-screen progress bar before the
 * first TCFR result and the pull-to-refresh spinner after it.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.Benefits;
import pelnevel.ortr.com.mevehicleinfo.data.model.Campaign;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponAmountResponse;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_consent.ProgramPolicyActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_service_history.TCFRServiceHistoryActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.views.CouponNumberView;
import pelnevel.ortr.com.mevehicleinfo.views.TCFRStatusView;
import pelnevel.ortr.com.mevehicleinfo.views.VehicleImageView;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class TCFRInfoActivity extends FragmentActivity {

    /**
     * Extra key under which the caller's local id travels; it is read back into callerId and
     * passed on to ProgramPolicyActivity.
     */
    private static final String CALLER_ID = "LOCAL_ID";
    private static final String TAG = TCFRInfoActivity.class.getName();
    BenefitPageViewAdapter adapter;
    TConnectModel tConnectModel;
    private TCFRInfoViewModel mViewModel;
    private VehicleImageView vehicleImageView;
    private ViewPager2 benefitPageView;
    private TabLayout benefitTabLayout;
    private TCFRStatusView statusView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CompositeDisposable compositeDisposable;
    private ProgressBar progressBar;
    private ImageView appBarBgImageView;
    private CouponNumberView couponNumberView;
    private TabLayoutMediator tabLayoutMediator;

    // Stored Values
    private VehicleInfo vehicleInfo;
    /**
     * Comes from Bundle.getInt, so it is 0 when the caller passed no id.
     */
    private Integer callerId;

    /**
     * The VIN is copied onto the model before it is serialized into the intent, because the
     * factory takes the Vin request header from tConnectModel.getVin(); passing vehicleInfo also
     * lets the screen skip the vehicle-info request.
     */
    public static void start(Context context, VehicleInfo vehicleInfo, TConnectModel tConnectModel, int localId) {
        Intent intent = new Intent(context, TCFRInfoActivity.class);
        tConnectModel.setVin(vehicleInfo.getVin());
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra("VEHICLE_ITEM", vehicleInfo);
        intent.putExtra(CALLER_ID, localId);
        context.startActivity(intent);
    }

    /**
     * Without vehicle info the screen fetches it remotely, using whatever VIN the model already
     * carries.
     */
    public static void start(Context context, TConnectModel tConnectModel, int localId) {
        Intent intent = new Intent(context, TCFRInfoActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(CALLER_ID, localId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupUI must run before initBinding, since it fills tConnectModel and vehicleInfo from
        // the intent, and initBinding needs both; setupBinding comes last because it observes the
        // view model that initBinding creates.
        setContentView(R.layout.activity_tcfr_info);
        setupUI();
        initBinding();
        setupBinding();
    }

    private void setupBinding() {
        mViewModel.getNetworkStatusMutable().observe(this, state -> {
            if (state != null) {
                Log.d(TAG, state.toString());
                // Whether TCFR data already exists picks the indicator: with data shown, only the
                // swipe spinner runs; before the first result, the full-screen progress bar does.
                if (state == NetworkState.LOADING) {
                    if (mViewModel.getTCFRResponse().getValue() != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mViewModel.getTCFRResponse().getValue() != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                // A 401 goes to showDialogError with its code; any other error shows the message
                // with the code and closes the screen on OK. For example, HTTP 500 shows "500",
                // and a non-HTTP failure (code 0) shows "-".
                if (state == NetworkState.ERROR) {
                    if (state.getCode() == 401) {
                        DialogAlert.showDialogError(state.getCode(), this);
                    } else {
                        DialogAlert.showAlertOk(this, String.format(getResources().getString(R.string.simple_error_message), state.getCode() == 0 ? "-" : String.valueOf(state.getCode())), this::finish);
                    }
                } else if (state == NetworkState.NO_INTERNET) {
                    DialogAlert.showAlertOk(this, getResources().getString(R.string.error_no_internet), this::finish);
                }
            }
        });
        mViewModel.getCouponAmountResponse().observe(this, (CouponAmountResponse couponAmountResponse) -> {
            // A null value is what fetchCouponAmount posts when it subscribes, so null means a
            // request is in flight. The tier is still null until a TCFR result exists.
            if (couponAmountResponse == null) {
                // Show loading
                couponNumberView.showLoading(mViewModel.getTCFRTier());
            } else {
                if (couponAmountResponse.getResult()) {
                    // Show coupon number
                    couponNumberView.showCouponNumber(couponAmountResponse.getData(), mViewModel.getTCFRTier());
                } else {
                    // Show error
                    couponNumberView.showError(mViewModel.getTCFRTier());
                }
            }
        });
        mViewModel.getTCFRResponse().observe(this, tcfrInfo -> {
            // This does nothing unless the view model also holds vehicle info.
            mViewModel.fetchCouponAmount();
            // The main layout, toolbar and app bar image appear only once TCFR data has arrived.
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.tool_bar).setVisibility(View.VISIBLE);
            appBarBgImageView.setVisibility(View.VISIBLE);
            try {
                statusView.setupUI(tcfrInfo);
            } catch (Exception e) {
                // Any exception while filling the status view is shown with its message, and the
                // screen closes.
                DialogAlert.showAlertOk(this, e.getMessage(), this::finish);
            }
            // The offscreen limit equals the number of benefits, so every benefit page stays
            // created. With no benefits, the pager's default limit is used.
            benefitPageView.setOffscreenPageLimit(tcfrInfo.getBenefits().isEmpty() ? ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT : tcfrInfo.getBenefits().size());
            adapter = new BenefitPageViewAdapter(tcfrInfo.getBenefits());
            benefitPageView.setAdapter(adapter);
            // Runs after the new adapter is set, so the jump targets the new page list.
            setIndexPageView(tcfrInfo.getTier(), tcfrInfo.getBenefits());
            // The tab callback sets nothing, so the tabs only mark pages. The previous mediator is
            // detached and a new one is attached on each result.
            if (tabLayoutMediator != null) {
                tabLayoutMediator.detach();
            }
            tabLayoutMediator = new TabLayoutMediator(benefitTabLayout, benefitPageView, (tab, position) -> {
            });
            tabLayoutMediator.attach();
        });
        mViewModel.getVehicleInfo().observe(this, vehicleInfo -> {
            this.vehicleInfo = vehicleInfo;
            Campaign tcfrCampaign = null;
            // The first campaign whose code matches "tcfr", ignoring case, decides the flow:
            // missing or inactive closes the screen with an error, not enrolled hands over to the
            // policy screen and closes this one, enrolled loads TCFR and the vehicle image.
            for (Campaign campaign : vehicleInfo.getCampaignList()) {
                if (campaign.getCode().equalsIgnoreCase("tcfr")) {
                    tcfrCampaign = campaign;
                    break;
                }
            }
            if (tcfrCampaign == null || !tcfrCampaign.isStatus()) {
                DialogAlert.showAlertOk(this, getResources().getString(R.string.simple_error_message_2), this::finish);
            } else if (!tcfrCampaign.isEnrolled()) {
                ProgramPolicyActivity.start(this, callerId, vehicleInfo, tcfrCampaign, tConnectModel);
                finish();
            } else {
                mViewModel.fetchTCFR();
                vehicleImageView.loadImage(vehicleInfo, true);
            }
        });
    }

    /**
     * Jumps without animation to the first benefit whose tier is the same value as the given tier.
     * With benefits [A, B, C] and tier B, it selects page 1. With no match the pager and adapter
     * are left untouched.
     */
    private void setIndexPageView(TCFRTier tier, List<Benefits> benefits) {
        for (int i = 0; i < benefits.size(); i++) {
            Benefits benefit = benefits.get(i);
            if (benefit.getTier() == tier) {
                if (benefitPageView.getCurrentItem() != i) {
                    benefitPageView.setCurrentItem(i, false);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a return from the coupon module, the coupon count is fetched once again; the flag
        // is cleared so later starts do not refetch.
        if (mViewModel != null && mViewModel.isTransitedToBzbCoupon()) {
            mViewModel.setIsTransitedToBzbCoupon(false);
            mViewModel.fetchCouponAmount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initBinding() {
        // The disposable goes through the factory to the view model. ViewModelProviders only asks
        // the factory when this activity has no TCFRInfoViewModel yet.
        compositeDisposable = new CompositeDisposable();
        // Init viewModel
        mViewModel = ViewModelProviders.of(this, new TCFRInfoFactory(tConnectModel, compositeDisposable, tConnectModel.getVin())).get(TCFRInfoViewModel.class);
        // vehicleInfo is still null when the intent had none or it failed to deserialize; then it
        // is fetched and the vehicle observer continues the flow.
        if (vehicleInfo != null) {
            // Proceed if we already have valid vehicle info
            vehicleImageView.loadImage(vehicleInfo, true);
            // Fetch TCFR
            mViewModel.fetchTCFR();
        } else {
            // Fetch vehicle info from remote server
            mViewModel.fetchVehicleInfo();
        }
    }

    private void setupUI() {

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        ConstraintLayout view = findViewById(R.id.tcfr_info_view);
        TabMenuView mytabmenu = (TabMenuView) findViewById(R.id.mytabmenu);

        vehicleImageView = new VehicleImageView(view);
        // Without extras, or without the model extra, an error dialog closes the screen.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            callerId = bundle.getInt(CALLER_ID);
            if (bundle.containsKey("KEY_T_CONNECT_MODEL")) {
                tConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
                mytabmenu.initTabMenu(tConnectModel.getBaseXML(), 236);
                if (bundle.containsKey("VEHICLE_ITEM")) {
                    try {
                        // A failed cast leaves vehicleInfo null, which sends initBinding down the
                        // remote-fetch path.
                        vehicleInfo = (VehicleInfo) bundle.getSerializable("VEHICLE_ITEM");
                    } catch (Exception e) {
                        // Ignore when data format is wrong
                    }
                }
            } else {
                DialogAlert.showAlertOk(this, getResources().getString(R.string.simple_error_message_2), this::finish);
            }

        } else {
            DialogAlert.showAlertOk(this, getResources().getString(R.string.simple_error_message_2), this::finish);
        }
        appBarBgImageView = findViewById(R.id.app_bar_bg_image_view);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        progressBar = findViewById(R.id.progress_loading);

        statusView = new TCFRStatusView(view, tConnectModel.getLanguage(), (View v) -> {
            // Opens service history with the latest TCFR value held by the view model, which is
            // null before the first result.
            TCFRServiceHistoryActivity.start(this, mViewModel.getTCFRResponse().getValue(), tConnectModel, this.vehicleInfo);
        });

        // Pull to refresh
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh reloads only TCFR; the coupon count follows through the TCFR
            // observer.
            mViewModel.fetchTCFR();
        });
        // Must come after appBarBgImageView is looked up, because it resizes that view.
        setHeightWithAdditional();

        // Provide benefitPageView and benefitTabLayout
        benefitPageView = findViewById(R.id.benefit_view_page);
        benefitTabLayout = findViewById(R.id.benefit_tab_layout);
        couponNumberView = new CouponNumberView(findViewById(R.id.coupon_number_view), new CouponNumberView.CouponNumberListener() {
            @Override
            public void onTransitToBzbWebView() {
                startBzbCoupon();
            }

            @Override
            public void onRetry() {
                mViewModel.fetchCouponAmount();
            }
        });
        // An empty placeholder keeps the pager valid until the first TCFR result replaces the
        // adapter.
        adapter = new BenefitPageViewAdapter(new ArrayList<>()); // We will re-initiate this
        benefitPageView.setAdapter(adapter);
    }

    private void startBzbCoupon() {
        BaseAppModule baseAppModule = ModulesController.getModule(this, 239);
        // The flag is set even when no module launches, so the next onStart still refetches the
        // coupon count.
        mViewModel.setIsTransitedToBzbCoupon(true);
        if (baseAppModule != null && !vehicleInfo.getXMLVin(tConnectModel).isEmpty()) {
            baseAppModule.startActivityFromLocal(this, vehicleInfo.getXMLVin(tConnectModel), 236, tConnectModel.createBundleFromVin(vehicleInfo.getVin()));
        } else {
            Log.d("MY_VEHICLE", "CALL 239 ---->" + (baseAppModule == null ? "Local function not implemented" : "XML INCORRECT FORMAT!"));
        }
    }
    /**
     * Sets the app bar background height to the theme's action bar size in pixels (0 if the
     * attribute does not resolve) plus the action_bar_plus_48dp dimension. For example, 56dp at
     * density 3 gives 168px plus that dimension.
     */
    private void setHeightWithAdditional() {
        int toolBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            toolBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        toolBarHeight += getResources().getDimensionPixelSize(R.dimen.action_bar_plus_48dp);
        ViewGroup.LayoutParams layoutParams = appBarBgImageView.getLayoutParams();
        layoutParams.height = toolBarHeight;
        appBarBgImageView.setLayoutParams(layoutParams);
    }
}
