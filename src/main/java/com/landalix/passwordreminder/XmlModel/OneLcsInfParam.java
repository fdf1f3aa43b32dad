/*
 * Maps ONE_LCS_INF to its required VCL_INF child, a VehicleInfoParam from another package; this
 * package's GLParam has no field of this type.
 */
package com.landalix.passwordreminder.XmlModel;

import com.example.insurance.XmlModel.VehicleInfoParam;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ONE_LCS_INF", strict = false)
public class OneLcsInfParam {

    @Element(name = "VCL_INF")
    private VehicleInfoParam vehicleInfoParam;

    public VehicleInfoParam getVehicleInfoParam() {
        return vehicleInfoParam;
    }

    public void setVehicleInfoParam(VehicleInfoParam vehicleInfoParam) {
        this.vehicleInfoParam = vehicleInfoParam;
    }
}
