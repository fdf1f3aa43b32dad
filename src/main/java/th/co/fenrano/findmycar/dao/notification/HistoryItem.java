/*
 * One notification in the history list, filled by Gson. It carries identifiers (notiId, vin), a
 * type and its title, car status and status strings, a Location, and two key-and-arguments pairs:
 * titleKey with titleArgs and bodyKey with bodyArgs. All fields are read-only through getters.
 */
package th.co.fenrano.findmycar.dao.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryItem {

    @SerializedName("carStatus")
    private String carStatus;

    /**
     * A primitive long, so a missing key yields 0 rather than null.
     */
    @SerializedName("notiId")
    private long notiId;

    @SerializedName("notiType")
    private String notiType;

    @SerializedName("notiTypeTitle")
    private String notiTypeTitle;

    @SerializedName("bodyKey")
    private String bodyKey;

    @SerializedName("vin")
    private String vin;

    @SerializedName("location")
    private Location location;

    /**
     * The list keeps the order of the JSON array; if the key is absent the list is null, not
     * empty, so check before iterating.
     */
    @SerializedName("bodyArgs")
    private List<String> bodyArgs;

    @SerializedName("titleKey")
    private String titleKey;

    /**
     * Kept as the raw JSON string; any parsing into a date is left to the caller.
     */
    @SerializedName("timestamp")
    private String timestamp;

    /**
     * Like bodyArgs, this list is null when the key is absent.
     */
    @SerializedName("titleArgs")
    private List<String> titleArgs;

    @SerializedName("status")
    private String status;

    public String getNotiTypeTitle() {
        return notiTypeTitle;
    }

    public String getCarStatus() {
        return carStatus;
    }

    public long getNotiId() {
        return notiId;
    }

    public String getNotiType() {
        return notiType;
    }

    public String getBodyKey() {
        return bodyKey;
    }

    public String getVin() {
        return vin;
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getBodyArgs() {
        return bodyArgs;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<String> getTitleArgs() {
        return titleArgs;
    }

    public String getStatus() {
        return status;
    }
}
