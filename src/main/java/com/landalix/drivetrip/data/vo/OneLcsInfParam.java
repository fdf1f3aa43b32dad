/*
 * Maps the ONE_LCS_INF element that GLParam nests, holding an optional VCL_INF child parsed into
 * VehicleInfoParam; unknown children are ignored since strict is false.
 */
package com.landalix.drivetrip.data.vo;

import com.example.insurance.XmlModel.VehicleInfoParam;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ONE_LCS_INF", strict = false)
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
