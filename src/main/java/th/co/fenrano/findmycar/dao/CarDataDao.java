/*
 * Gson model of one car in the car list. BaseCarFragment.convertDataToPin reads only status,
 * lastestLocation and lastUpdatelatestLocation; the other fields are passed to the screens through
 * getters.
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

public class CarDataDao {

    @SerializedName("statusText")
    private
    String statusText;

    /**
     * As a primitive, lon stays 0.0 when the JSON omits it, and lat behaves the same way; pin
     * placement reads the coordinates under lastestLocation instead.
     */
    @SerializedName("lon")
    private
    double lon;

    @SerializedName("carLicense")
    private
    String carLicense;

    /**
     * Pins are skipped when this is "D" or "S", compared without regard to case.
     */
    @SerializedName("status")
    private
    String status;

    /**
     * convertDataToPin reads geometry coordinates from this object as [lon, lat]; a missing
     * location here, or a missing geometry, makes that method throw.
     */
    @SerializedName("lastestLocation")
    private
    LastestLocationDao lastestLocation;

    /**
     * Primitive booleans, including gpsSignal, become false when their key is absent.
     */
    @SerializedName("dataLost")
    private
    boolean dataLost;

    @SerializedName("dataLostText")
    private
    String dataLostText;

    @SerializedName("gpsSignal")
    private
    boolean gpsSignal;

    @SerializedName("lastUpdate")
    private
    String lastUpdate;

    @SerializedName("icon")
    private
    String icon;

    @SerializedName("vin")
    private
    String vin;

    @SerializedName("hazardMode")
    private
    String hazardMode;

    /**
     * A seconds-based timestamp string; null or "0" means the pin is shown without a last-update
     * snippet.
     */
    @SerializedName("lastUpdatelatestLocation")
    private
    String lastUpdatelatestLocation;

    @SerializedName("logo")
    private
    String logo;

    @SerializedName("lat")
    private
    double lat;

    @SerializedName("ldcmStatus")
    private
    String ldcmStatus;

    @SerializedName("statusTextColor")
    private
    String statusTextColor;

    @SerializedName("hazardEnable")
    private
    String hazardEnable;

    @SerializedName("hazardModeTitle")
    private
    String hazardModeTitle;

    @SerializedName("warningText")
    private
    String warningText;

    @SerializedName("warningTextColor")
    private
    String warningTextColor;


    public String getHazardEnable() {
        return hazardEnable;
    }

    public String getHazardModeTitle() {
        return hazardModeTitle;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The only setter, which lets the icon be replaced after parsing.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVin() {
        return vin;
    }

    public double getLon() {
        return lon;
    }

    public String getHazardMode() {
        return hazardMode;
    }

    public LastestLocationDao getLastestLocation() {
        return lastestLocation;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public double getLat() {
        return lat;
    }

    public String getStatus() {
        return status;
    }

    public String getDataLostText() {
        return dataLostText;
    }

    public boolean isGpsSignal() {
        return gpsSignal;
    }

    public boolean isDataLost() {
        return dataLost;
    }

    public String getLastUpdatelatestLocation() {
        return lastUpdatelatestLocation;
    }

    public String getLogo() {
        return logo;
    }

    public String getLdcmStatus() {
        return ldcmStatus;
    }

    public String getStatusTextColor() {
        return statusTextColor;
    }

    public String getWarningText() {
        return warningText;
    }

    public String getWarningTextColor() {
        return warningTextColor;
    }
}
