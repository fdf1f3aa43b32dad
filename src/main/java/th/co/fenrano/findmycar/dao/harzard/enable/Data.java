/*
 * Nested payload of the enable HarzardDao; Gson fills only timestamp, which is kept as a string.
 */
package th.co.fenrano.findmycar.dao.harzard.enable;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("timestamp")
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }
}
