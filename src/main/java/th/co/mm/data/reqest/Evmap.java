/*
 * Maps the optional VIN element of the EVMAP block in GL01Param to a string that defaults to
 * empty, so its absence reads as "" rather than null.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "APPOINTMENT")
public class Evmap {
    @Element(name = "VIN", required = false)
    private String vinNo = "";

    public String getVin() {
        return vinNo;
    }
}
