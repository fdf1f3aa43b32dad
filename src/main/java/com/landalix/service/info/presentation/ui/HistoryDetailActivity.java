/*
 * Shows one service history record, reached either with a ready ServiceHistory and its maintenance
 * items or with a job id, dealer code and branch code that the view model uses to fetch the
 * record. onCreate loads shared data, finds the views and builds the view model before it reads
 * the intent, then subscribes to the view model's history, loading and error streams. Each
 * non-null history is stored in serviceHistory and drawn by setupServiceHistoryDetail. The edit
 * button opens HistoryMutableActivity; the parameters it returns are copied into the held record
 * and redrawn, and a flag then makes the back press report RESULT_OK.
 */
package com.landalix.service.info.presentation.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;

import com.landalix.service.info.R;
import com.landalix.service.info.base.BaseActivity;
import com.landalix.service.info.custom_view.TextViewFont;
import com.landalix.service.info.data.remote.payload.request.CreateServiceInfoParams;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.presentation.view_model.HistoryDetailViewModel;
import com.landalix.service.info.presentation.view_model.factory.HistoryDetailFactory;
import com.landalix.service.info.util.TextUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class HistoryDetailActivity extends BaseActivity {

    /**
     * The three key constants are shared by the second start overload and onCreate, which takes
     * the fetch path only when all three keys are present.
     */
    public static final String JOB_ID_KEY = "jobId";
    public static final String DEALER_CODE_KEY = "dealerCode";
    public static final String BRANCH_CODE_KEY = "branchCode";
    /**
     * Request code that the first start overload passes to startActivityForResult.
     */
    public static final int HISTORY_DETAIL_RESULT = 2234;

    private final String TAG = HistoryDetailActivity.class.getName();

    private ProgressDialog progressDialog;

    private ImageButton mButtonPdf;
    private ImageButton mButtonEdit;
    private LinearLayout mLayoutView;
    private TextViewFont mTextDate;
    private TextViewFont mTextService;
    private TextViewFont mTextMileage;
    private TextViewFont mTextDealer;
    private TextViewFont mTextBranch;
    private TextViewFont mTextCost;
    private TextViewFont mTextPlace;
    private TextViewFont mTextSparePart;
    private TextViewFont mTextShowNoData;
    private ProgressBar progressBar;
    /**
     * onCreate checks this key before the id keys, so an intent that carries both is drawn from
     * the object and no fetch is requested.
     */
    private static final String SERVICE_HISTORY = "SERVICE_HISTORY";


    private ServiceHistory serviceHistory;
    /**
     * Starts as an empty list so that setupServiceHistoryDetail and the edit button get a non-null
     * list when the intent has no items; initView replaces it when the extra is present.
     */
    private ArrayList<MaintenanceItem> maintenanceItems = new ArrayList<>();
    private HistoryDetailViewModel mViewModel;
    /**
     * Created in initBinding and handed to the view model factory; onDestroy disposes it, which
     * relies on onCreate having run initBinding.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Set only on the fetch path of onCreate.
     */
    private String jobId, branchCode, dealerCode;

    /**
     * Becomes true only after an edit result has been applied in onActivityResult; onBackPressed
     * reads it to decide the result.
     */
    private boolean isDetailChanged = false;

    /**
     * Passes the full record, so onCreate hands it straight to the view model and no fetch is
     * needed; the item list travels in the extra that initView reads.
     */
    public static void start(Activity activity, TConnectModel tConnectModel, ServiceHistory serviceHistory,  ArrayList<MaintenanceItem> itemList) {
        Intent intent = new Intent(activity, HistoryDetailActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(SERVICE_HISTORY, serviceHistory);
        intent.putExtra("MAINTENANCE_ITEMS", itemList);
        activity.startActivityForResult(intent, HISTORY_DETAIL_RESULT);
    }

    /**
     * Uses startActivity rather than startActivityForResult, so a result set on back does not come
     * back to this caller.
     */
    public static void start(Context context, TConnectModel tConnectModel, String jobId, String dealerCode, String branchCode) {
        Intent intent = new Intent(context, HistoryDetailActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(JOB_ID_KEY, jobId);
        intent.putExtra(DEALER_CODE_KEY, dealerCode);
        intent.putExtra(BRANCH_CODE_KEY, branchCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_service_history);

        // Order matters: tConnectModel is read by initBinding for the factory, initView must find
        // the views before the observers in setupBinding touch them, and mViewModel must exist
        // before the intent branches below call it.
        initTConnectData();
        setupActionBar();
        setupTabMenuView();
        initView();
        initBinding();

        // Check Service History Obj from intent
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey(SERVICE_HISTORY)) {
                serviceHistory = (ServiceHistory) extras.getSerializable(SERVICE_HISTORY);
                mViewModel.setServiceHistory(serviceHistory);
            } else if (extras.containsKey(JOB_ID_KEY) && extras.containsKey(DEALER_CODE_KEY)
                    && extras.containsKey(BRANCH_CODE_KEY)) {
                jobId = extras.getString(JOB_ID_KEY);
                branchCode = extras.getString(BRANCH_CODE_KEY);
                dealerCode = extras.getString(DEALER_CODE_KEY);
                mViewModel.fetchHistoryDetail(jobId, dealerCode, branchCode);
            }
        }

        // Observers are attached only after the history has been set or its fetch requested.
        setupBinding();
    }

    private void setupBinding() {
        mViewModel.getServiceHistory().observe(this, serviceHistory -> {
            // A null history shows the no-data text and leaves the detail layout's visibility as
            // it was.
            if (serviceHistory == null) {
                mTextShowNoData.setVisibility(View.VISIBLE);
            } else {
                this.serviceHistory = serviceHistory;
                mLayoutView.setVisibility(View.VISIBLE);
                setupServiceHistoryDetail();
            }
        });

        mViewModel.getLoadingProgress().observe(this, isLoading -> {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });

        mViewModel.getErrorMessage().observe(this, errorState -> {
            if (errorState != null) {
                // Only the ERROR and NETWORK statuses change the screen; any other status is
                // ignored.
                switch (errorState.getStatus()) {
                    case ERROR:
                        showDialogError(errorState.getCode());
                        break;
                    case NETWORK:
                        showNoInternet();
                        break;
                        default:break;
                }
            }
        });
    }

    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        // The factory gets the connection model and the shared disposable container so the view
        // model can be built with them.
        mViewModel = ViewModelProviders.of(this, new HistoryDetailFactory(tConnectModel, compositeDisposable))
                .get(HistoryDetailViewModel.class);
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A changed record sets RESULT_OK so the caller that started this screen for a result
        // learns of the edit.
        if (isDetailChanged) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Redraws every field from serviceHistory; it runs on each emitted history and again after an
     * edit, so each branch sets visibility in both directions to undo the previous drawing.
     */
    private void setupServiceHistoryDetail() {
        if (serviceHistory.getPdfURL() == null) {
            mButtonPdf.setVisibility(View.GONE);
        } else {
            mButtonPdf.setVisibility(View.VISIBLE);
            // The listener reads the serviceHistory field at click time, so it opens the URL of
            // the record current when clicked.
            mButtonPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPDFViewer(HistoryDetailActivity.this, serviceHistory.getPdfURL());
                }
            });
        }
        // getEditable is a boxed Boolean; null is treated the same as false and hides the edit
        // button.
        if (serviceHistory.getEditable() == null || !serviceHistory.getEditable()) {
            mButtonEdit.setVisibility(View.GONE);

        } else {
            mButtonEdit.setVisibility(View.VISIBLE);
            mButtonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoryMutableActivity.startEditServiceHistory(HistoryDetailActivity.this, tConnectModel,
                            serviceHistory, maintenanceItems);
                }
            });

        }
        mTextDate.setText(serviceHistory.getTextSpanDate(this, tConnectModel.getLanguage()));
        mTextService.setText(serviceHistory.getTextSpanService(this));
        mTextMileage.setText(serviceHistory.getTextSpanMileage(this));
        // Service type 3 shows the place line; types 1 and 2 show dealer and branch instead, and
        // any other type hides all three.
        if (serviceHistory.getServiceType() == 3) {
            mTextPlace.setVisibility(View.VISIBLE);
            mTextPlace.setText(serviceHistory.getTextSpanPlace(this));
        } else {
            mTextPlace.setVisibility(View.GONE);
        }
        if (serviceHistory.getServiceType() == 1 || serviceHistory.getServiceType() == 2) {
            mTextDealer.setVisibility(View.VISIBLE);
            mTextBranch.setVisibility(View.VISIBLE);
            mTextDealer.setText(serviceHistory.getTextSpanDealer(this));
            mTextBranch.setText(serviceHistory.getTextSpanBranch(this));
        } else {
            mTextDealer.setVisibility(View.GONE);
            mTextBranch.setVisibility(View.GONE);
        }

        // The cost line appears only when the raw price is neither null nor empty.
        if (TextUtil.isNullOrEmpty(serviceHistory.getRawPrice())) {
            mTextCost.setVisibility(View.GONE);
        } else {
            mTextCost.setVisibility(View.VISIBLE);
            mTextCost.setText(serviceHistory.getTextSpanCost(this));
        }
        // The spare-part text is built from the intent's maintenance items, not from anything in a
        // fetched record.
        mTextSparePart.setText(serviceHistory.getTextSpanSparePart(this, maintenanceItems));
    }

    private void initView() {
        // The cast is unchecked; if the extra is not an ArrayList the exception is logged and the
        // list keeps its previous value.
        if (getIntent().getSerializableExtra("MAINTENANCE_ITEMS") != null) {
            try {
                maintenanceItems = (ArrayList<MaintenanceItem>) getIntent().getSerializableExtra("MAINTENANCE_ITEMS");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }

        mTextShowNoData = (TextViewFont) findViewById(R.id.txt_show_no_data);

        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);
        mLayoutView = findViewById(R.id.layout_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        mButtonPdf = (ImageButton) findViewById(R.id.button_pdf);
        mButtonEdit = (ImageButton) findViewById(R.id.button_edit);
        mTextDate = (TextViewFont) findViewById(R.id.text_date);
        mTextService = (TextViewFont) findViewById(R.id.text_service);
        mTextMileage = (TextViewFont) findViewById(R.id.text_mileage);
        mTextDealer = (TextViewFont) findViewById(R.id.text_dealer);
        mTextBranch = (TextViewFont) findViewById(R.id.text_branch);
        mTextCost = (TextViewFont) findViewById(R.id.text_cost);
        mTextPlace = (TextViewFont) findViewById(R.id.text_place);
        mTextSparePart = (TextViewFont) findViewById(R.id.text_spare_part);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2238 with RESULT_OK is handled; other results are ignored.
        if (requestCode == 2238 && resultCode == RESULT_OK) {
            if (data != null && data.getSerializableExtra("EDIT_PARAMS") != null) {
                try {
                    CreateServiceInfoParams params = (CreateServiceInfoParams) data.getSerializableExtra("EDIT_PARAMS");

                    // Copies the five edited fields into the held record, flags the change and
                    // redraws; any exception while reading the params is only logged.
                    if (params != null) {
                        serviceHistory.setOpenDate(params.openDate);
                        serviceHistory.setMileage(params.mileage);
                        serviceHistory.setPlace(params.place);
                        serviceHistory.setCost(params.cost);
                        serviceHistory.setServices(params.services);
                        isDetailChanged = true;
                        setupServiceHistoryDetail();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
            // Nothing to update, just need to back to list
            else {
                // A result with no params closes this screen at once with RESULT_OK.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }
}
