/*
 * Payload of the fetch HarzardDao, filled by Gson. It holds a mode and its title, start and due
 * times, an enable flag kept as a string, a timestamp, and a nested Location.
 */
package th.co.fenrano.findmycar.dao.harzard.fetch;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("mode")
    private String mode;

    /**
     * Read as an int, unlike the string dueDateTime, so the JSON value must be a whole number, and
     * an absent key yields 0 rather than null.
     */
    @SerializedName("startDateTime")
    private int startDateTime;

    @SerializedName("dueDateTime")
    private String dueDateTime;

    @SerializedName("enable")
    private String enable;

    @SerializedName("modeTitle")
    private String modeTitle;

    @SerializedName("location")
    private Location location;

    @SerializedName("timestamp")
    private String timestamp;

    public String getMode() {
        return mode;
    }

    public int getStartDateTime() {
        return startDateTime;
    }

    public String getDueDateTime() {
        return dueDateTime;
    }

    public String getEnable() {
        return enable;
    }

    public String getModeTitle() {
        return modeTitle;
    }

    public Location getLocation() {
        return location;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
