/*
 * Fetches the agreement message from the server and shows it in a text view. resetControls sets up
 * the view and starts request xx-LI-005 through AsyncTaskManager, and the handler's message code
 * separates a reply from an error. A good reply is parsed by LI_Output and its APL_AGR_MSG entry
 * is displayed. Transport failures show an error dialog carrying a handler that finishes the
 * activity, while parse or result-code failures show a dialog with no handler, leaving the screen
 * open without text.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * 規約画面クラス
 *
 */
public class TermAndConditionActivity extends BaseFormActivity {

    private TextView tvMsg = null;

    private StringBuilder sbMsg = null;
    /**
     * 規約画面作成
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //タイトルバー作成
        createTitleBar(Color.WHITE, null, false);
    }
    /**
     * リセットコントロール
     * コントローラの初期化を行い、承諾メッセージを取得する。
     */
    @Override
    protected void resetControls() {
        super.resetControls();

        final String langFromSystem = AppMain.getLanguageCode()
                .toUpperCase(Locale.ENGLISH);    // ロケールから言語取得
        getSharedPreferences("SMGB_File2", Activity.MODE_PRIVATE)
                .getString("language", langFromSystem);

        // 許諾文テキスト
        tvMsg = (TextView) findViewById(R.id.tv_tac_msg);
        tvMsg.setGravity(Gravity.LEFT);


        sbMsg = new StringBuilder();


        // Each resetControls call starts a new fetch, and the text is filled in asynchronously
        // when the handler receives the reply.
        getApprovalMessage();
    }
    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 承諾メッセージの取得を行う。
     * また、取得したものを画面に表示する。
     *
     */
    private void getApprovalMessage() {
        final HttpInfo localHttpInfo = new HttpInfo();
        // ネットワークエラーハンドル
        final Handler networkErrHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // This handler is passed to the error dialogs below, and whenever it handles a
                // message it finishes the activity, so a network failure closes this screen.
                finish();
            }
        };
        // ネットワークレスポンスハンドル定義
        final Handler handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                // A what of 0 still counts as failure unless localHttpInfo, filled by the task,
                // reports result code 1, and both failure paths show the same network error
                // dialog.
                case 0: // レスポンス受信時
                    // XML解析失敗
                    if (localHttpInfo.getResultCode() != 1) {
                        DialogFactory.show(TermAndConditionActivity.this, DialogFactory.DialogType.ERROR,
                                R.string.sgm_err_net_failed, networkErrHandler);

                    } else {
                        handleResponse((String) msg.obj);
                    }
                    break;
                case 3: // エラー発生時
                    DialogFactory.show(TermAndConditionActivity.this, DialogFactory.DialogType.ERROR,
                            R.string.sgm_err_net_failed, networkErrHandler);
                    break;
                default:
                    break;
                }
            }
        };
        // Request id xx-LI-005 is sent with no arguments; the task reports to handler and records
        // its outcome in localHttpInfo, which case 0 reads.
        new AsyncTaskManager(this,
                "xx-LI-005",
                handler,
                true,
                false,
                localHttpInfo)
        .execute(new String[0]);
    }

    /**
     * 承諾メッセージ応答の解析を行い、画面に表示する。
     *
     * @param responseXML 応答XML
     */
    private void handleResponse(final String responseXML) {
        final LI_Output output = new LI_Output();

        try {
            output.parseResponseLI05(responseXML);

            // Only the exact code 030200070000 leads to display, and any other result shows the
            // default error dialog without a handler, so the screen stays open.
            if ("030200070000".equals(output.getResult())) {

                    // With no parent map, nothing is shown and no dialog appears.
                    if (output.getParentMap() != null) {
                        final String langFromSystem = AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH);    // ロケールから言語取得
                        getSharedPreferences("SMGB_File2", Activity.MODE_PRIVATE).getString("language", langFromSystem);

                        final String string=(String) output.getParentMap().get("APL_AGR_MSG");

                            tvMsg.setText(string);
                    }

            } else {
                DialogFactory.show(this, DialogFactory.DialogType.ERROR,
                        R.string.sgm_err_default, null);
            }

        } catch (Exception e) {
            // Any exception from parsing or display is logged by its message before the same
            // default error dialog is shown.
            Log4z.error(e.getMessage());
            // パースエラー
            DialogFactory.show(this, DialogFactory.DialogType.ERROR,
                    R.string.sgm_err_default, null);
        }
    }
}
