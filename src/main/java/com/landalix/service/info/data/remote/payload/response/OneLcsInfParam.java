/*
 * Maps the nested ONE_LCS_INF element inside GLParam: an optional code string and an optional
 * VCL_INF vehicle element. getLcsInsCd returns an empty string instead of null when the code
 * element is missing.
 */
package com.landalix.service.info.data.remote.payload.response;

import com.example.insurance.XmlModel.VehicleInfoParam;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ONE_LCS_INF", strict = false)
public class OneLcsInfParam {

    @Element(name = "LCS_INS_CD", required = false)
    private String lcsInsCd;

    @Element(name = "VCL_INF", required = false)
    private VehicleInfoParam vehicleInfoParam;

    public VehicleInfoParam getVehicleInfoParam() {
        return vehicleInfoParam;
    }

    public void setVehicleInfoParam(VehicleInfoParam vehicleInfoParam) {
        this.vehicleInfoParam = vehicleInfoParam;
    }

    public String getLcsInsCd() {
        return lcsInsCd == null ? "" : lcsInsCd;
    }

    public void setLcsInsCd(String lcsInsCd) {
        this.lcsInsCd = lcsInsCd;
    }
}
