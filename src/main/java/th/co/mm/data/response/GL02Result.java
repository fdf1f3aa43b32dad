/*
 * Binds the RESULT element: for each of five entry kinds (menu, tab, slide, amenu and amenu
 * delete) a required count and an optional inline list, plus a required brand number. The list
 * getters sort the stored list in place by ascending display order with Collections.sort, which is
 * stable, so equal orders keep their XML order. The tab, slide, amenu and amenu-delete getters
 * return null unless their count is above zero, whatever the list holds, while the menu getter
 * ignores its count. GL02Param.equals reads the counts and sorted lists through these getters.
 */
package th.co.mm.data.response;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RESULT")
public class GL02Result {

    /**
     * Each count is its own required element and is taken from the XML as written, not derived
     * from the size of the matching list.
     */
    @Element(name = "LOCAL_SV_MENU_NUM")
    private int menuLocalSvNum;

    /**
     * With inline=true the entries sit directly under RESULT as repeated LOCAL_MENU_SV children
     * with no wrapper; with required=false, a response without them leaves this field null.
     */
    @ElementList(name = "LOCAL_MENU_SV", inline = true, required = false)
    private List<GL02LocalSv> menuLocalSvList;

    @Element(name = "LOCAL_SV_TAB_NUM")
    private int tabLocalSvNum;

    @ElementList(name = "LOCAL_TAB_SV", inline = true, required = false)
    private List<GL02LocalSvTab> tabLocalSvList;

    @Element(name = "LOCAL_SV_SLIDE_NUM")
    private int slideLocalSvNum;

    @ElementList(name = "LOCAL_SLIDE_SV", inline = true, required = false)
    private List<GL02LocalSvSlide> slideLocalSvList;

    @Element(name = "LOCAL_SV_AMENU_NUM")
    private int amenuLocalSvNum;

    @ElementList(name = "LOCAL_AMENU_SV", inline = true, required = false)
    private List<GL02LocalSvAmenu> amenuLocalSvList;

    @Element(name = "LOCAL_SV_AMENU_DEL_NUM")
    private int amenuDelLocalSvNum;

    @ElementList(name = "LOCAL_AMENU_DEL_SV", inline = true, required = false)
    private List<GL02LocalSvAmenuDel> amenuDelLocalSvList;






    /**
     * Brand is a required integer element; no other method here reads it.
     */
    @Element(name = "BRAND")
    private int brand;

    /**
     * Returns the same field as getMenuLocalSvNum.
     */
    public int getLocalSvNum() {
        return menuLocalSvNum;
    }

    /**
     * Sorts and returns the stored list itself, so the new order persists and is also what
     * getMenuLocalSvList returns afterwards.
     */
    public List<GL02LocalSv> getLocalSvList() {
        return SortDispOrder(menuLocalSvList);
    }

    public void setLocalSvList(List<GL02LocalSv> menuLocalSvList) {
        this.menuLocalSvList = menuLocalSvList;
    }

    public int getTabLocalSvNum() {
        return tabLocalSvNum;
    }

    public int getBrand() {
        return brand;
    }

    public int getMenuLocalSvNum() {
        return menuLocalSvNum;
    }

    /**
     * Returns the stored list unsorted, in parse order, until getLocalSvList or GL02Param.equals
     * has sorted it in place.
     */
    public List<GL02LocalSv> getMenuLocalSvList() {
        return menuLocalSvList;
    }

    public List<GL02LocalSvTab> getTabLocalSvList() {
        // The count gates the result: LOCAL_SV_TAB_NUM 0 with two tab entries returns null, and a
        // positive count requires the tab entries to be present, because SortTabDispOrder does not
        // check for null.
        if (tabLocalSvNum > 0) {
            return SortTabDispOrder(tabLocalSvList);
        } else {
            return null;
        }
    }

    public void setTabLocalSvList(List<GL02LocalSvTab> tabLocalSvList) {
        this.tabLocalSvList = tabLocalSvList;
    }




    public int getSlideLocalSvNum() {
        return slideLocalSvNum;
    }


    public List<GL02LocalSvSlide> getSlideLocalSvList() {
        // Same gate as the tab list: a slide count of 0 or less yields null, and a positive count
        // expects slide entries in the XML.
        if (slideLocalSvNum > 0) {
            return SortSlideDispOrder(slideLocalSvList);
        } else {
            return null;
        }
    }

    public int getAMenuLocalSvNum() {
        return amenuLocalSvNum;
    }

    public List<GL02LocalSvAmenu> getAMenuLocalSvList() {
        // Returns null for a non-positive amenu count; otherwise it sorts the stored amenu list in
        // place and returns it.
        if (amenuLocalSvNum > 0) {
            return SortAmenuDispOrder(amenuLocalSvList);
        } else {
            return null;
        }
    }


    public int getAMenuDelLocalSvNum() {
        return amenuDelLocalSvNum;
    }

    public List<GL02LocalSvAmenuDel> getAMenuDelLocalSvList() {
        // The amenu-delete list has its own count and gate, independent of the plain amenu count.
        if (amenuDelLocalSvNum > 0) {
            return SortAmenuDelDispOrder(amenuDelLocalSvList);
        } else {
            return null;
        }
    }



    /**
     * This is the only sort helper that accepts a null or empty list and returns it unchanged; the
     * comparator orders by ascending display order, so orders 3, 1, 2 become 1, 2, 3.
     */
    private List<GL02LocalSv> SortDispOrder(List<GL02LocalSv> list) {
        if (list != null) {
            if (!list.isEmpty()) {
                Collections.sort(list, new Comparator<GL02LocalSv>() {
                    @Override
                    public int compare(GL02LocalSv lhs, GL02LocalSv rhs) {
                        return Integer.valueOf(lhs.getDispOrder()).compareTo(Integer.valueOf(rhs.getDispOrder()));
                    }
                });
            }
        }
        return list;
    }

    /**
     * Unlike SortDispOrder, this and the three helpers below pass the list straight to
     * Collections.sort, so callers must not hand them null.
     */
    private List<GL02LocalSvTab> SortTabDispOrder(List<GL02LocalSvTab> list) {
        Collections.sort(list, new Comparator<GL02LocalSvTab>() {
            @Override
            public int compare(GL02LocalSvTab lhs, GL02LocalSvTab rhs) {
                return Integer.valueOf(lhs.getDispOrder()).compareTo(Integer.valueOf(rhs.getDispOrder()));
            }
        });
        return list;
    }

    private List<GL02LocalSvSlide> SortSlideDispOrder(List<GL02LocalSvSlide> list) {
        Collections.sort(list, new Comparator<GL02LocalSvSlide>() {
            @Override
            public int compare(GL02LocalSvSlide lhs, GL02LocalSvSlide rhs) {
                return Integer.valueOf(lhs.getDispOrder()).compareTo(Integer.valueOf(rhs.getDispOrder()));
            }
        });
        return list;
    }

    private List<GL02LocalSvAmenu> SortAmenuDispOrder(List<GL02LocalSvAmenu> list) {
        Collections.sort(list, new Comparator<GL02LocalSvAmenu>() {
            @Override
            public int compare(GL02LocalSvAmenu lhs, GL02LocalSvAmenu rhs) {
                return Integer.valueOf(lhs.getDispOrder()).compareTo(Integer.valueOf(rhs.getDispOrder()));
            }
        });
        return list;
    }

    private List<GL02LocalSvAmenuDel> SortAmenuDelDispOrder(List<GL02LocalSvAmenuDel> list) {
        Collections.sort(list, new Comparator<GL02LocalSvAmenuDel>() {
            @Override
            public int compare(GL02LocalSvAmenuDel lhs, GL02LocalSvAmenuDel rhs) {
                return Integer.valueOf(lhs.getDispOrder()).compareTo(Integer.valueOf(rhs.getDispOrder()));
            }
        });
        return list;
    }
}
