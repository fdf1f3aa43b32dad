package th.co.mm.triprally.models.input;

import com.google.gson.annotations.SerializedName;

/**
 * The user and the device that follows the trip for them.
 */
public class TripUserWithDevice extends TripUserModel {
    @SerializedName("device")
    private String device;

    public TripUserWithDevice(String userId, String device) {
        super(userId);
        this.device = device;
    }
}
