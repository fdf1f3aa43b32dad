/*
 * Reads and writes the app's XML parameter documents. getTConnectFromXml maps a document onto a
 * model through Simple XML and stores the resulting passport in UserContext. getMyMessageId reads
 * one field through a DOM parse that flattens the root element's children into a map. The
 * remaining methods build documents as strings: one fixed sample and one from a VIN, email and
 * function id.
 */
package com.landalix.mymessage.Utilities;

import android.content.Context;

import com.landalix.mymessage.Model.TConnectModel;
import com.landalix.mymessage.XmlModel.GLParam;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import th.co.mm.ModulesController;

public class XmlHelper {

    /**
     * Element names that occur in the sample document below.
     */
    public static final String T_CONNECT_ID = "T_CONNECT_ID";
    public static final String X_API_KEY = "X_API_KEY";
    public static final String VIN = "VIN";

    /**
     * Initializes UserContext first so the passport update at the end has preferences to write to.
     * Any parse or mapping failure falls back to a model built from ModulesController values with
     * an empty first field. The passport is saved in both cases, though updatePassport ignores an
     * empty one.
     */
    public static TConnectModel getTConnectFromXml(String xmlString, Context context) {
        UserContext.init(context);
        TConnectModel tModel = null;
        try {
            Serializer serializer = new Persister();
            GLParam glParam = serializer.read(GLParam.class, xmlString);
            tModel = new TConnectModel(glParam);
        } catch (Exception err) {
            tModel = new TConnectModel("", ModulesController.getSaveUserId(context), ModulesController.getLanguageCode(context), ModulesController.getPassport(), ModulesController.getDeviceId());
        }
        UserContext.updatePassport(tModel.getXPassport());
        return tModel;
    }

    /**
     * Returns the text of a message_id child of the root element, or an empty string when it is
     * absent or the XML cannot be parsed; a null document makes the map lookup throw, and the
     * catch turns that into the empty result.
     */
    public static String getMyMessageId(String xmlString) {
        String messageId = "";

        try {
            /* Convert xmlString to HashMap */
            HashMap<String, String> hashMap = getHashMapFromXmlString(xmlString);

            messageId = (hashMap.get("message_id") != null) ? hashMap.get("message_id") : "";
        } catch (Exception err) {
            err.printStackTrace();
            messageId = "";
        }
        return messageId;
    }



    /**
     * Only direct children of the document's first node are read, with nested elements flattened
     * to their full text; whitespace between elements lands under the key #text, and of two
     * children with the same name the later one wins.
     */
    private static HashMap<String, String> getHashMapFromXmlString(String xmlString) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        Document document = convertStringToDocument(xmlString);

        NodeList nodeList = document.getFirstChild().getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            hashMap.put(node.getNodeName(), node.getTextContent());
        }
        return hashMap;
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed.
     */
    private static Document convertStringToDocument(String xmlString)
    {
        Document doc = null;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        /* reject DOCTYPE declarations so no external entities get resolved */
        try
        {
            // Parsers that lack this feature throw here, and the failure is ignored so parsing
            // still goes ahead without it.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (Exception ignored)
        {
        }
        DocumentBuilder dBuilder = null;
        try
        {
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse( new InputSource( new StringReader( xmlString ) ) );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            doc = null;
        }
        return doc;
    }

    public static String getDummyXmlInput() {
        String dumyVinString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<SMGBML>\n" +
                " <SCRN_ID>101</SCRN_ID>\n" +
                " <LOCAL_FUNC_ID>1</LOCAL_FUNC_ID>\n" +
                " <LOCAL_FUNC_REQ>1</LOCAL_FUNC_REQ>\n" +
                " <VIN>MR053HY9305000338</VIN>\n" +
                " <T_CONNECT_ID>tester@mail.example</T_CONNECT_ID>\n" +
                " <X_API_KEY>YOUR_X_API_KEY</X_API_KEY>\n" +
                "<USR_ID>tester@mail.example</USR_ID>\n" +
                "<ONE_LCS_INF>\n" +
                "<VCL_INF>\n" +
                "<VCL_IDN_NO>MR053HY9305000338</VCL_IDN_NO>\n" +
                "</VCL_INF>\n" +
                "</ONE_LCS_INF>\n" +
                "</SMGBML>\n";


        return dumyVinString;
    }

    /**
     * Values are inserted as given, without escaping; the VIN fills both VIN and VCL_IDN_NO, and
     * the email fills both T_CONNECT_ID and USR_ID.
     */
    public static String createVinXML(String vin, String email, String localFuncId) {

        StringBuffer builder = new StringBuffer();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        builder.append("\n");
        builder.append("<SMGBML>");
        builder.append("\n");
        builder.append(" <SCRN_ID>204</SCRN_ID>").append("\n");

        builder.append(" <LOCAL_FUNC_ID>" + localFuncId + "</LOCAL_FUNC_ID>").append("\n");
        builder.append(" <VIN>" + vin + "</VIN>").append("\n");

        builder.append(" <PASSPORT>" + ModulesController.getPassport() + "</PASSPORT>").append("\n");
        builder.append(" <DEVICE_ID>" + ModulesController.getDeviceId() + "</DEVICE_ID>").append("\n");

        builder.append(" <T_CONNECT_ID>" + email + "</T_CONNECT_ID>").append("\n");
        builder.append("<USR_ID>" + email + "</USR_ID>").append("\n");
        builder.append("<ONE_LCS_INF>").append("\n");
        builder.append("<VCL_INF>").append("\n");
        builder.append("<VCL_IDN_NO>" + vin + "</VCL_IDN_NO>").append("\n");
        builder.append("</VCL_INF>").append("\n");
        builder.append("</ONE_LCS_INF>").append("\n");
        builder.append("</SMGBML>").append("\n");

        return builder.toString();
    }
}
