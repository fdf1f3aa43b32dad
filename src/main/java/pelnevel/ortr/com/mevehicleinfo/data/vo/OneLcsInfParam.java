/*
 * Simple XML model for the ONE_LCS_INF element, holding an optional code string and optional
 * vehicle details. With strict = false, unknown child elements are skipped.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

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
        // A missing LCS_INS_CD reads as an empty string and never as null; vehicleInfoParam has no
        // such default.
        return (lcsInsCd == null) ? "" : lcsInsCd;
    }

    public void setLcsInsCd(String lcsInsCd) {
        this.lcsInsCd = lcsInsCd;
    }
}
