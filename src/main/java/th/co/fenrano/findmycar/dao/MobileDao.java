/*
 * Gson model of a mobile response: a result code, a message and a MobileDataDao under "data" that
 * carries a user token.
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

public class MobileDao {

    @SerializedName("message")
    private
    String message;

    @SerializedName("resultCode")
    private
    String resultCode;

    @SerializedName("data")
    private
    MobileDataDao data;


    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public MobileDataDao getData() {
        return data;
    }
}
