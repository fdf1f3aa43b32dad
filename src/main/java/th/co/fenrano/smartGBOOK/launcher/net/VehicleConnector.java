package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;

/**
 * A licence's vehicle information on the server: read it (xx-LT-081) and register the vehicle's
 * name and image (xx-LT-082).
 */
public class VehicleConnector {
    private static final Pattern VEHICLE = Pattern.compile("<RES_VCL_INF>(.+?)</RES_VCL_INF>", Pattern.DOTALL);

    private VehicleConnector() {
    }

    /** xx-LT-081 for the licence; the answer text, or null without one. */
    static String requestGetVehicleInfo(Context context, String lcsInsCd, HttpInfo info) {
        HttpConnector http = HttpConnector.getInstance();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><SMGBML><COMMON /><GET_VCL_INF>"
                + "<LCS_INS_CD>" + http.escape(lcsInsCd) + "</LCS_INS_CD></GET_VCL_INF></SMGBML>";
        StringBuilder response = new StringBuilder();
        return http.requestXml(response, "xx-LT-081", xml, context, info) == 1 ? response.toString() : null;
    }

    /**
     * xx-LT-082 with {licence inside code, Base64 image, image extension, car name, ""}; the answer
     * text, or null without one.
     */
    static String requestRegistVehicleInfo(Context context, String[] params, HttpInfo info) {
        HttpConnector http = HttpConnector.getInstance();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><SMGBML><COMMON /><REG_VCL_INF>"
                + "<LCS_INS_CD>" + http.escape(params[0]) + "</LCS_INS_CD>"
                + "<LCS_VCL_IMG>" + http.escape(params[1]) + "</LCS_VCL_IMG>"
                + "<LCS_VCL_IMG_EXT>" + http.escape(params[2]) + "</LCS_VCL_IMG_EXT>"
                + "<LCS_CAR_NM>" + http.escape(params[3]) + "</LCS_CAR_NM>"
                + "</REG_VCL_INF></SMGBML>";
        StringBuilder response = new StringBuilder();
        return http.requestXml(response, "xx-LT-082", xml, context, info) == 1 ? response.toString() : null;
    }

    /**
     * Reads an xx-LT-081 answer into the vehicle information of the licence; returns the result
     * code, or null when there is no answer.
     */
    public static String receiveGetVehicleInfo(String xml, VehicleInfo vehicleInfo, String lcsInsCd) {
        if (xml == null) {
            return null;
        }
        Matcher m = VEHICLE.matcher(xml);
        if (m.find()) {
            String block = m.group();
            if (GXmlBase.getXmlElement(block, "LCS_INS_CD") == null) {
                block = block.replace("<RES_VCL_INF>", "<RES_VCL_INF><LCS_INS_CD>" + lcsInsCd + "</LCS_INS_CD>");
            }
            vehicleInfo.setVehicleXml(block);
        }
        return GXmlBase.getXmlElement(xml, "RES_CD");
    }

    /** Reads an xx-LT-082 answer (the image path the server keeps); returns the result code. */
    public static String receiveRegistVehicleInfo(String xml, VehicleInfo vehicleInfo) {
        Matcher m = VEHICLE.matcher(xml);
        if (m.find()) {
            vehicleInfo.setVehicleXml(m.group());
        }
        return GXmlBase.getXmlElement(xml, "RES_CD");
    }
}
