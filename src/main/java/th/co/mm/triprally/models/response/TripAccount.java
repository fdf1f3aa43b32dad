package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * A user found by search or among recent friends, with whether they may be added to the trip.
 */
public class TripAccount {
    @SerializedName("userId")
    private String userId;
    @SerializedName("image")
    private String image;
    @SerializedName("isUserCanAdd")
    private boolean isUserCanAdd;
    @SerializedName("isUserFinish")
    private boolean isUserFinish;

    public String getUserId() {
        return userId;
    }

    public String getImage() {
        return image;
    }

    public boolean isUserCanAdd() {
        return isUserCanAdd;
    }

    public boolean isUserFinish() {
        return isUserFinish;
    }
}
