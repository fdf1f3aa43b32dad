/*
 * Holds the connection parameters (VIN, user id, language, device id, passport and related codes)
 * read from an XML document. getTConnectModelFromXML parses the XML with the Simple XML Persister
 * into a GLParam, copies its values through the GLParam constructor, and pushes the passport into
 * UserContext. Getters supply defaults where a value is missing: an empty VIN or passport, English
 * for language, and the device id from ModulesController.
 */
package com.landalix.service.info.data.remote.payload.response;

import android.content.Context;
import android.util.Log;

import com.landalix.service.info.util.UserContext;

import java.io.Serializable;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import th.co.mm.ModulesController;

public class TConnectModel implements Serializable {

    private String vin;
    private String tConnectId;
    private String language;
    private String deviceId;
    private String xPassport;
    private String baseXML;
    private String lcsInsCd;
    private String localFuncId;

    public TConnectModel(String vin, String tConnectId, String language, String baseXML) {
        this.vin = vin;
        this.tConnectId = tConnectId;
        this.language = language;
        this.baseXML = baseXML;
    }

    public String getBaseXML() {
        return baseXML;
    }

    /**
     * vin and lcsInsCd start empty and are replaced only when the whole chain from oneLcsInf
     * through vehicleInfoParam to vin is non-null. In that case, lcsInsCd is copied as is and may
     * still be null. The remaining values are copied directly, so a null glParam throws here.
     */
    public TConnectModel(GLParam glParam, String baseXML) {

        vin = "";
        this.baseXML = baseXML;
        lcsInsCd = "";

        if (glParam.getOneLcsInf() != null && glParam.getOneLcsInf().getVehicleInfoParam() != null && glParam.getOneLcsInf().getVehicleInfoParam().getVin() != null) {
            vin = glParam.getOneLcsInf().getVehicleInfoParam().getVin();
            lcsInsCd = glParam.getOneLcsInf().getLcsInsCd();
        }
        localFuncId = glParam.getLocalFuncId();
        tConnectId = glParam.getUsrId();
        language = glParam.getLanguage();
        xPassport = glParam.getPassport();
        deviceId = glParam.getDeviceId();
    }

    public void setXPassport(String xPassport) {
        this.xPassport = xPassport;
    }

    /**
     * Falls back to ModulesController's device id when none was set, as with the four-argument
     * constructor.
     */
    public String getDeviceId() {
        return deviceId == null ? ModulesController.getDeviceId() : deviceId;
    }

    public String getVin() {
        return vin == null ? "" : vin;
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

    /**
     * Lowercases any stored language, so "TH" reads as "th"; a missing language reads as "en".
     */
    public String getLanguage() {
        return language == null ? "en" : language.toLowerCase();
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
        return xPassport == null ? "" : xPassport;
    }

    /**
     * UserContext.init runs before parsing, so it happens even when the XML is missing or invalid.
     * A null or empty string returns null without parsing. Any parse or construction exception is
     * caught, logged and also returns null, so callers must check for null. On success, the
     * passport, or an empty string when none was given, is passed to UserContext.updatePassport.
     */
    public static TConnectModel getTConnectModelFromXML(String xml, Context context) {
        TConnectModel tConnectModel;
        try {
            UserContext.init(context);
            if (xml != null && !xml.isEmpty()) {
                Serializer serializer = new Persister();
                GLParam glParam = serializer.read(GLParam.class, xml);
                tConnectModel = new TConnectModel(glParam, xml);
                UserContext.updatePassport(tConnectModel.getXPassport());
            } else {
                tConnectModel = null;
                Log.d("SettingsModule", "XML IS NULL OR EMPTY");
            }
        } catch (Exception e) {
            tConnectModel = null;
            Log.d("SettingsModule", "error tConnect model");
        }
        return tConnectModel;
    }

}
