package th.co.mm.triprally.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the trip detail call: the user who asks.
 */
public class TripDetailRequest {
    @SerializedName("userId")
    private String userId;

    public TripDetailRequest(String userId) {
        this.userId = userId;
    }
}
