/*
 * Binds an SMGBML request carrying only a required license instance code; a document without
 * LCS_INS_CD fails to deserialize.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <table border="1" cellspacing="0">
 * <tr><td><b>Field</b></td><td><b>Description</b></td></tr>
 * <tr><td>LCS_INS_CD</td><td>Instance ID</td></tr>
 * </table>
 */
@Root(name = "SMGBML")
public class LG11Param {
    @Element(name = "LCS_INS_CD")
    private String lcsInsCode;

    public String getLcsInsCode() {
        return lcsInsCode;
    }

}
