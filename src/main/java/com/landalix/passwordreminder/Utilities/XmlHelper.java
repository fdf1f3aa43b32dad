/*
 * Turns the XML parameter string into a TConnectModel: Simple XML's Persister reads it into this
 * package's GLParam, which is then wrapped in a TConnectModel.
 */
package com.landalix.passwordreminder.Utilities;

import com.landalix.passwordreminder.XmlModel.GLParam;
import com.landalix.passwordreminder.data.model.TConnectModel;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlHelper {

    /**
     * Element names that appear in the sample XML below.
     */
    public static final String T_CONNECT_ID = "T_CONNECT_ID";
    public static final String X_API_KEY = "X_API_KEY";
    public static final String VIN = "VIN";

    public static TConnectModel getTConnectModel(String xmlParam) {
        try {
            Serializer serializer = new Persister();
            GLParam glParam = serializer.read(GLParam.class, xmlParam);
            return new TConnectModel(glParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fixed sample input: SCRN_ID, VIN, T_CONNECT_ID and X_API_KEY have no GLParam field and are
     * skipped under strict = false, while USR_ID becomes the model's id.
     */
    public static String getDummyXmlInput() {
        String xmlParam = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<SMGBML>\n" +
                " <SCRN_ID>101</SCRN_ID>\n" +
                " <LOCAL_FUNC_ID>1</LOCAL_FUNC_ID>\n" +
                " <LOCAL_FUNC_REQ>1</LOCAL_FUNC_REQ>\n" +
                " <VIN>VIN3002</VIN>\n" +
                " <T_CONNECT_ID>user@mail.example</T_CONNECT_ID>\n" +
                " <X_API_KEY>YOUR_X_API_KEY</X_API_KEY>\n" +
                "<USR_ID>user@mail.example</USR_ID>\n" +
                "<ONE_LCS_INF>\n" +
                "<VCL_INF>\n" +
                "<VCL_IDN_NO>VIN3002</VCL_IDN_NO>\n" +
                "</VCL_INF>\n" +
                "</ONE_LCS_INF>\n" +
                "</SMGBML>\n";
        return xmlParam;
    }

}
