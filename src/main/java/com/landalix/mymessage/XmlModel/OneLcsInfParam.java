/*
 * Maps the ONE_LCS_INF element to its VCL_INF child, a VehicleInfoParam from another package;
 * VCL_INF is required, and strict = false skips other children.
 */
package com.landalix.mymessage.XmlModel;

import com.example.insurance.XmlModel.VehicleInfoParam;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ONE_LCS_INF", strict = false)
public class OneLcsInfParam {

    // ----------------------------------------------- Attribute ----------------------------------------------- //

    @Element(name = "VCL_INF")
    private VehicleInfoParam vehicleInfoParam;

    // ----------------------------------------------- Function ----------------------------------------------- //

    public VehicleInfoParam getVehicleInfoParam() {
        return vehicleInfoParam;
    }

    /**
     * Lets code replace the parsed vehicle object after reading.
     */
    public void setVehicleInfoParam(VehicleInfoParam vehicleInfoParam) {
        this.vehicleInfoParam = vehicleInfoParam;
    }
}
