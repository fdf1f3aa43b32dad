/*
 * Simple XML binding for the ONE_LCS_INF element nested inside GLParam. It holds the VCL_INF
 * vehicle block and the LCS_INS_CD string, both optional, and non-strict mode ignores any other
 * content.
 */
package com.landalix.settings.menu.data.vo;

import com.example.insurance.XmlModel.VehicleInfoParam;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ONE_LCS_INF", strict = false)
public class OneLcsInfParam {
    @Element(name = "VCL_INF", required = false)
    private VehicleInfoParam vehicleInfoParam;

    @Element(name = "LCS_INS_CD", required = false)
    private String lcsInsCd;


    public VehicleInfoParam getVehicleInfoParam() {
        return vehicleInfoParam;
    }

    public void setVehicleInfoParam(VehicleInfoParam vehicleInfoParam) {
        this.vehicleInfoParam = vehicleInfoParam;
    }

    public String getLcsInsCd() {
        // Returns an empty string instead of null when LCS_INS_CD was absent, so TConnectModel
        // gets "" from this getter rather than null.
        if (lcsInsCd == null) {
            return "";
        }
        return lcsInsCd;
    }

    public void setLcsInsCd(String lcsInsCd) {
        this.lcsInsCd = lcsInsCd;
    }


}
