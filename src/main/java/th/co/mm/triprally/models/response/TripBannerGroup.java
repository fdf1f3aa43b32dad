/*
 * Groups a list of TripBanner entries with the group-level values Gson reads for them:
 * displayPeriod, position, size and userId, each bound to the JSON key in its @SerializedName.
 * Nothing here sorts or filters the items; the order and weight on each banner are left for
 * callers to use.
 */
package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TripBannerGroup implements Serializable {

    @SerializedName("displayPeriod")
    protected int displayPeriod;

    /**
     * The constructor and setItems keep the given list reference and getItems returns that same
     * reference, so changes made through either side show in this group; a null list stays null.
     */
    @SerializedName("items")
    protected List<TripBanner> items;

    @SerializedName("position")
    protected String position;

    @SerializedName("size")
    protected String size;

    @SerializedName("userId")
    protected String userId;

    public TripBannerGroup(int displayPeriod, List<TripBanner> items, String position, String size, String userId) {
        this.displayPeriod = displayPeriod;
        this.items = items;
        this.position = position;
        this.size = size;
        this.userId = userId;
    }

    public int getDisplayPeriod() {
        return displayPeriod;
    }

    public void setDisplayPeriod(int displayPeriod) {
        this.displayPeriod = displayPeriod;
    }

    public List<TripBanner> getItems() {
        return items;
    }

    public void setItems(List<TripBanner> items) {
        this.items = items;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
