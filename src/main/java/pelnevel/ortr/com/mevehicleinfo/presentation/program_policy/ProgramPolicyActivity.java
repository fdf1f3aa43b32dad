/*
 * Screen that downloads a vehicle program's policy PDF, shows it in a recycler view through
 * PDFAdapter, and lets the vehicle owner accept the policy. onCreate reads the T-Connect model and
 * vehicle info from the intent and builds the views. It then hands both objects to
 * ProgramPolicyViewModel, which downloads the file and reports the file, network states and accept
 * results through LiveData that this activity observes. Accepting returns RESULT_OK with
 * PROGRAM_POLICY_SUCCESS to the launcher, and the downloaded file is deleted in onDestroy.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.program_policy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;

import pelnevel.ortr.com.mevehicleinfo.PelneVelModule;
import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.program_policy.adapter.PDFAdapter;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import com.landalix.service.info.custom_view.PinchRecyclerView;

import th.co.mm.TabMenuView;

public class ProgramPolicyActivity extends AppCompatActivity {

    /**
     * Extra key, set to true in the result intent after a successful accept.
     */
    public static final String PROGRAM_POLICY_SUCCESS = "PROGRAM_POLICY_SUCCESS";

    private static final String TAG = ProgramPolicyActivity.class.getCanonicalName();

    private ProgramPolicyViewModel mViewModel;
    private ProgressDialog progressDialog;
    private TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    private CompositeDisposable compositeDisposable;

    //UI
    private ProgressBar mPdfPolicyLoading;
    private RelativeLayout mLayoutClose;
    private RelativeLayout mLayoutAccept;
    private PinchRecyclerView mRecyclerViewPdf;
    private TabMenuView mMytabmenu;

    private File pdfFile;

    private PDFAdapter adapter;

    /**
     * Launches through the given ActivityResultLauncher so the caller receives the accept result;
     * the extra keys must match the ones read in initTConnectData.
     */
    public static void start(Context cur , ActivityResultLauncher<Intent> launcher , VehicleInfo vehicleInfo , TConnectModel tConnectModel) {
        Intent intent = new Intent(cur, ProgramPolicyActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra("VEHICLE_INFO", vehicleInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcher.launch(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels any download or accept request still running; the view model adds its requests
        // to this same CompositeDisposable.
        compositeDisposable.dispose();
        // Dismissing the dialog before the window goes away avoids a leaked-window error.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Removes the PDF the view model wrote, which is reused under one fixed name for every
        // download.
        if (pdfFile != null && pdfFile.exists()) {
            boolean delResult = pdfFile.delete();
            Log.e(TAG, "Remove Temp File = " + delResult);
        }
        if (adapter!=null) {
            adapter.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_policy);

        // Order matters: initUI reads vehicleInfo, so the extras must be loaded first, and
        // setupBinding needs both the views from initUI and the view model created in initBinding.
        initTConnectData();

        initUI();

        // The download starts here, before setupBinding registers observers; LiveData still
        // delivers the latest value once the observer is added and the activity is started.
        initBinding();

        setupBinding();

    }

    private void initTConnectData() {
        // Vehicle info is read only when the T-Connect model extra is present; otherwise both
        // fields stay null and only a log line records it.
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("KEY_T_CONNECT_MODEL") != null) {
            Bundle bundle = getIntent().getExtras();
            tConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
            if (bundle != null && bundle.getSerializable("VEHICLE_INFO") != null) {
                try {
                    vehicleInfo = (VehicleInfo) bundle.getSerializable("VEHICLE_INFO");
                }catch (Exception e) {
                    Log.d(TAG,e.getMessage());
                }

            }
        } else {
            Log.d(TAG, "Input not correct");
        }
    }

    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        mViewModel = ViewModelProviders.of(this).get(ProgramPolicyViewModel.class);
        // Must run before any view-model request, since initValue creates the API client and the
        // headers those requests use.
        mViewModel.initValue(tConnectModel , vehicleInfo , compositeDisposable);
        // Without a vehicle program no download starts, so no PDF is shown.
        if (vehicleInfo.getVehicleProgram() != null) {
            mViewModel.downloadFilePdf(vehicleInfo.getVehicleProgram().getPolicyUrl() , this);
        }
    }

    private void setupBinding() {
        mViewModel.getNetworkStatusMutable().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                if (networkState != null) {
                    Log.d(TAG , networkState.toString());
                    if (networkState == NetworkState.LOADING) {
                        mPdfPolicyLoading.setVisibility(View.VISIBLE);
                    } else {
                        mPdfPolicyLoading.setVisibility(View.GONE);
                    }

                    if (networkState == NetworkState.ERROR) {

                        // The HTTP code fills the error message, or "-" when the code is 0: a 404
                        // shows "404", while a non-HTTP failure, stored as 0, shows "-".
                        DialogAlert.showAlertWarning(ProgramPolicyActivity.this , String.format(ProgramPolicyActivity.this.getResources().getString(R.string.simple_error_message) , (networkState.getCode() != 0 ? String.valueOf(networkState.getCode()):"-")));

                    }else if (networkState == NetworkState.NO_INTERNET) {

                        DialogAlert.showAlertWarning(ProgramPolicyActivity.this, ProgramPolicyActivity.this.getResources().getString(R.string.error_no_internet));

                    }

                }
            }
        });

        mViewModel.getPdfDownloadResult().observe(this, pdfFile -> {
            if (pdfFile != null && pdfFile.exists()) {
                ParcelFileDescriptor fileDescriptor = null;
                try {
                    // The lambda parameter shadows the field, so the qualified name is needed to
                    // keep the file for deletion in onDestroy.
                    ProgramPolicyActivity.this.pdfFile = pdfFile;
                    fileDescriptor = ParcelFileDescriptor.open(ProgramPolicyActivity.this.pdfFile,
                            ParcelFileDescriptor.MODE_READ_ONLY);
                    // On success the descriptor stays open and is handed to PDFAdapter.
                    adapter = new PDFAdapter(fileDescriptor, getResources().getDisplayMetrics());

                    mRecyclerViewPdf.setAdapter(adapter);
                    mRecyclerViewPdf.setVisibility(View.VISIBLE);
                    // The view model posts no finished state after a download, so the loading bar
                    // is hidden here.
                    mPdfPolicyLoading.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.e(TAG, "Exception thrown while rendering file", e);
                    // Only a descriptor that was opened before the failure needs closing; a close
                    // error is ignored so that the alert still appears.
                    if (fileDescriptor != null) {
                        try {
                            fileDescriptor.close();
                        } catch (IOException ignored) {
                        }
                    }
                    mPdfPolicyLoading.setVisibility(View.GONE);
                    DialogAlert.showAlertWarning(ProgramPolicyActivity.this , String.format(ProgramPolicyActivity.this.getResources().getString(R.string.simple_error_message) , "-"));
                }
            }
        });


        mViewModel.getResultSetStatus().observe(this, resultSetStatus -> {
            // A null or false value is ignored; failures reach the user through the network-state
            // observer instead.
            if (resultSetStatus != null && resultSetStatus) {
                DialogAlert.showAlertOk(ProgramPolicyActivity.this, ProgramPolicyActivity.this.getResources().getString(R.string.msg_accept_vehicle_policy_success), new DialogAlert.OkFunction() {
                    @Override
                    public void onOk() {
                        // The launcher receives RESULT_OK with PROGRAM_POLICY_SUCCESS set to true,
                        // but only after the user confirms the dialog.
                        Intent data = new Intent();
                        data.putExtra(PROGRAM_POLICY_SUCCESS , true);
                        ProgramPolicyActivity.this.setResult(Activity.RESULT_OK, data);
                        ProgramPolicyActivity.this.finish();
                    }
                });
            }
        });

        mViewModel.getLoadingSetStatus().observe(this, loading -> {
            if (loading) {
                progressDialog.show();
            } else {
                progressDialog.hide();
            }
        });

    }

    private void initUI() {
        mPdfPolicyLoading = findViewById(R.id.progress_bar_policy_loading);
        mLayoutClose = findViewById(R.id.layout_close);
        mLayoutAccept = findViewById(R.id.layout_accept);
        mRecyclerViewPdf = findViewById(R.id.recycler_view_pdf);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewPdf.setLayoutManager(layoutManager);
        // Not cancelable, so the user cannot dismiss it while an accept request runs; the loading
        // observer shows and hides it.
        progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);

        if (getSupportActionBar() != null) {
            ActionBarHelper.setupActionBar(getSupportActionBar(), new ActionBarHelper.FinishApp() {
                @Override
                public void onFinishApp() {
                    onBackPressed();
                }
            });
        }
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);

        mMytabmenu = findViewById(R.id.mytabmenu);
        mMytabmenu.initTabMenu(PelneVelModule.baseXML, 200);

        mLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgramPolicyActivity.this.finish();
            }
        });

        // A program the customer has already accepted hides the accept button; getCustomerStatus
        // never returns null, so this comparison cannot fail on unboxing.
        if (vehicleInfo.getVehicleProgram().getCustomerStatus() == true) {
            mLayoutAccept.setVisibility(View.GONE);
        }

        mLayoutAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the owner may accept; other users get a warning and no request is sent.
                if (vehicleInfo.isOwner()) {
                    mViewModel.acceptPolicy(ProgramPolicyActivity.this, vehicleInfo.getVehicleProgram());
                }else {
                    DialogAlert.showAlertWarning(ProgramPolicyActivity.this , ProgramPolicyActivity.this.getResources().getString(R.string.message_non_owner_vehicle_program));
                }
            }
        });


    }

}
