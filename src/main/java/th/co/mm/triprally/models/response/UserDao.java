/*
 * Maps a user response from Gson: resultCode, message, messageTitle, a nested UserDataDao and a
 * top-level userToken. There are only getters, so values come solely from deserialization. A
 * userToken field also exists inside data.
 */
package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

public class UserDao {
    @SerializedName("resultCode")
    private String resultCode;

    @SerializedName("message")
    private String message;

    @SerializedName("messageTitle")
    private String messageTitle;

    @SerializedName("data")
    private UserDataDao data;

    @SerializedName("userToken")
    private String userToken;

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
