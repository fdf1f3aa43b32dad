/*
 * Read-only Simple XML model for an SMGBML document, where each field maps to one child element.
 * Only LOCAL_FUNC_ID is required, so parsing fails without it; the other elements may be absent
 * and then stay null. With strict = false, unknown elements are skipped instead of raising errors.
 * The nested ONE_LCS_INF element is parsed into OneLcsInfParam. No setters exist, so the values
 * come only from deserialization.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML", strict = false)
public class GLParam {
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
    @Element(name = "DEVICE_ID", required = false)
    private String deviceId;
    @Element(name = "AUTHORITY_INFO", required = false)
    private String authorityInfo;
    /**
     * Filled using OneLcsInfParam's own XML mapping, and null when the element is absent.
     */
    @Element(name = "ONE_LCS_INF", required = false)
    private OneLcsInfParam oneLcsInf;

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
