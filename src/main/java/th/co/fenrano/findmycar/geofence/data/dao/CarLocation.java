package th.co.fenrano.findmycar.geofence.data.dao;

import com.google.gson.annotations.SerializedName;

/** Whether a point lies in Thailand. */
public class CarLocation {
    @SerializedName("isinThailand")
    private boolean isinThailand;

    public boolean isIsinThailand() {
        return isinThailand;
    }
}
