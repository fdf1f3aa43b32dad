/*
 * Sends XML and login requests to service endpoints and opens service pages in a WebView, using a
 * service key table and a stored passport kept in static fields shared across calls.
 * initializeService must run first: it copies the bundled key file to internal storage if absent,
 * then loads it and the saved signature into sService and sSignature. XML and login requests look
 * up a ServiceInfo entry by service ID, apply its timeout and retry through setHttp, add headers
 * for device details, the passport or ID and password, and the entry's system code, then post
 * through HttpUtil. A response that carries a new passport, new service keys or login credentials
 * updates the static state, the files in internal storage or AppMain. Results are int status
 * codes: 1 success, 10 bad input or missing entry, 20 file, parse or load failure, 30 transport
 * failure, 31 non-200 status.
 */
package th.co.fenrano.smartGBOOK.launcher.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Holds no instance state: every field and method is static, so the key table and passport are
 * process-wide and shared by all callers.
 */
public class GbmoInterface implements IGbmoInterface {
    /**
     * Parsed service key table, looked up by service ID for URLs, timeouts, retry counts and
     * system codes; replaced as a whole when new keys arrive from login or setServiceKeys.
     */
    private static GbmoService sService;
    /**
     * Holds the current passport; loaded from SIGNATURE_FILE by loadFile or from the old file by
     * isSignatureFileOld, and rewritten whenever a response carries a new one.
     */
    private static GbmoSignature sSignature;
    /**
     * The same name is used for the bundled asset and for the copy kept in internal storage, so
     * once a copy is saved it shadows the asset.
     */
    private static String SERVICE_FILE = "SMGB_File9_UserID.xml";
    private static final String SIGNATURE_FILE = "SMGB_File5.xml";
    private static final String SIGNATURE_FILE_OLD = "SMGB_File15.xml";
    /**
     * Computed lazily by isDebug; the boxed type lets null mean not yet computed.
     */
    private static Boolean sIsDebug;

    /**
     * When true, key files are written to and read back from internal storage instead of being
     * kept only in memory.
     */
    private static boolean SAVE_SERVICEKEY = true;

    /**
     * MessageFormat pattern filled by addSmartGBookHeader with arguments {0} to {8}; APL_OS_TYP
     * and BRD_CD are fixed at 1.
     */
    private static final String HTTP_REQ_HEADER_FORMAT_SMART_GBOOK =
            "DVC_SRV_KEY_LIS={0};"	                       // サービスバージョン
                    + "DVC_TYP=Android {1};"			   // デバイス名
                    + "DVC_ID={2};"						   // デバイスID
                    + "USR_TEL={3};"	                   // 携帯番号
                    + "DVC_OS_VER=Android {4};"			   // OSバージョン
                    + "DVC_LNG_CD={5};"					   // 言語
                    + "APL_OS_TYP=1;"					   // OS 固定値「1」
                    + "APL_VER={6};"					   // アプリバージョン
                    + "APL_CNT_CD={7};"					   // カントリーコード
                    + "BRD_CD=1;"						   // キャリアコード
                    + "USR_MAIL={8}";					   // メールアドレス

    private static final String HTTP_REQ_HEADER_FORMAT_PASSPORT = "{0}";
    private static final String HTTP_REQ_HEADER_FORMAT_ID_AUTH = "GBOOK USR_ID={0};USR_PW={1}";
    private static final String HTTP_REQ_HEADER_FORMAT_SERVICE_KEY = "{0}";
    private static final String HTTP_REQ_HEADER_KEY_SMART_GBOOK = "X-Smartgbook";
    private static final String HTTP_REQ_HEADER_KEY_PASSPORT = "X-Passport";
    private static final String HTTP_REQ_HEADER_KEY_AUTH = "Authorization";
    private static final String HTTP_REQ_HEADER_KEY_SERVICE_KEY = "X-Servicekey";
    public static final String HTTP_REQ_HEADER_KEY_INTERNAL_USER_ID = "X-InternalUserID";

    private static final String HTTP_RES_HEADER_PASSPORT = "X-Set-Passport";
    private static final String HTTP_RES_HEADER_IDPASS = "x-set-authorization";
    private static final String HTTP_RES_HEADER_IDPASS_OLD = "Authorization";
    /**
     * ID of the common entry whose timeout and retry are the defaults and whose system code is the
     * fallback service key.
     */
    private static final String SERVICE_KEY_COMMON = "000000";
    private static final String HTTP_TIMEOUT_DEFAULT = "30";
    private static final String HTTP_RETRY_DEFAULT = "1";
    private static final int HTTP_RES_CODE_SUCCESS = 200;
    /**
     * Status codes returned by the public request methods.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_DATA_ERROR = 10;
    private static final int STATUS_IO_ERROR = 20;
    private static final int STATUS_HTTP_IO_ERROR = 30;
    private static final int STATUS_HTTP_STATUS_ERROR = 31;

    /**
     * Substitutes an empty HttpInfo so login can always record the response code; login itself
     * does not do this substitution.
     */
    public static int IDLogin(StringBuilder resXml, String svc, String userId, String password, String passport, boolean passport_flag, Context ctx, HttpInfo httpInfo) {
        Log4z.trace("### START svc=", svc);
        if (httpInfo == null) {
            httpInfo = new HttpInfo();
        }
        return login(resXml, svc, userId, password, passport, passport_flag, ctx, httpInfo);
    }

    /**
     * サーバーに対してXml情報の読み込みを行う。
     *
     * @param resXml     取得したXmlを格納するバッファ
     * @param svc        サービス呼び出しID
     * @param reqXml     送信するXML情報
     * @param ctx        コンテキスト
     * @param httpInfo   HTTPヘッダー情報等
     * @return 処理結果
     */
    public static int ReqXml(StringBuilder resXml, String svc, String reqXml, Context ctx, HttpInfo httpInfo) {
        // Uses the service-specific entry lookup and, through the next overload, requires and
        // sends the passport.
        return ReqXml(resXml, svc, reqXml, ctx, httpInfo, false);
    }

    public static int ReqXml(StringBuilder resXml, String svc, String reqXml, Context ctx, HttpInfo httpInfo, boolean common) {
        return ReqXml(resXml, svc, reqXml, ctx, httpInfo, common, true);
    }

    /**
     * Posts reqXml to the entry selected for svc and appends the response body to resXml; resXml
     * is appended to, not cleared, and gets nothing on an error status.
     */
    public static int ReqXml(StringBuilder resXml, String svc, String reqXml, Context ctx, HttpInfo httpInfo, boolean common, boolean passport_flag) {
        Log4z.trace("### START svc=", svc);
        // パラメータ未設定は不正とする
        if (httpInfo == null) {
            httpInfo = new HttpInfo();
        }
        if (svc == null || svc.length() == 0) {
            return STATUS_DATA_ERROR;
        }
        if (resXml == null) {
            return STATUS_DATA_ERROR;
        }
        // With passport_flag, a loaded signature that holds a passport is a precondition; without
        // one the request is refused with 10 before any network use.
        if (passport_flag) {
            if (sSignature == null) {
                return STATUS_DATA_ERROR;
            } else if (!sSignature.hasPassport()) {
                return STATUS_DATA_ERROR;
            }
        }
        // Empty when no user is logged in, which makes the common entry ID "000004-" and the last
        // 34-M01 ID "34-M01-7-".
        String countrycodeID = "";
        if (AppMain.getGBookUser() != null) {
            countrycodeID = GbmoInterface.nullSafe(AppMain.getGBookUser().getCountryCode());
        }
        // サービス情報の取得
        ServiceInfo serviceInfo;
        // Entry choice: common uses the per-country entry, IDs containing xx-LI- use 000011 or
        // 000008, and all others the common 000000 entry. For example xx-LI-020 with passport_flag
        // false picks 000011, while the same ID with the flag true picks 000008.
        if (common) {
            serviceInfo = sService.getServiceInfo("000004-" + countrycodeID);
        } else {
            int li = svc.indexOf("xx-LI-");
            if (li >= 0) {
                //005:PostMessage(メッセージURLポスト要求)
                //020:EULA合意・非合意通知
                if (svc.equals("xx-LI-005") || (svc.equals("xx-LI-020") && !passport_flag)) {
                    serviceInfo = sService.getServiceInfo("000011");
                } else {
                    serviceInfo = sService.getServiceInfo("000008");
                }
            } else {
                serviceInfo = sService.getServiceInfo(SERVICE_KEY_COMMON);
            }
        }
        if (serviceInfo == null) {
            Log4z.error("### Service not found");
            return STATUS_DATA_ERROR;
        }
        // サービスキーファイルから受領したAPI URLから接続する
        if (svc.equals("34-M01-1") ||
                svc.equals("34-M01-2") ||
                svc.equals("34-M01-3") ||
                svc.equals("34-M01-4") ||
                svc.equals("34-M01-5") ||
                svc.equals("34-M01-6") ||
                svc.equals("34-M01-7-" + countrycodeID)) {
            // For the 34-M01 IDs the base entry chosen above supplies the object, but its URL,
            // timeout and system code are overwritten with those of the ID's own entry when that
            // entry exists; otherwise the base values stay.
            ServiceInfo checkDB_ServiceInfo = sService.getServiceInfo(svc);
            if (checkDB_ServiceInfo != null) {
                serviceInfo.setUrl(checkDB_ServiceInfo.getUrl());
                serviceInfo.setTOUT(checkDB_ServiceInfo.getTOUT());
                serviceInfo.setSYSCD(checkDB_ServiceInfo.getSYSCD());
            }

        }
        // Applies this entry's timeout and retry, falling back to the common entry, before the
        // request is sent.
        setHttp(serviceInfo);
        // リクエストデータの送信とレスポンスデータの読み込み
        HttpMessage message = new HttpMessage();
        // Starts from the caller's header map when one is given, so caller headers are sent and
        // then extended or overwritten by the ones added below.
        HashMap<String, String> headers = null;
        if (httpInfo != null) {
            headers = httpInfo.getHttpHeaders();		// Create HTTP header
        }
        if (headers == null) {
            headers = new HashMap<>();		// Create HTTP header
        }
        // ヘッダーへ情報を付加
        if (passport_flag) {
            addPassportHeader(ctx, headers, sSignature);	// Add Passport header to HTTP header
        }
        // Needs sService loaded; the header reports the key table's version string.
        addSmartGBookHeader(ctx, headers, sService);	// Add SmartGBook header to HTTP header

        // The service key header follows the entry choice above except for xx-LI- IDs, which send
        // the code addServiceKeyHeader returns for the common 000000 ID.
        if (common) {
            addServiceKeyHeader(ctx, headers, "000004-" + countrycodeID);
        } else {
            if (svc.equals("34-M01-1") ||
                    svc.equals("34-M01-2") ||
                    svc.equals("34-M01-3") ||
                    svc.equals("34-M01-4") ||
                    svc.equals("34-M01-5") ||
                    svc.equals("34-M01-6") ||
                    svc.equals("34-M01-7-" + countrycodeID)) {
                addServiceKeyHeader(ctx, headers, svc);
            } else {
                addServiceKeyHeader(ctx, headers, SERVICE_KEY_COMMON);    	// Add Service Key to HTTP header
            }
        }

        if (svc.equals("13-LT-019") ||
            svc.equals("34-M01-1") ||
            svc.equals("34-M01-2") ||
            svc.equals("34-M01-3") ||
            svc.equals("34-M01-4") ||
            svc.equals("34-M01-5") ||
            svc.equals("34-M01-6") ||
            svc.equals("34-M01-7-" + countrycodeID)) {
            // Only 13-LT-019 and the 34-M01 IDs ask for a gzip response.
            headers.put("Accept-Encoding", "gzip");
        }
        message.setHttpHeaders(headers);
        String CONTENT_TYPE = "";
        if (svc.equals("34-M01-1") ||
                svc.equals("34-M01-2") ||
                svc.equals("34-M01-3") ||
                svc.equals("34-M01-4") ||
                svc.equals("34-M01-5") ||
                svc.equals("34-M01-6") ||
                svc.equals("34-M01-7-" + countrycodeID)) {
            // The 34-M01 IDs are sent as application/xml, all others as text/xml, both declared
            // UTF-8.
            CONTENT_TYPE = "application/xml;charset=UTF-8";
            message.setContentType(CONTENT_TYPE);
        } else {
            CONTENT_TYPE = "text/xml;charset=UTF-8";
            message.setContentType(CONTENT_TYPE);
        }

        if (reqXml != null) {
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the declared content type; a null reqXml leaves the post data unset.
            message.setRawPostData(reqXml.getBytes());
        }
        // A false result means a transport failure and gives 30; the throwable, if any, is only
        // logged.
        if (!HttpUtil.getContents(serviceInfo.getUrl(), message, isDebug(ctx))) {
            if (message.getThrowable() != null) {
                Log4z.trace(message.getThrowable().toString());
            }
            return STATUS_HTTP_IO_ERROR;
        }
        // Any status other than 200 is recorded in httpInfo and returned as 31 without appending
        // the body.
        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
            // Because the HTTP status code is error, stop process
            httpInfo.setResponseCode(message.getResponseCode());
            return STATUS_HTTP_STATUS_ERROR;
        }
        httpInfo.setResponseCode(message.getResponseCode());

        // Add response text to StringBuilder
        resXml.append(message.getResponseContents());

        // Get Passport
        String passport = getResPassport(message);
        // A non-empty X-Set-Passport header replaces the stored passport and is written to
        // SIGNATURE_FILE; a failed write returns 20 even though resXml already holds the body.
        if (passport != null && passport.length() != 0) {
            sSignature.setPassport(passport);
            File file = ctx.getFileStreamPath(SIGNATURE_FILE);
            // 認証情報保存
            if (!sSignature.saveXML(file)) {
                return STATUS_IO_ERROR;
            }
        }
        return STATUS_SUCCESS;
    }


    /**
     * サーバーに対してRest（明言化ID）を使用したサービスの利用を行う。
     *
     * @param webView    webView
     * @param serviceID  サービス呼び出しID
     * @return 処理結果
     */
    public static int ReqWeb(WebView webView, String serviceID, Context context) {
        // Delegates with no URL parameters; the chain ends in the eight-argument overload with no
        // extra headers and passport_flag true.
        return ReqWeb(webView, serviceID, context, null, null);
    }

    /**
     * サーバーに対してRest（明言化ID）を使用したサービスの利用を行う。
     *
     * @param webView    webView
     * @param serviceID  サービス呼び出しID
     * @param context    コンテキスト
     * @param paramName  URL用のパラメーター（一つ目）
     * @param paramValue URL用のパラメーター値（一つ目）
     * @return 処理結果
     */
    public static int ReqWeb(WebView webView, String serviceID, Context context, String paramName, String paramValue) {
        return ReqWeb(webView, serviceID, context, paramName, paramValue, null);
    }

    /**
     * サーバーに対してRest（明言化ID）を使用したサービスの利用を行う。
     *
     * @param webView    webView
     * @param serviceID  サービス呼び出しID
     * @param context    コンテキスト
     * @param paramName  URL用のパラメーター（一つ目）
     * @param paramValue URL用のパラメーター値（一つ目）
     * @param optionalParam URLに付加する値
     * @return 処理結果
     */
    public static int ReqWeb(WebView webView, String serviceID, Context context, String paramName, String paramValue, String optionalParam) {
        // Adds no extra headers and sends the passport unless the ID is 01-M23.
        return ReqWeb(webView, serviceID, context, paramName, paramValue, optionalParam,null, true);
    }

    /**
     * Builds headers and starts a WebView load of the entry's URL; it returns 1 as soon as loadUrl
     * is called, so page load errors are not reflected in the result.
     */
    public static int ReqWeb(WebView webView, String serviceID, Context context, String paramName, String paramValue, String optionalParam, Map<String, String> dataMap,  boolean passport_flag) {
        Log4z.bench("### START svc=", serviceID);
        // パラメータ未設定は不正とする
        if (serviceID == null || serviceID.length() == 0) {
            return STATUS_DATA_ERROR;
        }

        // サービス情報の取得
        if (sService == null) {
            sService = new GbmoService();
        }
        ServiceInfo serviceInfo = sService.getServiceInfo(serviceID);
        if (serviceInfo == null) {
            Log4z.error("### Service not found");
            return STATUS_DATA_ERROR;
        }

        // 最終URLの作成
        if (optionalParam != null) {
            // optionalParam is appended verbatim to the entry's URL, so it must carry its own
            // separator; for example a URL ending in /page plus "?id=5" becomes /page?id=5.
            serviceInfo.setUrl(serviceInfo.getUrl() + optionalParam);
        }

        // サービスの利用を行う
        HashMap<String, String> headers = new HashMap<>();
        // 01-M23 never gets the passport header, even when passport_flag is true.
        if (!serviceID.equals("01-M23") && passport_flag) {
            addPassportHeader(context, headers, sSignature);	// Add Passport header to HTTP header
        }
        addSmartGBookHeader(context, headers, sService); 	// Add SmartGBook header to HTTP header
        addServiceKeyHeader(context, headers, serviceID);    // Add Service Key to HTTP header
        // Caller entries are put last, so they replace any standard header with the same name.
        if (dataMap != null) {
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        // 01-M15 loads the URL from getUrlA; every other ID uses getUrl.
        if (serviceID.equals("01-M15")) {
            Log4z.trace("url:" + serviceInfo.getUrlA());
            webView.loadUrl(serviceInfo.getUrlA(), headers);
        } else {
            Log4z.trace("url:" + serviceInfo.getUrl());
            webView.loadUrl(serviceInfo.getUrl(), headers);
        }

        Log4z.bench("### END svc=", serviceID);
        return STATUS_SUCCESS;
    }


    /**
     * Loads the static key table and signature that the request methods read, so it must run
     * before them. Returns 10 when the bundled key file is missing or lacks the common entry, 20
     * when reading or parsing fails, 1 otherwise.
     */
    public static int initializeService(Context context) {
        Log4z.trace("###START");
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // サービスキーの読み込み
            String[] assets = context.getAssets().list("");
            if (assets == null || assets.length == 0) {
                Log4z.error("### assets file not found");
                return STATUS_DATA_ERROR;
            }
            boolean success = false;
            // Scans the asset list instead of opening the file directly, so a missing file gives
            // 10 rather than an exception mapped to 20.
            for (String asset : assets) {
                if (asset.equals(SERVICE_FILE)) {
                    success = true;
                    break;
                }
            }
            if (success) {
                inputStream = context.getAssets().open(SERVICE_FILE);
            } else {
                Log4z.error("### assets file not found");
                return STATUS_DATA_ERROR;
            }

            if (SAVE_SERVICEKEY) {
                // 既に保存済みの場合はコピーしない
                File file = context.getFileStreamPath(SERVICE_FILE);
                // An existing internal copy is kept, so keys saved after a login refresh survive
                // restarts and the bundled asset only seeds the first run.
                if (file != null && file.exists()){
                } else {
                    // 内部ストレージに保存するとき
                    outputStream = new FileOutputStream(file);

                    int data;
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks; read returns -1 at end of stream, and each write
                    // covers only the count just read.
                    while ((data = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, data);
                    }

                    outputStream.flush();
                }

                // force=true reloads sService from the internal file even if it is already set, so
                // the table reflects the file just checked or copied.
                loadFile(context, true);

            } else {
                // サービスキー変数を保持するとき
                if (sService == null) {
                    sService = new GbmoService();
                }
                // Without saving, keys are parsed straight from the asset stream and loadFile only
                // reads the signature.
                if (!sService.loadXML(inputStream)) {
                    return STATUS_IO_ERROR;
                }
                loadFile(context, false);
            }

            // The common entry is required because setHttp and addServiceKeyHeader fall back to
            // it.
            ServiceInfo serviceInfo = sService.getServiceInfo(SERVICE_KEY_COMMON);
            if (serviceInfo == null) {
                Log4z.error("### common service not found");
                return STATUS_DATA_ERROR;
            }
            // タイムアウト設定
            setHttp(serviceInfo);
        } catch (Exception e) {
            // Any exception, including asset or file I/O, is reported as 20.
            Log4z.fatal(e);
            return STATUS_IO_ERROR;
        } finally {
            // Both streams are closed on every path; either may still be null here.
            Util.closeQuietly(inputStream);
            Util.closeQuietly(outputStream);
        }
        return STATUS_SUCCESS;
    }

    /**
     * Sets HttpUtil's global timeout and retry from the entry, falling back to the common entry,
     * then to 30 seconds and 1 retry. Example: entry TOUT null and common TOUT "20" give 20000 ms.
     * The common entry must exist.
     */
    private static void setHttp(ServiceInfo serviceInfo) {
        // A null entry leaves the previous settings in place.
        if (serviceInfo == null) {
            return;
        }
        ServiceInfo commonService = sService.getServiceInfo(SERVICE_KEY_COMMON);

        // デフォルト値
        String scTimeOut = commonService.getTOUT();
        String scRetry = commonService.getCNT();
        if (scTimeOut == null) {
            scTimeOut = HTTP_TIMEOUT_DEFAULT;
        }
        if (scRetry == null) {
            scRetry = HTTP_RETRY_DEFAULT;
        }

        String timeout = serviceInfo.getTOUT();
        String retry = serviceInfo.getCNT();
        if (timeout != null) {
            // Timeouts are held as seconds in decimal text and multiplied by 1000 for HttpUtil,
            // e.g. "30" becomes 30000.
            HttpUtil.setTimeout(Integer.parseInt(timeout) * 1000); // msecに変換
            Log4z.trace("set timeout " + timeout);
        } else {
            HttpUtil.setTimeout(Integer.parseInt(scTimeOut) * 1000); // msecに変換
            Log4z.trace("set timeout(common) " + scTimeOut);
        }
        if (retry != null) {
            HttpUtil.setRetry(Integer.parseInt(retry));
            Log4z.trace("set retry " + retry);
        } else {
            HttpUtil.setRetry(Integer.parseInt(scRetry));
            Log4z.trace("set retry(common) " + scRetry);
        }
    }

    /**
     * Posts the passport argument as the body and, when passport_flag is set, applies any service
     * keys, passport and credentials the response carries. httpInfo must be non-null, which
     * IDLogin ensures.
     */
    private static int login(StringBuilder resXml, String svc, String userId, String password, String passport, boolean passport_flag, Context ctx, HttpInfo httpInfo) {
        Log4z.trace("### START");
        // パラメータ未設定は不正とする
        if (svc == null || svc.length() == 0) {
            return STATUS_DATA_ERROR;
        }

        if (resXml == null) {
            return STATUS_DATA_ERROR;
        }

        // With no key table loaded nothing is sent and 10 is returned.
        if (sService != null) {

            // サービス情報の取得
            ServiceInfo serviceInfo = sService.getServiceInfo(svc);
            if (serviceInfo == null) {
                Log4z.error("### ServiceInfo null");
                return STATUS_DATA_ERROR;
            }

            // タイムアウト設定
            setHttp(serviceInfo);

            // リクエストデータの送信とレスポンスデータの読み込み
            HttpMessage message = new HttpMessage();
            HashMap<String, String> headers = null;
            if (httpInfo != null) {
                headers = httpInfo.getHttpHeaders();		// Create HTTP header
            }
            if (headers == null) {
                headers = new HashMap<>();		// Create HTTP header
            }
            // ヘッダーへ情報を付加
            if (!(svc.equals("000001") || svc.equals("000009"))) {
                if (!svc.equals("000002")) {
                    addPassportHeader(ctx, headers, sSignature);	// Add Passport header to HTTP header
                }
            } else {
                addIDAuthorizationHeader(ctx, headers, userId, password);
            }
            addSmartGBookHeader(ctx, headers, sService);	// Add SmartGBook header to HTTP header
            addServiceKeyHeader(ctx, headers, svc);			// Add Service Key to HTTP header

            message.setHttpHeaders(headers);
            message.setContentType("text/xml;charset=UTF-8");
            if (passport != null) {
                message.setRawPostData(passport.getBytes());
            }
            // Returns 30 when the transfer failed with a throwable; otherwise processing goes on
            // to the status check.
            if (!HttpUtil.getContents(serviceInfo.getUrl(), message, isDebug(ctx))
                    && message.getThrowable() != null) {
                Log4z.trace(message.getThrowable().toString());
                return STATUS_HTTP_IO_ERROR;
            }

            if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
                // HTTPのステータスコードがエラーのため処理を中断
                Log4z.error("### HTTP_STATUS_ERROR" + Integer.toString(message.getResponseCode()));
                httpInfo.setResponseCode(message.getResponseCode());
                return STATUS_HTTP_STATUS_ERROR;
            }
            httpInfo.setResponseCode(message.getResponseCode());

            // Without passport_flag the body is returned as is, and no keys, passport or
            // credentials are stored.
            if (!passport_flag) {
                // 保存しない場合はレスポンスのみ返却
                resXml.append(message.getResponseContents());
                return STATUS_SUCCESS;
            }

            // サービスキーデータを返答する場合は保存
            String text = message.getResponseContents();
            // A body containing KEY_INF is treated as a new key table; it is parsed and saved
            // before it replaces sService, so a parse or save failure returns 20 and leaves the
            // old table active.
            if (text.contains("KEY_INF")) {
                GbmoService gbmoService = new GbmoService();
                if (!gbmoService.loadXML(text)) {
                    return STATUS_IO_ERROR;
                }

                // サービスキー保存
                if (SAVE_SERVICEKEY) {
                    // 保存できなければエラー
                    if (!gbmoService.saveXML(ctx.getFileStreamPath(SERVICE_FILE), text)) {
                        return STATUS_IO_ERROR;
                    }
                }
                // After the swap, the common timeout and retry are reapplied and ServiceKey is
                // told to rebuild its list from the new keys.
                sService = gbmoService;
                // タイムアウト設定の再設定
                setHttp(gbmoService.getServiceInfo(SERVICE_KEY_COMMON));

                // 登録するサービスキーを取得する
                ServiceKey.getInstance().setServiceKeyList();
            }

            // Same passport handling as ReqXml: a non-empty X-Set-Passport value is stored and
            // saved, and a failed save returns 20.
            String sensitive = getResPassport(message);
            if (sensitive != null && sensitive.length() != 0) {
                sSignature.setPassport(sensitive);
                File file = ctx.getFileStreamPath(SIGNATURE_FILE);
                if (!sSignature.saveXML(file)) {
                    return STATUS_IO_ERROR;
                }
            }

            // The body is appended only after keys and passport are stored, so a save failure
            // leaves this response out of resXml.
            resXml.append(message.getResponseContents());

            // 明言化ID、フリーIDログインの場合
            String[] res = getResIdPass(message);
            // Credentials are stored in AppMain only when both the ID and the password are
            // non-empty; otherwise the header is ignored.
            if (res[0] == null || res[0].length() == 0) {
                //ID not exist
            } else if (res[1] == null || res[1].length() == 0) {
                //pass not exist
            } else {
                // IDパスワードを設定
                AppMain.setLoginId(res[0]);
                AppMain.setLoginPassword(res[1]);
            }

            return STATUS_SUCCESS;
        }

        // Reached only when sService is null.
        Log4z.error("### ServiceInfo null");
        return STATUS_DATA_ERROR;
    }

    /**
     * Loads the signature once, and the key table when it is missing or forced, returning false if
     * either file failed to load. A missing signature file leaves an empty GbmoSignature in place,
     * while one that fails to parse sets sSignature to null.
     */
    private static boolean loadFile(Context context, boolean force) {
        boolean isError = false;
        if (sSignature == null) {
            // signature read
            File file = context.getFileStreamPath(SIGNATURE_FILE);
            sSignature = new GbmoSignature();
            if (file.exists()) {
                if (!sSignature.loadXML(file)) {
                    sSignature = null;
                    isError = true;
                }
            }
        }
        if (SAVE_SERVICEKEY) {
            if (sService == null || force) {
                // Service key read
                boolean isServiceError = false;
                sService = new GbmoService();
                try {
                    // openFileInput throws FileNotFoundException when the internal copy is absent;
                    // that is logged and treated like a parse failure.
                    if (!sService.loadXML(context.openFileInput(SERVICE_FILE))) {
                        isServiceError = true;
                    }
                } catch (FileNotFoundException e) {
                    Log4z.fatal(e);
                    isServiceError = true;
                }
                // Only a failure of the service file itself leaves sService null here.
                if (isServiceError) {
                    sService = null;
                    isError = true;
                }
            }
        }
        return !isError;
    }


    /**
     * Describes the client in one header: key table version, device model and ID, OS release,
     * lowercase language code, app version and country, with the phone and mail fields always
     * empty. Values other than the model and device ID pass through nullSafe.
     */
    private static void addSmartGBookHeader(Context context, HashMap<String, String> headers, GbmoService gbmoService) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String svrKeyLis = nullSafe(gbmoService.getVer());						// サービスバージョン
        String dvcTyp = Build.MODEL;														// デバイス名
        String dvcId = AppMain.getPhoneDeviceId();										// デバイスID
        String usrTel = nullSafe("");				// 携帯番号
        String dvcOsVer = nullSafe(Build.VERSION.RELEASE);	// OSバージョン
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so for example "TH"
        // always becomes "th".
        String dvcLngCd = nullSafe(AppMain.getAppLanguageCode()).toLowerCase(Locale.ENGLISH); // 言語
        String aplVer = nullSafe(getVersionName(context));	// アプリバージョン
        String aplCntCd = nullSafe(AppMain.getCountryCode());	// カントリーコード
        String userMail = nullSafe("");			// メールアドレス
        // Example result starts "DVC_SRV_KEY_LIS=<ver>;DVC_TYP=Android
        // <model>;DVC_ID=<id>;USR_TEL=;" and the remaining fields follow in pattern order.
        String value = MessageFormat.format(HTTP_REQ_HEADER_FORMAT_SMART_GBOOK, svrKeyLis, dvcTyp, dvcId, usrTel, dvcOsVer, dvcLngCd, aplVer, aplCntCd, userMail);
        headers.put(HTTP_REQ_HEADER_KEY_SMART_GBOOK, value);
    }

    /**
     * Sends the stored passport as X-Passport, or an empty value when none is set; sig must be
     * non-null.
     */
    private static void addPassportHeader(Context context, HashMap<String, String> headers, GbmoSignature sig) {
        String value = MessageFormat.format(HTTP_REQ_HEADER_FORMAT_PASSPORT, nullSafe(sig.getPassport()));
        headers.put(HTTP_REQ_HEADER_KEY_PASSPORT, value);
    }

    /**
     * Builds an Authorization value of the form "GBOOK USR_ID=<id>;USR_PW=<pw>", with null parts
     * sent empty.
     */
    private static void addIDAuthorizationHeader(Context context, HashMap<String, String> headers, String userId, String password) {
        String value = MessageFormat.format(HTTP_REQ_HEADER_FORMAT_ID_AUTH, nullSafe(userId), nullSafe(password));
        headers.put(HTTP_REQ_HEADER_KEY_AUTH, value);
    }

    /**
     * Picks which entry's SYSCD attribute from ServiceKey becomes X-Servicekey: the ten listed
     * IDs, any 000004- ID and the 34-M01 IDs use their own, IDs in Constants.SERVICE_LIS use entry
     * 000008, and all others use the common 000000. For example 01-M11 sends its own code, while
     * an unlisted ID sends the common one.
     */
    private static void addServiceKeyHeader(Context context, HashMap<String, String> headers, String svc) {
        String servicekey;
        if (svc.equals("01-M11") ||
                svc.equals("01-M12") ||
                svc.equals("11-M01") ||
                svc.equals("12-M01") ||
                svc.equals("10-M04") ||
                svc.equals("10-M05") ||
                svc.equals("10-M06") ||
                svc.equals("01-M16") ||
                svc.equals("01-M23") ||
                svc.equals("14-M03")) {
            servicekey = ServiceKey.getInstance().getServiceKeyAttr(svc, "SYSCD");
        } else if (svc.startsWith("000004-")) {
            servicekey = ServiceKey.getInstance().getServiceKeyAttr(svc, "SYSCD");
        } else {
            // The country code is needed only to match the per-country 34-M01-7 ID.
            String countrycodeID = "";
            if (AppMain.getGBookUser() != null) {
                countrycodeID = GbmoInterface.nullSafe(AppMain.getGBookUser().getCountryCode());
            }
            if (Arrays.asList(Constants.SERVICE_LIS).contains(svc)) {
                servicekey = ServiceKey.getInstance().getServiceKeyAttr("000008", "SYSCD");
            } else if (svc.equals("34-M01-1") ||
                    svc.equals("34-M01-2") ||
                    svc.equals("34-M01-3") ||
                    svc.equals("34-M01-4") ||
                    svc.equals("34-M01-5") ||
                    svc.equals("34-M01-6") ||
                    svc.equals("34-M01-7-" + countrycodeID)) {
                servicekey = ServiceKey.getInstance().getServiceKeyAttr(svc, "SYSCD");
            } else {
                servicekey = ServiceKey.getInstance().getServiceKeyAttr(SERVICE_KEY_COMMON, "SYSCD");
            }
        }
        // The pattern is just {0}, so the value is the code itself; MessageFormat formats a null
        // code as the text null.
        String value = MessageFormat.format(HTTP_REQ_HEADER_FORMAT_SERVICE_KEY, servicekey);
        headers.put(HTTP_REQ_HEADER_KEY_SERVICE_KEY, value);
    }

    /**
     * Returns the first X-Set-Passport value, or null. The lookup key is lowercased, so it matches
     * only when the response header map uses lowercase names.
     */
    private static String getResPassport(HttpMessage message) {
        Map<String, List<String>> headers = message.getResponseHeaders();
        List<String> value = headers.get(HTTP_RES_HEADER_PASSPORT.toLowerCase());
        if (value == null || value.size() <= 0) {
            return null;
        }

        return value.get(0);
    }


    /**
     * Returns the app's versionName, or null if the package lookup fails; API 33 and above use the
     * PackageInfoFlags overload, which replaced the int-flags form there.
     */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
                version=packageInfo.versionName;
            } else {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // empty
        }

        return version;
    }

    /**
     * Maps null to the empty string so header fields never hold the text null.
     */
    public static String nullSafe(String str) {
        return (str == null)? "" : str;
    }

    /**
     * Computed once on first call from Constants.LOG_LEVEL and cached; the context is not used.
     */
    private static boolean isDebug(Context context) {
        if (sIsDebug == null) {
            sIsDebug = (Constants.LOG_LEVEL == 414);
        }
        return sIsDebug;
    }

    /**
     * Returns {CNT, SEC} for the entry; both are empty strings when no table or entry exists,
     * while an existing entry may yield nulls.
     */
    public static String[] getPollingInfo(String svc) {
        String[] ret = {"",""};
        if (sService != null) {
            ServiceInfo serviceInfo = sService.getServiceInfo(svc);
            if (serviceInfo != null) {
                ret[0] = serviceInfo.getCNT();
                ret[1] = serviceInfo.getSEC();
            }
        }
        return ret;
    }

    /**
     * Reports only whether the file exists; it is not read.
     */
    public static boolean isSignatureFile(Context context) {
        File file = context.getFileStreamPath(SIGNATURE_FILE);
        return (file != null && file.exists());
    }

    /**
     * With load, replaces sSignature with the old file's contents; a parse failure sets it to null
     * and returns false. Without load, existence alone gives true.
     */
    public static boolean isSignatureFileOld(Context context, boolean load) {
        File file = context.getFileStreamPath(SIGNATURE_FILE_OLD);
        if (file == null || !(file.exists())) {
            return false;
        } else {
            if (file.exists()) {
                if (load) {
                    sSignature = new GbmoSignature();
                    if (!sSignature.loadXML(file)) {
                        sSignature = null;
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * The delete result is ignored and any exception is only printed, so callers cannot tell
     * whether the file is gone.
     */
    public static void deleteSignatureFileOld(Context context) {
        try {
            File file = context.getFileStreamPath(SIGNATURE_FILE_OLD);
            if (file != null) {
                if (file.exists()) {
                    file.delete();
                    Log4z.debug("(旧)認証情報「SMGB_File15.xml」削除");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the key table from xml the same way login does, then stores the fixed text
     * "passport" as the passport and saves it. Returns false on a parse or save failure; a failed
     * key save leaves the old table and passport untouched.
     */
    public static boolean setServiceKeys(Context context, String xml) {
        // Service key read
        GbmoService gbmoService = new GbmoService();
        if (!gbmoService.loadXML(xml)) {
            return false;
        }

        // サービスキー保存
        if (SAVE_SERVICEKEY) {
            // 保存できなければエラー
            if (!gbmoService.saveXML(context.getFileStreamPath(SERVICE_FILE), xml)) {
                return false;
            }
        }

        sService = gbmoService;
        // タイムアウト設定の再設定
        setHttp(gbmoService.getServiceInfo(SERVICE_KEY_COMMON));

        if (sSignature == null) {
            sSignature = new GbmoSignature();
        }
        sSignature.setPassport("passport");
        File file = context.getFileStreamPath(SIGNATURE_FILE);
        // 認証情報保存
        if (!sSignature.saveXML(file)) {
            return false;
        }

        return true;
    }

    /**
     * Reads sService directly, so keys must be loaded first.
     */
    public static HashMap<String, ArrayList<String[]>> getServiceKeys() {
        return sService.getServiceKeys();
    }

    /**
     * Parses the x-set-authorization header into {id, password}, taking the text after '=' in the
     * first two ';'-separated parts. Example: the list [a=u1;b=p2] prints as "[a=u1;b=p2]", loses
     * its brackets and yields {"u1", "p2"}. Without the header both stay null.
     */
    private static String[] getResIdPass(HttpMessage message) {
        String[] text = {null, null};
        String value;
        Map<String, List<String>> headers = message.getResponseHeaders();
        List<String> valuel;
        String us_text[];
        String sText[];
        String id_text = null;
        String pw_text = null;
        valuel = headers.get(HTTP_RES_HEADER_IDPASS.toLowerCase());
        if (valuel != null && valuel.size() > 0) {
            value = valuel.toString();
            value = value.replace("[", "");
            value = value.replace("]", "");
            us_text = value.split(";");
            sText = us_text[0].split("=");
            id_text = sText[1];
            sText = us_text[1].split("=");
            pw_text = sText[1];
            text[0] = id_text;
            text[1] = pw_text;
        }
        return text;
    }

    /**
     * Creates the signature if needed, sets its passport to s and writes SIGNATURE_FILE; the save
     * result is ignored.
     */
    public static void saveSignature(Context context, String s) {
        if (sSignature == null) {
            sSignature = new GbmoSignature();
        }
        sSignature.setPassport(s);
        File file = context.getFileStreamPath(SIGNATURE_FILE);
        // 保存
        sSignature.saveXML(file);
    }

    /**
     * Empty when no signature is loaded; otherwise whatever the signature holds.
     */
    public static String getPassport() {
        return (sSignature != null) ? sSignature.getPassport() : "";
    }

    /**
     * Chooses the AR or EN message of entry 01-004 by the device's default language: th in any
     * case selects AR, every other language EN. Returns null when there is no table or entry.
     */
    public static String getSupportCenterMessage() {
        if (sService != null) {
            ServiceInfo serviceInfo = sService.getServiceInfo("01-004");
            if (serviceInfo != null) {
                return Locale.getDefault().getLanguage().equalsIgnoreCase("TH") ? serviceInfo.getSupportCenterMessageAR() : serviceInfo.getSupportCenterMessageEN();
            }
        }
        return null;
    }

    /**
     * Login variant that sends the passport when isSignature is true, otherwise the user ID and
     * password, with idToken as the body. On 200 it appends only the RES_CD text, not the whole
     * body, to resXml, and stores USR_INS_ID and any returned credentials in AppMain; keys and
     * passport are not updated. sService must already be loaded.
     */
    public static int oldLogin(StringBuilder resXml, String svc, String userId, String password, String idToken, Context ctx, HttpInfo httpInfo, boolean isSignature) {
        Log4z.trace("### START");
        if (httpInfo == null) {
            httpInfo = new HttpInfo();
        }
        // パラメータ未設定は不正とする
        if (svc == null || svc.length() == 0) {
            return STATUS_DATA_ERROR;
        }

        // サービス情報の取得(新認証利用の場合)
        ServiceInfo serviceInfo = sService.getServiceInfo(svc);
        if (serviceInfo == null) {
            Log4z.error("### ServiceInfo null");
            return STATUS_DATA_ERROR;
        }

        // タイムアウト設定
        setHttp(serviceInfo);

        // リクエストデータの送信とレスポンスデータの読み込み
        HttpMessage message = new HttpMessage();
        HashMap<String, String> headers = null;
        if (httpInfo != null) {
            headers = httpInfo.getHttpHeaders();		// Create HTTP header
        }
        if (headers == null) {
            headers = new HashMap<>();		// Create HTTP header
        }
        // ヘッダーへ情報を付加
        if(isSignature){
            addPassportHeader(ctx, headers, sSignature);	// Add Passport header to HTTP header　認証利用の場合
        }else {
            addIDAuthorizationHeader(ctx, headers, userId, password);	//　旧認証利用の場合
        }
        addSmartGBookHeader(ctx, headers, sService);	// Add SmartGBook header to HTTP header
        addServiceKeyHeader(ctx, headers, svc);			// Add Service Key to HTTP header

        message.setHttpHeaders(headers);
        message.setContentType("text/xml;charset=UTF-8");
        if (idToken != null) {
            message.setRawPostData(idToken.getBytes());
        }
        // Same transport check as login: 30 only when a throwable was recorded.
        if (!HttpUtil.getContents(serviceInfo.getUrl(), message, isDebug(ctx))
                && message.getThrowable() != null) {
            Log4z.trace(message.getThrowable().toString());
            return STATUS_HTTP_IO_ERROR;
        }

        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
            // HTTPのステータスコードがエラーのため処理を中断
            Log4z.error("### HTTP_STATUS_ERROR" + Integer.toString(message.getResponseCode()));
            httpInfo.setResponseCode(message.getResponseCode());
            return STATUS_HTTP_STATUS_ERROR;
        }
        httpInfo.setResponseCode(message.getResponseCode());
        // Yields {RES_CD text, USR_INS_ID text}; a missing RES_CD appends an empty string.
        String[] loginResponseCode = getLoginResponseCode(message.getResponseContents());
        resXml.append(loginResponseCode[0]);
        String usrInsId = loginResponseCode[1];
        // USR_INS_ID is optional; only a present value is stored.
        if (usrInsId != null) {
            AppMain.setOldUserInsId(usrInsId);
        }

        String[] res = getResIdPass(message);
        if (res[0] == null || res[0].length() == 0) {
            //ID not exist
        } else if (res[1] == null || res[1].length() == 0) {
            //pass not exist
        } else {
            AppMain.setLoginId(res[0]);
            AppMain.setLoginPassword(res[1]);
        }
        return STATUS_SUCCESS;
    }

    /**
     * Scans the XML with a pull parser for RES_CD and USR_INS_ID texts, stopping once RES_CD is
     * non-empty and USR_INS_ID is set. Example:
     * <R><RES_CD>0</RES_CD><USR_INS_ID>7</USR_INS_ID></R> gives {"0", "7"}; a body with neither
     * gives {"", null}.
     */
    private static String[] getLoginResponseCode(String string) {
        int eventType;
        String[] arrText = new String[2];
        try {
            // Starting RES_CD as empty lets the caller append it even when the tag is absent or
            // parsing fails.
            arrText[0] = "";
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new StringReader(string));
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                boolean bHasNext = true;
                String name = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equals("RES_CD")) {
                            arrText[0] = xmlParser.nextText();
                        } else if (name.equals("USR_INS_ID")) {
                            arrText[1] = xmlParser.nextText();
                        }
                        break;
                }
                // bHasNext stays true only once both slots are non-null.
                for (String s : arrText) {
                    if (s == null) {
                        bHasNext = false;
                        break;
                    }
                }
                if ((!arrText[0].isEmpty()) && bHasNext) {
                    break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
        }
        // Parse errors are swallowed, so the array holds whatever was read before the failure.
        return arrText;
    }
}
