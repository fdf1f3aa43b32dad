/*
 * Builds request XML strings: an XML declaration, then an SMGBML root holding an empty COMMON
 * element followed by an element named by the request type that wraps one child per map entry.
 * Values are inserted as given, with no escaping here.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.util.Map;

public class LI_Input {
    private static final String XML_ROOT_COMMON = "COMMON";
    private static final String XML_ROOT = "SMGBML";
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    public static final String XML_USR_CNT_CD = "USR_CNT_CD";
    public static final String XML_REQ_TYPE = "REQ_TYPE";
    public static final String XML_CTL_NAV_EXC = "CTL_NAV_EXC";
    public static final String XML_GL_AUTH_IDPW = "GL_AUTH_IDPW";
    public static final String XML_GL_AUTH_AUTO = "GL_AUTH_AUTO";
    public static final String XML_GET_APL_MSG_BEF = "GET_APL_MSG_BEF";
    public static final String XML_GET_PROD = "GET_PROD";
    public static final String XML_USR_AGR_FLG = "USR_AGR_FLG";
    public static final String XML_UPD_USR = "UPD_USR";

    public static final String XML_LCS_CD = "LCS_CD";
    public static final String XML_AUTH_LCS = "AUTH_LCS";
    public static final String XML_LCS_INS_CD = "LCS_INS_CD";
    public static final String XML_REQ_TYP = "REQ_TYP";
    public static final String XML_UPD_LCS_LNK = "UPD_LCS_LNK";
    public static final String XML_SHA_LCS = "SHA_LCS";
    public static final String XML_REQ_LCS_LST = "REQ_LCS_LST";
    public static final String XML_GET_LCS_IMG = "GET_LCS_IMG";
    public static final String XML_GET_LCS_USR = "GET_LCS_USR";
    public static final String XML_DEL_LCS_LNK = "DEL_LCS_LNK";
    public static final String XML_USR_INS_ID = "USR_INS_ID";
    public static final String XML_REG_PURCH = "REG_PURCH";
    public static final String XML_DEV_PLD = "DEV_PLD";
    public static final String XML_PURCH_RCPT = "PURCH_RCPT";

    /**
     * Example: toXml({LCS_CD=A1}, "AUTH_LCS") gives the header plus
     * <SMGBML><COMMON/><AUTH_LCS><LCS_CD>A1</LCS_CD></AUTH_LCS></SMGBML>; a null or empty type
     * drops the body, leaving <SMGBML><COMMON/></SMGBML>.
     */
    public String toXml(Map<String, String> tags, String type) {
        String xml = "";

        //common
        xml += toXml(XML_ROOT_COMMON, "");

        //tags
        StringBuilder tagList = new StringBuilder();
        if (tags != null) {
            // Children follow the map's iteration order, and a null map adds none.
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                tagList.append(toXml(entry.getKey(), entry.getValue()));
            }
        }

        String body = "";
        // With a type but no tags the body is self-closing, e.g. <GET_PROD/>.
        if (type != null && !type.isEmpty()) {
            body = toXml(type, tagList.toString());
        }

        xml = XML_HEADER + toXml(XML_ROOT, xml + body);
        return xml;
    }

    /**
     * A null or empty value yields a self-closing tag such as <COMMON/>; otherwise the value is
     * wrapped verbatim between the open and close tags.
     */
    private String toXml(String tag, String value) {
        String ret = "";

        if (value != null && !value.isEmpty()) {
            ret += open(tag) + value + close(tag);
        } else {
            ret += noValueClose(tag);
        }

        return ret;
    }

    private String noValueClose(String tag) {
        String ret = "";

        ret += "<" + tag + "/>";

        return ret;
    }

    private String open(String tag) {
        String ret = "";

        ret += "<" + tag + ">";

        return ret;
    }

    private String close(String tag) {
        String ret = "";

        ret += "</" + tag + ">";

        return ret;
    }

}
