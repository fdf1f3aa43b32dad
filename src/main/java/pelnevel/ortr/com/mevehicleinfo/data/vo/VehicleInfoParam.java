package pelnevel.ortr.com.mevehicleinfo.data.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Nested VCL_INF element of ONE_LCS_INF. Unknown children are ignored.
 */
@Root(name = "VCL_INF", strict = false)
public class VehicleInfoParam {
    @Element(name = "VCL_IDN_NO", required = false)
    private String vin;

    public String getVin() {
        return vin;
    }
}
