/*
 * Gson fills this fetch response; its Data, from this package, carries mode, times and Location
 * rather than the enable timestamp.
 */
package th.co.fenrano.findmycar.dao.harzard.fetch;

import com.google.gson.annotations.SerializedName;

public class HarzardDao {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    /**
     * Typed Object, so Gson stores any JSON value here (string, number, map or list), and callers
     * must check its type.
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
