/*
 * Holds the payload nested under "data" in UserDao. Its insdid and userToken are filled only by
 * Gson and exposed read-only.
 */
package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

public class UserDataDao {
    @SerializedName("insdid")
    private String insdid;

    @SerializedName("userToken")
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public String getInsdid() {
        return insdid;
    }
}
