package th.co.fenrano.smartGBOOK.launcher.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Writes a small XML document element by element, and reads one element's text back.
 */
public class GXmlBase {
    private final StringBuilder buffer = new StringBuilder();
    private String root;

    /** Starts the document with its root element. */
    public void writeStart(String rootName) {
        root = rootName;
        buffer.setLength(0);
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append('<').append(rootName).append('>');
    }

    /** Adds one element with its text, and one attribute when attrName is given. */
    public void writeElement(String name, String attrName, String attrValue, String text) {
        buffer.append('<').append(name);
        if (attrName != null) {
            buffer.append(' ').append(attrName).append("=\"").append(escape(attrValue)).append('"');
        }
        buffer.append('>').append(escape(text)).append("</").append(name).append('>');
    }

    /** Closes the root element and returns the document. */
    public String writeEnd() {
        buffer.append("</").append(root).append('>');
        return buffer.toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The text of the first element with that name, or null when there is none or the XML is broken. */
    public static String getXmlElement(String xml, String name) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && name.equals(parser.getName())) {
                    return parser.nextText();
                }
            }
        } catch (Exception e) {
            Log4z.fatal(e);
        }
        return null;
    }
}
