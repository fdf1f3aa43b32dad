package th.co.fenrano.smartGBOOK.launcher.net;

import java.util.ArrayList;
import java.util.HashMap;

import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;

/**
 * The service keys registered for the app's screens: the keys GbmoInterface loaded (from the
 * service key file or a server answer), looked up by key id and attribute name.
 */
public class ServiceKey {
    private static final ServiceKey sInstance = new ServiceKey();

    private HashMap<String, ArrayList<String[]>> mKeys = new HashMap<>();

    private ServiceKey() {
    }

    public static ServiceKey getInstance() {
        return sInstance;
    }

    /** Registers the keys GbmoInterface holds now. */
    public synchronized void setServiceKeyList() {
        mKeys = GbmoInterface.getServiceKeys();
    }

    /** The attribute's value, or null when the key or the attribute is unknown. */
    public synchronized String getServiceKeyAttr(String id, String attr) {
        ArrayList<String[]> attributes = mKeys.get(id);
        if (attributes != null) {
            for (String[] attribute : attributes) {
                if (attribute[0].equals(attr)) {
                    return attribute[1];
                }
            }
        }
        return null;
    }
}
