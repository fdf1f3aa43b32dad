/*
 * Gson fills this notification response: result code, message, message title and a Data page of
 * history items.
 */
package th.co.fenrano.findmycar.dao.notification;

import com.google.gson.annotations.SerializedName;

public class NotificationDao {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    /**
     * Typed String here, unlike the Object in HarzardDao, so a JSON object or array under this key
     * makes Gson fail the parse.
     */
    @SerializedName("messageTitle")
    private String messageTitle;

    @SerializedName("resultCode")
    private String resultCode;

    public Data getData() {
        return data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessage() {
        return message;
    }
}
