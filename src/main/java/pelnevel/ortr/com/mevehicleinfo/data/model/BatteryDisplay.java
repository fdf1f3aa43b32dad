/*
 * Carries two int values that Gson reads from the JSON keys "fair" and "low". If a key is missing
 * from the JSON, its field stays at 0.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BatteryDisplay implements Serializable {
    @SerializedName("fair")
    private int fair;
    @SerializedName("low")
    private int low;

    public int getFair() {
        return fair;
    }

    public void setFair(int fair) {
        this.fair = fair;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }
}
