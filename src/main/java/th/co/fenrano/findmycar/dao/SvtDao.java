/*
 * Gson model of a response with a result code, a message, a title and an SvtDataDao under "data".
 * setData lets callers replace the payload after parsing.
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

public class SvtDao {

    @SerializedName("message")
    private
    String message;

    @SerializedName("resultCode")
    private
    String resultCode;

    @SerializedName("data")
    private
    SvtDataDao data;

    @SerializedName("messageTitle")
    private
    String messageTitle;


    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public SvtDataDao getData() {
        return data;
    }

    public void setData(SvtDataDao data) {
        this.data = data;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
