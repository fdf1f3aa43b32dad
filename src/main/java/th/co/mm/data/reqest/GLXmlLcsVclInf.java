/*
 * Maps the VCL_INF block of a license to vehicle identification, kind, display name and image path
 * strings.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "VCL_INF")
public class GLXmlLcsVclInf {
    @Element(name = "VCL_IDN_NO", required = false)
    private String vinNo;
    /**
     * VCL_KND is the only required element here; the VIN, car name and image path stay null when
     * absent.
     */
    @Element(name = "VCL_KND")
    private String kind;
    @Element(name = "LCS_CAR_NM", required = false)
    private String carName;
    @Element(name = "LCS_VCL_IMG_PTH", required = false)
    private String imagePath;

    public String getVinNo() {
        return vinNo;
    }

    public String getKind() {
        return kind;
    }

    public String getCarName() {
        return carName;
    }

    public String getImagePath() {
        return imagePath;
    }
}
