/*
 * Binds the SMGBML request document for the GL01 call: device, application version, user, language
 * and routing fields, plus the nested license, appointment and EVMAP structures. Simple XML fills
 * the fields from the named elements, and callers read them back through getters; nothing is
 * written back. LOCAL_FUNC_ID, DEVICE_ID and APL_VER lack required=false, so a document missing
 * any of them fails to deserialize. Every other field is left null when absent.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class GL01Param {

    @Element(name = "requestID", required = false)
    private String requestID;
    /**
     * Parsed as an Integer object rather than an int, so an absent GROUP_ID yields null and
     * callers must check before unboxing.
     */
    @Element(name = "GROUP_ID", required = false)
    private Integer groupID;
    @Element(name = "TARGETURL", required = false)
    private String targetURL;
    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;
    @Element(name = "PASSPORT", required = false)
    private String passport;
    @Element(name = "DEVICE_ID")
    private String deviceId;
    @Element(name = "APL_VER")
    private String aplVer;
    @Element(name = "USR_MEM_TYP", required = false)
    private String usrMenType;
    @Element(name = "USR_ID", required = false)
    private String usrId;
    @Element(name = "DA_MODE", required = false)
    private String daMode;
    @Element(name = "LAUN_LANG", required = false)
    private String language;
    @Element(name = "USR_INS_ID", required = false)
    private String usrInsID;
    /**
     * Uses the same license structure as GL02Param; when this element is present, its own required
     * children must also be present or the whole request fails to parse.
     */
    @Element(name = "ONE_LCS_INF", required = false)
    private GLXmlOneLcsInf oneLcsInf;
    @Element(name = "APPOINTMENT", required = false)
    private Appointment appointment;
    @Element(name = "AUTHORITY_INFO", required = false)
    private String authorityInfo;
    @Element(name = "EVMAP", required = false)
    private Evmap evmap;

    public String getRequestID() {
        return requestID;
    }

    public Integer getGroupID() {
        return groupID;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public String getLocalFuncId() {
        return localFuncId;
    }

    public String getPassport() {
        return passport;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAplVer() {
        return aplVer;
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

    public GLXmlOneLcsInf getOneLcsInf() {
        return oneLcsInf;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public Evmap getEvmap() { return evmap; }
}
