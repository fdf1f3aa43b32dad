/*
 * Maps an XML document whose root element is SMGBML onto private fields through the Simple XML
 * framework, which fills them by reflection and offers no setters here. Because strict is false,
 * elements with no matching field are skipped instead of failing the read. LOCAL_FUNC_ID is the
 * one required element, so a document without it cannot be deserialized. Every other field stays
 * null when absent.
 */
package com.example.insurance.XmlModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML", strict=false)
public class GLParam {

    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;

    @Element(name = "PASSPORT", required = false)
    private String passport;

    @Element(name = "DEVICE_ID", required = false)
    private String deviceId;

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
     * The nested ONE_LCS_INF element is read as an OneLcsInfParam object, not as plain text.
     */
    @Element(name = "ONE_LCS_INF", required = false)
    private OneLcsInfParam oneLcsInf;

    public String getLocalFuncId() {
        return localFuncId;
    }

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
