package th.co.fenrano.smartGBOOK.launcher.lib;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * The service key list: the SVC_KEY elements inside KEY_INF of the service key file
 * (SMGB_File9_UserID.xml) or of a server answer that carries new keys, e.g.
 * {@code <KEY_INF VER="1"><SVC_KEY ID="000000" URL="http://..." TOUT="30" CNT="1" SYSCD="TH00"/></KEY_INF>}.
 * Each key has an ID and any further attributes.
 */
public class GbmoService {
    private String ver;
    private final Map<String, Map<String, String>> keys = new LinkedHashMap<>();

    public boolean loadXML(InputStream in) {
        try {
            return load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            Util.closeQuietly(in);
        }
    }

    public boolean loadXML(String xml) {
        return xml != null && load(new StringReader(xml));
    }

    private boolean load(Reader reader) {
        keys.clear();
        ver = null;
        boolean found = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("KEY_INF".equals(parser.getName())) {
                    found = true;
                    ver = parser.getAttributeValue(null, "VER");
                } else if ("SVC_KEY".equals(parser.getName())) {
                    Map<String, String> attributes = new LinkedHashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    String id = attributes.remove("ID");
                    if (id != null) {
                        keys.put(id, attributes);
                    }
                }
            }
        } catch (Exception e) {
            Log4z.fatal(e);
            return false;
        }
        return found;
    }

    /** Writes the text the keys were read from, so the next start reads the same keys. */
    public boolean saveXML(File file, String xml) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            Log4z.fatal(e);
            return false;
        }
    }

    /** A copy of the key's entry, or null for an unknown id. */
    public ServiceInfo getServiceInfo(String id) {
        Map<String, String> attributes = keys.get(id);
        return attributes == null ? null : new ServiceInfo(attributes);
    }

    /** The version of the key list (KEY_INF's VER), sent in every request's X-Smartgbook header. */
    public String getVer() {
        return ver;
    }

    /** Every key: its id to its {name, value} attribute pairs. */
    public HashMap<String, ArrayList<String[]>> getServiceKeys() {
        HashMap<String, ArrayList<String[]>> result = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> key : keys.entrySet()) {
            ArrayList<String[]> attributes = new ArrayList<>();
            for (Map.Entry<String, String> attribute : key.getValue().entrySet()) {
                attributes.add(new String[]{attribute.getKey(), attribute.getValue()});
            }
            result.put(key.getKey(), attributes);
        }
        return result;
    }
}
