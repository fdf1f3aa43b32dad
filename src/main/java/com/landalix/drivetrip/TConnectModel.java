/*
 * Holds the vehicle and session identifiers handed to DriveTripActivity as a Serializable intent
 * extra, which is read back with getSerializable. It is built either from explicit values or from
 * a parsed GLParam. Several getters substitute defaults for null fields: vin and passport become
 * "", language becomes "en", and deviceId falls back to ModulesController's value at call time.
 */
package com.landalix.drivetrip;

import com.landalix.drivetrip.data.vo.GLParam;

import java.io.Serializable;

import th.co.mm.ModulesController;

public class TConnectModel implements Serializable {
    private String vin;
    private String tConnectId;
    private String language;
    private String xPassport;
    private String deviceId;
    public TConnectModel(String vin, String tConnectId, String language,String deviceId){
        this.vin= vin;
        this.tConnectId = tConnectId;
        this.language = language;
        // The passport always starts empty here; callers that have one set it through
        // setXPassport.
        this.xPassport = "";
        this.deviceId = deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setXPassport(String xPassport) {
        this.xPassport = xPassport;
    }

    /**
     * The VIN is copied only when the whole OneLcsInf and VehicleInfoParam chain is non-null, so a
     * GLParam without vehicle info gives "". The other fields are copied as-is and may be null.
     */
    public TConnectModel (GLParam glParam){
        this.vin = "";
        if(glParam.getOneLcsInf() !=null && glParam.getOneLcsInf().getVehicleInfoParam() !=null &&glParam.getOneLcsInf().getVehicleInfoParam().getVin() !=null) {
            this.vin =glParam.getOneLcsInf().getVehicleInfoParam().getVin();
        }
        this.tConnectId = glParam.getUsrId();
        this.language = glParam.getLanguage();
        this.xPassport= glParam.getPassport();
        this.deviceId= glParam.getDeviceId();
    }

    public String getVin() {
        return this.vin == null?"":this.vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getDeviceId() {
        // The fallback is looked up on every call rather than stored, so a null field follows
        // ModulesController's current value.
        return this.deviceId == null? ModulesController.getDeviceId():this.deviceId;
    }

    public  String gettConnectId(){
        return tConnectId;
    }

    public void settConnectId(String tConnectId) {
        this.tConnectId = tConnectId;
    }

    public String getLanguage() {
        // Lowercased on every read, so stored "EN" is returned as "en"; the stored field itself
        // keeps its original case.
        return this.language==null?"en":this.language.toLowerCase();
    }

    public void setLanguage(String language) {
        this.language = language;
    }
    public String getXPassport(){
        return xPassport ==null?"":xPassport;
    }
}
