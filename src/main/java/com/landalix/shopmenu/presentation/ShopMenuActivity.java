/*
 * Hosts the shop web app in a WebView. On creation it requests location permission, reads the
 * connection model and configures the WebView. It then exchanges the model's connect id for an
 * access token, and only when that token arrives does it load the shop page with the token in an
 * Authorization header. The page calls back through a JavaScript bridge named "native":
 * postMessage reads a JSON object's "action" field and maps it to leaving for the launcher,
 * opening a link in a custom tab, opening a PDF screen, offering a phone call, or showing a bottom
 * sheet whose share and map buttons call back into this activity. Geolocation requests from the
 * page are answered from the device's location setting.
 */
package com.landalix.shopmenu.presentation;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landalix.shopmenu.R;
import com.landalix.shopmenu.ShopMenuModule;
import com.landalix.mymessage.Model.JWTTokenResponse;
import com.landalix.shopmenu.model.TConnectModel;
import com.landalix.shopmenu.network.API;
import com.landalix.shopmenu.network.WebService;
import com.landalix.shopmenu.utility.DialogAlert;
import com.landalix.shopmenu.utility.PermissionUtils;
import com.landalix.shopmenu.utility.Utility;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class ShopMenuActivity extends AppCompatActivity implements BottomSheetFragment.OnFragmentInteractionListener {

    private static final String TAG = ShopMenuActivity.class.getName();
    private final int selfId = ShopMenuModule.getInstance().getId();
    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity starts. The callback PermissionUtils builds is given showDialogGoToSettings to run.
     */
    private final ActivityResultLauncher<String[]> requestLocationPermissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), PermissionUtils.getActivityResultCallbackForMultiplePermissions(this::showDialogGoToSettings));
    ProgressBar progress;
    private WebView webView;
    private TabMenuView mTabMenu;
    private RelativeLayout mWebContainer;
    private TConnectModel mTConnectModel;
    /**
     * Kept so that onClickShare and onClickGoogleMap can dismiss the sheet they were called from.
     */
    private BottomSheetFragment mBottomSheetDialog;

    /*
     * This method will start the Main Activity of the Shop Menu Module.
     * */
    public static void start(Context context, TConnectModel tConnectModel) {
        Intent intent = new Intent(context, ShopMenuActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        context.startActivity(intent);
    }

    /**
     * putExtras runs after the model is stored, so a "KEY_T_CONNECT_MODEL" entry in sharedBundle
     * would replace the model.
     */
    public static void start(Context context, TConnectModel tConnectModel, Bundle sharedBundle) {
        Intent intent = new Intent(context, ShopMenuActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtras(sharedBundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_menu_activity);
        // The permission request is launched first, and the token fetch and page load do not wait
        // for its result.
        requestPermissionLocation();
        initTConnectData();
        initUI();
        // mTConnectModel is set only when the extra exists, so starting this screen without it
        // throws NullPointerException here.
        String jwtTokenServer = mTConnectModel.gettConnectId();
        getJWTToken(jwtTokenServer);
    }

    private void requestPermissionLocation() {
        PermissionUtils.withActivity(this)
                .checkAndRequestPermissions(requestLocationPermissions, PermissionUtils.PERMISSION_LOCATION, null);
    }

    /**
     * The token is sent as the raw Authorization value, with no scheme prefix added, and only on
     * this first request. The page language comes from the model.
     */
    public void loadingURLWithToken(String token) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", token);
            String url = "https://web.shop-portal.example/Shop/Index?lang=" + mTConnectModel.getLanguage();
            webView.loadUrl(url, headers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getJWTToken(String token) {
        try {
            // The connect id is handed to WebService as the token for this call, and the response
            // supplies the access token used for the page.
            API apiService = WebService.getInstance().Request(API.class, token);
            Call<JWTTokenResponse> jwtTokenResponseCall = apiService.getJWTToken();
            jwtTokenResponseCall.enqueue(new Callback<JWTTokenResponse>() {
                @Override
                public void onResponse(@NonNull Call<JWTTokenResponse> call, @NonNull Response<JWTTokenResponse> response) {
                    // The reply can arrive after the user has left, so it is dropped rather than
                    // touching a closing activity.
                    if (isFinishing() || isDestroyed())
                        return;
                    if (response.isSuccessful()) {
                        Log.d("mymessage", "get jwt token success");
                        // A successful response without a body still loads the page, with an empty
                        // Authorization value.
                        String accessToken = response.body() != null ? response.body().getAccessToken() : "";
                        loadingURLWithToken(accessToken);
                    } else {
                        // The HTTP status, for example 401, is substituted into the warning text.
                        DialogAlert.showAlertWarning(ShopMenuActivity.this, String.format(getResources().getString(R.string.something_went_wrong_please_try_again), response.code()));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JWTTokenResponse> call, @NonNull Throwable t) {
                    Log.d("mymessage", "get jwt token onFailure");
                    if (isFinishing() || isDestroyed())
                        return;
                    // A transport failure has no HTTP status, so a fixed 500 is shown instead.
                    int code = 500;
                    DialogAlert.showAlertWarning(ShopMenuActivity.this, String.format(getResources().getString(R.string.something_went_wrong_please_try_again), code));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and leaves webView null.
        destroyWebView();
        super.onDestroy();
    }

    private void destroyWebView() {
        mWebContainer.removeAllViews();
        webView.loadUrl("about:blank");
        webView.destroy();
        webView = null;
    }


    /**
     * Leaves mTConnectModel null when the intent has no extras or no model.
     */
    void initTConnectData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable("KEY_T_CONNECT_MODEL") != null) {
                mTConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
            }
        }
    }

    /**
     * A non-cancelable prompt. The settings button opens this app's details screen, and the close
     * button leads to a second warning.
     */
    private void showDialogGoToSettings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_requires_permission_location));
        builder.setPositiveButton(getResources().getString(R.string.permission_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this package name targets this app's details page.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.permission_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialogWarning();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showDialogWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_error_permission_location));
        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * LOCATION_MODE 0 is the "off" mode. If the setting cannot be found, the default 0 is kept, so
     * the result is false.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode != 0;
    }

    private void initUI() {
        // Unlike the PDF screen, this WebView comes from the layout, and the container is looked
        // up so destroyWebView can detach it.
        webView = findViewById(R.id.shop_menu_web_view);
        progress = findViewById(R.id.shop_menu_progress);
        mTabMenu = findViewById(R.id.shop_tab_menu);
        mTabMenu.initTabMenu(ShopMenuModule.baseXML, selfId);
        mWebContainer = findViewById(R.id.shop_web_container);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation the page starts is consumed, so the page cannot follow links
                // inside this WebView and must ask through the bridge's open_url action.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100) {
                    Log.d("emergency web", "progress start " + progress);
                    ShopMenuActivity.this.progress.setVisibility(View.VISIBLE);
                    ShopMenuActivity.this.progress.setProgress(progress);
                } else if (progress == 100) {
                    Log.d("emergency web", "progress end " + progress);
                    ShopMenuActivity.this.progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to the requesting origin only while device location is on.
                // Passing false for retain means the prompt comes back on the next request.
                callback.invoke(origin, isLocationEnabled(), false);
            }

        });

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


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
        // Pages are fetched from the network on every load instead of from the WebView cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setTextZoom(100);
        webView.setInitialScale(100);
        // postMessage is the only method here annotated @JavascriptInterface, so it is the only
        // one the page can call.
        webView.addJavascriptInterface(ShopMenuActivity.this, "native");

    }

    /**
     * Opens the address in a Custom Tab. A null url makes Uri.parse throw, and postMessage's catch
     * swallows that.
     */
    private void openCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
        builder.addDefaultShareMenuItem();

    }

    /**
     * Called on the WebView's bridge thread, not the main thread. The action string is first
     * mapped to a code, then the code picks the handler. For example,
     * {"action":"call","telephone":...} maps to 3 and shows the call dialog. Any exception, such
     * as malformed JSON, is printed and ignored.
     */
    @JavascriptInterface
    public void postMessage(String noThank) {
        try {
            Gson gson = new Gson();
            // Values are parsed as plain objects, with numbers becoming Double. A null message
            // makes fromJson return null, and the get below then throws into the catch.
            Map<String, Object> stringObjectMap = gson.fromJson(noThank, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            Object actionObj = stringObjectMap.get("action");
            // A message without an "action" field is ignored.
            if (actionObj == null) return;
            String action = actionObj.toString();
            Log.d("XXXX", action);
            // An unknown action keeps -1, which no case below matches, so nothing happens.
            int requestCode = -1;
            switch (action) {
                case "back":
                    requestCode = 0;
                    break;
                case "open_url":
                    requestCode = 1;
                    break;
                case "open_pdf":
                    requestCode = 2;
                    break;
                case "call":
                    requestCode = 3;
                    break;
                case "share":
                    requestCode = 4;
                    break;
            }
            switch (requestCode) {
                case 0:
                    // Leaves for the launcher, the same as onBackPressed does when there is no
                    // history.
                    ModulesController.startLauncherFromLocal(ShopMenuActivity.this, "201", selfId + "", "1");
                    break;
                case 1:
                    String url = Utility.getMapValue(stringObjectMap, "url");
                    openCustomTab(url);
                    break;
                case 2:
                    String pdfUrl = Utility.getMapValue(stringObjectMap, "url");
                    String fileName = Utility.getMapValue(stringObjectMap, "file_name");
                    PDFWebViewActivity.start(this, mTConnectModel, pdfUrl, fileName);
                    break;
                case 3:
                    String telNo = Utility.getMapValue(stringObjectMap, "telephone");
                    // The dialog is built on the UI thread because bridge calls arrive on another
                    // thread.
                    runOnUiThread(() -> showDialogCall(telNo));
                    break;
                case 4:
                    // get data open bottom sheet dialog
                    String latitude = Utility.getMapValue(stringObjectMap, "latitude");
                    String longitude = Utility.getMapValue(stringObjectMap, "longitude");
                    String contactName = Utility.getMapValue(stringObjectMap, "contactName");
                    String paddingUrl = Utility.getMapValue(stringObjectMap, "url");

                    // Stored in the field so the sheet's callbacks can dismiss it later.
                    mBottomSheetDialog = BottomSheetFragment.newInstance(latitude, longitude, contactName, paddingUrl);
                    mBottomSheetDialog.show(getSupportFragmentManager(),
                            "bottom_sheet_dialog");
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showDialogCall(String telNo) {
        // A missing or empty number shows no dialog.
        if (telNo == null || telNo.isEmpty()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // The formatted number is only for display. The call intent below uses telNo as received.
        String numberPhone = PhoneNumberUtils.formatNumber(telNo);
        builder.setMessage(numberPhone);
        builder.setPositiveButton(getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL needs the CALL_PHONE permission granted at runtime, which this screen
                // never asks for; without it the dialer opens with the number instead.
                Intent intent = new Intent(ContextCompat.checkSelfPermission(ShopMenuActivity.this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + telNo));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Steps back through WebView history first, and leaves for the launcher only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ModulesController.startLauncherFromLocal(ShopMenuActivity.this, "201", selfId + "", "1");

        }
    }

    @Override
    public void onClickShare(String latitude, String longitude, String contactName, String paddingUrl) {
        Log.d("emergency share", "onClick share");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, paddingUrl);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, null));
        mBottomSheetDialog.dismiss();
    }

    @Override
    public void onClickGoogleMap(String latitude, String longitude, String contactName, String paddingUrl) {
        try {
            Log.d("emergency share", "onClick google map");
            // The coordinates become the search query. For example, latitude "13.75" and longitude
            // "100.5" give query=13.75,100.5. If no app can open the intent, the exception is
            // logged, and the sheet is dismissed either way.
            String uri = String.format("https://www.google.com/maps/search/?api=1&query=%s,%s", latitude, longitude);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            Log.d("emergency share", "can not open google map");
        }
        mBottomSheetDialog.dismiss();
    }
}
