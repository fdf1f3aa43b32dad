/*
 * Holds one LOCAL_MENU_SV entry read from XML by the Simple XML framework: an icon file name, a
 * display order, a local function ID and a notification count. GL02Result gathers these entries
 * into its menu list and sorts them by display order, and GL02Param.equals compares all four
 * fields entry by entry. The badge is the only field with a setter, so it alone can be changed
 * after parsing.
 */
package th.co.mm.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LOCAL_MENU_SV")
public class GL02LocalSv {
    @Element(name = "ICO_MENU_FILE")
    private String iconFileName;
    @Element(name = "DISP_MENU_ORDER")
    private int dispOrder;
    @Element(name = "LOCAL_MENU_FUNC_ID")
    private int localFunctionID;
    @Element(name = "NOTIFICATION_MENU_NUM")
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

    public void setBadge(int badge) {
        this.badge = badge;
    }

    @Override
    public String toString() {
        String toStr = "\n" + GL02LocalSv.class.getSimpleName() + " toString start----------" + "\n";
        toStr += "  " + GL02LocalSv.class.getSimpleName() + " dispOrder:" + getDispOrder() + "\n";
        toStr += "  " + GL02LocalSv.class.getSimpleName() + " localFunctionID:" + getLocalFunctionID() + "\n";
        toStr += "  " + GL02LocalSv.class.getSimpleName() + " iconFileName:" + getIconFileName() + "\n";
        toStr += "  " + GL02LocalSv.class.getSimpleName() + " badge:" + getBadge() + "\n";
        toStr += GL02LocalSv.class.getSimpleName() + " toString end----------";
        return toStr;
    }
}
