/*
 * Serializable holder of a VIN, an ID, a passport, a language and a device ID, passed between
 * screens as an Intent extra. Its getters fill in defaults for null fields.
 */
package com.example.insurance;

import com.example.insurance.XmlModel.GLParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import th.co.mm.ModulesController;

public class TConnectModel implements Serializable {
    private String vin;
    private String tConnectId;
    private String xPassport;
    private String language;
    private String deviceId;
    public TConnectModel(String vin, String language,String tConnectId) {
        this.vin = vin;
        this.language = language;
        this.tConnectId = tConnectId;
        // deviceId stays null here, so getDeviceId keeps falling back to ModulesController until
        // setDeviceId is called.
        this.xPassport = "";
    }

    public TConnectModel(GLParam glParam) {
        this.vin = "";
        // vin stays "" unless every link of the nested chain is non-null.
        if(glParam.getOneLcsInf() != null && glParam.getOneLcsInf().getVehicleInfoParam() != null
                && glParam.getOneLcsInf().getVehicleInfoParam().getVin() != null)
            this.vin = glParam.getOneLcsInf().getVehicleInfoParam().getVin();
        this.tConnectId = glParam.getUsrId();
        // An empty language becomes "en" here. getLanguage maps only null to "en", so an empty
        // string from the other constructor comes back as "".
        this.language = glParam.getLanguage().isEmpty() ? "en" : glParam.getLanguage();
        xPassport = glParam.getPassport();
        deviceId = glParam.getDeviceId();
    }

    /**
     * Returns a new single-entry map on each call, e.g. {"Vin" -> "ABC"}. The value is null if vin
     * is null.
     */
    public Map<String, String> getVinHeader(){
        Map<String,String> vinHeader = new HashMap<>();
        vinHeader.put("Vin",vin);
        return vinHeader;
    }

    public void setXPassport(String xPassport){
        this.xPassport = xPassport;
    }

    public String getDeviceId() {
        return deviceId == null ? ModulesController.getDeviceId() : deviceId;
    }

    public String getTConnectId() {
        return tConnectId;
    }

    public void setTConnectId(String tConnectId) {
        this.tConnectId = tConnectId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getLanguage() {
        // Lowercases on every read, so a stored "TH" is returned as "th".
        return language == null ? "en" : language.toLowerCase();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getXPassport() {
        return xPassport == null ? "" : xPassport;
    }
}
