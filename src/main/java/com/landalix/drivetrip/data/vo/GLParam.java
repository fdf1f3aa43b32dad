/*
 * Holds the values read from an SMGBML XML element by the Simple XML framework. Because strict is
 * false, child elements not mapped here are skipped instead of failing the read. No setters exist,
 * so the framework fills the annotated private fields directly during deserialization.
 */
package com.landalix.drivetrip.data.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML", strict = false)
public class GLParam {

    /**
     * The required attribute defaults to true, so this tag must be present, just like PASSPORT, or
     * reading the document fails.
     */
    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;
    @Element(name = "PASSPORT", required = true)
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
     * Nested element parsed into its own mapped object; stays null when the tag is absent from the
     * XML.
     */
    @Element(name = "ONE_LCS_INF", required = false)
    private OneLcsInfParam oneLcsInf;
    @Element(name = "DEVICE_ID", required = false)
    private String deviceId;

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
