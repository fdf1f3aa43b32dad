/*
 * Flattens a parsed GLParam into vin, connect id, language, lcsInsCd and localFuncId. It is
 * Serializable, so it can be put into an Intent or Bundle as one object. The getters cover missing
 * data: a null vin reads as an empty string, and a null language reads as en.
 */
package com.landalix.shopmenu.model;

import java.io.Serializable;

public class TConnectModel implements Serializable {
    private String vin;
    private String tConnectId;
    private String language;
    private String lcsInsCd;
    private String localFuncId;

    public TConnectModel(String vin, String tConnectId, String language) {
        this.vin = vin;
        this.tConnectId = tConnectId;
        this.language = language;
    }

    public TConnectModel(GLParam glparam) {
        vin = "";
        lcsInsCd = "";
        // vin and lcsInsCd are taken only when the whole chain down to a non-null VIN exists;
        // otherwise both stay empty strings.
        if (glparam.getOneLcsInf() != null && glparam.getOneLcsInf().getVehicleInfoParam() != null && glparam.getOneLcsInf().getVehicleInfoParam().getVin() != null) {
            vin = glparam.getOneLcsInf().getVehicleInfoParam().getVin();
            lcsInsCd = glparam.getOneLcsInf().getLcsInsCd();
        }
        localFuncId = glparam.getLocalFuncId();
        // The connect id comes from USR_ID, and ShopMenuModule launches only when it is non-null.
        tConnectId = glparam.getUsrId();
        language = glparam.getLanguage();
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

    public String getLanguage() {
        // Lowercases the stored value, so TH gives th.
        return language == null ? "en" : language.toLowerCase();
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
}
