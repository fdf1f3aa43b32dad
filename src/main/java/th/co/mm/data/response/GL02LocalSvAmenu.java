/*
 * Holds one LOCAL_AMENU_SV entry read from XML by Simple XML annotations: icon file, display
 * order, local function ID, notification count, and an English and a Thai display word. GL02Result
 * keeps these entries in its amenu list and returns them sorted by display order only when its
 * amenu count is above zero. No setters exist, so every field keeps its parsed value.
 * GL02Param.equals never looks at these entries.
 */
package th.co.mm.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LOCAL_AMENU_SV")
public class GL02LocalSvAmenu {
    @Element(name = "ICO_AMENU_FILE")
    private String iconFileName;
    @Element(name = "DISP_AMENU_ORDER")
    private int dispOrder;
    @Element(name = "LOCAL_AMENU_FUNC_ID")
    private int localFunctionID;
    @Element(name = "NOTIFICATION_AMENU_NUM")
    private int badge;

    /**
     * Both display-word elements are required like the fields above, so each entry must carry the
     * English and the Thai element or parsing fails.
     */
    @Element(name = "DISP_AMENU_WORD_EN")
    private String dispWordEn;

    @Element(name = "DISP_AMENU_WORD_TH")
    private String dispWordTh;

    public String getIconFileName() {
        return iconFileName;
    }

    public int getDispOrder() {
        return dispOrder;
    }

    public int getLocalFunctionID() {
        return localFunctionID;
    }

    public int getBadge() {
        return badge;
    }

    public String getDispWordEn() {
        return dispWordEn;
    }

    public String getDispWordTh() {
        return dispWordTh;
    }

    @Override
    public String toString() {
        String toStr = "\n" + GL02LocalSvAmenu.class.getSimpleName() + " toString start----------" + "\n";
        toStr += "  " + GL02LocalSvAmenu.class.getSimpleName() + " dispOrder:" + getDispOrder() + "\n";
        toStr += "  " + GL02LocalSvAmenu.class.getSimpleName() + " localFunctionID:" + getLocalFunctionID() + "\n";
        toStr += "  " + GL02LocalSvAmenu.class.getSimpleName() + " iconFileName:" + getIconFileName() + "\n";
        toStr += "  " + GL02LocalSvAmenu.class.getSimpleName() + " badge:" + getBadge() + "\n";
        toStr += "  " + GL02LocalSvAmenu.class.getSimpleName() + " dispWordEn:" + getDispWordEn() + "\n";
        toStr += "  " + GL02LocalSvAmenu.class.getSimpleName() + " dispWordTh:" + getDispWordTh() + "\n";
        toStr += GL02LocalSvAmenu.class.getSimpleName() + " toString end----------";
        return toStr;
    }
}
