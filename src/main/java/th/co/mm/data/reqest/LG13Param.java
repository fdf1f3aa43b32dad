/*
 * Binds an SMGBML request pairing a user instance ID with a license instance code.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <table border="1" cellspacing="0">
 * <tr><td><b>Field</b></td><td><b>Description</b></td></tr>
 * <tr><td>USR_INS_ID</td><td>User Instance ID</td></tr>
 * <tr><td>LCS_INS_CD</td><td>License Instance ID</td></tr>
 * </table>
 */
@Root(name = "SMGBML")
public class LG13Param {
    /**
     * Both elements are required, unlike USR_INS_ID in GL01Param and GL02Param, so a request
     * missing either fails to deserialize.
     */
    @Element(name = "USR_INS_ID")
    private String usrInsID;
    @Element(name = "LCS_INS_CD")
    private String lcsInsCode;

    public String getUsrInsID() {
        return usrInsID;
    }

    public String getLcsInsCode() {
        return lcsInsCode;
    }


}
