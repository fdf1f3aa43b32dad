package com.landalix.service.info.data.remote.payload.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The VCL_INF element of the launcher's ONE_LCS_INF: the licence's vehicle. Unknown elements are
 * skipped.
 */
@Root(name = "VCL_INF", strict = false)
public class VehicleInfoParam {

    @Element(name = "VCL_IDN_NO", required = false)
    private String vin;

    public String getVin() {
        return vin;
    }
}
