/*
 * Shows the state of a vehicle's current service job: the plate and picture, the service details,
 * a step indicator of the job status and a selectable list of recommended services. onCreate finds
 * the views and builds a view model from the inherited tConnectModel and an optional jobId extra,
 * then asks it to fetch data. It then observes the view model's LiveData streams, each of which
 * feeds one setup method that fills one part of the screen. Pull-to-refresh calls back into the
 * view model, and the same observers redraw from the new values. The recommended list is held both
 * here and in the adapter; taps keep at most one item selected, and that item's params go to an
 * external appointment module when the appointment button is pressed.
 */
package com.landalix.service.info.presentation.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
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
import com.landalix.service.info.custom_view.ButtonFont;
import com.landalix.service.info.custom_view.StepperIndicator;
import com.landalix.service.info.custom_view.TextViewFont;
import com.landalix.service.info.data.remote.payload.response.CurrentService;
import com.landalix.service.info.data.remote.payload.response.RecommendedService;
import com.landalix.service.info.data.remote.payload.response.Status;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.remote.payload.response.VehicleInfo;
import com.landalix.service.info.presentation.ui.adapter.RecommendedServiceAdapter;
import com.landalix.service.info.presentation.ui.adapter.RecommendedServiceEvent;
import com.landalix.service.info.presentation.view_model.CurrentServiceViewModel;
import com.landalix.service.info.presentation.view_model.factory.CurrentServiceFactory;
import com.landalix.service.info.util.DialogAlert;
import com.landalix.service.info.util.TextUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class CurrentServiceActivity extends BaseActivity implements RecommendedServiceEvent,
        SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = CurrentServiceActivity.class.getName();
    /**
     * Created in initBinding, handed to the view model factory, and disposed in onDestroy.
     */
    private CompositeDisposable compositeDisposable;
    private CurrentServiceViewModel mViewModel;
    private NestedScrollView mRootView;
    private LinearLayout mLayoutServiceDetail;
    private TextViewFont mTextService, mTextDealer, mTextBranch, mTextEstimatedFinishTime,
            mTextRecommendedTitle, mTxtLicensePlate, mTxtCity;
    private RecyclerView mRecyclerViewRecommendedService;
    private SwipeRefreshLayout mRefreshLayout;
    private RecommendedServiceAdapter adapter;
    /**
     * The same list instance the adapter shows. onRadioChanged flips selection flags on it and the
     * appointment button reads them. It starts empty in initView and is replaced when recommended
     * data arrives.
     */
    private List<RecommendedService> recommendedServices;
    private StepperIndicator mStepViewStatus;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar, mImgLoading;
    private LinearLayout mLayoutView, mLayoutLicensePlate;
    private ImageView mImgVehicle;
    /**
     * Stays null unless the launching intent carries a "jobId" string extra.
     */
    private String jobId;
    private ImageButton mButtonCall, mButtonPDF;
    private ButtonFont mButtonHistory, mButtonAppointment;

    /**
     * Without a "jobId" extra, the view model is built with a null job id.
     */
    public static void start(Context context, TConnectModel model) {
        Intent starter = new Intent(context, CurrentServiceActivity.class);
        starter.putExtra("KEY_T_CONNECT_MODEL", model);
        context.startActivity(starter);
    }

    /**
     * The bundle's extras are merged after the model, so a bundle entry with the same key would
     * replace it; initBinding reads "jobId" from these extras.
     */
    public static void start(Context context, TConnectModel model, Bundle bundle) {
        Intent starter = new Intent(context, CurrentServiceActivity.class);
        starter.putExtra("KEY_T_CONNECT_MODEL", model);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }


    /**
     * initView must run before setupBinding because the observers write to the views. setupBinding
     * also relies on initBinding having created mViewModel, and returns early when it did not.
     * initBinding reads tConnectModel, so it follows initTConnectData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_service);
        initTConnectData();
        setupActionBar();
        setupTabMenuView();
        initView();
        initBinding();
        setupBinding();
    }

    private void setupBinding() {
        // No view model when the T-Connect data is missing; the activity is closing then
        if (mViewModel == null) return;
        // True shows the spinner. False hides it and reveals the scroll content, which nothing
        // here hides again, so later refreshes leave the content on screen.
        mViewModel.getLoadingProgress().observe(this, isLoading -> {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                mRootView.setVisibility(View.VISIBLE);
            }

        });
        mViewModel.getVehicleResult().observe(this, vehicleInfo -> {
            setupVehicleData(vehicleInfo);
        });

        mViewModel.getCurrentServiceResult().observe(this, currentService -> {
            setupCurrentService(currentService);
        });

        mViewModel.getRecommendedHistoryResult().observe(this, recommendedServices -> {
            setupRecommendedService(recommendedServices);
        });
        mViewModel.getServiceStatusResult().observe(this, statuses -> {
            setupServiceStatus(statuses);
        });
        mViewModel.getRefresh().observe(this, isRefresh -> {
            mRefreshLayout.setRefreshing(isRefresh);
        });

        // Null errors are skipped. NETWORK shows the offline screen, ERROR shows a dialog with the
        // code, and every other status is ignored.
        mViewModel.getErrorMessage().observe(this, error -> {
            if (error == null) return;
            switch (error.getStatus()) {
                case NETWORK:
                    showNoInternet();
                    break;
                case ERROR:
                    showDialogError(error.getCode());
                    break;
                default:
                    break;
            }

        });

        // Checks for null before unboxing the Boolean, so an unset value does not throw.
        mViewModel.getJobIdIdInvalid().observe(this, isInvalid -> {
            if (isInvalid != null && isInvalid) {
                DialogAlert.showAlertWarning(this, getResources().getString(R.string.job_was_closed));
            }
        });

    }

    /**
     * Builds one label per status in list order and marks as current the last status whose flag is
     * true, passing its index plus one to the indicator. For example, [Received:false,
     * Repair:true, Wash:false] gives three labels and setCurrentStep(2). If no flag is true, the
     * current step is left as it was; a null list hides the indicator.
     */
    private void setupServiceStatus(List<Status> statuses) {
        if (statuses == null) {
            mStepViewStatus.setVisibility(View.GONE);
            return;
        }
        mStepViewStatus.setVisibility(View.VISIBLE);
        mStepViewStatus.setShowDoneIcon(false);
        CharSequence[] status = new CharSequence[statuses.size()];
        int i = 0;
        int indexCurrent = -1;
        for (Status stat : statuses) {
            if (stat.getStatus()) {
                indexCurrent = i;
            }
            status[i++] = stat.getName();
        }
        mStepViewStatus.setLabels(status);
        mStepViewStatus.showLabels(true);
        if (indexCurrent != -1) {
            mStepViewStatus.setCurrentStep(indexCurrent + 1);
        }

    }

    /**
     * Both the adapter and the list used by onRadioChanged and the appointment button switch to
     * the new list. The title appends the count, e.g. "(3)" for three items.
     */
    private void setupRecommendedService(List<RecommendedService> recommendedServices) {
        this.recommendedServices = recommendedServices;
        mTextRecommendedTitle.setText(getResources().getString(R.string.str_key_si_recommended_service)
                + " (" + recommendedServices.size() + ")");
        adapter = new RecommendedServiceAdapter(recommendedServices, this);
        mRecyclerViewRecommendedService.setAdapter(adapter);
    }

    /**
     * A null service hides the detail block and the status indicator together. Each text comes
     * from the model's own formatters, and the estimated time also uses the model's language.
     */
    private void setupCurrentService(CurrentService currentService) {
        if (currentService == null) {
            mLayoutServiceDetail.setVisibility(View.GONE);
            mStepViewStatus.setVisibility(View.GONE);
            return;
        }
        mLayoutServiceDetail.setVisibility(View.VISIBLE);
        mTextService.setText(currentService.getTextService(this));
        mTextDealer.setText(currentService.getTextDealer(this));
        mTextBranch.setText(currentService.getTextBranch(this));
        mTextEstimatedFinishTime.setText(currentService.getTextEstimatedTime(this, tConnectModel.getLanguage()));
        if (TextUtil.isNullOrEmpty(currentService.getPdfURL())) {
            mButtonPDF.setVisibility(View.GONE);
        } else {
            mButtonPDF.setVisibility(View.VISIBLE);
            // The listener captures this currentService, so each update replaces it with one
            // holding the newer URL.
            mButtonPDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPDFViewer(CurrentServiceActivity.this, currentService.getPdfURL());
                }
            });
        }
        // Only the visibility depends on telNo here; the click handler set in initView asks the
        // view model for the number at tap time.
        if (TextUtil.isNullOrEmpty(currentService.getTelNo())) {
            mButtonCall.setVisibility(View.GONE);
        } else {
            mButtonCall.setVisibility(View.VISIBLE);
        }
        setupServiceStatus(currentService.getStatus());
    }


    /**
     * If the model or its id is missing, an alert whose OK finishes the activity is shown and
     * mViewModel stays null, which setupBinding checks for. Otherwise jobId is taken from the
     * extras when present, and the view model is created through the factory and told to fetch.
     */
    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        if (tConnectModel == null || tConnectModel.gettConnectId() == null) {
            DialogAlert.showAlertOk(this, "", new DialogAlert.OkFunction() {
                @Override
                public void onOk() {
                    finish();
                }
            });
            return;
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("jobId") != null) {
            jobId = getIntent().getExtras().getString("jobId");
        }
        // ViewModelProviders ties the view model to this activity's store, so on recreation the
        // existing instance is returned and the factory is not called again.
        mViewModel = ViewModelProviders.of(this,
                new CurrentServiceFactory(tConnectModel, jobId, compositeDisposable)).get(CurrentServiceViewModel.class);
        mViewModel.fetchData(this);
    }

    @Override
    protected void onDestroy() {
        // compositeDisposable is created at the very start of initBinding, even on the
        // missing-model path, so it is set here.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * The plate shows "-" when the raw plate is empty, otherwise the display form from
     * getLicensePlateShow; the province shows "-" when empty. The image comes from an existing
     * local file first, then the remote URL. Every path that does not start a remote load hides
     * the loading spinner, and setImageFromUrl hides it itself.
     */
    private void setupVehicleData(VehicleInfo vehicleInfo) {
        mLayoutLicensePlate.setVisibility(View.VISIBLE);
        mLayoutView.setVisibility(View.VISIBLE);
        mTxtLicensePlate.setText(TextUtil.isNullOrEmpty(vehicleInfo.getLicensePlate()) ?
                "-" : vehicleInfo.getLicensePlateShow());
        mTxtCity.setText(!TextUtil.isNullOrEmpty(vehicleInfo.getLicensePlateProvince()) ?
                vehicleInfo.getLicensePlateProvince() : "-");
        if (!TextUtil.isNullOrEmpty(vehicleInfo.getLocalImagePath(this))) {
            final File imageFile = new File(vehicleInfo.getLocalImagePath(this));
            if (imageFile.exists()) {
                mImgLoading.setVisibility(View.GONE);
                // runOnUiThread runs the block at once when already on the main thread, where
                // LiveData observers are called.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImgVehicle.setImageURI(Uri.fromFile(imageFile));
                    }
                });
            } else if (!TextUtil.isNullOrEmpty(vehicleInfo.getImage()) && mImgVehicle.getDrawable() == null) {
                setImageFromUrl(vehicleInfo.getImage());
            } else {
                mImgLoading.setVisibility(View.GONE);
            }
        } else if (!TextUtil.isNullOrEmpty(vehicleInfo.getImage())) {
            setImageFromUrl(vehicleInfo.getImage());
        } else {
            mImgLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Both callbacks hide the spinner and return false, so Glide still goes on to set the loaded
     * image, or apply its failure handling, on mImgVehicle.
     */
    private void setImageFromUrl(String url) {
        Glide.with(this)
                .load(url)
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
                })
                .into(mImgVehicle);
    }

    private void initView() {
        mLayoutServiceDetail = findViewById(R.id.layout_service_detail);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        recommendedServices = new ArrayList<>();
        mStepViewStatus = findViewById(R.id.step_view_status);
        mTextRecommendedTitle = findViewById(R.id.txt_recommended_service);
        mRootView = findViewById(R.id.scroll_view);
        mTextService = findViewById(R.id.txt_service);
        mTextDealer = findViewById(R.id.txt_dealer);
        mTextBranch = findViewById(R.id.txt_branch);
        mTextEstimatedFinishTime = findViewById(R.id.txt_estimated_finish_time);
        mRecyclerViewRecommendedService = findViewById(R.id.recycler_view_recommended_service);
        mRecyclerViewRecommendedService.setLayoutManager(new LinearLayoutManager(this));
        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);
        progressBar = findViewById(R.id.progress_loading);
        mLayoutView = findViewById(R.id.layout_view);
        mImgVehicle = findViewById(R.id.img_vehicle);
        mImgLoading = findViewById(R.id.img_loading);
        mTxtLicensePlate = findViewById(R.id.txt_license_plate);
        mTxtCity = findViewById(R.id.txt_city);
        mLayoutLicensePlate = findViewById(R.id.layout_license_plate);
        mButtonCall = findViewById(R.id.button_call);
        mButtonPDF = findViewById(R.id.button_pdf);
        mButtonAppointment = findViewById(R.id.button_appointment);
        mButtonHistory = findViewById(R.id.button_history);
        mButtonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCall(mViewModel.getCurrentServiceTel());
            }
        });

        mButtonAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null module, or an empty baseXML, means the click only writes a debug log.
                BaseAppModule module = ModulesController.getModule(CurrentServiceActivity.this, 209);
                String baseXML = tConnectModel.getBaseXML();
                String params = "";
                // Each selected item with non-empty params overwrites params with its
                // Base64-decoded text, so if several were selected the last one would win; taps
                // through onRadioChanged keep the selection to one item.
                for (RecommendedService recommendedService : recommendedServices) {
                    if (recommendedService.isSelected()) {
                        String serviceParams = recommendedService.getParams();

                        if (serviceParams != null && !serviceParams.isEmpty()) {
                            byte[] data = Base64.decode(serviceParams, Base64.DEFAULT);
                            params = new String(data);
                        }
                    }
                }
                if (module == null || baseXML.isEmpty()) {
                    Log.d("ServiceInfo", "CALL 209 ---->" + ((module == null)
                            ? "Local function not implemented"
                            : "XML INCORRECT FORMAT!"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("vin", tConnectModel.getVin());
                    bundle.putString("tconnect_id", tConnectModel.gettConnectId());
                    // The generated VIN-only appointment XML is used only when baseXML does not
                    // parse into a model and no params were taken. Otherwise params is sent, even
                    // when it is empty.
                    if (TConnectModel.getTConnectModelFromXML(baseXML, CurrentServiceActivity.this) == null
                            && params.isEmpty()) {
                        bundle.putString("appointment", getXmlAppointment(tConnectModel.getVin()));
                    } else {
                        bundle.putString("appointment", params);
                    }

                    module.startActivityFromLocal(CurrentServiceActivity.this, baseXML, 223, bundle);
                }
            }
        });

        mButtonHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null ownership value means the view model has no answer yet, so the tap does
                // nothing; non-owners get a warning instead of the history screen.
                if (mViewModel.isVehicleOwner() == null) return;
                if (mViewModel.isVehicleOwner()) {
                    HistoryActivity.start(CurrentServiceActivity.this, tConnectModel,
                            mViewModel.getVehicleResult().getValue());
                } else {
                    DialogAlert.showAlertWarning(CurrentServiceActivity.this, getResources()
                            .getString(R.string.str_key_si_this_function_available_for_owner_only));
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * Builds a minimal appointment document holding only the VIN. For example, vin ABC123 gives
     * <VIN>ABC123</VIN> inside an APPOINTMENT root.
     */
    private String getXmlAppointment(String vin) {
        String format = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<APPOINTMENT>\n" +
                "<VIN>" + vin + "</VIN>\n" +
                "</APPOINTMENT>";
        return format;
    }

    /**
     * Toggles the tapped item, then clears any other selected item, so at most one stays selected.
     * Example: with items A, B, C and B selected, tapping C selects C, clears B, and refreshes
     * rows 2 and 1. Tapping the selected C again just deselects it; positionProcess stays -1, so
     * only row 2 is refreshed.
     */
    @Override
    public void onRadioChanged(View v, int position) {
        recommendedServices.get(position).setSelected(!recommendedServices.get(position).isSelected());
        adapter.updateItems(recommendedServices, position);
        int positionProcess = -1;
        for (int i = 0; i < recommendedServices.size(); i++) {
            if (position == i) continue;
            if (recommendedServices.get(i).isSelected()) {
                recommendedServices.get(i).setSelected(false);
                positionProcess = i;
            }
        }
        if (positionProcess != -1) {
            adapter.updateItems(recommendedServices, positionProcess);
        }

    }

    /**
     * Triggered by the swipe gesture; the view model's refresh LiveData later turns the spinner
     * off through the observer in setupBinding.
     */
    @Override
    public void onRefresh() {
        mViewModel.refreshData(this);
    }
}
