package th.co.fenrano.findmycar.dao.fcm;

import com.google.gson.annotations.SerializedName;

/** Gson answer to the push-token registration. */
public class FCMDao {
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("message")
    private String message;
}
