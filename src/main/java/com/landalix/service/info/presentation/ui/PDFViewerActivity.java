/*
 * Downloads a PDF from the URL passed in the intent and shows its pages in a list. onCreate finds
 * the views, then initBinding builds PDFViewModel with a CompositeDisposable and starts the
 * download. setupBinding then observes the view model's loading flag, error state and downloaded
 * file. When a file arrives, it is opened read-only and handed to a PDFAdapter, which renders the
 * pages. onDestroy deletes the file, releases the adapter's renderer and bitmaps, and clears the
 * pending subscriptions.
 */
package com.landalix.service.info.presentation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.landalix.service.info.R;
import com.landalix.service.info.base.BaseActivity;
import com.landalix.service.info.custom_view.PinchRecyclerView;
import com.landalix.service.info.custom_view.TextViewFont;
import com.landalix.service.info.data.remote.payload.response.ErrorState;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.presentation.ui.adapter.PDFAdapter;
import com.landalix.service.info.presentation.view_model.PDFViewModel;
import com.landalix.service.info.presentation.view_model.factory.PDFFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public class PDFViewerActivity extends BaseActivity {

    private static final String TAG = PDFViewerActivity.class.getName();

    /**
     * Intent extra key for the document URL: start writes it and initBinding reads it.
     */
    private static final String PDF_URL = "PDF_URL";


    public static void start(Context context, TConnectModel tConnectModel, String url) {
        final Intent start = new Intent(context, PDFViewerActivity.class);
        start.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        start.putExtra(PDF_URL, url);
        context.startActivity(start);
    }

    FrameLayout mRootView;
    private ProgressBar progressBar;
    private TextViewFont mTextNoData;
    private PinchRecyclerView mRecyclerViewPDF;
    private PDFAdapter adapter;
    private PDFViewModel mViewModel;
    private CompositeDisposable compositeDisposable;
    private final boolean hasRenderFinish = false;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Replaced by the downloaded file once the view model reports it, so onDestroy can remove that
     * file.
     */
    File pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfFile = getApplicationContext().getCacheDir();
        setContentView(R.layout.activity_pdfviewer);
        setupActionBar();
        initTConnectData();
        // initUI runs before setupBinding because the observers write to these views. initBinding
        // also runs before setupBinding because the observers attach to mViewModel.
        initUI();
        initBinding();
        setupBinding();
        setupTabMenuView();
    }

    private void setupBinding() {
        // Shows the spinner while the view model reports work in progress and hides it otherwise.
        mViewModel.getLoadingProgress().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isProgress) {
                if (isProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        mViewModel.getErrorMessage().observe(this, new Observer<ErrorState>() {
            @Override
            public void onChanged(ErrorState errorState) {
                // Any non-null state reveals the message text. ERROR also shows a dialog with the
                // error code, NETWORK shows the no-internet prompt, and EMPTY_LIST only sets the
                // no-data text. Any other status shows the text with its current contents.
                if (errorState != null) {
                    mTextNoData.setVisibility(View.VISIBLE);
                    switch (errorState.getStatus()) {
                        case ERROR:
                            showDialogError(errorState.getCode());
                            mTextNoData.setText(getResources().getString(R.string.str_key_si_no_data));
                            break;
                        case NETWORK:
                            showNoInternet();
                            mTextNoData.setText(getResources().getString(R.string.str_key_si_error_no_internet));
                            break;
                        case EMPTY_LIST:
                            mTextNoData.setText(getResources().getString(R.string.str_key_si_no_data));
                            break;
                    }
                }
            }
        });


        mViewModel.getPdfDownloadResult().observe(this, new Observer<File>() {
            @Override
            public void onChanged(File aFile) {
                // A null result, or a file no longer on disk, is ignored.
                if (aFile != null && aFile.exists()) {
                    try {
                        pdfFile = aFile;
                        // PdfRenderer only needs read access. The PDFAdapter constructor throws
                        // for a file that is not a readable PDF; the catch logs it and the list
                        // stays without an adapter.
                        ParcelFileDescriptor descriptor =
                                ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                        adapter = new PDFAdapter(descriptor, getResources().getDisplayMetrics());
                        mRecyclerViewPDF.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception thrown while rendering file", e);
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Removes the downloaded file when the screen goes away and logs whether the delete
        // succeeded.
        if (pdfFile != null && pdfFile.exists()) {
            boolean delete = pdfFile.delete();
            Log.e(TAG, "Remove Temp File = " + delete);
        }
        // Closes the PdfRenderer and empties the bitmap container; this is skipped when no file
        // was ever shown.
        if (adapter != null) {
            adapter.clear();
        }
        // The view model this screen created got this same container, so this cancels its
        // pending download subscriptions. Unlike dispose, clear leaves the container usable for
        // the screen recreated on a configuration change, which keeps the view model; the view
        // model disposes it when cleared.
        compositeDisposable.clear();
        super.onDestroy();
    }

    private void initBinding() {
        compositeDisposable = new CompositeDisposable();
        // The factory receives the CompositeDisposable that onDestroy clears.
        mViewModel = ViewModelProviders.of(this, new PDFFactory(tConnectModel, compositeDisposable))
                .get(PDFViewModel.class);

        // Without extras no download starts, and the screen shows only its empty views.
        if (getIntent().getExtras() != null) {
            String pdfUrl = getIntent().getExtras().getString(PDF_URL);
            // The view model reports progress, errors and the file through the LiveData that
            // setupBinding observes next. Observers added after this call still get the latest
            // value, because LiveData delivers it when an observer becomes active.
            mViewModel.downloadFilePdf(pdfUrl, PDFViewerActivity.this);
        }
    }


    private void initUI() {
        progressBar = findViewById(R.id.progress_loading);
        mTextNoData = findViewById(R.id.txt_no_data);
        mRecyclerViewPDF = findViewById(R.id.recyclerView_pdf);

        // Vertical list with one page per row.
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewPDF.setLayoutManager(linearLayoutManager);
    }

}
