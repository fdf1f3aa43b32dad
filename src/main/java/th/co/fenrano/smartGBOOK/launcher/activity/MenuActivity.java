/*
 * Drives the home menu screen: a license-selection spinner with the matching car picture, a
 * two-column grid of local-service icons, and a left slide-out drawer of service and settings
 * entries. The shared static icon list is rebuilt from the cached local-function information,
 * loaded from memory or from a saved XML file. It is then filtered into the per-instance list and
 * inflated into rows. On resume, after login, license images whose saved files are missing are
 * looked up through a license request and downloaded in the background. Each download saves its
 * file and redraws the car picture, and a counter closes the progress dialog once all of them are
 * done.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.simpleframework.xml.core.Persister;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.BadgeService;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.SpinnerExt;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.data.response.GL02LocalSv;
import th.co.mm.data.response.GL02LocalSvSlide;
import th.co.mm.data.response.GL02Param;

/**
 * メインメニューアクティビティ。
 */
public class MenuActivity extends GooglePlayActivity {
    /**
     * Static, so one value is shared by every instance; isDaInteractive reports it, setDaSwitch
     * overwrites it, and onResume sets it back to true.
     */
    public static boolean mMenuDaInteractiveFlag = true;

    /** Handler */
    public static final Handler handler = new Handler();

    /** パラメータ：自動ログインフラグ */
    public static final String PRM_AUTO_LOGIN_FLAG = "PRM_AUTO_LOGIN_FLAG";

    //ホーム画面のメインメニューアィコンのリスト
    public static List<MenuIcon> MENU_ICON_LIST = new ArrayList<MenuIcon>();

    static {
        // Runs once when the class loads, before any instance exists, so the shared icon list is
        // already sorted when the first screen starts.
        createMenuList();
    }

    /**
     * Opened from the information button and closed by the back key or by any drawer item of type
     * 30 or 28; its listener disables the license spinner while open.
     */
    private DrawerLayout mDrawerLayout = null;
    // ライセンス選択スピナー
    private SpinnerExt mSpinnerLicenseSelect = null;
    // 愛車画像プログレスバー
    private ProgressBar mProgressBarImage = null;
    // 愛車画像
    private ImageView mImageViewCarImage = null;
    // プログレスダイアログ
    private AlertDialog progressDlog = null;
    // メニューボタン
    private LinearLayout mLinearLayoutButtons = null;
    // ライセンス情報画像更新フラグ
    private boolean mReImage = true;
    // メインメニューアィコンのリスト
    private List<MenuIcon> mMenuIconList = null;
    //メニューポップアップフラグ
    private boolean popupFlag = true;
    // ライセンス情報取得後画像ダウンロード数
    private int downloadCnt = 0;
    // ライセンス情報取得後画像ダウンロード最大数
    private int downloadMaxCnt = 0;


    /**
     * Index of the license currently shown; stays -1 until reSettingMenuImage sets it, and lets
     * onItemSelected ignore a reselection of the same entry.
     */
    private int nowLcsSelectedIndex = -1;
    /**
     * The exact list handed to the spinner adapter, so positions from the listener index straight
     * into it.
     */
    private List<LicenseInfo> viewLisenseList = null;
    /**
     * Spinner selection handler: stores and activates the chosen license and refreshes its car
     * picture on every pick, but only requests fresh local-service data when a different entry is
     * chosen.
     */
    private AdapterView.OnItemSelectedListener spLicenseSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a callback arriving before reSettingMenuImage has set the list, or
            // with a position past its end.
            if ( null == viewLisenseList || viewLisenseList.size() <= 0 || viewLisenseList.size() <= position) {
                return;
            }
            // 選択されたライセンス情報を設定する
            LicenseInfo sLisense = viewLisenseList.get(position);
            // 最終選択ライセンスの保存
            saveLicenseCodeSelected(sLisense.getInsideCode());

            // Must run before checkCarImage, which reads the car picture path from the license
            // held by AppMain.
            AppMain.setLicenseInfo(sLisense);
            // 愛車画像に表示する
            checkCarImage();

            // With one entry, or the same position as before, the license and picture were
            // refreshed above and no service reload is needed.
            if (viewLisenseList.size() == 1 || nowLcsSelectedIndex == position) {
                return;
            }
            // Updated before the task starts so a second callback for the same position returns
            // early at the check above.
            nowLcsSelectedIndex = position;

            // メインメニュー再構成用Handler
            Handler hr = new Handler() {
                // Rebuild order on a message: a fresh empty shared list, the sort, then
                // INIT_FLAG_LOCAL re-adds local icons and the drawer before the grid is redrawn.
                @Override
                public void handleMessage(Message msg) {
                    // ライセンス情報からメインメニューの再構成
                    MENU_ICON_LIST = new ArrayList<MenuIcon>();
                    createMenuList();
                    refreshMenuButton(INIT_FLAG_LOCAL);
                }
            };

            // ローカルサービス情報を取得する
            Log4z.info("> >" + mAction + "：ローカルサービス情報取得");
            // Fetches local-function information for the newly selected license; the last argument
            // is false.
            LocalAsyncTask task = new LocalAsyncTask(AppMain.getActivity(), LocalAsyncTask.Kind.GET_LOCAL_FUNCTION, null, false);
            task.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
    };

    /**
     * Swaps the spinner background between open and closed drawables; reSettingMenuImage sets this
     * only when there are two or more licenses.
     */
    private SpinnerExt.OnSpinnerEventsListener spOnSpinnerEventsListener = new SpinnerExt.OnSpinnerEventsListener() {
        public void onSpinnerOpened(Spinner spinner){
            spinner.setBackgroundResource(R.drawable.spinner_menu_license_open);
        }

        public void onSpinnerClosed(Spinner spinner){
            spinner.setBackgroundResource(R.drawable.spinner_menu_license);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Refills the shared list only when it is null or empty; the same check appears in
        // onResume.
        if (null == MENU_ICON_LIST || MENU_ICON_LIST.size() == 0) {
            createMenuList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        Log4z.debug("displayMetrics.densityDpi: " + display.densityDpi);
        Log4z.debug("AppMain.getDensityDpi(): " + AppMain.getDensityDpi());
        // When the resources report a density different from the one the app stores, both the
        // metrics and the configuration are overwritten, so layouts inflated afterwards use the
        // stored value. It runs before super.onCreate so the override is in place before that
        // inflation.
        if (display.densityDpi != AppMain.getDensityDpi()) {
            Log4z.debug("density is invalid. modify.");
            //nodpi対応：densityDpiの設定　START
            Configuration config = this.getResources().getConfiguration();
            display.densityDpi = AppMain.getDensityDpi();
            config.densityDpi = AppMain.getDensityDpi();
            this.getResources().updateConfiguration(config, display);
            //nodpi対応：densityDpiの設定　END
        } else {
            Log4z.debug("density is valid.");
        }
        // Must be requested before super.onCreate, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // 自動ログイン指定時はログイン処理を行う
        if (null != getIntent().getExtras()) {
            // Auto-login is requested by a boolean inside a nested bundle named formParams in the
            // launching intent's extras, not by a top-level extra; a missing bundle or flag means
            // no login.
            Bundle formParams = getIntent().getExtras().getBundle("formParams");
            if (null != formParams) {
                boolean existsAutoLogin = formParams.getBoolean(PRM_AUTO_LOGIN_FLAG, false);
                if (existsAutoLogin) {
                    // ログイン処理
                    loginLiCmn(null, null, true, "xx-LI-002",this);
                }
            }
        }

        // スキップフラグクリア
        AppMain.setSkipAuth(false);
        // The badge receiver listens while home is in use
        startService(new Intent(this, BadgeService.class));

        final LinearLayout ll = (LinearLayout)findViewById(R.id.LinearLayoutMenuButtonPost);
        ll.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons with their own handling are matched by view id; every other view, mainly the
        // grid icons, goes to onImageViewClick, which reads the view's tag.
        int id = v.getId();
        if (id == R.id.ButtonInformation) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else if (id == R.id.ButtonPersonalSetting) {
            // Tags the button with its own id so onImageViewClick, which works from tags, routes
            // it to the settings menu.
            v.setTag(R.id.ButtonPersonalSetting);
            onImageViewClick(v);
        } else if (id == R.id.ImageViewCarImage) {
            // 愛車画像がタップされた時
            LicenseInfo lisense = AppMain.getSelectLisense();
            // Taps on the car picture do nothing unless a license is selected and it reports an
            // incidental vehicle.
            if (null == lisense || !lisense.isIncidentalExistVehicle()) {
                return;
            }
            // ライセンスコードを保存
            AppMain.setLicenseInfo(lisense);
            // ローカルサービス情報取得（カーライフホーム）
            LocalFunction.startLocalFromLauncher(this, 201);
        } else {
            onImageViewClick(v);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isDaInteractive() {
        // Returns the shared static flag, so every instance of this screen reports the same value.
        return mMenuDaInteractiveFlag;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both branches leave the flag true; only the first visit, when the menu flag is 0, also
        // moves the menu flag to 1.
        if (AppMain.getMenuFlag() == 0) {
            mMenuDaInteractiveFlag = true;
            AppMain.setMenuFlag(1);
        } else {
            mMenuDaInteractiveFlag = true;
        }

        if (null == MENU_ICON_LIST || MENU_ICON_LIST.size() == 0) {
            createMenuList();
        }
        // INIT_FLAG_ALL rebuilds local icons and the drawer and then redraws the grid on every
        // resume.
        refreshMenuButton(INIT_FLAG_ALL);

        // For login type 20 during login, the activity is registered with AppMain and the image
        // check is skipped here; otherwise checkLicenseImage runs on every resume.
        if (AppMain.getLoginType() == 20 && AppMain.isDoLogin()) {
            AppMain.setMenuAct(this);
        } else {
            checkLicenseImage();
        }

    }

    @Override
    public void onPause(){
        super.onPause();

        // Forces reSettingMenuImage to rebuild the spinner on the next call instead of returning
        // early.
        mReImage = true;
    }

    @Override
    protected void updateData() {
        // スライドメニューの幅は画面幅の4/5とする
        Log4z.warn("update slide menu:"+System.currentTimeMillis());
        // The drawer gets four fifths of the display width; for a 1080-pixel-wide display that is
        // 1080 * 4 / 5 = 864 pixels.
        int diaplyWidth = Utility.getDisplayWidth(true);

        LinearLayout layout = findViewById(R.id.LinearLayoutSlide);
        layout.getLayoutParams().width = diaplyWidth * 4 / 5;
        layout.requestLayout();

        ArrayList<FormItem> items = new ArrayList<>();
        // The first drawer row is always the emergency-contact entry, added before any
        // server-supplied services.
        items.add(new FormItem(30, 0, getString(R.string.sgm_emergency_title), "202", "ITEM_LOCAL_CONTENTS", true, false, R.drawable.navigation_icon_emergency_contact));

        GL02Param info = AppMain.getLocalFuncInformation();
        // Server-supplied slide services are shown only when local-function data is loaded and
        // AppMain does not report an ML connection.
        if (info != null && !AppMain.isMlConnected()) {
            List<GL02LocalSvSlide> slideLocalSvList = info.getResult().getSlideLocalSvList();
            if (slideLocalSvList != null && slideLocalSvList.size() > 0) {
                // 言語切り替え
                boolean engFlg = AppMain.getAppLanguageCode().toUpperCase(Locale.ENGLISH).equals("EN") ? true : false;
                // Per-app locales through LocaleManager exist only from API 33, so older devices
                // keep whatever locale they already have.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (engFlg) {
                        getApplicationContext().getSystemService(
                                LocaleManager.class).setApplicationLocales(new LocaleList(Locale.forLanguageTag("en-US")));
                    } else {
                        getApplicationContext().getSystemService(
                                LocaleManager.class).setApplicationLocales(new LocaleList(Locale.forLanguageTag("th-TH")));
                    }
                }

                // Each slide service becomes a type-28 row with the service's badge count and its
                // function ID as a string.
                for (GL02LocalSvSlide l : slideLocalSvList) {
                    String dispSlideWord = l.getDispSlideWordTh();
                    if (engFlg) {
                        dispSlideWord = l.getDispSlideWordEn();
                    }
                    String iconName = l.getIconFileName();
                    // getIdentifier returns 0 when no drawable has that name, so the row is built
                    // with icon id 0.
                    int iconId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                    FormItem fi = new FormItem(28, l.getBadge(), dispSlideWord, String.valueOf(l.getLocalFunctionID()), "ITEM_LOCAL_CONTENTS", true, false, iconId);
                    items.add(fi);
                }
            }
        }

        // The three lists run in parallel, and the loop below pairs them by index. A new fixed
        // entry must be added to all three at the same position, or get(i) goes out of range or
        // mismatches labels, actions and icons.
        List<String> listItems = new ArrayList<>();
        listItems.add(getString(R.string.sgm_settings_support_center));
        listItems.add(getString(R.string.sgm_faq));
        listItems.add(getString(R.string.sgm_settings_usage_language));
        listItems.add(getString(R.string.sgm_about_t_connect));
        List<String> actionGroup = new ArrayList<>();
        actionGroup.add("settings-contact-support-inquiry");//問い合わせ
        actionGroup.add("faq-web");
        actionGroup.add("lan");
        actionGroup.add("about_app");

        List<Integer> drawableGroup = new ArrayList<>();
        drawableGroup.add(R.drawable.navigation_icon_support_dealer);
        drawableGroup.add(R.drawable.navigation_icon_faq);
        drawableGroup.add(R.drawable.navigation_icon_language);
        drawableGroup.add(R.drawable.navigation_icon_about);
        for (int i = 0; i < listItems.size(); i++) {
            // Fixed entries are type 30; their second argument is the loop index as a string, 0 to
            // 3.
            items.add(new FormItem(30, String.valueOf(i), listItems.get(i), "", actionGroup.get(i), true, false, drawableGroup.get(i)));
        }
        // The parent's updateData consumes formData, so the list must be complete before the super
        // call.
        formData = items;

        super.updateData();
    }

    @Override
    protected void resetControls() {
        // The parent sets up first, then the local-function cache is loaded before any icon or
        // drawer code reads it.
        super.resetControls();

        // -----------------------------------------------------------
        // 機能有効化対応
        // -----------------------------------------------------------
        // 保存されて利用できるローカルファンクションファイルがあれば、読み込む。
        loadLocalFunctionFile();


        // -----------------------------------------------------------
        // 画面表示
        // -----------------------------------------------------------

        // Drawerの初期化
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        // While the drawer is open the spinner is disabled so it cannot be opened behind the
        // drawer.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mSpinnerLicenseSelect.setEnabled(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-enables only a clickable spinner, so the single-license case, which
                // reSettingMenuImage makes unclickable, stays disabled after the drawer closes.
                if (mSpinnerLicenseSelect.isClickable()) {
                    mSpinnerLicenseSelect.setEnabled(true);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // 個別制御が必要なボタンの登録
        ImageButton btnInfo = (ImageButton)findViewById(R.id.ButtonInformation);
        btnInfo.setOnClickListener(this);
        Button btnPersonal = (Button)findViewById(R.id.ButtonPersonalSetting);
        btnPersonal.setOnClickListener(this);

        // ImageLoader初期化
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared image loader with default settings; the same loader and options
        // are used later by checkCarImage and the spinner adapter, so this must run before either.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Resource 0 means no placeholder image while loading, for an empty URI or on failure;
        // results are cached in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // ライセンス選択スピナー
        mSpinnerLicenseSelect = (SpinnerExt)findViewById(R.id.SpinnerLicenseSelect);
        // メニュー画像初期化
        reSettingMenuImage();

        // プログレスバー
        mProgressBarImage = (ProgressBar)findViewById(R.id.ProgressBarImage);
        // 愛車画像
        mImageViewCarImage = (ImageView)findViewById(R.id.ImageViewCarImage);
        // Car-picture taps go through onClick, which checks the selected license before launching
        // anything.
        mImageViewCarImage.setOnClickListener(this);

        mLinearLayoutButtons = findViewById(R.id.ll_menu);
    }

    /**
     * Builds the spinner contents from the user's licenses and chooses the starting entry. It
     * returns early until the spinner exists, after the first run until onPause raises mReImage
     * again, and when the user has no licenses.
     */
    private void reSettingMenuImage() {
        if (null == mSpinnerLicenseSelect) {
            return;
        }
        // ノーマルスピナーの初期化
        boolean selected = false;
        if (mReImage == false) {
            return;
        }
        // Cleared before the work, so only the first call after an onPause does the work, even if
        // the license list turns out empty.
        mReImage = false;

        // ライセンス情報の設定
        List<LicenseInfo> listLicenseInfo = AppMain.getGBookUser().getLicenseList();
        if (null == listLicenseInfo || listLicenseInfo.size() <= 0) {
            return;
        }
        // ライセンス選択内容の情報採取
        String lastLicense = Utility.getLicenseCodeSelected(this);

        // ライセンス選択情報の作成
        int sel = 0;
        List<LicenseInfo> viewList = AppMain.getGBookUser().getVisibleLicenseList();
        // No visible licenses: a copy of the first license is shown, named by its type, "02" or
        // "01", from string resources or left blank, and with no picture path. If the copy fails,
        // the visible list stays empty.
        if (viewList.isEmpty()) {
            // 表示対象がない場合は先頭のライセンス情報を1件表示する
            sel = 0;
            String carName = listLicenseInfo.get(sel).getType().equals("02") ? getString(R.string.sgt_menu_license_1) : (listLicenseInfo.get(sel).getType().equals("01") ? getString(R.string.sgt_menu_license_2) : "");
            try {
                LicenseInfo liTmp = Utility.deepcopyLicenseInfo(listLicenseInfo.get(sel));
                liTmp.setCarName(carName);
                liTmp.setCarImagePath(null);
                viewList.add(liTmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // ライセンス情報が存在する場合、最終選択の情報を表示する
            for (int k = 0; k < viewList.size(); k++) {
                // The loop does not stop at a match, so if several entries share the saved inside
                // code the last one is chosen.
                if (lastLicense != null && lastLicense.length() > 0 && lastLicense.equals(viewList.get(k).getInsideCode())) {
                    sel = k;
                    selected = true;
                }
            }
            // Without a stored match the last entry is chosen; with three visible licenses that is
            // index 2.
            if (selected == false) {
                // 最終選択のライセンスが表示対象でない場合は、最後の表示情報を選択する。
                sel = viewList.size() - 1;
            }
        }
        viewLisenseList = viewList;

        // One entry or none: the spinner keeps its selection listener but cannot be opened, and
        // gets the single-license background.
        if ( viewList.size() <= 1 ) {
            mSpinnerLicenseSelect.setOnItemSelectedListener(spLicenseSelectedListener);
            mSpinnerLicenseSelect.setSpinnerEventsListener(null);
            mSpinnerLicenseSelect.setClickable(false);
            mSpinnerLicenseSelect.setEnabled(false);
            mSpinnerLicenseSelect.setBackgroundResource(R.drawable.spinner_menu_license_one);
        } else {
            mSpinnerLicenseSelect.setOnItemSelectedListener(spLicenseSelectedListener);
            mSpinnerLicenseSelect.setSpinnerEventsListener(spOnSpinnerEventsListener);
        }
        // Stored before setSelection so a later callback for this same position is ignored by the
        // listener.
        nowLcsSelectedIndex = sel;
        LicenseSelectAdapter adapter = new LicenseSelectAdapter(this, viewLisenseList);
        mSpinnerLicenseSelect.setAdapter(adapter);
        //ライセンス選択をイベント発生させない様にして選択設定する。
        mSpinnerLicenseSelect.setSelection(sel, false );
        mSpinnerLicenseSelect.setDropDownVerticalOffset(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer, otherwise returns home. Both back and menu report the key as
        // not handled and never reach the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // DrawerLayoutが開いている場合は、閉じる
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                returnHome();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // メニューアイコンタップ時の処理
    private void onImageViewClick(View v) {
        // Tags are Integer drawable ids set by invalidateMainButton, or the button id set in
        // onClick; a view without a tag does nothing.
        FormItem item = null;
        Object obj = v.getTag();
        if (null != obj) {
            int resourceId = (Integer) obj;
            if (resourceId == R.id.ButtonPersonalSetting) {
                item = new FormItem("settings-menu");
            } else {
                // ローカルサービスの場合は、起動遷移する

                GL02Param localFuncInfo = AppMain.getLocalFuncInformation();
                if (localFuncInfo != null) {
                    List<GL02LocalSv> list = localFuncInfo.getResult().getLocalSvList();
                    // Writes false under IS_FINISH_LANCHAR in the PREFERENCES_TAB_BUTTONS
                    // preferences before any service is matched, whether or not a match is found.
                    SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES_TAB_BUTTONS", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("IS_FINISH_LANCHAR", false).apply();
                    for (GL02LocalSv l : list) {
                        String iconName = l.getIconFileName();
                        // Recomputes the icon name exactly as initLocalFunctionIcon does, adding
                        // "_n" when the badge is positive. The resolved drawable id then equals
                        // the tag on the tapped icon; changing one naming rule without the other
                        // breaks the match.
                        if (l.getBadge() > 0) {
                            iconName = iconName + "_n";
                        }
                        int iconId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                        if (iconId == resourceId) {
                            Log4z.info("> >iconName：" + iconName);
                            int ft = l.getLocalFunctionID();
                            Log4z.info("> >func：" + ft);
                            // Re-stores the selected license as the current one before the launch;
                            // the first matching service wins and the loop stops.
                            AppMain.setLicenseInfo(AppMain.getSelectLisense());
                            LocalFunction.startLocalFromLauncher(this, ft);
                            break;
                        }
                    }
                }
                Log4z.info("> >ローカル機能チェックおわり");
            }
            // Only the settings button sets item; local services are launched directly above and
            // never reach gotoNextForm.
            if (null != item) {
                gotoNextForm(item);
            }
        }
    }

    /**
     * 愛車画像を取得する。
     */
    private void checkCarImage() {

        // Works on the license AppMain currently holds and does nothing when none is set.
        LicenseInfo licDto = AppMain.getLicenseInfo();
        if (licDto == null) {
            return;
        }

        // 先ず、画像をファイルから取得し、画像が取得できれば読み込む。取得できなければ、サービスキーのURLから画像を取得する。
        mProgressBarImage.setVisibility(View.VISIBLE);
        // A saved picture file is tried first; the remote fallback below is used only when the
        // file is missing or empty, or when decoding it throws.
        byte[] imgArr = GPictureBase.loadFile(this, licDto.getCarImagePath());
        if (imgArr != null && imgArr.length > 0) {
            try {
                // An undecodable file makes decodeByteArray return null, so setCarImage throws and
                // control falls into this catch, which loads the remote picture instead.
                setCarImage(imgArr);
            } catch (Exception e) {
                    Log4z.error(LOG_TAG + "★★★：画像エラー" + e);
                String carImagePath = "";
                // License type "02" uses the URL of service key 29-M01, any other type that of
                // 29-M03; an empty or missing URL leaves the progress bar showing.
                if (licDto.getType().equals("02")) {
                    carImagePath = ServiceKey.getInstance().getServiceKeyAttr(
                            "29-M01", "URL");
                } else {
                    carImagePath = ServiceKey.getInstance().getServiceKeyAttr(
                            "29-M03", "URL");
                }

                if (carImagePath != null && carImagePath.length() > 0) {
                    imageLoader.displayImage(carImagePath,
                            mImageViewCarImage, options,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    // Height is reset to three fifths of the width: a
                                    // 1000-pixel-wide picture becomes 1000 by 600.
                                    int w = loadedImage.getWidth();
                                    loadedImage = Bitmap.createScaledBitmap(loadedImage, w, w * 3 / 5, true);
                                    // The view is cleared to null first, then given the scaled
                                    // bitmap, and the progress bar is hidden only after the image
                                    // is set.
                                    mImageViewCarImage.setImageBitmap(null);
                                    mImageViewCarImage.setImageBitmap(loadedImage);
                                    mProgressBarImage.setVisibility(View.GONE);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {

                                }
                            });
                }
            }

        } else {
            // Same fallback as in the catch above: type "02" picks key 29-M01, others 29-M03.
            String carImagePath = "";
            if (licDto != null && licDto.getType().equals("02")) {
                carImagePath = ServiceKey.getInstance().getServiceKeyAttr(
                        "29-M01", "URL");
            } else {
                carImagePath = ServiceKey.getInstance().getServiceKeyAttr(
                        "29-M03", "URL");
            }

            // Only a non-empty URL starts a load; no placeholders are configured, so the view
            // keeps its previous content until the load completes.
            if (carImagePath != null && carImagePath.length() > 0) {
                imageLoader.displayImage(carImagePath,
                        mImageViewCarImage, options,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // Same 5:3 rescale as the file path, for example 800 wide becomes
                                // 800 by 480.
                                int w = loadedImage.getWidth();
                                loadedImage = Bitmap.createScaledBitmap(loadedImage, w, w * 3 / 5, true);
                                mImageViewCarImage.setImageBitmap(null);
                                mImageViewCarImage.setImageBitmap(loadedImage);
                                mProgressBarImage.setVisibility(View.GONE);

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }
                        });
            }
        }
    }

    /**
     * 指定された車の画像を設定する。
     *
     * @param carImage 設定する画像データ
     */
    private void setCarImage(byte[] carImage) {
        // decodeByteArray yields null for data it cannot decode, so the getWidth call throws and
        // the caller's catch handles it; an 1200-pixel-wide image ends up 1200 by 720.
        Bitmap loadedImage = BitmapFactory.decodeByteArray(carImage, 0, carImage.length);
        int w = loadedImage.getWidth();
        loadedImage = Bitmap.createScaledBitmap(loadedImage, w, w * 3 / 5, true);
        mImageViewCarImage.setImageBitmap(null);
        mImageViewCarImage.setImageBitmap(loadedImage);
        mProgressBarImage.setVisibility(View.GONE);
    }

    /**
     * 画面間の引き渡しデータから受信POIリストを取得する。
     *
     * @param params 画面間の引き渡しデータ
     * @return 受信POIリスト
     */
    private ArrayList<FormItem> getPoiData(Bundle params) {
        // Returns null when the bundle holds no form item; otherwise it casts whatever is stored
        // under "receives" in the item's map.
        FormItem item = BundleSerializer.getSerializableFormItemFromBundle(params, "formItem");
        if (item == null) {
            return null;
        }
        ArrayList<FormItem> list = (ArrayList<FormItem>)item.map.get("receives");
        return list;
    }

    @Override
    protected void gotoNextForm(FormItem item) {
        // SPリストの遷移の場合は、表示をスライドアウトさせる。
        if (item.getType() == 30 || item.getType() == 28) {
            // Types 30 and 28 are the drawer rows built in updateData, so picking one closes the
            // drawer before navigating.
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        }

        // The settings menu is opened with an extra true flag; the privacy policy uses the plain
        // overload.
        if ("settings-menu".equals(item.getAction())) {
            Bundle bundle = prepareNextFormParams(new FormItem("settings-menu"));
            ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
        } else if (item.getAction().equals("settings-privacypolicy")) {
            Bundle bundle = prepareNextFormParams(new FormItem("settings-privacypolicy"));
            ActivityFactory.getInstance().gotoNextForm(this, bundle);
        } else if (item.getAction().equals("ITEM_LOCAL_CONTENTS")) {
            //MenuActivityのSPリストからの起動

            // 機能IDを取得
            int funCd = 0;
            try {
                // The item's extra string is parsed as the function ID; a non-numeric or empty
                // value is logged and leaves 0, which is still launched.
                funCd = Integer.parseInt(item.getExtra());


            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            // As with grid taps, the selected license is stored as current before the local
            // function starts.
            AppMain.setLicenseInfo(AppMain.getSelectLisense());
            LocalFunction.startLocalFromLauncher(this, funCd);




        } else {
            // Any other action, including the four fixed drawer entries, is handled by the parent
            // class.
            super.gotoNextForm(item);
        }
    }

    @Override
    protected boolean hasAuthorizedInfo() {
        // Always true, so this screen reports authorised information is present regardless of
        // state.
        return true;
    }

    // onActivityResult 時、更新処理を行う
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        Log4z.trace("###START");
        Log4z.trace("requestCode:"+requestCode);
        Log4z.trace("resultCode :"+resultCode);
        // Only REQUEST_NORMAL results are acted on; a confirm result rebuilds the controls, other
        // results go to the parent, and any other request code is dropped without reaching the
        // parent.
        if (requestCode == ActivityFactory.REQUEST_NORMAL) {
            if (resultCode == ActivityFactory.RESULT_CONFIRM) {
                // メニュー更新
                resetControls();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Flags for refreshMenuButton: ALL and LOCAL both rebuild local icons and the drawer, while
     * NOT_LOCAL only redraws the grid from the existing shared list.
     */
    public static final int INIT_FLAG_ALL 			= 0x00;
    public static final int INIT_FLAG_LOCAL 		= 0x01;
    public static final int INIT_FLAG_NOT_LOCAL 	= 0x02;

    private void refreshMenuButton(int aFlag) {
        // For NOT_LOCAL the shared list is left as is; otherwise local entries are replaced and
        // the drawer rebuilt first, so the filter and redraw below see the new icons.
        if (aFlag != INIT_FLAG_NOT_LOCAL) {
            initLocalFunctionIcon();
            updateData();
        }
        setMenuIconList();
        // 有効な車種選択後のイベントも考慮
        invalidateMainButton();
    }
    /**
     * 保存されて利用できるローカルファンクションファイルがあれば、読み込む。
     */
    private void loadLocalFunctionFile() {
        Log4z.debug("### START");

        // Reads the file only when nothing is cached in memory, so an already loaded result is
        // never replaced from disk.
        if (AppMain.getLocalFuncInformation() == null) {
            if (GFileBase.isExistFile(this, "SMGB_File41.xml")) {
                try {
                    Log4z.debug("Load local function file.");
                    byte[] buf = GFileBase.loadFile(this, "SMGB_File41.xml");
                    // XML取得の文字化けを防ぐためUTF-8で読み込む
                    StringBuilder xml = new StringBuilder();
                    // Decodes the bytes explicitly as UTF-8 before parsing, as the existing
                    // comment notes, instead of the platform default.
                    xml.append(new String (buf, "UTF-8"));
                    Persister serializer = new Persister();
                    // Any read or parse failure is only printed, leaving the cached information
                    // null, so no local icons or slide services appear.
                    AppMain.setLocalFuncInformation(serializer.read(GL02Param.class, xml.toString()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log4z.debug("### END");
    }

    /**
     * ローカルサービスのメニューアイコンを再設定する。
     */
    private void initLocalFunctionIcon() {
        // ローカルサービス情報初期化
        Iterator<MenuIcon> it = MENU_ICON_LIST.iterator();
        // Every entry with a non-zero function ID is a local service and is removed, so repeated
        // refreshes replace rather than duplicate them; entries with ID 0 stay.
        while ( it.hasNext() ) {
            MenuIcon icon = it.next();
            if ( icon.localFunctionID != 0 ) {
                it.remove();
            }
        }
        GL02Param localFuncInfo = AppMain.getLocalFuncInformation();
        if (localFuncInfo != null) {
            List <GL02LocalSv> list = localFuncInfo.getResult().getLocalSvList();
            // A null service list returns before the sort, leaving the list without local entries.
            if (list == null) return;
            for (GL02LocalSv l : list) {
                // iconName + "_n"
                String iconName = l.getIconFileName();
                // A positive badge switches to the icon name with "_n" appended; if that drawable
                // does not exist the id is 0 and setMenuIconList later drops the icon.
                if (l.getBadge() > 0) {
                    iconName = iconName + "_n";
                };
                int iconId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                MenuIcon icon = new MenuIcon();
                icon.resourceId	= iconId;
                icon.resourceName =  iconName;
                icon.localFunctionID = l.getLocalFunctionID();
                icon.badgeNumber = l.getBadge();
                // All local icons share order 2; Collections.sort is stable, so they keep the
                // server's order among themselves, after lower orders and before higher ones.
                icon.order = 2;
                icon.isAvailableForFree = true;
                MENU_ICON_LIST.add(icon);
            }
        }
        Collections.sort(MENU_ICON_LIST, new Comparator<MenuIcon>() {
            @Override
            public int compare(MenuIcon obj1, MenuIcon obj2) {
                return Integer.valueOf(obj1.order).compareTo(Integer.valueOf(obj2.order));
            }
        });
    }

    public static void setDaSwitch(boolean value){
        // Writes the static flag read by isDaInteractive for all instances of this screen.
        mMenuDaInteractiveFlag = value;
    }

    /** 利用可能なアプリ内機能アイコンリスト */
    public static class MenuIcon {
        /** 新着お知らせあり */
        public static final String NEW_ARRIVALS_NAME = "n";

        /** サービス提供状態：利用可 */
        public static final String SERVICE_AVAILABLE = "1";
        /** リソースID */
        public int resourceId = 0;
        /** valid when this icon will be used */
        public boolean isValid = true;
        /** 課金状態*/
        public boolean isAvailableForFree = false;
        /** 順序 */
        public int order = 0;
        /** タブボタンのリソースID */
        public int resourceIdTabButton = 0;
        /** タブボタンのDrawableリソースID */
        public int resourceDrawableTabButton = 0;
        /** ルートナビゲーション接続中に利用可能 */
        public boolean isValidDAConnected = false;

        // 機能有効対応
        /** リソースnames */
        public String resourceName = "";
        /** 新着バッジ数:0の場合バッジ機能無効とする */
        public int badgeNumber = 0;
        /** 機能コード（パケット必須項目） */
        public int localServiceCode = 0;
        /** 機能ID（ノンパケット必須） */
        public int localFunctionID = 0;
    }

    /**
     * Only sorts the shared list by ascending order value; it adds no entries.
     */
    private static void createMenuList() {

        Collections.sort(MENU_ICON_LIST, new Comparator<MenuIcon>() {
            @Override
            public int compare(MenuIcon obj1, MenuIcon obj2) {
                return Integer.valueOf(obj1.order).compareTo(Integer.valueOf(obj2.order));
            }
        });

    }

    /**
     * Adds the icon only when the availability check returns "1"; "0" counts as a known state and
     * returns true without adding, any other value returns false.
     */
    private static boolean setMenuIconList(String serviceAvailable, MenuIcon aIcon){
        boolean result = false;
        switch (Utility.functionAvailability(serviceAvailable)) {
        case "1":
            result = true;
            MENU_ICON_LIST.add(aIcon);
            break;
        case "0":
            result = true;
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * 表示するメインメニューの設定。
     */
    private void setMenuIconList(){
        // Builds a fresh per-instance list from the shared one, keeping only valid icons with a
        // non-zero drawable id.
        mMenuIconList = new ArrayList<>();
        for(MenuIcon icon:MENU_ICON_LIST){
            if(icon.isValid && icon.resourceId != 0){
                mMenuIconList.add(icon);
            }
        }
    }

    /**
     * メインメニューを更新する。
     */
    private void invalidateMainButton(){

        // Clears old rows before inflating new ones, so every refresh redraws the whole grid.
        mLinearLayoutButtons.removeAllViewsInLayout();

        View v = null;

        for(int i = 0;i < mMenuIconList.size();i++){
            MenuIcon icon = mMenuIconList.get(i);

            int resourceId = icon.resourceId;
            // Icons are laid out two per row: an even index inflates a new row into the first slot
            // and an odd index fills the second slot of that row. Five icons give three rows, the
            // last with only its first slot filled.
            if(i%2 == 0){
                v = View.inflate(this,R.layout
                        .formitem_menu_buttons,null);
                mLinearLayoutButtons.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView iv = (ImageView)v.findViewById(R.id.itemMenu1);
                iv.setBackgroundResource(resourceId);
                iv.setVisibility(View.VISIBLE);
                // nodpi対応
                iv.setTag(icon.resourceId);
                iv.setOnClickListener(this);
            }else{
                // v still refers to the row inflated for the previous even index.
                ImageView iv = (ImageView)v.findViewById(R.id.itemMenu2);
                iv.setBackgroundResource(resourceId);
                iv.setVisibility(View.VISIBLE);
                // nodpi対応
                iv.setTag(icon.resourceId);
                iv.setOnClickListener(this);
            }
        }
    }

    /**
     * バッジアイコンID取得
     * @param icon　アイコン
     * @return バッジアイコンID
     */
    private int getBadgeResourceId(MenuIcon icon) {
        // A zero badge keeps the base icon; otherwise the "n" suffix is appended to the stored
        // name, falling back to the base icon when no such drawable exists.
        if (0 == icon.badgeNumber) {
            return icon.resourceId;
        }
        String name = icon.resourceName + MenuIcon.NEW_ARRIVALS_NAME;
        int resourceId = getResources().getIdentifier(name, "drawable", getPackageName());
        return resourceId == 0 ? icon.resourceId : resourceId;
    }

    public void refreshMenuIcon(final int aId) {
        // UIスレッドで処理を行う
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMenuButton(aId);
            }
        });
    }

    /**
     * Set up in resetControls and also used by the spinner adapter, which reads these fields from
     * the enclosing activity.
     */
    ImageLoader imageLoader;
    DisplayImageOptions options;
    public void checkLicenseImage() {
        // Reset on every call; paths below that show their own dialog or fetch the license again
        // clear it to hold back the purchase popup.
        popupFlag = true;
        final List<LicenseInfo> liList = AppMain.getGBookUser().getLicenseList();
        final List <LicenseInfo> downloadInfo = new ArrayList<LicenseInfo>();
        final StringBuilder sb = new StringBuilder();

        // 愛車画像の有無チェック
        if (AppMain.isDoLogin()) {
            // ログアウト処理中であれば、画像欠損チェックは行わない。
            if (AppMain.isDoLogout()) {
                AppMain.dismissLogoutProgressDialog();
                return;
            }
            AppMain.setDoLogin(false);

            // ライセンス情報が１件もない場合は、ログイン画面を表示する
            if (null == liList || liList.isEmpty()) {
                // With no licenses the login screen is opened and nothing else runs.
                AppMain.setCheckedPopupType(0);
                Log4z.error("ライセンス情報が1つもない");
                Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("login"));
                ActivityFactory.getInstance().gotoNextForm(MenuActivity.this, bundle, false, true);
                return;
            }
            // 共有モードの場合は、再度ライセンス取得
            if (AppMain.isShareLicense()) {
                popupFlag = false;
                AppMain.setCheckedPopupType(0);
                // In shared-license mode the license is fetched again and the purchase popup is
                // held back.
                getLicense(AppMain.getShareLicenseCode());
            }
        }
        String nowGroupId = AppMain.getGroupId();
        if (null !=nowGroupId && nowGroupId.length() > 0) {
            String mapUpdateFlg = AppMain.getGBookUser().getMapUpdateFlag();
            // A pending group ID with map update flag "1" is cleared and the method ends with no
            // image check; any other flag shows the expired dialog, clears the ID and continues.
            if (mapUpdateFlg.equals("1")) {
                AppMain.setGroupId(null);
                return;
            } else {
                popupFlag = false;
                DialogFactory.show(this, DialogFactory.DialogType.EXPIRED, R.string.sgb_navi_map_purchase, null);
                // 処理後グループIDをクリア
                AppMain.setGroupId(null);
            }
        }
        for (LicenseInfo l : liList) {
            // 画像パスが存在するが、ファイルはない場合、ダウンロード処理を行うようにする。
            String imgPath = l.getCarImagePath();
            // Only licenses with a recorded picture path whose file is missing are queued, each as
            // a minimal LicenseInfo with just the inside code and path.
            if (imgPath != null && !imgPath.isEmpty()) {
                // 画像ファイルの存在チェック
                if ( ! GPictureBase.isExistFile(this, imgPath) ) {
                    LicenseInfo license = new LicenseInfo();
                    license.setInsideCode(l.getInsideCode());
                    license.setCarImagePath(l.getCarImagePath());
                    downloadInfo.add(license);

                    // Inside codes are joined with commas for the request; codes A1 and B2 give
                    // "A1,B2".
                    if (sb.length() > 0) { sb.append(","); };
                    sb.append(l.getInsideCode());
                }
            }
        }
        if ( ! downloadInfo.isEmpty() ) {
            Handler hr = new Handler () {
                @Override
                public void handleMessage(Message msg) {
                    // ライセンス取得エラー処理
                    String strResult = (String) msg.obj;
                    // A non-zero what or a null payload means the request failed; no download
                    // starts and the purchase popup may show.
                    if (msg.what != 0 || strResult == null) {
                        Log4z.error("LI-23タスクエラー");
                        if (popupFlag) AppMain.purchasePopup(MenuActivity.this);
                        return;
                    }
                    try {
                        LI_Output output = new LI_Output();
                        imageInfoMap = output.parseResponseLI23(strResult);
                        // Downloads begin only for this one result code and a non-empty
                        // code-to-URL map; anything else is treated as no image and may show the
                        // popup.
                        if ( "030200120000".equals(output.getResult())
                                && ! imageInfoMap.isEmpty() ) {
                            // 画像情報を元に画像ダウンロード　Async Task
                            downloadCnt = 0;
                            // The target is the number of queued licenses. Licenses without a URL
                            // are counted as finished here, so the tasks' own increments reach
                            // exactly this number; with three queued and one missing a URL, the
                            // count starts at one.
                            downloadMaxCnt = downloadInfo.size();
                            showProgressDialog();

                            for (LicenseInfo license : downloadInfo) {
                                // 画像ダウンロード開始
                                String imgUrl = imageInfoMap.get(license.getInsideCode());
                                if (imgUrl != null) {
                                    // Each task gets the URL and the local path where the picture
                                    // is saved.
                                    new AsyncDownloadImage().execute(imgUrl, license.getCarImagePath());
                                } else {
                                    downloadCnt++;
                                }
                            }
                        } else {
                            // 画像情報取得結果エラーは画像未取得とし、処理を続行する
                            Log4z.error("LI-23取得失敗");
                            if (popupFlag) AppMain.purchasePopup(MenuActivity.this);
                            return;
                        }
                    } catch (Exception e) {
                        Log4z.fatal(e);
                        if (popupFlag) AppMain.purchasePopup(MenuActivity.this);
                    }
                }
            };
            try {
                // 接続開始
                AsyncTaskManager am = new AsyncTaskManager(this , "xx-LI-023", hr, !AppMain.isShareLicense(), false);
                am.execute(sb.toString());
            } catch (Exception e) {
                Log4z.fatal(e);
                if (popupFlag) AppMain.purchasePopup(MenuActivity.this);
            }
        } else {
            // ライセンス情報を元にメニュー画像を設定する。
            reSettingMenuImage();
            if (popupFlag) AppMain.purchasePopup(MenuActivity.this);
        }
    }

    // LI-23の結果を一時保持
    private Map<String, String> imageInfoMap;
    // 画像のダウンロード
    private class AsyncDownloadImage extends AsyncTask<String, Integer, byte[]> {
        /**
         * Each task creates its own OkHttp client; the call is run through Firebase performance
         * monitoring.
         */
        OkHttpClient hClient = new OkHttpClient();
        private String imagePath;

        public AsyncDownloadImage() {}

        @Override
        protected byte[] doInBackground(String... params) {
            String imgUrl = params[0];
            // The save path is kept in the task so onPostExecute, on the UI thread, can write the
            // bytes there.
            imagePath = params[1];
            return downloadImage(imgUrl);
        }

        @Override
        protected void onPostExecute(byte[] imgArr) {
            // Counted even when the download returned null, so a failed picture still lets the
            // total reach downloadMaxCnt.
            downloadCnt++;

            saveImage(imgArr, imagePath);

            LicenseInfo licDto = AppMain.getLicenseInfo();
            // Redraws the car picture whenever the current license has a path, since the file just
            // saved may be its own.
            if (null != licDto && licDto.getCarImagePath() != null) {
                checkCarImage();
            }

            // 全てのダウンロードが終了したらプログレスを閉じる
            if (downloadCnt == downloadMaxCnt) {
                if (null != progressDlog && progressDlog.isShowing()) {
                    progressDlog.dismiss();
                    progressDlog = null;

                }

                if (popupFlag) AppMain.purchasePopup(MenuActivity.this);
            }
        }

        private byte[] downloadImage(String uri) {
            Log.d("downloadImage", "uri="+uri);

            byte[] dldata = null;
            try {
                Request request = new Request.Builder().url(uri).build();
                try (Response response = FirebasePerfOkHttpClient.execute(hClient.newCall(request))) {
                    // A non-2xx response throws and is caught below, so the method returns null.
                    if (response.isSuccessful() == false) {
                        throw new IOException("downloadImage Not Successful.");
                    }
                    // Checks the code of the network response, not the cache, before reading the
                    // body.
                    if (response.networkResponse().code() < 400) {
                        Log.d("downloadImage", "try");
                        InputStream in = response.body().byteStream();
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        final int capacity = 1024;
                        byte[] b = new byte[capacity];
                        int i;
                        // Copies the body in 1024-byte chunks until read returns -1, so the whole
                        // body ends up in memory.
                        for (; (i = in.read(b)) >= 0;) {
                            bo.write(b, 0, i);
                        }
                        dldata = bo.toByteArray();
                    }
                }
            } catch (Exception ex) {
                // Any failure is logged and yields null rather than an exception.
                Log4z.fatal(ex);
            }
            return dldata;
        }
    }

    private boolean saveImage(byte[] buf, String fileName) {
        // Returns whatever GPictureBase.saveFile reports; callers here ignore the result.
        return GPictureBase.saveFile(this, fileName, buf);
    }

    // 画像ダウンロード中プログレスダイアログ
    private void showProgressDialog() {
        // No second dialog while one is showing, and none at all in shared-license mode.
        if (null != progressDlog && progressDlog.isShowing()) {
            return;
        }
        if (AppMain.isShareLicense()) {
            return;
        }
        Resources r   = getResources();
        View      pv  = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        ProgressBar pb = (ProgressBar)pv.findViewById(th.co.fenrano.findmycar.R.id.progress);
        TextView  msg = (TextView)pv.findViewById(th.co.mm.R.id.message);
        View ivCancel = pv.findViewById(R.id.progress_cancel);
        // The cancel control is hidden and the dialog is not cancelable, so it closes only on
        // completion or by the timer.
        ivCancel.setVisibility(View.GONE);

        String dlogNet = r.getString(R.string.sgt_net_waitin);

        AlertDialog.Builder dlog = new AlertDialog.Builder(this);
        dlog.setView(pv);
        dlog.setTitle(dlogNet);
        dlog.setCancelable(false);
        String cmt = r.getString(R.string.sgm_do_waiting);
        msg.setText(cmt);
        pb.setIndeterminate(true);

        progressDlog = dlog.create();
        try {
            progressDlog.show();

            // 画像ダウンロード中のプログレスは2分後に強制的に非表示とする
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (null != progressDlog && progressDlog.isShowing()) {
                        progressDlog.dismiss();
                        progressDlog = null;
                    }
                }
            }, 1000 *60*2);
            return;
        } catch (Exception e) {
        }
        // Reached only when show throws, so a failed dialog is not treated as showing.
        progressDlog = null;
    }

    @Override
    /**
     * ボタンの有効・無効設定（処理なし）
     */
    protected void setButtonEnable(boolean flag){
    }

    /**
     * Spinner adapter over the list it is given: the closed spinner shows only the car name, and
     * the drop-down adds the car picture.
     */
    public class LicenseSelectAdapter implements SpinnerAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<LicenseInfo> mListLicenseInfo;

        private int mIvWidth;
        private int mIvHeight;

        /**
         * 車種選択スピナーアダプタークラス コンストラクタ
         * @param context 親のコンテキスト
         * @param listLicenseInfo 車種リスト
         */
        LicenseSelectAdapter(Context context, List<LicenseInfo> listLicenseInfo) {

            mContext = context;
            mInflater = LayoutInflater.from(context);
            mListLicenseInfo = listLicenseInfo;

            // 画像の表示サイズを算出
            mIvWidth = Utility.getDisplayWidth(true) / 3 - 10;
            // Height keeps a 560:320 ratio; a width of 350 gives 350 * 320 / 560 = 200.
            mIvHeight = mIvWidth * 320 / 560;
        }

        /**
         * 表示情報：車種名
         */
        class ViewHolderTitle {
            TextView tvCarName;
        }

        /**
         * 表示情報：車種名、画像
         */
        class ViewHolderDetail {
            ImageView ivCarImage;
            TextView tvCarName;
        }

        /**
         * メインに表示するビューの設定
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolderTitle holder;

            // Reuses the row view and its holder when the spinner passes one back, inflating only
            // for a new row.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.formitem_menu_license_title, null);

                holder = new ViewHolderTitle();
                holder.tvCarName = (TextView) convertView.findViewById(R.id.itemCarName);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolderTitle)convertView.getTag();
            }

            // titleに表示する場合は車種名のみ表示する
            holder.tvCarName.setText(mListLicenseInfo.get(position).getCarName());

            return convertView;
        }

        /**
         * ビューが選択された場合にリストを表示するビューの設定
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            ViewHolderDetail holder;

            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.formitem_menu_license_detail, null);

                holder = new ViewHolderDetail();
                holder.ivCarImage = (ImageView) convertView.findViewById(R.id.itemCarImage);

                holder.tvCarName = (TextView) convertView.findViewById(R.id.itemCarName);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolderDetail)convertView.getTag();
            }

            // Shows the saved picture for the license when its file has data, otherwise loads the
            // remote URL chosen by license type as in checkCarImage.
            byte[] carImage = GPictureBase.loadFile(mContext, mListLicenseInfo.get(position).getCarImagePath());

            // 画像が存在する場合はそれを表示する
            if (carImage != null && carImage.length > 0) {

                Bitmap bmp = BitmapFactory.decodeByteArray(carImage, 0, carImage.length);

                holder.ivCarImage.setImageBitmap(bmp);

            } else {    // 画像が存在しない場合のみサーバから取得する

                String carImagePath;
                if (mListLicenseInfo.get(position).getType().equals("02")) {
                    carImagePath = ServiceKey.getInstance().getServiceKeyAttr("29-M01", "URL");
                } else {
                    carImagePath = ServiceKey.getInstance().getServiceKeyAttr("29-M03", "URL");
                }

                if (carImagePath != null && carImagePath.length() > 0) {
                    // Uses the activity's loader and options, so resetControls must have run
                    // before the drop-down opens.
                    imageLoader.displayImage(carImagePath, holder.ivCarImage, options);
                }
            }

            // The size is set on every call, so reused views also get the computed width and
            // height.
            ViewGroup.LayoutParams params = holder.ivCarImage.getLayoutParams();
            params.width = mIvWidth;
            params.height = mIvHeight;
            holder.ivCarImage.requestLayout();

            holder.tvCarName.setText(mListLicenseInfo.get(position).getCarName());

            return convertView;
        }

        @Override
        public int getCount() {
            return mListLicenseInfo.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the license; callers read the list by index
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            // Always false, even for an empty list.
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
