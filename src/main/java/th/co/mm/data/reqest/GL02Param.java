/*
 * Binds the SMGBML request for the GL02 call, carrying device and user identity, a brand code and
 * an optional nested license block. DEVICE_ID and APL_VER are required, so a document missing
 * either fails to deserialize; the other fields stay null when absent.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <table border="1" cellspacing="0">
 * <tr><td><b>Field</b></td><td><b>Description</b></td></tr>
 * <tr><td>PASSPORT</td><td>Passport</td></tr>
 * <tr><td>DEVICE_ID</td><td>Device ID</td></tr>
 * <tr><td>APL_VER</td><td>Application Version</td></tr>
 * <tr><td>USR_ID</td><td>User ID</td></tr>
 * <tr><td>USR_INS_ID</td><td>User Instance ID</td></tr>
 * <tr><td>BRAND</td><td>Brand Code</td></tr>
 * <tr><td>ONE_LCS_INF</td><td>License Information</td></tr>
 * </table>
 */
@Root(name = "SMGBML")
public class GL02Param {

    @Element(name = "PASSPORT", required = false)
    private String passport;

    @Element(name = "DEVICE_ID")
    private String deviceId;
    @Element(name = "APL_VER")
    private String aplVer;

    @Element(name = "USR_ID", required = false)
    private String usrId;
    @Element(name = "USR_INS_ID", required = false)
    private String usrInsId;
    @Element(name = "BRAND", required = false)
    private String brand;

    /**
     * When ONE_LCS_INF is present, all of its required children must be present too: instance
     * code, brand, contract code, receive date, type, owner flag, vehicle info and expiration
     * list. Otherwise the whole request fails to parse.
     */
    @Element(name = "ONE_LCS_INF", required = false)
    private GLXmlOneLcsInf oneLicenseInf;

    public String getPassport() {
        return passport;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAplVer() {
        return aplVer;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getBrand() {
        return brand;
    }

    public GLXmlOneLcsInf getOneLicenseInf() {
        return oneLicenseInf;
    }
}
