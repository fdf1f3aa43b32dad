package th.co.fenrano.smartGBOOK.launcher.lib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of the service key list (a SVC_KEY element): its attributes, such as the URL
 * the service is reached at, its timeout TOUT (seconds), tries CNT, polling period SEC and system
 * code SYSCD. GbmoService hands out copies, so changing one leaves the list as it is.
 */
public class ServiceInfo {
    private final Map<String, String> attributes;

    ServiceInfo(Map<String, String> attributes) {
        this.attributes = new LinkedHashMap<>(attributes);
    }

    public String getUrl() {
        return attributes.get("URL");
    }

    public void setUrl(String url) {
        attributes.put("URL", url);
    }

    public String getUrlA() {
        return attributes.get("URLA");
    }

    public String getTOUT() {
        return attributes.get("TOUT");
    }

    public void setTOUT(String timeout) {
        attributes.put("TOUT", timeout);
    }

    public String getCNT() {
        return attributes.get("CNT");
    }

    public String getSEC() {
        return attributes.get("SEC");
    }

    public String getSYSCD() {
        return attributes.get("SYSCD");
    }

    public void setSYSCD(String systemCode) {
        attributes.put("SYSCD", systemCode);
    }

    /** The support centre's message in Thai (TEXT2; the name keeps the older second-language name). */
    public String getSupportCenterMessageAR() {
        return attributes.get("TEXT2");
    }

    /** The support centre's message in English (TEXT1). */
    public String getSupportCenterMessageEN() {
        return attributes.get("TEXT1");
    }
}
