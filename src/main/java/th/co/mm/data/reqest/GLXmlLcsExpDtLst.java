/*
 * Holds a license's expiration-date list: a declared count plus the EXP_DT_DTL entries.
 */
package th.co.mm.data.reqest;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "EXP_DT_LST")
public class GLXmlLcsExpDtLst {
    @Element(name = "EXP_DT_DTL_NUM")
    private int detailNum;
    /**
     * Inline means the EXP_DT_DTL entries sit directly under EXP_DT_LST with no wrapper element.
     * Nothing here compares their number with detailNum.
     */
    @ElementList(name = "EXP_DT_DTL", inline = true)
    private List<GLXmlLcsExpDtDtl> detailList;

    public int getDetailNum() {
        return detailNum;
    }

    public List<GLXmlLcsExpDtDtl> getDetailList() {
        return detailList;
    }

}
