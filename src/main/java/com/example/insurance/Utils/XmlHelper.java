/*
 * Parses an XML string into a TConnectModel through a GLParam read by the Simple XML Persister,
 * and saves the model's passport in UserContext along the way. getTConnectModel initialises
 * UserContext before updating the passport, because updates are dropped until init has run.
 */
package com.example.insurance.Utils;

import android.content.Context;
import android.util.Log;

import com.example.insurance.TConnectModel;
import com.example.insurance.XmlModel.GLParam;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlHelper {
    public static final String X_API_KEY = "X_API_KEY";
    public static final String T_CONNECT_ID = "T_CONNECT_ID";
    public static final String VIN = "VIN";

    public static TConnectModel getTConnectModel(String xml, Context context) {
        try {
            UserContext.init(context);
            Serializer serializer = new Persister();
            GLParam glParam = serializer.read(GLParam.class, xml);
            TConnectModel model = new TConnectModel(glParam);
            UserContext.updatePassport(model.getXPassport());
            return model;
        } catch (Exception e) {
            Log.d("Main insurance activity", "error tconnect model");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a fixed XML string with an SMGBML root.
     */
    public static String getDummyXmlInput() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<SMGBML>\n" +
                " <SCRN_ID>101</SCRN_ID>\n" +
                " <LOCAL_FUNC_ID>1</LOCAL_FUNC_ID>\n" +
                " <LOCAL_FUNC_REQ>1</LOCAL_FUNC_REQ>\n" +
                " <VIN>VIN3002</VIN>\n" +
                " <T_CONNECT_ID>demo.user@mail.example</T_CONNECT_ID>\n" +
                "<USR_ID>demo.user@mail.example</USR_ID>\n" +
                "<ONE_LCS_INF>\n" +
                "<VCL_INF>\n" +
                "<VCL_IDN_NO>VIN3002</VCL_IDN_NO>\n" +
                "</VCL_INF>\n" +
                "</ONE_LCS_INF>\n" +
                "</SMGBML>\n";
    }

}
