/*
 * Holds one LOCAL_TAB_SV entry read from XML by Simple XML: icon file, display order, local
 * function ID and notification count. GL02Result returns a sorted list of these when its tab count
 * is positive. GL02Param.equals compares the icon, order and function ID of each entry, but not
 * the badge.
 */
package th.co.mm.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LOCAL_TAB_SV")
public class GL02LocalSvTab {
    @Element(name = "ICO_TAB_FILE")
    private String iconFileName;
    @Element(name = "DISP_TAB_ORDER")
    private int dispOrder;
    @Element(name = "LOCAL_TAB_FUNC_ID")
    private int localFunctionID;
    @Element(name = "NOTIFICATION_TAB_NUM")
    private int badge;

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

    @Override
    public String toString() {
        String toStr = "\n" + GL02LocalSvTab.class.getSimpleName() + " toString start----------" + "\n";
        toStr += "  " + GL02LocalSvTab.class.getSimpleName() + " dispOrder:" + getDispOrder() + "\n";
        toStr += "  " + GL02LocalSvTab.class.getSimpleName() + " localFunctionID:" + getLocalFunctionID() + "\n";
        toStr += "  " + GL02LocalSvTab.class.getSimpleName() + " iconFileName:" + getIconFileName() + "\n";
        toStr += "  " + GL02LocalSvTab.class.getSimpleName() + " badge:" + getBadge() + "\n";
        toStr += GL02LocalSvTab.class.getSimpleName() + " toString end----------";
        return toStr;
    }
}
