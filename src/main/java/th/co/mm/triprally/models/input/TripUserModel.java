package th.co.mm.triprally.models.input;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that names one user: the caller, or the text searched for.
 */
public class TripUserModel {
    @SerializedName("userId")
    private String userId;

    public TripUserModel(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
