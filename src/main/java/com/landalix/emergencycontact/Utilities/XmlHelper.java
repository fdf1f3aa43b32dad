/*
 * Turns an XML string into a TConnectModel. It deserializes the string with Simple XML's Persister
 * into a GLParam and passes that to the TConnectModel constructor. getTConnectFromXml wraps
 * getTConnectModel with an empty-model fallback, and getDummyXmlInput supplies a sample document
 * in the expected shape.
 */
package com.landalix.emergencycontact.Utilities;

import android.util.Log;

import com.landalix.emergencycontact.Model.TConnectModel;
import com.landalix.mymessage.XmlModel.GLParam;

import org.simpleframework.xml.core.Persister;

public class XmlHelper {
    /**
     * Element names that also appear in the sample XML.
     */
    public  static final String VIN = "VIN";
    public static final String T_CONNECT_ID = "T_CONNECT_ID";
    public static final String X_API_KEY = "X_KEY_API";
    public static TConnectModel getTConnectFromXml(String xml) {

        try {
            // Null or empty input yields a model with an empty VIN and an empty user id.
            if(xml != null && !xml.isEmpty()) {

                return getTConnectModel(xml);
            }
        } catch (Exception e) {
            // invalid data cannot deserialize xml input to proper object
            e.printStackTrace();
            return new TConnectModel("", "");
        }
        return new TConnectModel("", "");
    }

    public static TConnectModel getTConnectModel(String xml) {
        // Any read or conversion failure is logged and leaves this null, which both methods then
        // return.
        TConnectModel tConnectId = null;
            Persister persister = new Persister();
            try {
                GLParam param = persister.read(GLParam.class, xml);
               tConnectId = new TConnectModel(param);

            } catch (Exception e) {
                Log.d("Main insurance activity","error tconnect model");
                e.printStackTrace();
            }

            return tConnectId;
    }
    /**
     * Returns a fixed sample document that can be passed to getTConnectFromXml.
     */
    public static String getDummyXmlInput() {
        String str = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<SMGBML>\n" +
                " <SCRN_ID>101</SCRN_ID>\n" +
                " <LOCAL_FUNC_ID>1</LOCAL_FUNC_ID>\n" +
                " <LOCAL_FUNC_REQ>1</LOCAL_FUNC_REQ>\n" +
                " <VIN>MR053HY9305000338</VIN>\n" +
                " <T_CONNECT_ID>test.user@mail.example</T_CONNECT_ID>\n" +
                " <X_KEY_API>YOUR_API_KEY</X_KEY_API>\n" +
                "<USR_ID>test.user@mail.example</USR_ID>\n" +
                "<ONE_LCS_INF>\n" +
                "<VCL_INF>\n" +
                "<VCL_IDN_NO>MR053HY9305000338</VCL_IDN_NO>\n" +
                "</VCL_INF>\n" +
                "</ONE_LCS_INF>\n" +
                "</SMGBML>\n";
        return str;
    }
}
