/*
 * Binds an SMGBML request that holds only a user ID.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <table border="1" cellspacing="0">
 * <tr><td><b>Field</b></td><td><b>Description</b></td></tr>
 * <tr><td>USR_ID</td><td>User ID</td></tr>
 * </table>
 */

@Root(name = "SMGBML")
public class GL06Param {
    /**
     * USR_ID is required here, so a request without it fails to deserialize instead of yielding a
     * null user.
     */
    @Element(name = "USR_ID")
    private String userId;

    public String getUserId() {
        return userId;
    }


}
