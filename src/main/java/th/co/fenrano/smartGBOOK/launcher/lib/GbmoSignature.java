/*
 * Holds the login passport in memory and saves it to a small XML file. loadXML reads the file and
 * saveXML writes it, and each returns false after logging any failure. A null passport is saved as
 * an empty element, which loads back as an empty string; hasPassport treats null and empty alike
 * as absent.
 */
package th.co.fenrano.smartGBOOK.launcher.lib;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * The passport the server issues at login (X-Set-Passport) and that later requests send back
 * (X-Passport), kept in the signature file as {@code <root><PASSPORT>...</PASSPORT></root>}.
 */
public class GbmoSignature {
    private String passport;

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public boolean hasPassport() {
        return passport != null && passport.length() > 0;
    }

    public boolean loadXML(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new InputStreamReader(in, StandardCharsets.UTF_8));
            // The passport is cleared only after the file has opened, so a missing file keeps the
            // value already in memory; a parse error after this leaves null or the text of a
            // PASSPORT already read.
            passport = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "PASSPORT".equals(parser.getName())) {
                    // nextText moves to the element's end tag. With several PASSPORT elements, the
                    // last one wins.
                    passport = parser.nextText();
                }
            }
            return true;
        } catch (Exception e) {
            Log4z.fatal(e);
            return false;
        }
    }

    public boolean saveXML(File file) {
        GXmlBase xml = new GXmlBase();
        xml.writeStart("root");
        // Null is written as an empty element so that the file always has the PASSPORT tag.
        xml.writeElement("PASSPORT", null, null, passport == null ? "" : passport);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.writeEnd().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            Log4z.fatal(e);
            return false;
        }
    }
}
