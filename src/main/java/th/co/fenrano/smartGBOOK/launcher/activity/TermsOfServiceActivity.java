/*
 * Shows the terms of service and records the user's agreement with the server. The terms text
 * comes from the current user object, and the agree button sends request xx-LI-006. On the
 * expected result code, the agreement is stored in AppMain and in preferences, and the screen
 * leaves along a path chosen by mInvoker, the flow marker passed in formParams. Disagree goes
 * straight to the login form. Both buttons are disabled on each click and enabled again in
 * onResume or when an error dialog's handler runs, and the Back key is swallowed so the screen
 * cannot be left that way.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.IGbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.util.IScrollViewListener;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.ScrollViewExt;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * 規約画面クラス
 *
 */
public class TermsOfServiceActivity extends BaseFormActivity implements IGbmoInterface, IScrollViewListener {

    public static final String EXTRA_TERMS= "th.co.fenrano.smartGBOOK.launcher.activity.terms";

    private ScrollViewExt mScrollView;

    /**
     * A new instance is created for each agreement request in serviceEntry and read by that
     * request's handler to check the result code.
     */
    private HttpInfo mHttpInfo = null;

    private Button buttonAgree = null;
    private Button buttonDisagree = null;

    /**
     * Marker for the flow that opened this screen, taken from formParams, which stays null without
     * extras; it selects the exit path in onClick and handleResponse and is forwarded by
     * prepareNextFormParams.
     */
    private String mInvoker = null;

    private StringBuilder sbMsg = null;

    private TextView tvMsg = null;

    @Override
    protected boolean hasAuthorizedInfo() {
        return true;
    }

    /**
     * 規約画面作成
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //タイトルバー作成
        createTitleBar(Color.WHITE, "#3DB5F6", true);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final Bundle bundle = extras.getBundle("formParams");
            mInvoker = bundle.getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");
        }
        final TextView Catagory = (TextView) findViewById(R.id.TextViewTOS);

        // The terms text is read from the current user object, not fetched by this screen.
        Catagory.setText(AppMain.getGBookUser().getTermsWord());

    }

    /**
     * リセットコントロール
     * コントローラの初期化を行い、ボタンのクリックリスナーを設定する。
     */
    @Override
    protected void resetControls() {
        super.resetControls();
        buttonAgree = (Button) findViewById(R.id.ButtonAgree);
        // Both buttons report to this activity's onClick, which tells them apart by view id.
        buttonAgree.setOnClickListener(this);

        buttonDisagree = (Button) findViewById(R.id.ButtonDisagree);
        buttonDisagree.setOnClickListener(this);

        sbMsg = new StringBuilder();

    }

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // 有効化
        if (buttonAgree != null) {
            // onClick disables both buttons, so coming back to this screen makes them usable
            // again.
            buttonAgree.setEnabled(true);
        }
        if (buttonDisagree != null) {
            buttonDisagree.setEnabled(true);
        }

    }

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Returning true consumes the event, so neither the base class nor the system acts on
        // Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Backkeyを抑制
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem fi) {
        Bundle nextFormParams = super.prepareNextFormParams(fi);

        // 次画面への引継ぎ情報を設定
        nextFormParams.putSerializable("formItem", fi);
        // The invoker is forwarded so the next form receives the same flow marker, and the form
        // item goes along as a serializable entry.
        nextFormParams.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", mInvoker);
        return nextFormParams;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        /*
         * メニューキーを抑制する
         */
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returns false without calling super, so the base class never sees a menu key
            // release.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /*
     * (非 Javadoc)
     *
     * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {

        Log4z.info("> >規約画面：onClick");

        // Click直後にボタンを無効化
        if (buttonAgree != null) {
            // Disabling both before dispatch stops a second tap from starting a duplicate request;
            // this also happens for a title-button click, and they stay disabled until onResume or
            // an error dialog's handler re-enables them.
            buttonAgree.setEnabled(false);
        }
        if (buttonDisagree != null) {
            buttonDisagree.setEnabled(false);
        }


        int id = view.getId();
        if (id == R.id.ButtonAgree) {
            Log4z.trace("> >利用規約同意this.mInvoker:"+ mInvoker);
            serviceEntry();

        } else if (id == R.id.ButtonDisagree) {
            // Declining sends no request: the login form is opened and this screen closed.
            Log4z.trace("> >利用規約未同意this.mInvoker:"+ mInvoker);
            Log4z.trace("> >同意拒否：ログインへ");

            // 規約拒否の場合、ログイン画面に遷移
            gotoNextForm(new FormItem("login"));
            finish();


        } else if (id == R.id.ButtonWindowTitleLeft) {
            // 戻る⇒ログイン画面へ遷移
            if (mInvoker == null) {
                // The title-left button goes to login only for the two auth invokers, while a null
                // or any other invoker falls to the base class handling; the null test comes first
                // because equals is called on mInvoker.
                super.onClick(view);
            }else if(mInvoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_")||mInvoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_")) {
                Log4z.trace("> >戻るボタン：ログインへ");
                gotoNextForm(new FormItem("login"));
                finish();
            } else {
                super.onClick(view);
            }

        } else {
            super.onClick(view);
        }
    }

    /**
     * 正常終了(同意)
     */
    private void finishWithAgree() {

        // Saves the agreement flag, then returns RESULT_OK with an empty intent to the caller
        // before closing.
        saveAgreementFlagToPreference(true);

        final Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 異常終了(未同意)
     */
    private void finishWithDisagree() {
        final Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * 規約画面での同意手続き入口。<br>
     */
    private void serviceEntry() {

        // Given to the error dialogs so the user can retry, this handler re-enables both buttons
        // that onClick disabled.
        final Handler errorHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // 同意ボタンを有効化
                if (buttonAgree != null) {
                    buttonAgree.setEnabled(true);
                }
                if (buttonDisagree != null) {
                    buttonDisagree.setEnabled(true);
                }
            }
        };
        // ネットワークレスポンスハンドル定義
        final Handler handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                // A what of 0 still counts as failure unless mHttpInfo, filled by the task,
                // reports result code 1.
                case 0: // レスポンス受信時
                    // XML解析失敗
                    if (mHttpInfo.getResultCode() != 1) {
                        DialogFactory.show(TermsOfServiceActivity.this, DialogFactory.DialogType.ERROR,
                                R.string.sgm_err_net_failed, errorHandler);
                    } else {
                        handleResponse((String) msg.obj);
                    }
                    break;
                case 3: // エラー発生時
                    DialogFactory.show(TermsOfServiceActivity.this, DialogFactory.DialogType.ERROR,
                            R.string.sgm_err_net_failed, errorHandler);
                    break;
                default:
                    break;
                }
            }
        };

        // A fresh HttpInfo per attempt means the handler reads the result code of this request and
        // not an earlier one.
        mHttpInfo = new HttpInfo();
        //「利用規約同意」を送る
        new AsyncTaskManager(this,
                "xx-LI-006",
                handler,
                true,
                false,
                mHttpInfo)
        .execute(new String[]{"1"});
    }

    /**
     * 規約画面での同意手続き応答解析。
     *
     * @param responseXML
     *            応答XML
     */
    private void handleResponse(final String responseXML) {
        Log4z.trace("###START");
        final Handler resetHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // 同意ボタンを有効化
                if (buttonAgree != null) {
                    buttonAgree.setEnabled(true);
                }
                if (buttonDisagree != null) {
                    buttonDisagree.setEnabled(true);
                }
            }
        };


        final LI_Output output = new LI_Output();

        try {

            output.parseResponseLI_ResultOnly(responseXML);

            String resultCode = output.getResult();

            // The pattern holds only digits, so matches acts as an exact whole-string comparison,
            // and a null result throws and lands in the catch below.
            if (resultCode.matches("030100080000")) {
                // The agreement is recorded both in AppMain and in preferences before the screen
                // leaves.
                AppMain.setAgreed(true);

                // アプリ内に同意フラグを保持
                saveAgreementFlagToPreference(true);

                // In the timer-auth flow the app goes to home and starts a LocalAsyncTask of kind
                // GET_LOCAL_FUNCTION on AppMain's activity to load local service information.
                if ("_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_".equals(mInvoker)) {
                    // メイン画面に戻る
                    gotoNextForm(new FormItem("home"));

                    AppMain.getGBookUser().getLicenseList();
                    Log4z.trace("timer-login ：ローカルサービス情報取得");
                    new LocalAsyncTask(AppMain.getActivity(), LocalAsyncTask.Kind.GET_LOCAL_FUNCTION, null, false)
                    .execute(new String[0]);

                } else if ("_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_".equals(mInvoker)) {
                        // In the common-auth flow no next form is opened, and the caller gets
                        // RESULT_END_AUTH as the result.
                        setResult(ActivityFactory.RESULT_END_AUTH);
                } else {
                    // メイン画面に戻る
                    gotoNextForm(new FormItem("home"));
                }
                finish();

            } else {
                // Any other result code shows the network error dialog with resetHandler, so the
                // buttons come back for a retry, and the code is logged.
                DialogFactory.show(this, DialogFactory.DialogType.ERROR,
                        R.string.sgm_err_net_failed, resetHandler);
                Log4z.trace("TermsOfServiceActivity.handleResponse Other Error:"
                        + resultCode);
            }
        } catch (final Exception e) {

            // Parse errors show the same dialog and re-enable the buttons, but the exception
            // itself is not logged.
            DialogFactory.show(this, DialogFactory.DialogType.ERROR,
                    R.string.sgm_err_net_failed, resetHandler);

        }
    }

    /**
     * リターンボタンの非表示化
     */
    private void hideReturnButton() {
        setReturnButtonVisibility(false);
    }

    /*
     * リターンボタンの可視化
     */
    @SuppressWarnings("unused")
    private void showReturnButton() {
        setReturnButtonVisibility(true);
    }

    /**
     * リターンボタンの可視状態をセットする
     *
     * @param isVisible
     *            リターンボタン可視フラグ
     */
    private void setReturnButtonVisibility(final boolean isVisible) {
        // buttonTitleLeft comes from the base class, and the null check skips the change when it
        // is not set.
        if (buttonTitleLeft != null) {
            buttonTitleLeft.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see th.co.fenrano.smartGBOOK.launcher.util.IScrollViewListener#onScrollChanged(th.co.fenrano.smartGBOOK.launcher.util.ScrollViewExt,
     *      int, int, int, int)
     */
    @Override
    public void onScrollChanged(final ScrollViewExt scrollView, final int x, final int y,
            final int oldx, final int oldy) {

    }

    /**
     * スクロールが必要かの判定
     *
     * @return スクロール必要時=true 不要時=false
     */
    private boolean needScroll() {
        // Measures the bottom of the last child of mScrollView against the visible bottom edge:
        // with a bottom of 2000, a height of 800 and a scroll of 1000, diff is 200 and more
        // scrolling is needed, while at a scroll of 1200 diff is 0 and the method returns false.
        final View view = (View) mScrollView.getChildAt(mScrollView.getChildCount() - 1);
        final int diff = (view.getBottom() - (mScrollView.getHeight() + mScrollView
                .getScrollY()));
        return diff > 0 ? true : false;
    }
}
