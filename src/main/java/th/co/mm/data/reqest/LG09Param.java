/*
 * Binds an SMGBML request with a license instance code and a request type. Both are required, so a
 * document lacking either fails to deserialize.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <table border="1" cellspacing="0">
 * <tr><td><b>Field</b></td><td><b>Description</b></td></tr>
 * <tr><td>LCS_INS_CD</td><td>Instance ID</td></tr>
 * <tr><td>REQ_TYP</td><td>Request Type</td></tr>
 * </table>
 */
@Root(name = "SMGBML")
public class LG09Param {
    @Element(name = "LCS_INS_CD")
    private String lcsInsCode;
    /**
     * The request type is kept as raw text; no allowed values are checked here.
     */
    @Element(name = "REQ_TYP")
    private String reqType;

    public String getReqType() {
        return reqType;
    }

    public String getLcsInsCode() {
        return lcsInsCode;
    }


}
