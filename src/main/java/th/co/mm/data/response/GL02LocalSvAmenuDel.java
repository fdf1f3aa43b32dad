/*
 * Holds one LOCAL_AMENU_DEL_SV entry read from XML by Simple XML annotations, with the same shape
 * as the plain amenu entry but its own element names: icon file, display order, local function ID,
 * notification count, and English and Thai display words. GL02Result stores these entries in a
 * separate list, guarded by its own count, and sorts them by display order when that count is
 * positive. Every field is read-only after parsing, and nothing shown compares these entries
 * between responses.
 */
package th.co.mm.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LOCAL_AMENU_DEL_SV")
public class GL02LocalSvAmenuDel {
    @Element(name = "ICO_AMENU_DEL_FILE")
    private String iconFileName;
    @Element(name = "DISP_AMENU_DEL_ORDER")
    private int dispOrder;
    @Element(name = "LOCAL_AMENU_DEL_FUNC_ID")
    private int localFunctionID;
    @Element(name = "NOTIFICATION_AMENU_DEL_NUM")
    private int badge;

    /**
     * The word elements carry the DEL infix like every other element here, so an entry written
     * with the plain amenu names will not bind to this class.
     */
    @Element(name = "DISP_AMENU_DEL_WORD_EN")
    private String dispWordEn;

    @Element(name = "DISP_AMENU_DEL_WORD_TH")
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
        String toStr = "\n" + GL02LocalSvAmenuDel.class.getSimpleName() + " toString start----------" + "\n";
        toStr += "  " + GL02LocalSvAmenuDel.class.getSimpleName() + " dispOrder:" + getDispOrder() + "\n";
        toStr += "  " + GL02LocalSvAmenuDel.class.getSimpleName() + " localFunctionID:" + getLocalFunctionID() + "\n";
        toStr += "  " + GL02LocalSvAmenuDel.class.getSimpleName() + " iconFileName:" + getIconFileName() + "\n";
        toStr += "  " + GL02LocalSvAmenuDel.class.getSimpleName() + " badge:" + getBadge() + "\n";
        toStr += "  " + GL02LocalSvAmenuDel.class.getSimpleName() + " dispWordEn:" + getDispWordEn() + "\n";
        toStr += "  " + GL02LocalSvAmenuDel.class.getSimpleName() + " dispWordTh:" + getDispWordTh() + "\n";
        toStr += GL02LocalSvAmenuDel.class.getSimpleName() + " toString end----------";
        return toStr;
    }
}
