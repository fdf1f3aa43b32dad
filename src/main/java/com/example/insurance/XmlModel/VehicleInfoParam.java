package com.example.insurance.XmlModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The VCL_INF element of the GL-01 XML; only the VIN is read. The other modules that read the
 * launcher's ONE_LCS_INF read the same element through this class.
 */
@Root(name = "VCL_INF", strict = false)
public class VehicleInfoParam {

    @Element(name = "VCL_IDN_NO", required = false)
    private String vin;

    public String getVin() {
        return vin;
    }
}
