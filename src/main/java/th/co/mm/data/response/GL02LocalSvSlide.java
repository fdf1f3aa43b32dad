/*
 * Holds one LOCAL_SLIDE_SV entry read from XML by Simple XML annotations: icon file, display
 * order, local function ID, notification count, and English and Thai slide display words.
 * GL02Result collects these entries into its slide list and returns it sorted in place by
 * ascending display order, but only while the slide count read from XML is above zero. The class
 * has getters only, so parsed values cannot be altered, and GL02Param.equals leaves slide entries
 * out of its comparison.
 */
package th.co.mm.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LOCAL_SLIDE_SV")
public class GL02LocalSvSlide {
    @Element(name = "ICO_SLIDE_FILE")
    private String iconFileName;
    @Element(name = "DISP_SLIDE_ORDER")
    private int dispOrder;
    @Element(name = "LOCAL_SLIDE_FUNC_ID")
    private int localFunctionID;
    @Element(name = "NOTIFICATION_SLIDE_NUM")
    private int badge;

    /**
     * The slide word fields carry "Slide" in their names and getters, unlike the matching fields
     * of the amenu classes, so code that handles several entry kinds must call the slide-specific
     * getters.
     */
    @Element(name = "DISP_SLIDE_WORD_EN")
    private String dispSlideWordEn;

    @Element(name = "DISP_SLIDE_WORD_TH")
    private String dispSlideWordTh;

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

    public String getDispSlideWordEn() {
        return dispSlideWordEn;
    }

    public String getDispSlideWordTh() {
        return dispSlideWordTh;
    }

    @Override
    public String toString() {
        String toStr = "\n" + GL02LocalSvSlide.class.getSimpleName() + " toString start----------" + "\n";
        toStr += "  " + GL02LocalSvSlide.class.getSimpleName() + " dispOrder:" + getDispOrder() + "\n";
        toStr += "  " + GL02LocalSvSlide.class.getSimpleName() + " localFunctionID:" + getLocalFunctionID() + "\n";
        toStr += "  " + GL02LocalSvSlide.class.getSimpleName() + " iconFileName:" + getIconFileName() + "\n";
        toStr += "  " + GL02LocalSvSlide.class.getSimpleName() + " badge:" + getBadge() + "\n";
        toStr += "  " + GL02LocalSvSlide.class.getSimpleName() + " dispSlideWordEn:" + getDispSlideWordEn() + "\n";
        toStr += "  " + GL02LocalSvSlide.class.getSimpleName() + " dispSlideWordTh:" + getDispSlideWordTh() + "\n";
        toStr += GL02LocalSvSlide.class.getSimpleName() + " toString end----------";
        return toStr;
    }
}
