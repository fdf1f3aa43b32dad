/*
 * Collects every USR_INS_ID element directly under the SMGBML root into a string list, which stays
 * null when no such element appears.
 */
package th.co.mm.data.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LG11Param {
    @ElementList(entry = "USR_INS_ID", inline = true, required = false)
    private List<String> userInsIdList;

    public List<String> getUserInsIdList() {
        return userInsIdList;
    }
}
