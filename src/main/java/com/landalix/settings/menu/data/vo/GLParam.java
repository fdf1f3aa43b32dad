/*
 * Simple XML binding for a root element named SMGBML. strict = false lets the read skip elements
 * and attributes that have no matching field. Every element is optional except LOCAL_FUNC_ID, so a
 * document lacking it fails to deserialize. TConnectModel.getTConnectModelFromXML reads this class
 * with a Persister and copies its values into a TConnectModel. That includes values from the
 * nested ONE_LCS_INF block. The class has only getters; the serializer fills the annotated fields
 * directly.
 */
package com.landalix.settings.menu.data.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML", strict = false)
public class GLParam {

    @Element(name = "AUTHORITY_INFO", required = false)
    private String authorityInfo;
    @Element(name = "USR_MEM_TYP", required = false)
    private String usrMenType;
    @Element(name = "USR_ID", required = false)
    private String usrId;
    /**
     * Parsed into OneLcsInfParam; it stays null when the element is absent, and the
     * TConnectModel(GLParam) constructor checks for that before reaching the vehicle info.
     */
    @Element(name = "ONE_LCS_INF", required = false)
    private OneLcsInfParam oneLcsInf;
    @Element(name = "DA_MODE", required = false)
    private String daMode;
    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;
    @Element(name = "LAUN_LANG", required = false)
    private String language;
    @Element(name = "PASSPORT", required = false)
    private String passport;
    @Element(name = "DEVICE_ID", required = false)
    private String deviceId;
    @Element(name = "USR_INS_ID", required = false)
    private String usrInsID;

    public String getLocalFuncId() {return localFuncId;}

    public String getPassport() {
        return passport;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUsrMenType() {
        return usrMenType;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getLanguage() {
        return language;
    }

    public String getDaMode() {
        return daMode;
    }

    public String getUsrInsID() {
        return usrInsID;
    }

    public String getAuthorityInfo() {
        return authorityInfo;
    }

    public OneLcsInfParam getOneLcsInf() {
        return oneLcsInf;
    }

}
