/*
 * Maps an SMGBML root whose single required RESULT child is parsed into GL06Result.
 */
package th.co.mm.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class GL06Param {
    @Element(name = "RESULT")
    private GL06Result result;

    public GL06Result getResult() {
        return result;
    }
}
