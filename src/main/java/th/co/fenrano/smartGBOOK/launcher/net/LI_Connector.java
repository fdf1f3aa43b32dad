/*
 * Turns a category string and its positional parameters into request XML through LI_Input and
 * sends it through the shared HttpConnector, returning the response text when the result code is 1
 * and null otherwise. login covers the two ID-login categories; request covers the remaining LI
 * categories, each reading a fixed number of entries from params.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LI_Connector {
    private static LI_Connector mConnector = new LI_Connector();

    /**
     * Set once from HttpConnector.getInstance, so every LI request shares that connector's state.
     */
    private HttpConnector mHttpConnector = null;

    private LI_Connector() {
        mHttpConnector = HttpConnector.getInstance();
    }

    public static LI_Connector getInstance() {
        return mConnector;
    }

    /**
     * Other categories send null credentials and an empty XML body, and loginRegular returns 0 for
     * any category it does not route.
     */
    public String login(Context context, String category, String[] params,
                        HttpInfo info) {
        String login_id = null;
        String password = null;
        boolean zen2han = false;
        String xml = "";
        StringBuilder response = new StringBuilder();
        LI_Input input = new LI_Input();

        if ("xx-LI-001".equals(category)) {
            //loginid login
            login_id = params[0];
            password = params[1];
            // params must hold at least three entries here, or an ArrayIndexOutOfBoundsException
            // is thrown; zen2han is true only for the exact string "true".
            zen2han = params[2].equals("true");

            xml = input.toXml(null, LI_Input.XML_GL_AUTH_IDPW);

        } else if ("xx-LI-002".equals(category)) {
            //loginid update
            login_id = params[0];
            password = params[1];
            zen2han = params[2].equals("true");

            xml = input.toXml(null, LI_Input.XML_GL_AUTH_AUTO);
        }

        // info goes straight to loginRegular, which records the result code in it, creating its
        // own when info is null.
        int result = mHttpConnector.loginRegular(response, category, login_id, password, xml, zen2han, context, info);

        // Only code 1 yields the response body; any other code gives null, with the code left in
        // info.
        if (result == 1) {
            return response.toString();
        }

        return null;
    }

    public String request(Context context, String category, String[] params,
                          HttpInfo info) {
        String xml = "";
        StringBuilder response = new StringBuilder();
        LI_Input input = new LI_Input();
        // LinkedHashMap keeps insertion order, so child elements appear in the XML in the order
        // they are put here.
        Map<String, String> elements = new LinkedHashMap<String, String>();

        if ("xx-LI-005".equals(category)) {
            xml = input.toXml(null, LI_Input.XML_GET_APL_MSG_BEF);

        } else if ("xx-LI-006".equals(category)) {
            elements.put(LI_Input.XML_USR_AGR_FLG, params[0]);
            xml = input.toXml(elements, LI_Input.XML_UPD_USR);

        } else if ("xx-LI-020".equals(category)) {
            elements.put(LI_Input.XML_LCS_CD, params[0]);
            xml = input.toXml(elements, LI_Input.XML_AUTH_LCS);

        } else if ("xx-LI-021".equals(category)) {
            elements.put(LI_Input.XML_REQ_TYP, params[0]);
            elements.put(LI_Input.XML_LCS_INS_CD, params[1]);
            xml = input.toXml(elements, LI_Input.XML_UPD_LCS_LNK);

        } else if ("xx-LI-022".equals(category)) {
            elements.put(LI_Input.XML_LCS_INS_CD, params[0]);
            xml = input.toXml(elements, LI_Input.XML_SHA_LCS);

        } else if ("xx-LI-023".equals(category)) {
            // Comma-separated codes become repeated raw elements, e.g. "A,B" gives
            // <LCS_INS_CD>A</LCS_INS_CD><LCS_INS_CD>B</LCS_INS_CD>, placed unescaped as the
            // REQ_LCS_LST value.
            String[] linkCodes = params[0].split(",");
            StringBuilder requestList = new StringBuilder();
            for (String linkCode : linkCodes) {
                requestList.append("<LCS_INS_CD>");
                requestList.append(linkCode);
                requestList.append("</LCS_INS_CD>");
            }
            elements.put(LI_Input.XML_REQ_LCS_LST, requestList.toString());
            xml = input.toXml(elements, LI_Input.XML_GET_LCS_IMG);

        } else if ("xx-LI-025".equals(category)) {
            elements.put(LI_Input.XML_LCS_INS_CD, params[0]);
            xml = input.toXml(elements, LI_Input.XML_GET_LCS_USR);

        } else if ("xx-LI-026".equals(category)) {
            elements.put(LI_Input.XML_USR_INS_ID, params[0]);
            elements.put(LI_Input.XML_LCS_INS_CD, params[1]);
            xml = input.toXml(elements, LI_Input.XML_DEL_LCS_LNK);

        } else if ("xx-LI-040".equals(category)) {
            xml = input.toXml(null, LI_Input.XML_GET_PROD);

        } else if ("xx-LI-041".equals(category)) {
            // the purchase's developer payload and the store's receipt (JSON), escaped for XML
            elements.put(LI_Input.XML_DEV_PLD, mHttpConnector.escape(params[0]));
            elements.put(LI_Input.XML_PURCH_RCPT, mHttpConnector.escape(params[1]));
            xml = input.toXml(elements, LI_Input.XML_REG_PURCH);

        }

        // An unmatched category still sends an empty XML string; requestXml gets no info, so its
        // code is copied into info afterwards.
        int result = mHttpConnector.requestXml(response, category, xml, context);

        if (info != null) {
            info.setResultCode(result);
        }

        if (result == 1) {
            return response.toString();
        }
        return null;
    }

}
