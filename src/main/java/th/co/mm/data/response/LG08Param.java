/*
 * Maps an SMGBML root with one required LCS_VCL_IMG_PTH child element, read as an image path
 * string.
 */
package th.co.mm.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LG08Param   {

    @Element(name = "LCS_VCL_IMG_PTH")
    private String vclImgPath;

    public String getVclImgPath() {
        return vclImgPath;
    }
}
