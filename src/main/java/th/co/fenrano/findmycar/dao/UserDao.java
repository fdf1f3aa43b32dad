package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user response. A user token can appear both at the top level and inside "data";
 * getUserToken reads only the top-level one, and UserDataDao.getUserToken reads the nested one.
 */
public class UserDao {

    @SerializedName("userToken")
    private String userToken;

    @SerializedName("data")
    private UserDataDao data;

    @SerializedName("message")
    private
    String message;

    @SerializedName("resultCode")
    private
    String resultCode;

    @SerializedName("messageTitle")
    private
    String messageTitle;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public UserDataDao getData() {
        return data;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
