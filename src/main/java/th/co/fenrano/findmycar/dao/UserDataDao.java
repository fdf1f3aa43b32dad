package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the "data" part of a user response, holding a user token and an insdid string.
 */
public class UserDataDao {
    @SerializedName("userToken")
    private String userToken;

    @SerializedName("insdid")
    private String insdid;

    public String getUserToken() {
        return userToken;
    }

    public String getInsdid() {
        return insdid;
    }
}
