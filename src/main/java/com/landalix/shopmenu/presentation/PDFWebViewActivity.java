/*
 * Displays a PDF inside a WebView by loading a viewer page that receives the PDF address as one
 * encoded query parameter, and lets the user share the same PDF as a file. The launching intent
 * carries the connection model, the PDF address and a base file name. onCreate reads them before
 * it builds the WebView, so initTConnectData must run before the viewer URL is built. Sharing
 * downloads the PDF once on an I/O thread, writes it into the app's documents directory, keeps it
 * in pdfFile and passes a content URI to the share chooser, and later shares reuse that file.
 * onDestroy tears down the WebView, deletes the kept file and disposes of any pending download.
 */
package com.landalix.shopmenu.presentation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.landalix.shopmenu.R;
import com.landalix.shopmenu.ShopMenuModule;
import com.landalix.shopmenu.model.TConnectModel;
import com.landalix.shopmenu.network.API;
import com.landalix.shopmenu.network.WebService;
import com.landalix.shopmenu.utility.ActionBarHelper;
import com.landalix.shopmenu.utility.DialogAlert;
import com.landalix.shopmenu.utility.Utility;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.HttpException;
import retrofit2.Response;

import th.co.mm.TabMenuView;

public class PDFWebViewActivity extends AppCompatActivity {
    /**
     * Intent extra keys written by start and read back by initTConnectData, so both sides must use
     * the same constants.
     */
    public final static String PDF_URL = "PDF_URL";
    public final static String FILE_NAME = "FILE_NAME";
    private static final String TAG = ShopMenuActivity.class.getName();
    /**
     * Read once when the instance is constructed, then passed to the tab menu so it can identify
     * this module.
     */
    private final int selfId = ShopMenuModule.getInstance().getId();
    /**
     * Holds the download subscription so that onDestroy can dispose of it if the activity closes
     * mid-download.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    ProgressBar progress;
    private TConnectModel mTConnectModel;
    private WebView webView;
    private FrameLayout mWebContainer;
    private TabMenuView mTabMenu;
    private ProgressDialog progressDialog;
    /**
     * Stays null until the first successful download. Once set, shares skip the network, and
     * onDestroy deletes the file.
     */
    private File pdfFile;
    private String pdfUrl;
    private String fileName;

    /**
     * The model goes under a literal key rather than a constant, so initTConnectData must keep the
     * same literal or the model is silently not restored.
     */
    public static void start(Context context, TConnectModel tConnectModel, String pdfUrl, String fileName) {
        Intent intent = new Intent(context, PDFWebViewActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(PDF_URL, pdfUrl);
        intent.putExtra(FILE_NAME, fileName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfweb_view);
        initTConnectData();
        initUI();
        try {
            // Encoding keeps the PDF address's own '?', '&' and '/' inside the single url
            // parameter, for example '&' becomes %26. If the PDF_URL extra was absent, pdfUrl is
            // null and encode throws NullPointerException, which this catch does not handle.
            String url = "https://web.shop-portal.example/pdf/Index?url=" + URLEncoder.encode(pdfUrl, "utf-8");
            webView.loadUrl(url);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
    }

    /**
     * With no extras at all, mTConnectModel, pdfUrl and fileName all stay null. The model is
     * assigned only when its extra is present.
     */
    void initTConnectData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable("KEY_T_CONNECT_MODEL") != null) {
                mTConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
            }
            pdfUrl = bundle.getString(PDF_URL);
            fileName = bundle.getString(FILE_NAME);
        }
    }

    /**
     * Creates the WebView in code and adds it to the layout container, which is why destroyWebView
     * must remove it from that container again.
     */
    private void initUI() {
        webView = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setBackgroundColor(Color.TRANSPARENT);
        progress = findViewById(R.id.pdf_progress);
        mTabMenu = findViewById(R.id.pdf_tab_menu);
        mWebContainer = findViewById(R.id.web_container);
        mWebContainer.addView(webView);
        mTabMenu.initTabMenu(ShopMenuModule.baseXML, selfId);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_message));
        // Not cancelable, so the dialog stays up until the download's success or error consumer
        // dismisses it.
        progressDialog.setCancelable(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Values 0 to 99 show and advance the bar, and 100 hides it.
                if (progress < 100) {
                    Log.d("emergency web", "progress start " + progress);
                    PDFWebViewActivity.this.progress.setVisibility(View.VISIBLE);
                    PDFWebViewActivity.this.progress.setProgress(progress);
                } else if (progress == 100) {
                    Log.d("emergency web", "progress end " + progress);
                    PDFWebViewActivity.this.progress.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true consumes every navigation the page starts, so links inside the
                // viewer load neither here nor in another app.
                return true;
            }
        });
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Remote inspection of the web contents is turned on only when the app is built
        // debuggable.
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setTextZoom(100);
        webView.setInitialScale(100);
        // Page scripts can reach this activity under the name "native". Only methods annotated
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(this, "native");
        setupActionBar();

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    private void setupActionBar() {
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
        if (getSupportActionBar() != null) {
            ActionBarHelper.setupActionBar(getSupportActionBar(), new ActionBarHelper.ActionBarListener() {
                @Override
                public void onFinishApp() {
                    // The close action goes through onBackPressed, which finishes this screen.
                    PDFWebViewActivity.this.onBackPressed();
                }

                @Override
                public void onShare() {
                    // Either downloads the PDF or, when a copy is already kept, shares it straight
                    // away.
                    downloadFilePdf();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once without walking back through WebView history.
        finish();
    }

    private void destroyWebView() {
        // Detach, blank, then destroy, in that order. The field is null afterwards, so nothing may
        // touch webView after onDestroy.
        mWebContainer.removeAllViews();
        webView.loadUrl("about:blank");
        webView.destroy();
        webView = null;
    }

    /**
     * On success the file is kept and shared. On failure the dialog is dismissed and a warning is
     * shown.
     */
    public void downloadFilePdf() {
        if (pdfFile != null) {
            sharePdf();
            return;
        }
        API apiService = WebService.getInstance().Request(API.class, "");
        // Checked before the dialog is shown, so when offline only the warning appears and no
        // request starts.
        if (Utility.isNetworkAvailable(this)) {
            progressDialog.show();
            // subscribeOn runs the request and the disk write on the I/O scheduler. observeOn
            // delivers both consumers on the main thread, where the dialog and the chooser must be
            // touched.
            compositeDisposable.add(apiService.downloadFile(pdfUrl)
                    .flatMap(new Function<Response<ResponseBody>, ObservableSource<File>>() {
                        @Override
                        public ObservableSource<File> apply(final Response<ResponseBody> response) throws Exception {
                            // A non-2xx response becomes an HttpException so the error consumer
                            // can show its status code. For example, a 404 puts "404" into the
                            // message.
                            if (!response.isSuccessful()) {
                                return Observable.error(new HttpException(response));
                            }
                            return saveToDiskRx(response);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            progressDialog.dismiss();
                            // Keeping the file lets later taps on share skip the download.
                            pdfFile = file;
                            sharePdf();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            progressDialog.dismiss();
                            // HTTP failures show their status code. Any other error, such as an
                            // I/O or connection failure, shows "-" in its place.
                            if (error instanceof HttpException) {
                                int responseCode = ((HttpException) error).code();
                                DialogAlert.showAlertWarning(PDFWebViewActivity.this, String.format(getResources().getString(R.string.something_went_wrong_please_try_again), "" + responseCode));
                            } else {
                                String msgError = "-";
                                DialogAlert.showAlertWarning(PDFWebViewActivity.this, String.format(getResources().getString(R.string.something_went_wrong_please_try_again), msgError));
                            }
                        }
                    }));
        } else {
            DialogAlert.showAlertWarning(this, getResources().getString(R.string.shop_menu_error_no_internet));
        }

    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        // Removes the downloaded copy when the screen closes. The result of delete is only logged.
        if (pdfFile != null && pdfFile.exists()) {
            boolean deleted = pdfFile.delete();
            Log.e(TAG, "Remove Temp File = " + deleted);
        }
        // Disposing keeps a download that is still running from reaching the consumers of a
        // destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void sharePdf() {
        // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
        // paths configured for this authority.
        Uri uri = FileProvider.getUriForFile(
                PDFWebViewActivity.this,
                "com.landalix.shopmenu.provider",
                pdfFile.getAbsoluteFile());

        // The PDF MIME type limits the chooser to apps that accept PDF streams.
        new ShareCompat.IntentBuilder(PDFWebViewActivity.this)
                .setType("application/pdf")
                .setStream(uri)
                .startChooser();
    }

    /**
     * Emits one File and then completes, or emits an error. The work runs on whatever thread
     * subscribes, which is the I/O scheduler here.
     */
    private Observable<File> saveToDiskRx(final Response<ResponseBody> response) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {
                    File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                    File file = new File(downloadDir, fileName + ".pdf");
                    // getExternalFilesDir can return null when shared storage is unavailable, so a
                    // fallback base is used for the containment check.
                    File baseDir = downloadDir != null ? downloadDir : new File("");
                    // Rejects names that leave the documents directory. For example, fileName
                    // "../x" gives Documents/../x.pdf, which canonicalises outside Documents, so
                    // an IOException is raised and reported through onError.
                    if (!isInsideDirectory(baseDir, file)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }

                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
                    try {
                        // Streams the body straight to the file. The finally block closes the sink
                        // even if the write fails, and that IOException still reaches onError
                        // through the outer catch.
                        bufferedSink.writeAll(response.body().source());
                    } finally {
                        bufferedSink.close();
                    }

                    emitter.onNext(file);
                    emitter.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Both paths are canonicalised first, which resolves ".." segments and symbolic links.
     * Appending the separator stops a sibling such as /data/Documents2/a.pdf from matching the
     * base /data/Documents, because the prefix becomes /data/Documents/.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

}
