package th.co.fenrano.smartGBOOK.launcher.net;

import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;

/**
 * A licence's vehicle information as the server sends it (a RES_VCL_INF element): the licence's
 * inside code, the dealer's name and phone, and the path of the vehicle's image.
 */
public class VehicleInfo {
    private String vehicleXml = "";

    public String getVehicleXml() {
        return vehicleXml;
    }

    public void setVehicleXml(String xml) {
        vehicleXml = xml == null ? "" : xml;
    }

    private String value(String name) {
        return vehicleXml.isEmpty() ? null : GXmlBase.getXmlElement(vehicleXml, name);
    }

    public String getInsLicenseCode() {
        return value("LCS_INS_CD");
    }

    public String getDlrStrNam() {
        return value("DLR_STR_NAM");
    }

    public String getDlrStrTel() {
        return value("DLR_STR_TEL");
    }

    public String getLcsVclImgPas() {
        return value("LCS_VCL_IMG_PTH");
    }
}
