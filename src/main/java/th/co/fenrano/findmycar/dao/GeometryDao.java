/*
 * Gson model of a geometry with a type and a coordinate list; for car locations, BaseCarFragment
 * reads index 0 as longitude and index 1 as latitude.
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GeometryDao {


    @SerializedName("type")
    private
    String type;

    @SerializedName("coordinates")
    private
    ArrayList<Double> coordinates;


    public String getType() {
        return type;
    }

    public ArrayList<Double> getCoordinates() {
        return coordinates;
    }
}
