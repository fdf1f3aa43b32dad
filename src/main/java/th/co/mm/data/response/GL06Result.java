/*
 * Maps a RESULT element holding one required PERSONAL_IMG_PTH string, exposed read-only through
 * its getter.
 */
package th.co.mm.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RESULT")
public class GL06Result {
    @Element(name = "PERSONAL_IMG_PTH")
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
