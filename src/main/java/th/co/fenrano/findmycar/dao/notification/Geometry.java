package th.co.fenrano.findmycar.dao.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A GeoJSON point: coordinates holds [lon, lat] in that order.
 */
public class Geometry {
    @SerializedName("type")
    private String type;
    @SerializedName("coordinates")
    private List<Double> coordinates;
}
