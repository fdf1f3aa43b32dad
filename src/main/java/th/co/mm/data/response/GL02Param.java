/*
 * Maps the SMGBML root, whose single required RESULT child is parsed into GL02Result. Its equals
 * compares two parsed responses, first by the menu and tab counts and then by the sorted menu and
 * tab entries, field by field and index by index. Slide, amenu and amenu-delete lists and the
 * brand value play no part in the comparison.
 */
package th.co.mm.data.response;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class GL02Param {
    @Element(name = "RESULT")
    private GL02Result result;

    public GL02Result getResult() {
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GL02Param)) {
            return false;
        }
        GL02Param param = (GL02Param) o;

        // Counts are checked first so that a mismatch returns early; getLocalSvNum yields the menu
        // count.
        if (this.getResult().getLocalSvNum() != param.getResult().getLocalSvNum()) {
            return false;
        }
        if (this.getResult().getTabLocalSvNum() != param.getResult().getTabLocalSvNum()) {
            return false;
        }

        // getLocalSvList sorts the stored list in place, so both sides are compared in display
        // order and both responses keep that order afterwards.
        List<GL02LocalSv> resultList = this.getResult().getLocalSvList();
        List<GL02LocalSv> resultList2 = param.getResult().getLocalSvList();

        // If either list is null the loop is skipped, and only indices below the argument's size
        // are checked: with 3 entries here and 2 in param, the third entry is never compared.
        for (int i = 0; resultList != null && resultList2 != null && i < resultList2.size(); i++) {
            String iconFileName = resultList2.get(i).getIconFileName();
            int dispOrder = resultList2.get(i).getDispOrder();
            int localFunctionID = resultList2.get(i).getLocalFunctionID();
            int badge = resultList2.get(i).getBadge();

            // equals is called on the argument's icon name, so a null icon name there throws
            // NullPointerException.
            if (!iconFileName.equals(resultList.get(i).getIconFileName())) {
                return false;
            }
            if (dispOrder != resultList.get(i).getDispOrder()) {
                return false;
            }
            if (localFunctionID != resultList.get(i).getLocalFunctionID()) {
                return false;
            }
            // The badge is compared for menu entries only; the tab loop below leaves it out.
            if (badge != resultList.get(i).getBadge()) {
                return false;
            }
        }

        // getTabLocalSvList returns null when the tab count is zero or less, and otherwise sorts
        // the stored tab list in place.
        List<GL02LocalSvTab> resultList3 = this.getResult().getTabLocalSvList();
        List<GL02LocalSvTab> resultList4 = param.getResult().getTabLocalSvList();

        // Tab lists are null when there are no tabs; the tab counts already matched
        if (resultList3 == null || resultList4 == null) {
            return true;
        }

        // Only icon, display order and function ID are checked, so two responses whose tab entries
        // differ only in badge compare equal.
        for (int i = 0; i < resultList4.size(); i++) {
            String iconFileName = resultList4.get(i).getIconFileName();
            int dispOrder = resultList4.get(i).getDispOrder();
            int localFunctionID = resultList4.get(i).getLocalFunctionID();

            if (!iconFileName.equals(resultList3.get(i).getIconFileName())) {
                return false;
            }
            if (dispOrder != resultList3.get(i).getDispOrder()) {
                return false;
            }
            if (localFunctionID != resultList3.get(i).getLocalFunctionID()) {
                return false;
            }
        }

        return true;
    }
}
