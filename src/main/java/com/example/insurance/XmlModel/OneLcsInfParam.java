/*
 * Holds the optional VCL_INF element of a ONE_LCS_INF block as a VehicleInfoParam, which stays
 * null when absent. Unlike GLParam, it also has a setter.
 */
package com.example.insurance.XmlModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ONE_LCS_INF", strict=false)
public class OneLcsInfParam {

    @Element(name = "VCL_INF", required = false)
    private VehicleInfoParam vehicleInfoParam;

    public VehicleInfoParam getVehicleInfoParam() {
        return vehicleInfoParam;
    }

    public void setVehicleInfoParam(VehicleInfoParam vehicleInfoParam) {
        this.vehicleInfoParam = vehicleInfoParam;
    }
}
