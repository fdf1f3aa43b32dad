/*
 * Gson-mapped request body of three strings written under the lowercase keys xpassport, deviceid
 * and insdid; with Gson's default settings any field left null is omitted from the serialized
 * JSON.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import com.google.gson.annotations.SerializedName;

public class OneApiRequest {
    @SerializedName("xpassport")
    private String xpassport;
    @SerializedName("deviceid")
    private String deviceid;
    @SerializedName("insdid")
    private String insdid;

    public String getXpassport() {
        return xpassport;
    }

    public void setXpassport(String xpassport) {
        this.xpassport = xpassport;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getInsdid() {
        return insdid;
    }

    public void setInsdid(String insdid) {
        this.insdid = insdid;
    }
}
