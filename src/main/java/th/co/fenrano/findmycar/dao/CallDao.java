/*
 * Gson model of a call response: a result code, a message and a title, with a CallDataDao under
 * "data" that carries a phone number.
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

public class CallDao {


    @SerializedName("message")
    public
    String message;

    @SerializedName("resultCode")
    public
    String resultCode;

    @SerializedName("data")
    public
    CallDataDao data;

    @SerializedName("messageTitle")
    private String messageTitle;


    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public CallDataDao getData() {
        return data;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
