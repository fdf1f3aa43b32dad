package th.co.mm.triprally.models.input;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The inviting user and the ids of the users invited.
 */
public class TripInvite extends TripUserModel {
    @SerializedName("receiverList")
    private List<String> receiverList;

    public TripInvite(String userId, List<String> receiverList) {
        super(userId);
        this.receiverList = receiverList;
    }
}
