/*
 * Gson fills this call response from JSON and exposes it only through getters: a result code, a
 * message, and a nested Data.
 */
package th.co.fenrano.findmycar.dao.call;

import com.google.gson.annotations.SerializedName;

public class CallDao {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    /**
     * The JSON key is resultCode, but the field is resultcode, so renaming the field is safe as
     * long as the annotation stays.
     */
    @SerializedName("resultCode")
    private String resultcode;

    public Data getData() {
        return data;
    }

    public String getResultcode() {
        return resultcode;
    }

    public String getMessage() {
        return message;
    }
}
