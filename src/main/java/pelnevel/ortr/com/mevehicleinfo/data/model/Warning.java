/*
 * Holds one vehicle warning as Gson maps it from JSON, in the list returned by
 * VehicleInfo.getWarning. The getters return "-" for a missing description or cause and an empty
 * string for a missing icon URL. The key is returned exactly as stored, possibly null.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Warning implements Serializable {

    @SerializedName("description")
    private String description;

    @SerializedName("key")
    private String key;

    @SerializedName("cause")
    private String cause;

    /**
     * A primitive, so it stays 0 when the JSON has no severity and cannot mark a missing value.
     */
    @SerializedName("severity")
    private int severity;

    @SerializedName("iconurl")
    private String iconurl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescription() {
        return description == null ? "-" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCause() {
        return cause == null ? "-" : cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getIconurl() {
        return iconurl == null ? "" : iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}
