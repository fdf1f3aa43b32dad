/*
 * Maps the SMGBML root element of an XML parameter string onto private fields through Simple XML
 * annotations, and strict = false lets the parser skip elements that have no matching field.
 * LOCAL_FUNC_ID is the one element declared without required = false, so the read fails when it is
 * absent, while every other field stays null if its element is missing. There are getters but no
 * setters, so values come from deserialization, and ONE_LCS_INF is parsed into a nested
 * OneLcsInfParam.
 */
package com.landalix.mymessage.XmlModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML", strict = false)
public class GLParam {

    // ----------------------------------------------- Attribute ----------------------------------------------- //

    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;

    @Element(name = "PASSPORT", required = false)
    private String passport;

    @Element(name = "USR_MEM_TYP", required = false)
    private String usrMenType;

    @Element(name = "USR_ID", required = false)
    private String usrId;

    @Element(name = "LAUN_LANG", required = false)
    private String language;

    @Element(name = "DA_MODE", required = false)
    private String daMode;

    @Element(name = "USR_INS_ID", required = false)
    private String usrInsID;

    @Element(name = "AUTHORITY_INFO", required = false)
    private String authorityInfo;

    /**
     * Parsed through OneLcsInfParam's own mapping, so its required VCL_INF child must be present
     * whenever ONE_LCS_INF appears.
     */
    @Element(name = "ONE_LCS_INF", required = false)
    private OneLcsInfParam oneLcsInf;

    @Element(name = "DEVICE_ID", required = false)
    private String deviceId;

    // ----------------------------------------------- Function ----------------------------------------------- //

    public String getLocalFuncId() {
        return localFuncId;
    }

    public String getPassport() {
        return passport;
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

    public String getDeviceId() {
        return deviceId;
    }
}
