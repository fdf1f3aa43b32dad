package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a trip action (terminate, exit, invite, manage member). A refused action comes back
 * as an HTTP error instead.
 */
public class TripResult {
    @SerializedName("result")
    private boolean result;
    @SerializedName("message")
    private String message;
}
