/*
 * Lets an external app drive the launcher. It can start the launcher on a requested screen, fetch
 * the terms text, register a license's vehicle name and image, and link, list or unlink users for
 * a license. Each entry point checks its arguments and reads the incoming XML into a parameter
 * object with Simple XML's Persister. startLauncherFromLocal returns its result string directly.
 * The other entry points report by sending the caller's Handler a Message whose obj is a result
 * object holding one of the constants below. Network work goes to AsyncTaskManager with a request
 * name, a string array and an HttpInfo. A main-looper Handler then turns the reply into a result
 * code and forwards it. Navigation goes through nextScreen and the static gotoNextForm, which
 * build form parameters with ActivityFactory.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleConnector;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleInfo;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.mm.CallLauncherAbstract;
import th.co.mm.data.reqest.LG01Param;
import th.co.mm.data.reqest.LG08Param;
import th.co.mm.data.reqest.LG09Param;
import th.co.mm.data.reqest.LG11Param;
import th.co.mm.data.reqest.LG13Param;
import th.co.mm.data.response.ResultLG05;
import th.co.mm.data.response.ResultLG08;
import th.co.mm.data.response.ResultLG09;
import th.co.mm.data.response.ResultLG11;
import th.co.mm.data.response.ResultLG13;

/**
 * The class has no instance fields, so each call depends only on its arguments, the static
 * constants and the static helpers it calls.
 */
public class CallLauncher extends CallLauncherAbstract {

    /**
     * Result strings that startLauncherFromLocal returns; callers compare them as exact strings.
     */
    private static final String RESULT_OK_01 = "018000010000";
    private static final String RESULT_WARNING_01 = "218000010005";
    private static final String RESULT_API_ERROR_01 = "118000010002";
    private static final String RESULT_WRONG_INPUT_01 = "118000010001";
    /**
     * This is an Integer[] rather than an int[] so that Arrays.asList gives a List<Integer> whose
     * contains can match a boxed screen ID. With an int[], the list would hold the array itself
     * and contains would never match.
     */
    private static final Integer[] LG01_SCREEN_IDS = new Integer[]{
            100, 201, 202, 203, 204, 205, 206, 500,
    };

    /**
     * Result codes that getTermsConditions puts on ResultLG05.
     */
    private static final String RESULT_OK_05 = "018000050000";
    private static final String RESULT_WARNING_05 = "218000050005";
    private static final String RESULT_API_ERROR_05 = "118000050002";
    private static final String RESULT_COMMUNICATION_ERROR_05 = "118000050003";
    private static final String RESULT_CONNECTION_ERROR_05 = "118000050004";
    private static final String RESULT_WRONG_INPUT_05 = "118000050001";
    private static final String RESULT_NOTHING_05 = "218000050006";

    /**
     * Result codes that setLicenseCustomizeInfo puts on ResultLG08.
     */
    private static final String RESULT_OK_08 = "018000080000";
    private static final String RESULT_WARNING_08 = "218000080005";
    private static final String RESULT_WRONG_INPUT_08 = "118000080001";
    private static final String RESULT_API_ERROR_08 = "118000080002";

    /**
     * Result codes that updateLicenseLink puts on ResultLG09.
     */
    private static final String RESULT_OK_09 = "018000090000";
    private static final String RESULT_CONNECTION_ERROR_09 = "118000090004";
    private static final String RESULT_WARNING_09 = "218000090005";
    private static final String RESULT_API_ERROR_09 = "118000090002";
    private static final String RESULT_WRONG_INPUT_09 = "118000090001";
    private static final String RESULT_NOTHING_09 = "218000090006";

    /**
     * Result codes that getLinkUser puts on ResultLG11.
     */
    private static final String RESULT_OK_11 = "018000110000";
    private static final String RESULT_CONNECTION_ERROR_11 = "118000110004";
    private static final String RESULT_WARNING_11 = "218000110005";
    private static final String RESULT_API_ERROR_11 = "118000110002";
    private static final String RESULT_WRONG_INPUT_11 = "118000110001";
    private static final String RESULT_NOTHING_11 = "218000110006";

    /**
     * Result codes that deleteLicenseLink puts on ResultLG13.
     */
    private static final String RESULT_OK_13 = "018000130000";
    private static final String RESULT_CONNECTION_ERROR_13 = "118000130004";
    private static final String RESULT_API_ERROR_13 = "118000130002";
    private static final String RESULT_WRONG_INPUT_13 = "118000130001";
    private static final String RESULT_NOTHING_13 = "218000130006";


    /**
     * 共有パスポート文字列を返す。
     *
     * @return 共有パスポート文字列
     */
    @Override
    public String getPassport() {
        // This is the same source that screen ID 500 in startLauncherFromLocal returns to its
        // caller.
        return GbmoInterface.getPassport();
    }

    /**
     * 2.  ＳＭＧＢＯＯＫランチャー起動
     * 　外部アプリのUIから、本APIをコールすることで、ＳＭＧＢＯＯＫランチャーの起動を行う。
     *
     * @param context     呼出し元のActivity
     * @param strLG01Data LG01の受信XML
     * @return Result
     */
    @Override
    public String startLauncherFromLocal(Context context, String strLG01Data) {

        Log4z.trace("### START");

        // 01.プログラムエラーの場合はResultは以下とする。
        if (context == null) {
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT_01;
        }
        // Because of trim(), XML made only of whitespace, such as "   ", counts as missing, so
        // Persister is never handed blank text.
        if (strLG01Data == null || strLG01Data.trim().length() == 0) {
            Log4z.error("> >★wrong input");
            return RESULT_WRONG_INPUT_01;
        }

        // 受信XMLにはパスワードが含まれるため、内容は出力しない
        Log4z.warn("> >★LG-01ランチャー起動受信XML：" + strLG01Data.length() + " chars");
        // This cast runs before the try block, so a Context that is not an Activity throws
        // ClassCastException to the caller instead of returning a result code.
        Activity activity = (Activity) context;
        LG01Param lg1Param;
        try {
            // Persister.read throws on malformed XML or on elements the parameter class cannot
            // accept; every such failure is returned as a wrong-input code.
            Persister p = new Persister();
            lg1Param = p.read(LG01Param.class, strLG01Data);
        } catch (Exception ex) {
            // 02.プログラムエラーの場合はResultは以下とする。
            ex.printStackTrace();
            return RESULT_WRONG_INPUT_01;
        }

        // 04.ＳＭＧＢＯＯＫランチャー起動
        int screenID = lg1Param.getScreenID();

        // The internal license code may be null or empty here; only screen 204 requires it, and
        // the other screens pass it through to nextScreen as given.
        String lcsInsCd = lg1Param.getLcsInsCd();

        // contains boxes screenID and compares with Integer.equals, so 201 is accepted and 207 or
        // 0 returns wrong input before any navigation or network call.
        if (!Arrays.asList(LG01_SCREEN_IDS).contains(screenID)) {
            //  [05]引数のScreenIDの存在チェック（ColumnName：SCREEN_ID）
            // 06.画面IDが対象外の場合は、処理中断
            Log4z.error("> >★ScreenIDのチェック　エラー");
            return RESULT_WRONG_INPUT_01;
        }

        if (screenID == 204) {
            // 08.画面ID＝204の場合
            // 09.引数の内部ライセンスコードの存在チェック
            if (lcsInsCd == null || lcsInsCd.isEmpty()) {
                // 10.パラメータエラーの場合はResultは以下とする。
                Log4z.error("> >★wrong input");
                Log4z.error("> >★内部ライセンスコードのチェック　エラー");
                return RESULT_WRONG_INPUT_01;
            }
        }

        // Screen 500 returns the shared passport string itself rather than a RESULT constant, and
        // it skips all navigation. A null or empty passport returns the API-error code instead.
        if (screenID == 500) {
            Log4z.error("> >★Share Passport");
            String strTemp = GbmoInterface.getPassport();
            if (strTemp == null || strTemp.isEmpty()) {
                return RESULT_API_ERROR_01;
            }
            return strTemp;
        }


        // A non-empty user ID selects the login route; a null or "" ID takes the else branch,
        // which navigates directly without logging in.
        String userId = lg1Param.getUserId();

        if (userId != null && !userId.equals("")) {
            String password = lg1Param.getPassword();
            // Login to GB
            FormItem login = new FormItem("local_login");
            // The "local_login" form gets its inputs as a nested Bundle under KEY_LOCAL_PARAMS:
            // the screen ID, user ID, password, license code and local-function flag.
            Bundle params = ActivityFactory.getInstance().prepareNextFormParams(login);
            Bundle localParams = new Bundle();
            // KEY_LOCAL_PARAMS_NO is 1 here; the LG-08 and LG-09 success callbacks set 8 and 9, so
            // the receiving form gets a different number depending on which entry point sent it.
            localParams.putInt("KEY_LOCAL_PARAMS_NO", 1);
            localParams.putInt("KEY_LOCAL_PARAMS_SI", screenID);
            localParams.putString("KEY_LOCAL_PARAMS_ID", userId);
            localParams.putString("KEY_LOCAL_PARAMS_PW", password);
            localParams.putString("KEY_LOCAL_PARAMS_LIC", lcsInsCd);
            localParams.putBoolean("KEY_LOCAL_PARAMS_LFR", lg1Param.getLocalFuncReq());
            // The logout flag is added only for screen 203, the only screen that carries it on the
            // direct route as well.
            if (screenID == 203) {
                localParams.putInt("KEY_LOCAL_PARAMS_LGOT",
                        lg1Param.getLogoutFlg());
            }
            // Local function ID 100 or 101 calls AppMain.setRegisterFirst(true) before the login
            // form is opened; other IDs leave it unchanged.
            if (lg1Param.getLocalFunctionID() == 100 ||
                    lg1Param.getLocalFunctionID() == 101) {

                AppMain.setRegisterFirst(true);
            }
            params.putBundle("KEY_LOCAL_PARAMS", localParams);
            // On this route the requested screen is not opened here; only the login form is, with
            // the screen ID passed inside its local parameters.
            CallLauncher.gotoNextForm(context, params);
        } else {
            // 11.ローカルサービスフラグ（ＩＤ、パスワード設定無し場合のみ）=Trueの場合
            if (lg1Param.getLocalFuncReq()) {
                Log4z.info("> >★：ローカルサービス情報取得");
                // Without credentials, a true local-function flag starts a GET_LOCAL_FUNCTION
                // LocalAsyncTask. Navigation below follows in the same call, whether or not that
                // task has finished.
                LocalAsyncTask.Kind kind = LocalAsyncTask.Kind.GET_LOCAL_FUNCTION;
                LocalAsyncTask resignAsyncTask = new LocalAsyncTask(activity, kind, null, false);
                resignAsyncTask.execute();
            }
            // 画面遷移先パラメータ渡し（共通）
            if (screenID == 203) {
                // For screen 203 the logout flag goes into the map under "logoutFlg", and case 203
                // of nextScreen copies it into KEY_LOCAL_PARAMS.
                int logoutFlg = lg1Param.getLogoutFlg();
                Map<String, Integer> mapPs = new HashMap<String, Integer>();
                mapPs.put("logoutFlg", logoutFlg);
                nextScreen(screenID, lcsInsCd, context, mapPs);
            } else {
                // Local function 231 adds "loginFlg". Only case 201 of nextScreen reads it, so
                // with screens 100, 202, 204, 205 or 206 the map has no effect.
                if (lg1Param.getLocalFunctionID() == 231) {
                    Map<String, Integer> map = new HashMap<String, Integer>();
                    map.put("loginFlg", 1);
                    nextScreen(screenID, lcsInsCd, context, map);
                } else {
                    nextScreen(screenID, lcsInsCd, context);
                }
            }
        }

        // 正常処理が終了した場合はResultは以下とする。
        return RESULT_OK_01;
    }

    /**
     * 3.  利用規約文言取得
     *
     * @param context 呼出し元のActivity
     * @param handler 結果の返信先
     * Message型の引数objには、以下の情報を設定する。
     * Result(String)	--- 処理結果
     * Message(String)	--- 利用規約文言
     */
    @Override
    public void getTermsConditions(final Context context, final Handler handler) {

        // 01.プログラムエラーの場合Handlerのobjには以下とする。
        Log4z.trace("### START");

        // The same HttpInfo is passed to AsyncTaskManager and read in the callback; there, a
        // result code of 1 is one of the two conditions for success.
        final HttpInfo info = new HttpInfo();
        // The result object and the one Message that carries it are created before any check. The
        // error paths and the callback send this same instance, filling in the result fields just
        // before sending.
        final ResultLG05 result = new ResultLG05();
        String strApiResultCode;
        // A new Message has what 0, and the explicit assignment keeps that value for the caller's
        // Handler.
        final Message localmsg = new Message();
        localmsg.what = 0;
        localmsg.obj = result;

        // A null handler ends the call with no reply at all. A null context with a non-null
        // handler replies with wrong input.
        if (context == null || handler == null) {
            Log4z.error("> >★wrong input");
            strApiResultCode = RESULT_WRONG_INPUT_05;
            result.setResult(strApiResultCode);
            // 003.　prm_handlerがnullの場合には、以下の処理を行う
            // 003-001． 処理を終了する。　※このパターンの場合は返却しない。
            if (handler == null) {
                Log4z.error("> >★ handler is null -->  No Return");
                return;
            }
            // 002-001.　handlerのobjにプログラムエラーを設定し、以下で呼び出す。
            handler.sendMessage(localmsg);
            return;
        }
        // 04.　上記以外の場合
        // 004-001.　LI005を以下の通りコールする。
        Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // The message stays null and the code stays connection error unless the reply is
                // parsed and carries the expected success code.
                String message = null;
                String strApiResultCode = RESULT_CONNECTION_ERROR_05;


                //005-001.　msg.whatが0∧LI005が正常終了の場合
                if ((msg.what == 0) && (info.getResultCode() == 1)) {

                    // Success needs both msg.what 0 and info.getResultCode() 1; only then is
                    // msg.obj read as the response string.
                    String strApiRequestResutl = (String) msg.obj;

                    LI_Output output = new LI_Output();
                    try {
                        // A parse exception jumps to the catch, which reports API error with a
                        // null message.
                        output.parseResponseLI05(strApiRequestResutl);

                        //005-001-002. 結果コードが030200070000の場合
                        if ("030200070000".equals(output.getResult())) {

                            // If the code is not "030200070000", or the parent map is null,
                            // nothing below runs; the reply is connection error with a null
                            // message.
                            if (output.getParentMap() != null) {

                                // 005-001-002-001. 言語コード取得
                                SharedPreferences pref;
                                // The default language is upper-cased with Locale.ENGLISH so that
                                // the result does not depend on the device locale; under Turkish
                                // rules, for example, "i" would become a dotted capital.
                                pref = context.getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
                                String lang = pref.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));

                                // 005-001-002-002. 利用規約文言取得
                                message = (String) output.getParentMap().get("APL_AGR_MSG");

                                //005-001-002-003. 利用規約文言がnullまたは空の場合
                                if (message == null || message.isEmpty()) {
                                    // A success code with missing or empty terms text is reported
                                    // as the "nothing" code rather than OK, still with the empty
                                    // or null message.
                                    strApiResultCode = RESULT_NOTHING_05;
                                } else {
                                    strApiResultCode = RESULT_OK_05;
                                }
                            }
                        }

                    }
                    //005-001-003. Exception発生の場合
                    catch (Exception ex) {

                        // 005-001-003-001.　以下の通り、ErrorLogを出力
                        Log4z.error(ex.getMessage());
                        strApiResultCode = RESULT_API_ERROR_05;
                    }
                }
                //006.　LI005が失敗した場合、通信エラー
                else {
                    strApiResultCode = RESULT_CONNECTION_ERROR_05;
                }


                Log4z.warn("> >★LG-05 規約文言取得返信resultLG05.setMessage：" + message);
                Log4z.warn("> >★LG返信resultLG05.setResult：" + strApiResultCode);
                Log4z.warn("> >★LG返信resultLG05.localmsg：" + localmsg);

                // localmsg.obj already points at this result, so setting the fields before
                // sendMessage is what makes them visible to the caller.
                result.setMessage(message);
                result.setResult(strApiResultCode);

                handler.sendMessage(localmsg);
            }
        };

        // 004-001.　LI005を以下の通りコールする。
        try {
            // Here the cast runs inside the try block, so a non-Activity context, or a failure
            // while building or starting the task, is caught and reported as API error.
            AsyncTaskManager taskManager = new AsyncTaskManager((Activity) context, "xx-LI-005", uiHandler, true, false, info);
            taskManager.execute();
        }
        // 007.　以下のException発生の場合
        // 007-001.　以下の通り、ErrorLogを出力し、handlerのobjにプログラムエラーを設定して呼び出す。
        catch (Exception ex) {
            Log4z.fatal(ex, "> >★");
            strApiResultCode = RESULT_API_ERROR_05;
            result.setResult(strApiResultCode);

            if (handler == null) {
                Log4z.error("> >★ handler is null -->  No Return");
            } else {
                handler.sendMessage(localmsg);
            }
            return;
        }
    }


    /**
     * 4.  ライセンスカスタマイズ情報の登録
     *
     * @param context     呼出し元のActivity
     * @param strLG08Data LG08の受信XML
     * @param handler     結果の返信先
     * Message型の引数objには、以下の情報を設定する。
     * Result(String)	--- 処理結果
     * Xml(String)	--- 保存した画像ファイルのパス
     */
    @Override
    public void setLicenseCustomizeInfo(final Context context, final String strLG08Data, final Handler handler) {


        // The code changes as the steps advance. If an exception escapes before the request
        // starts, the tail block sends whatever value it holds at that moment.
        String strApiResultCode = RESULT_WRONG_INPUT_08;

        // This single ResultLG08 is the reply object for every outcome, including the asynchronous
        // callback.
        ResultLG08 resultLG08 = new ResultLG08();


        // 01.プログラムエラーの場合Handlerのobjには以下とする。
        if (context == null || strLG08Data == null || strLG08Data.isEmpty()) {
            // 02-001.　handlerのobjにプログラムエラーを設定し、以下で呼び出す。
            strApiResultCode = RESULT_WRONG_INPUT_08;
            // With a null handler, every failure path only logs, and the caller gets no reply.
            resultLG08.setResult(strApiResultCode);
            if (handler != null) {
                Message msg = new Message();
                msg.obj = resultLG08;
                handler.sendMessage(msg);
            } else {
                Log.e("> >★", "handler == null");
            }
            return;
        }

        // This cast runs before the try block, so a non-Activity context throws ClassCastException
        // to the caller instead of producing a reply.
        final Activity activity = (Activity) context;

        try {
            Log4z.warn("> >★LG-08 ライセンスカスタマイズ情報の登録　受信XML：" + strLG08Data);
            Persister p = new Persister();

            // A parse exception skips to the catch while the code is still wrong input, so the
            // tail block replies with wrong input.
            LG08Param lg08Param = p.read(LG08Param.class, strLG08Data);

            // 04.　prm_LGStr08Inputがnullの場合、プログラムエラー
            if (lg08Param == null) {
                strApiResultCode = RESULT_WRONG_INPUT_08;
                resultLG08.setResult(strApiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = resultLG08;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }

            // From this point on, any unexpected exception before the request starts is reported
            // as API error.
            strApiResultCode = RESULT_API_ERROR_08;

            // 05.　以下の通りパラメータを取得する．
            String strLcsInsCode = lg08Param.getLcsInsCode();
            String strLcsCarName = lg08Param.getLcsCarName();
            String strLcsVclImgPath = lg08Param.getVclImagPath();

            // ライセンスコードが未設定の場合はパラメータエラー
            if (strLcsInsCode == null || strLcsInsCode.isEmpty()) {
                strApiResultCode = RESULT_WRONG_INPUT_08;
                resultLG08.setResult(strApiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = resultLG08;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }

            // 車種名と画像パスの両方が未設定の場合はパラメータエラー
            if (strLcsCarName == null || strLcsCarName.isEmpty()) {
                // A request fails only when both the car name and the image path are missing. For
                // example, the name "X" with a null path continues, with no image sent.
                if (strLcsVclImgPath == null
                        || strLcsVclImgPath.isEmpty()) {
                    strApiResultCode = RESULT_WRONG_INPUT_08;
                    resultLG08.setResult(strApiResultCode);
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = resultLG08;
                        handler.sendMessage(msg);
                    } else {
                        Log.e("> >★", "handler == null");
                    }
                    return;
                }
            }

            // Without an image path, an empty extension, an empty Base64 string and a null byte
            // array are what reach the request and the callback.
            String strLcsVclImgExt = "";
            byte[] byteCarImage = null;
            String strCarImage64 = "";

            if ((strLcsVclImgPath != null && !strLcsVclImgPath.isEmpty())) {

                // 06.　prm_LGStr08Input.getLcsVclImgPthがNot Nullの場合
                // 06-001.　ランチャーデータフォルダから画像ファイルを読み込む。
                // 06-002.　読み込んだ画像ファイルをByteArray形式→String（Base64）形式に変換する。
                //
                // 06-003.　以下に渡す値を準備
                // ・strLcsVclImgBase64　　	：　06-002で変換したデータ
                // ・strLcsVclImgExt	　　　：　拡張子
                String[] sTmp = strLcsVclImgPath.split("\\.");
                // The path is split on a literal dot. "car.png" gives "png" and "a.b.jpg" gives
                // "jpg". "car" gives one element, and so does "car." because split drops trailing
                // empty strings, so both return wrong input.
                if (sTmp.length < 2) {
                    strApiResultCode = RESULT_WRONG_INPUT_08;
                    resultLG08.setResult(strApiResultCode);
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = resultLG08;
                        handler.sendMessage(msg);
                    } else {
                        Log.e("> >★", "handler == null");
                    }
                    return;
                }
                strLcsVclImgExt = sTmp[sTmp.length - 1];
                // A null return from GPictureBase.loadFile means the image could not be read and
                // is reported as wrong input.
                byte[] byteInputImage = GPictureBase.loadFile(context, strLcsVclImgPath, true);

                // 07.　画像ファイル読み込みに失敗した場合、パラメータエラーとする。
                if (byteInputImage == null) {
                    strApiResultCode = RESULT_WRONG_INPUT_08;
                    resultLG08.setResult(strApiResultCode);
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = resultLG08;
                        handler.sendMessage(msg);
                    } else {
                        Log.e("> >★", "handler == null");
                    }
                    return;
                }

                byteCarImage = byteInputImage;
                // NO_WRAP makes the Base64 text a single line with no line breaks, ready to go
                // into the request parameters.
                strCarImage64 = Base64.encodeToString(byteInputImage, Base64.NO_WRAP);
            }

            // The image is copied into a final local so that the anonymous Handler can capture it;
            // it is saved only after the server accepts the registration.
            final byte[] imageToSave = byteCarImage;

            HttpInfo info = new HttpInfo();

            Handler uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Unlike the other callbacks, this one defaults to API error, so an HTTP
                    // failure or a non-matching code is also reported as API error.
                    String apiResultCode = RESULT_API_ERROR_08;
                    if ((msg.what == 0) && (info.getResultCode() == 1)) {

                        String xmlStr = (String) msg.obj;

                        VehicleInfo vehicleInfo = new VehicleInfo();
                        try {

                            // LT-082の応答を解析する。
                            String registResult = VehicleConnector.receiveRegistVehicleInfo(xmlStr, vehicleInfo);

                            // The pattern needs the whole code to start with "0" and end with
                            // "0000", with at least one character between. A code starting with
                            // "1" fails, leaving API error with no XML and no navigation.
                            if (registResult.matches("^0.+0000$")) {

                                //Success
                                StringBuilder sb = new StringBuilder();
                                sb.append("<?xml\u00A0version=\"1.0\"\u00A0encoding=\"utf-8\"?>\n").append("<SMGBML>\n");
                                // 09.　画像パスが取得できている場合、画像ファイルをランチャーデータフォルダに保存する。

                                String sImgPath = vehicleInfo.getLcsVclImgPas();
                                // The image is saved only when the server returned a path and the
                                // caller supplied an image. Otherwise the XML holds only the
                                // SMGBML root element.
                                if (sImgPath != null && !sImgPath.isEmpty()) {
                                    if (imageToSave != null) {
                                        // ・LCS_VCL_IMG_PAS― 保存した画像ファイルパス
                                        GPictureBase.saveFile(context, sImgPath, imageToSave);

                                        // The XML reports the full path from getPictureFullPath,
                                        // not the sImgPath string the server returned.
                                        sb.append(String.format("<LCS_VCL_IMG_PTH>%s</LCS_VCL_IMG_PTH>\n",
                                                GPictureBase.getPictureFullPath(context, sImgPath)));
                                    }
                                }
                                sb.append("</SMGBML>\n");
                                // 08-001.　作成したXMLをLG08の返信用のパラメータにセットする。
                                resultLG08.setXml(sb.toString());

                                // After a successful registration the local_login form is opened
                                // with KEY_LOCAL_PARAMS_NO set to 8.
                                FormItem login = new FormItem("local_login");
                                Bundle params = ActivityFactory.getInstance().prepareNextFormParams(login);
                                Bundle localParams = new Bundle();
                                localParams.putInt("KEY_LOCAL_PARAMS_NO", 8);
                                params.putBundle("KEY_LOCAL_PARAMS", localParams);
                                gotoNextForm(context, params);

                                apiResultCode = RESULT_OK_08;
                            }
                        } catch (Exception e) {
                            // An exception while parsing, saving or navigating is only logged. The
                            // code is set to OK only after all of these steps, so it remains API
                            // error.
                            Log4z.error(e.getMessage());
                        }
                    }

                    //09.　handlerのobjに結果を設定し、handlerを以下で呼び出す。
                    resultLG08.setResult(apiResultCode);
                    if (handler != null) {
                        Message msg1 = new Message();
                        msg1.obj = resultLG08;
                        handler.sendMessage(msg1);
                    } else {
                        Log.e("> >★", "handler == null");
                    }
                }
            };

            // 08.　LT-082を以下の通りコールする。
            AsyncTaskManager taskManager = new AsyncTaskManager(activity, "xx-LT-082", uiHandler, true, false, info);
            // The order of parameters is fixed: license code, Base64 image, extension, car name
            // ("" when null), and an always-empty fifth value.
            String[] params = new String[]{strLcsInsCode, strCarImage64, strLcsVclImgExt,
                    (strLcsCarName == null ? "" : strLcsCarName),
                    "" };


            taskManager.execute(params);
            // Clearing the code stops the tail block from replying; from here on, only the
            // callback sends the result.
            strApiResultCode = null;
        } catch (Exception ex) {
            //10.　Exception発生の場合は、その時点の結果コードを返信する。
        }

        // The tail block is reached with a non-null code only when an exception was thrown before
        // the request started.
        if (strApiResultCode != null) {
            resultLG08.setResult(strApiResultCode);
            if (handler != null) {
                Message msg = new Message();
                msg.obj = resultLG08;
                handler.sendMessage(msg);
            } else {
                Log.e("> >★", "handler == null");
            }
        }

    }


    /**
     * 5.  イベントＧユーザーに登録
     *
     * @param context     呼出し元のActivity
     * @param strLG09Data LG09の受信XML
     * @param handler     結果の返信先
     * Message型の引数objには、以下の情報を設定する。
     * Result(String)	--- 処理結果
     */
    @Override
    public void updateLicenseLink(final Context context, final String strLG09Data, final Handler handler) {

        ResultLG09 result = new ResultLG09();

        // Only the request types "1", "2" and "3" are accepted; for example "4" or "01" returns
        // wrong input before any request.
        List<String> reqTypes = Arrays.asList("1", "2", "3");


        // 01.プログラムエラーの場合Handlerのobjには以下とする。
        if (context == null || strLG09Data == null || strLG09Data.isEmpty()) {
            // 02-001.　handlerのobjにプログラムエラーを設定し、以下で呼び出す。
            String apiResultCode = RESULT_WRONG_INPUT_09;
            Log4z.info("> >★LG09返信Result：" + apiResultCode);

            result.setResult(apiResultCode);
            if (handler != null) {
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                Log.e("> >★", "handler == null");
            }
            return;
        }

        // This cast runs before the try block, so a non-Activity context throws ClassCastException
        // to the caller.
        final Activity activity = (Activity) context;

        // The same tail-reply pattern as setLicenseCustomizeInfo is used: a parse exception
        // replies with wrong input, and a later exception replies with API error.
        String apiResultCode = RESULT_WRONG_INPUT_09;
        try {


            Log.d("> >★", strLG09Data);
            Log4z.warn("> >★LG09受信XML：" + strLG09Data);
            Persister p = new Persister();
            // A Persister failure here jumps to the empty catch and is then reported with the
            // current code by the tail block.
            LG09Param lg09Param = p.read(LG09Param.class, strLG09Data);

            // 04.　prm_LGStr09Inputがnullの場合、プログラムエラー
            if (lg09Param == null) {
                apiResultCode = RESULT_WRONG_INPUT_09;
                Log4z.info("> >★LG09返信Result：" + apiResultCode);

                result.setResult(apiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }

            // Once the XML has been parsed, any unexpected exception before the request starts is
            // reported as API error.
            apiResultCode = RESULT_API_ERROR_09;

            String strReqType = lg09Param.getReqType();
            String strLcsInsCode = lg09Param.getLcsInsCode();

            // The request type is checked for null or empty on its own before the membership check
            // below.
            if (strReqType == null || strReqType.isEmpty()) {
                apiResultCode = RESULT_WRONG_INPUT_09;
                Log4z.info("> >★LG09返信Result：" + apiResultCode);

                result.setResult(apiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }

            // 要求種別が対象外、またはライセンスコードが未設定の場合はパラメータエラー
            if (!reqTypes.contains(strReqType) || strLcsInsCode == null || strLcsInsCode.isEmpty()) {
                apiResultCode = RESULT_WRONG_INPUT_09;
                Log4z.info("> >★LG09返信Result：" + apiResultCode);

                result.setResult(apiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }


            // The HttpInfo passed to the task is checked in the callback; a result code of 1 is
            // one of the two conditions for success.
            HttpInfo info = new HttpInfo();

            Handler uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Codes other than the three handled below leave connection error in place,
                    // even when the HTTP call itself succeeded.
                    String strApiResultCode = RESULT_CONNECTION_ERROR_09;
                    String strApiRequestResutl;
                    if ((msg.what == 0) && (info.getResultCode() == 1)) {

                        strApiRequestResutl = (String) msg.obj;

                        LI_Output output = new LI_Output();
                        try {
                            // parseResponseLI_ResultOnly is used because only the result code of
                            // this response is needed.
                            output.parseResponseLI_ResultOnly(strApiRequestResutl);
                            String apiResultCode1 = output.getResult();

                            // On success the local_login form is opened with KEY_LOCAL_PARAMS_NO 9
                            // before the reply is sent.
                            if ("030200100000".equals(apiResultCode1)) {
                                strApiResultCode = RESULT_OK_09;

                                FormItem login = new FormItem("local_login");
                                Bundle params = ActivityFactory.getInstance().prepareNextFormParams(login);
                                Bundle localParams = new Bundle();
                                localParams.putInt("KEY_LOCAL_PARAMS_NO", 9);
                                params.putBundle("KEY_LOCAL_PARAMS", localParams);
                                gotoNextForm(context, params);

                            } else if ("130200101001".equals(apiResultCode1) || "230200101001".equals(apiResultCode1)) {
                                // Both response codes listed here map to the single "nothing"
                                // code.
                                strApiResultCode = RESULT_NOTHING_09;
                            }

                        } catch (Exception ex) {
                            //12-004-001.  以下の通り、ErrorLogを出力
                            Log4z.error(ex.getMessage());
                            // A parse exception is logged and reported as API error instead of
                            // connection error.
                            strApiResultCode = RESULT_API_ERROR_09;
                        }

                    } else {
                        strApiResultCode = RESULT_CONNECTION_ERROR_09;
                    }

                    result.setResult(strApiResultCode);
                    Log4z.info("> >★LG09返信Result：" + strApiResultCode);

                    //09.　handlerのobjに結果を設定し、handlerを以下で呼び出す。
                    if (handler != null) {
                        Message msg1 = new Message();
                        msg1.obj = result;
                        handler.sendMessage(msg1);
                    } else {
                        Log.e("> >★", "handler == null");
                    }

                }
            };

            // 07.　LI-021を以下の通りコールする。
            AsyncTaskManager taskManager = new AsyncTaskManager(activity, "xx-LI-021", uiHandler, true, false, info);
            // The order of parameters is fixed: request type first, then license code.
            String[] params = new String[]{ strReqType, strLcsInsCode};
            taskManager.execute(params);
            // Clearing the code stops the tail block from sending a second reply once the callback
            // is in charge.
            apiResultCode = null;
        }
        //08.　Exception発生の場合は、その時点の結果コードを返信する。
        catch (Exception e) {
        }

        if (apiResultCode != null) {
            Log4z.info("> >★LG09返信Result：" + apiResultCode);
            result.setResult(apiResultCode);
            if (handler != null) {
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                Log.e("> >★", "handler == null");
            }
        }


    }

    /**
     * 6.  リンクユーザー取得
     *
     * @param context     呼出し元のActivity
     * @param strLG11Data LG11の受信XML
     * @param handler     結果の返信先
     */
    @Override
    public void getLinkUser(final Context context, final String strLG11Data, final Handler handler) {

        // One ResultLG11 is reused; its XML is filled only on success, so other replies carry no
        // XML set by this method.
        ResultLG11 result = new ResultLG11();
        String apiResultCode = RESULT_WRONG_INPUT_11;

        // エラー処理を共通化する。
        if (context == null || strLG11Data == null || strLG11Data.isEmpty()) {
            // 01.プログラムエラーの場合Handlerのobjには以下とする。
            // 02-001.　handlerのobjにプログラムエラーを設定し、以下で呼び出す。
            // 固定文言：RESULT_WRONG_INPUT_11
            apiResultCode = RESULT_WRONG_INPUT_11;

            Log4z.info("> >★LG11返信Result：" + apiResultCode);

            result.setResult(apiResultCode);
            if (handler != null) {
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                Log.e("> >★", "handler == null");
            }
            return;
        }

        // This cast runs before the try block, so a non-Activity context throws ClassCastException
        // to the caller.
        final Activity activity = (Activity) context;

        try {
            Log4z.warn("> >★LG11 共有ユーザー取得　受信XML：" + strLG11Data);
            Persister p = new Persister();
            // A parse exception skips to the empty catch while the code is wrong input, and the
            // tail block replies with that code.
            LG11Param lg1Param = p.read(LG11Param.class, strLG11Data);

            // 04-001.　prm_LGStr11Inputがnullの場合、パラメータエラー
            if (lg1Param == null) {
                apiResultCode = RESULT_WRONG_INPUT_11;

                Log4z.info("> >★LG11返信Result：" + apiResultCode);

                result.setResult(apiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }

            // Once the XML has been parsed, an exception while setting up the request is reported
            // as API error.
            apiResultCode = RESULT_API_ERROR_11;

            // prm_LGStr11Input.getLcsInsCodeの文字列がempty→パラメータエラー
            String strLcsInsCode = lg1Param.getLcsInsCode();

            // The license code is the only required field, since it is the only request parameter.
            if (strLcsInsCode == null || strLcsInsCode.isEmpty()) {

                apiResultCode = RESULT_WRONG_INPUT_11;

                Log4z.info("> >★LG11返信Result：" + apiResultCode);

                result.setResult(apiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }

            // prm_LGStr11Input.getLcsInsCodeでLI025ＡＰＩを起動する。
            HttpInfo info = new HttpInfo();

            Handler uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Connection error is the default, so HTTP failure or a missing reply ends in
                    // that code.
                    String strApiResultCode = RESULT_CONNECTION_ERROR_11;
                    //05-002-001. LI025が正常終了の場合
                    if ((msg.what == 0) && (info.getResultCode() == 1)) {

                        String apiRequestResutl = (String) msg.obj;
                        LI_Output output = new LI_Output();
                        try {
                            // The user list returned by the parser may be null; the loop below
                            // checks for that before iterating.
                            List<String> list = output.parseResponseLI25(apiRequestResutl);
                            // Codes other than the two matched below end as the literal
                            // "118000110004", the same string as RESULT_CONNECTION_ERROR_11.
                            String strTmp = output.getResult();


                            // 05-002-002. 正常終了の場合 → 03.の処理を行う。
                            if ("030200160000".equals(strTmp)) {
                                strApiResultCode = RESULT_OK_11;
                                // Example: the list ["u1", "", null, "u2"] yields two USR_INS_ID
                                // elements between the SMGBML tags, and a null list yields only
                                // the root tags.
                                StringBuilder sb = new StringBuilder();
                                sb.append("<?xml\u00A0version=\"1.0\"\u00A0encoding=\"utf-8\"?>\n");
                                sb.append("<SMGBML>\n");
                                // 03.リンクユーザー数ループをだす。
                                // 03-004.リンクユーザーがnullまたは空文字の場合は、書き込み対象外とする（改行タグも不要）
                            if (list != null){
                                    // 03-001.リンクユーザー数ループをだす。
                                    for (String strUserId : list) {
                                        // 03-002.　strUserInsIdがnullまたは空文字の場合は、書き込みを行わない
                                        if (strUserId != null && !strUserId.isEmpty()) {
                                            // 03-003.<USR_INS_ID> ユーザーインスタンスID </USR_INS_ID>
                                            sb.append(
                                                    String.format("<USR_INS_ID>%s</USR_INS_ID>\n",  strUserId));
                                        }
                                    }
                                }
                                // 04.</SMGBML> を書き込む。
                                sb.append("</SMGBML>\n");

                                // 05.作成したxmlファイル文字列をXMLファイルとする。
                                Log4z.info("> >★LG11返却XML：" + sb.toString());
                                // The XML is attached only for the success code; the "nothing" and
                                // error replies leave it unset.
                                result.setXml(sb.toString());
                            } else if ("130200161001".equals(strTmp)) {
                                //05-002-003. リンクユーザー無しの場合
                                strApiResultCode = RESULT_NOTHING_11;
                            } else {
                                //06-001. 以下の処理を行う。
                                strApiResultCode = "118000110004";
                            }
                        } catch (Exception ex) {
                            //06-003-001.  以下の通り、ErrorLogを出力
                            Log4z.error(ex.getMessage());
                            // A parse exception is logged and reported as API error, with no XML.
                            strApiResultCode = RESULT_API_ERROR_11;
                        }
                    } else {
                        //06-001. 以下の処理を行う。
                        strApiResultCode = RESULT_CONNECTION_ERROR_11;
                    }

                    result.setResult(strApiResultCode);
                    Log4z.info("> >★LG11返信Result：" + strApiResultCode);

                    //09.　handlerのobjに結果を設定し、handlerを以下で呼び出す。
                    if (handler != null) {
                        Message msg1 = new Message();
                        msg1.obj = result;
                        handler.sendMessage(msg1);
                    } else {
                        Log.e("> >★", "handler == null");
                    }
                }
            };

            // 04.　LI025を以下の通りコールする。
            // 04-001.　LI025コールの値
            // ・inputString：　prm_LGStr11Input.getLcsInsCode()
            // ・handler 　	：　04.　で作成したhandler
            AsyncTaskManager taskManager = new AsyncTaskManager(activity, "xx-LI-025", uiHandler, true, false, info);
            // The license code is the only element of the request parameters.
            String[] params = new String[]{strLcsInsCode};
            taskManager.execute(params);
            // A null code stops the tail block from sending, so the caller gets exactly one reply,
            // from the callback.
            apiResultCode = null;
        }
        //06.　Exception発生の場合は、その時点の結果コードを返信する。
        catch (Exception e) {
        }

        if (apiResultCode != null) {
            Log4z.info("> >★LG11返信Result：" + apiResultCode);
            result.setResult(apiResultCode);
            if (handler != null) {
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                Log.e("> >★", "handler == null");
            }
        }

    }

    /**
     * 7.  イベントＧユーザーから削除
     *
     * @param context     呼出し元のActivity
     * @param strLG13Data LG13の受信XML
     * @param handler     結果の返信先
     * Message型の引数objには、以下の情報を設定する。
     * Result(String)	--- 処理結果
     */
    @Override
    public void deleteLicenseLink(final Context context, final String strLG13Data, final Handler handler) {

        // One ResultLG13 is reused for every reply path.
        ResultLG13 result = new ResultLG13();

        // These five server codes map to API error; the callback checks them after the success and
        // "nothing" codes.
        List<String> API_ERROR_CODE
                = Arrays.asList(
                "230200270112", "230200270107",
                "130200271001", "130200273001", "130200274001");

        // エラー処理を共通化する。
        if (context == null || strLG13Data == null || strLG13Data.isEmpty()) {
            // 02-001.handlerのobjにプログラムエラーを設定し、以下で呼び出す。
            String apiResultCode = RESULT_WRONG_INPUT_13;
            Log4z.info("> >★LG13返信Result：" + apiResultCode);

            result.setResult(apiResultCode);
            if (handler != null) {
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                Log.e("> >★", "handler == null");
            }
            return;
        }

        // This cast runs before the try block, so a non-Activity context throws ClassCastException
        // to the caller.
        final Activity activity = (Activity) context;

        // The same tail-reply pattern is used: a parse failure replies with wrong input, and a
        // later exception with API error.
        String apiResultCode = RESULT_WRONG_INPUT_13;
        try {
            Log.d("> >★", strLG13Data);
            Log4z.warn("> >★LG13受信XML：" + strLG13Data);

            Persister p = new Persister();
            // A Persister exception jumps to the empty catch and is reported by the tail block
            // with the current code.
            LG13Param lg1Param = p.read(LG13Param.class, strLG13Data);

            if (lg1Param == null) {
                apiResultCode = RESULT_WRONG_INPUT_13;
                Log4z.info("> >★LG13返信Result：" + apiResultCode);

                result.setResult(apiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }

            // After the XML has been parsed, an exception while starting the request is reported
            // as API error.
            apiResultCode = RESULT_API_ERROR_13;

            String strLcsInsCode = lg1Param.getLcsInsCode();
            String strUsrInsId = lg1Param.getUsrInsID();
            // The user instance ID and the license code are both required; either one null or
            // empty returns wrong input.
            if (strUsrInsId == null || strUsrInsId.isEmpty() || strLcsInsCode == null || strLcsInsCode.isEmpty()) {
                apiResultCode = RESULT_WRONG_INPUT_13;
                Log4z.info("> >★LG13返信Result：" + apiResultCode);

                result.setResult(apiResultCode);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Log.e("> >★", "handler == null");
                }
                return;
            }


            HttpInfo info = new HttpInfo();

            Handler uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // API error is the default, so a parse exception, which is only logged, leaves
                    // API error as the reply.
                    String strResultCode = RESULT_API_ERROR_13;

                    if ((msg.what == 0) && (info.getResultCode() == 1)) {

                        LI_Output output = new LI_Output();
                        try {
                            // msg.obj is cast to String only after both success conditions hold.
                            output.parseResponseLI_ResultOnly((String) msg.obj);
                            String apiResultCode = output.getResult();

                            // The order of the checks matters only for readability, since each
                            // branch tests distinct codes: success, then "nothing", then the
                            // API-error list, then the two authentication codes that map to wrong
                            // input.
                            if ("030200270000".equals(apiResultCode)) {
                                strResultCode = RESULT_OK_13;
                            } else if ("230200271001".equals(apiResultCode)) {
                                strResultCode = RESULT_NOTHING_13;

                            } else if (API_ERROR_CODE.contains(apiResultCode)) {
                                strResultCode = RESULT_API_ERROR_13;

                            } else if ("230000002002".equals(apiResultCode) || "230000002003".equals(apiResultCode)) {
                                // 認証失敗のコードはパラメータエラーとする。
                                strResultCode = RESULT_WRONG_INPUT_13;
                            } else {
                                // Any other code, including ones not listed anywhere, is reported
                                // as connection error.
                                strResultCode = RESULT_CONNECTION_ERROR_13;
                            }
                        } catch (Exception ex) {
                            //03-003-001.　以下の通り、ErrorLogを出力
                            Log4z.error(ex.getMessage());
                        }
                    } else {
                        //03-002-002.　httpエラーが発生した場合、以下とする。
                        strResultCode = RESULT_CONNECTION_ERROR_13;
                    }

                    result.setResult(strResultCode);
                    Log4z.info("> >★LG13返信Result：" + strResultCode);

                    //09.　handlerのobjに結果を設定し、handlerを以下で呼び出す。
                    if (handler != null) {
                        Message msg1 = new Message();
                        msg1.obj = result;
                        handler.sendMessage(msg1);
                    } else {
                        Log.e("> >★", "handler == null");
                    }
                }

            };

            // 02.　LI-026を以下の通りコールする。
            // ・inputStrings[0]：　prm_LGStr13Input.getUsrInsID()
            // ・inputStrings[1]：　prm_LGStr13Input.getLcsInsCode()
            AsyncTaskManager taskManager = new AsyncTaskManager(activity, "xx-LI-026", uiHandler, true, false, info);
            // The order differs from LG-09: the user instance ID comes first, then the license
            // code.
            String[] params = new String[]{strUsrInsId, strLcsInsCode};
            taskManager.execute(params);
            // Clearing the code stops the tail block from replying a second time after the request
            // has started.
            apiResultCode = null;
        }
        //03.　Exception発生の場合は、その時点の結果コードを返信する。
        catch (Exception ex) {
        }

        if (apiResultCode != null) {
            Log4z.info("> >★LG13返信Result：" + apiResultCode);
            result.setResult(apiResultCode);
            if (handler != null) {
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                Log.e("> >★", "handler == null");
            }
        }

    }

    /**
     * Navigates with no extra parameters, so the flag-dependent branches for 201 and 203 never
     * fire.
     */
    public void nextScreen(int screenID, String lcsInsCd, Context context) {
        nextScreen(screenID, lcsInsCd, context, null);
    }

    /**
     * Builds form parameters for a screen ID and opens that form. IDs without a case, such as 500
     * or 999, leave params null, and nothing is opened.
     */
    public void nextScreen(int screenID, String lcsInsCd, Context context, Map<String, Integer> prm_ExtendedParam) {

        Log4z.info("> >★ScreenIDに応じた画面へ遷移screenID：" + screenID);
        Log4z.info("> >★ScreenIDに応じた画面へ遷移lcsInsCd：" + lcsInsCd);
        Bundle params = null;
        FormItem formItem = null;
        switch (screenID) {
            // 画面遷移分岐
            case 100:
                // 05001	ログイン画面へ遷移する。
                formItem = new FormItem("login");
                // Each case creates its FormItem and lets ActivityFactory turn it into the Bundle
                // passed to gotoNextForm.
                params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                break;
            case 201:
                // 05002	Topへ遷移する。
                formItem = new FormItem("home");
                params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                // 車両追加からの起動の場合は自動ログイン・車両追加フラグを渡す。
                if (prm_ExtendedParam != null && prm_ExtendedParam.get("loginFlg") != null) {
                    // Both flags are set only when "loginFlg" is present in the map; its integer
                    // value is never read.
                    params.putBoolean("PRM_AUTO_LOGIN_FLAG", true);
                    params.putBoolean("PRM_ADD_VEHICLE_FLAG", true);
                }
                break;
            case 202:
                // 05003-1   先に設定メニューへ遷移する。
                formItem = new FormItem("settings-menu");
                params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                // Screen 202 makes two navigation calls in order: the settings menu here, then the
                // license list at the end of the method.
                gotoNextForm(context, params);
                // 05003-2   ライセンス一覧へ遷移する。
                formItem = new FormItem("license_list");
                params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                break;
            case 203:
                // 設定メニューへ遷移し、ログアウトフラグを渡す。
                formItem = new FormItem("settings-menu");
                params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                // The logout flag is copied into a nested KEY_LOCAL_PARAMS bundle; without the map
                // entry, the settings menu opens with no local parameters.
                if (prm_ExtendedParam != null && prm_ExtendedParam.get("logoutFlg") != null) {
                    Bundle localParams = new Bundle();
                    localParams.putInt("KEY_LOCAL_PARAMS_LGOT", prm_ExtendedParam.get("logoutFlg"));
                    params.putBundle("KEY_LOCAL_PARAMS", localParams);
                }
                break;
            case 204:
                // 05004	内部ライセンスコード登録画面を表示する。
                formItem = new FormItem("license_qr");
                params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                // The license code is passed under "lcsInsCdFlag". On the no-login route,
                // startLauncherFromLocal makes sure it is non-empty for this screen.
                params.putString("lcsInsCdFlag",lcsInsCd);
                break;
            case 205:
                // 05005	SOSコールスタートを行う。
                formItem = new FormItem("sos-service-call-from-local");
                params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                // Screen 205 uses the four-argument gotoNextForm with false and true, and returns
                // so that the generic call below is skipped.
                ActivityFactory.getInstance().gotoNextForm((Activity) context, params, false, true);
                return;
            case 206:
                // 05006	オペレーターサービスコールを行う。
                formItem = new FormItem("operator-service-call-from-navi");
                params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                break;
            default:
        }
        // The generic call runs for every case that set params and did not return early.
        if (params != null) {
            gotoNextForm(context, params);
        }
    }

    /**
     * The static helper casts to Activity, so every caller must pass an Activity context.
     */
    private static void gotoNextForm(Context context, Bundle params) {
        ActivityFactory.getInstance().gotoNextForm((Activity) context, params);
    }

}
