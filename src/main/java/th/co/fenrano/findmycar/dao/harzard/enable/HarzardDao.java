/*
 * Gson fills this enable response: result code, message, message title and a Data that carries
 * only a timestamp.
 */
package th.co.fenrano.findmycar.dao.harzard.enable;

import com.google.gson.annotations.SerializedName;

public class HarzardDao {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    /**
     * Typed Object, so Gson keeps any JSON value here: a string, a number, a map, a list or null.
     */
    @SerializedName("messageTitle")
    private Object messageTitle;

    @SerializedName("resultCode")
    private String resultCode;

    public Data getData() {
        return data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public Object getMessageTitle() {
        return messageTitle;
    }

    public String getMessage() {
        return message;
    }
}
