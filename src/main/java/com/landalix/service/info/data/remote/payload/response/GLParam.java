/*
 * Maps an XML document whose root element is SMGBML, using the Simple XML framework. strict set to
 * false lets the parser skip elements that have no matching field. Every element is optional
 * except LOCAL_FUNC_ID, so a missing element leaves its field null, while a missing LOCAL_FUNC_ID
 * makes deserialization fail. The nested ONE_LCS_INF element is parsed into OneLcsInfParam. The
 * class has getters only, so its values come only from parsing.
 */
package com.landalix.service.info.data.remote.payload.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML", strict = false)
public class GLParam {

    @Element(name = "DA_MODE", required = false)
    private String daMode;

    /**
     * This is the only required element; without it, parsing the whole document fails.
     */
    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;

    @Element(name = "PASSPORT", required = false)
    private String passport;

    @Element(name = "LAUN_LANG", required = false)
    private String language;

    @Element(name = "DEVICE_ID", required = false)
    private String deviceId;

    @Element(name = "USR_ID", required = false)
    private String usrId;

    @Element(name = "USR_INS_ID", required = false)
    private String usrInsID;

    @Element(name = "USR_MEM_TYP", required = false)
    private String usrMenType;

    @Element(name = "AUTHORITY_INFO", required = false)
    private String authorityInfo;

    /**
     * Null when the element is absent.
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
