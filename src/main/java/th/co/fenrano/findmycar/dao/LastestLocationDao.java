/*
 * Gson wrapper for a car's latest location; it maps only the nested geometry.
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

public class LastestLocationDao {

    @SerializedName("geometry")
    private
    GeometryDao geometry;

    public GeometryDao getGeometry() {
        return geometry;
    }
}
