/*
 * Holds one shared connector that routes login and XML requests by category string to
 * GbmoInterface, records each integer result in an HttpInfo, and offers URL-encoding and
 * XML-escaping helpers. LI_Connector builds the request XML and calls loginRegular or requestXml;
 * the cancel flag and HTTP status kept here are shared by every caller of getInstance.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class HttpConnector {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * access.
     */
    private static HttpConnector connector = new HttpConnector();

    private OkHttpClient httpClient;
    private boolean canceled = false;
    private int httpStatus = -1;

    private HttpConnector() {
    }

    public static HttpConnector getInstance() {
        return connector;
    }

    /**
     * Sets a flag that no method here clears again, and shuts down the executor of httpClient when
     * one is held.
     */
    public void cancel() {
        canceled = true;

        if (httpClient != null) {
            httpClient.dispatcher().executorService().shutdown();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any status outside 200–399 counts as an error, including the initial -1 before a status is
     * recorded.
     */
    public boolean hasHttpError() {
        return httpStatus < 200 || httpStatus >= 400;
    }

    public int loginRegular(StringBuilder response, String ctg, String user,
                            String pwd, String xml_in, boolean zen2han, Context context,
                            HttpInfo info) {
        Log4z.trace("### START");

        // A null info is replaced so the result code can always be recorded, though the caller
        // then cannot see it.
        if (info == null) {
            info = new HttpInfo();
        }

        // Each category maps to a fixed code for GbmoInterface: oldLogin serves the two older
        // categories with a differing final flag, IDLogin the two ID categories with the zen2han
        // flag, and any other category leaves result 0.
        int result = 0;
        if (ctg.equals("01-LT-011")) {
            result = GbmoInterface.oldLogin(response, "000001", user, pwd, xml_in,
                    context, info, false);
        } else if (ctg.equals("01-LT-020")) {
            result = GbmoInterface.oldLogin(response, "000012", user, pwd, xml_in,
                    context, info, true);
        } else if (ctg.equals("xx-LI-001")) {
            result = GbmoInterface.IDLogin(response, "000009", user, pwd, xml_in,
                    zen2han, context, info);
        } else if (ctg.equals("xx-LI-002")) {
            result = GbmoInterface.IDLogin(response, "000010", user, pwd, xml_in,
                    zen2han, context, info);
        }
        info.setResultCode(result);
        return result;
    }

    public int requestXml(StringBuilder response, String ctg, String xml_in,
                          Context context) {
        return requestXml(response, ctg, xml_in, context, null);
    }

    public int requestXml(StringBuilder response, String ctg, String xml_in,
                          Context context, HttpInfo info) {
        Log4z.trace("### START");

        if (info == null) {
            info = new HttpInfo();
        }
        int result = 0;

        Log4z.trace(" request: ", xml_in);
        // xx-LI-005 and xx-LI-020 use the seven-argument ReqXml, and for xx-LI-020 the last flag
        // is true only when a non-empty passport is present; all other categories use the
        // five-argument overload.
        if (ctg.equals("xx-LI-005")) {
            result = GbmoInterface.ReqXml(response, ctg, xml_in, context, info,
                    false, false);
        } else if (ctg.equals("xx-LI-020")) {
            boolean isLogin = false;
            String passport = GbmoInterface.getPassport();
            if (passport != null && !passport.isEmpty()) {
                isLogin = true;
            }
            result = GbmoInterface.ReqXml(response, ctg, xml_in, context, info,
                    false, isLogin);
        } else {
            result = GbmoInterface.ReqXml(response, ctg, xml_in, context, info);
        }
        Log4z.trace(" result= ", String.valueOf(result), " response: ", response.toString());

        info.setResultCode(result);
        return result;

    }

    /**
     * Shortcut with no extension URL or key.
     */
    public int requestWeb(WebView view, String ctg, Context context) {
        return GbmoInterface.ReqWeb(view, ctg, context, null, null);
    }

    public int requestWeb(WebView view, String ctg, Context context,
                          String extendURL, String extendKey) {
        int result = GbmoInterface
                .ReqWeb(view, ctg, context, extendURL, extendKey);
        return result;
    }

    /**
     * URL-encodes as UTF-8; Java guarantees UTF-8 support, so the catch branch returning "" is not
     * reached on a standard runtime.
     */
    public String encode(String src) {
        String res;
        try {
            res = URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log4z.fatal(e, "HttpConnector.encode");
            res = "";
        }

        return res;
    }

    /**
     * Null becomes an empty string; the five XML special characters are replaced by entities.
     */
    public String escape(String src) {
        String tmp;
        if (src == null) tmp = "";
        else tmp = src;

        // '&' goes first so the entities added below are not escaped again. For example, "<a&b>"
        // becomes "&lt;a&amp;b&gt;".
        tmp = tmp.replace("&", "&amp;");
        tmp = tmp.replace(">", "&gt;");
        tmp = tmp.replace("<", "&lt;");
        tmp = tmp.replace("\"", "&quot;");
        tmp = tmp.replace("'", "&apos;");
        return tmp;
    }

    /**
     * Returns "" for a null response, a null or empty key, or a header with no values.
     */
    private String getHeader(Response response, String key) {
        if (response == null) return "";
        if (key == null || key.length() <= 0) return "";
        // 同じキー名に複数の値(ヘッダ)が指定されている場合（例：Set-Cookie）は
        // 最後に出現したヘッダを返す(一般的？にはヘッダは一意)
        List<String> list = response.headers(key);
        if (list == null) return "";
        if (1 <= list.size())
            return list.get(list.size() - 1);
        else
            return "";
    }
}
