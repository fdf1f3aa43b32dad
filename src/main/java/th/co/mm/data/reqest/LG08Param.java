/*
 * Binds an SMGBML request carrying a license instance code with an optional car name and vehicle
 * image path.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <table border="1" cellspacing="0">
 * <tr><td><b>Field</b></td><td><b>Description</b></td></tr>
 * <tr><td>LCS_INS_CD</td><td>Instance ID</td></tr>
 * <tr><td>LCS_CAR_NM</td><td>Car Name</td></tr>
 * <tr><td>LCS_VCL_IMG_PTH</td><td>Vehicle Image Path</td></tr>
 * </table>
 */
@Root(name = "SMGBML")
public class LG08Param {
    /**
     * Only LCS_INS_CD is required; the name and image path stay null when omitted, so callers must
     * handle null separately from an empty value.
     */
    @Element(name = "LCS_INS_CD")
    private String lcsInsCode;
    @Element(name = "LCS_CAR_NM", required = false)
    private String lcsCarName;
    @Element(name = "LCS_VCL_IMG_PTH", required = false)
    private String vclImagPath;

    public String getLcsInsCode() {
        return lcsInsCode;
    }

    public String getLcsCarName() {
        return lcsCarName;
    }

    public String getVclImagPath() {
        return vclImagPath;
    }


}
