/*
 * Builds the module's session values from an XML string. getTConnectModelFromXML first initialises
 * UserContext, then parses the text into GLParam with Simple XML. It copies the needed values into
 * a new model and passes the model's passport to UserContext.updatePassport. The getters replace
 * missing values: "" for VIN and passport, "en" for language, and ModulesController.getDeviceId()
 * for the device ID. The five-argument constructor takes its values directly and leaves lcsInsCd
 * and localFuncId null.
 */
package com.landalix.settings.menu.data.vo;

import android.content.Context;
import android.util.Log;

import com.landalix.settings.menu.util.UserContext;

import java.io.Serializable;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import th.co.mm.ModulesController;

public class TConnectModel implements Serializable {

    private String vin;
    private String tConnectId;
    private String language;
    private String xPassport;
    private String deviceId;
    private String lcsInsCd;
    private String localFuncId;



    public TConnectModel(String vin, String tConnectId, String language, String xPassport, String deviceId) {
        this.vin = vin;
        this.tConnectId = tConnectId;
        this.language = language;
        this.xPassport = xPassport;
        this.deviceId = deviceId;
    }

    /**
     * vin and lcsInsCd start as "" and are copied only when ONE_LCS_INF, its VCL_INF and that
     * block's VIN are all present. Any missing link leaves both empty instead of throwing a
     * NullPointerException.
     */
    public TConnectModel(GLParam glParam) {
        vin = "";
        lcsInsCd = "";
        if (glParam.getOneLcsInf() != null && glParam.getOneLcsInf().getVehicleInfoParam() != null && glParam.getOneLcsInf().getVehicleInfoParam().getVin() != null) {
            vin = glParam.getOneLcsInf().getVehicleInfoParam().getVin();
            lcsInsCd = glParam.getOneLcsInf().getLcsInsCd();
        }
        // These values are copied as they are and may be null. getLanguage, getXPassport and
        // getDeviceId cover null, but gettConnectId and getLocalFuncId return the raw value.
        localFuncId = glParam.getLocalFuncId();
        tConnectId = glParam.getUsrId();
        language = glParam.getLanguage();
        xPassport = glParam.getPassport();
        deviceId = glParam.getDeviceId();
    }

    public String getVin() {
        if (vin == null) {
            return "";
        }
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String gettConnectId() {
        return tConnectId;
    }

    public void settConnectId(String tConnectId) {
        this.tConnectId = tConnectId;
    }

    public String getLanguage() {
        if (language == null) {
            return "en";
        }
        // Lowercases on every read, because setLanguage stores the value unchanged; for example,
        // "EN" is returned as "en".
        return language.toLowerCase();
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLcsInsCd() {
        return lcsInsCd;
    }

    public void setLcsInsCd(String lcsInsCd) {
        this.lcsInsCd = lcsInsCd;
    }

    public String getLocalFuncId() {
        return localFuncId;
    }

    public void setLocalFuncId() {
        this.localFuncId = localFuncId;
    }

    public String getXPassport() {
        if (xPassport == null) {
            return "";
        }
        return xPassport;
    }

    public void setXPassport(String xPassport) {
        this.xPassport = xPassport;
    }

    public String getDeviceId() {
        if (deviceId == null) {
            // Calls ModulesController.getDeviceId() on every read while no device ID was supplied;
            // that fallback value is not stored.
            return ModulesController.getDeviceId();
        }
        return deviceId;
    }

    public static TConnectModel getTConnectModelFromXML(String tConnectXmlString, Context context) {
        try {
            // UserContext is initialised before the input is checked, so this happens even when
            // the method returns null for empty XML.
            UserContext.init(context);
            if (tConnectXmlString != null && !tConnectXmlString.isEmpty()) {
                Serializer serializer = new Persister();
                // Persister.read throws on malformed XML or a missing LOCAL_FUNC_ID element, and
                // the catch below turns that into a null result.
                GLParam tConnectXml = serializer.read(GLParam.class, tConnectXmlString);
                TConnectModel tConnectModel = new TConnectModel(tConnectXml);
                // Receives "" rather than null when the XML had no PASSPORT element, because
                // getXPassport replaces null.
                UserContext.updatePassport(tConnectModel.getXPassport());
                return tConnectModel;
            } else {
                Log.d("SettingsModule", "XML IS NULL OR EMPTY");
                return null;
            }

        } catch (Exception e) {
            // Any exception, including one from UserContext.init, is logged and becomes a null
            // return, so callers must check for null.
            Log.d("SettingsModule", "error tConnect model");
            e.printStackTrace();
            return null;
        }

    }


}
