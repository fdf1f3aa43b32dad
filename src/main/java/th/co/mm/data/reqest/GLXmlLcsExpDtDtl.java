/*
 * Maps one EXP_DT_DTL entry of a license's expiration list: a type code, a date kept as raw text,
 * and a use flag, all required.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "EXP_DT_DTL")
public class GLXmlLcsExpDtDtl {
    @Element(name = "LCS_EXP_DT_TYP")
    private String type;
    @Element(name = "LCS_EXP_DT")
    private String expirationDate;
    @Element(name = "LCS_USE_FLG")
    private String useFlag;

    public String getType() {
        return type;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * Only the exact string "1" counts as true; "0", any other text or null yields false.
     */
    public boolean getUseFlag() {
        return "1".equals(useFlag);
    }
}
