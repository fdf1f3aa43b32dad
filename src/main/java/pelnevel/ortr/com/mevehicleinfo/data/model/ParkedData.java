/*
 * Holds one parked-vehicle record that Gson reads from JSON; the @SerializedName keys, such as
 * "image-url" and "parking-mode-on", map onto these fields. It also keeps an edit-mode flag that
 * the app sets itself. Objects are Serializable, so they can be passed whole between components.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParkedData implements Serializable {
    @SerializedName("caption") private String caption;
    @SerializedName("image-url") private String imageurl;
    @SerializedName("owner") private boolean owner;
    @SerializedName("parking-mode-on") private boolean parkingModeOn;

    //local data
    @Expose private boolean isEditMode = false;

    /**
     * Returns "" instead of null when the JSON had no caption, so callers can use the text
     * directly.
     */
    public String getCaption() {
        return caption == null ? "" : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImageurl() {
        return imageurl == null ? "" : imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isParkingModeOn() {
        return parkingModeOn;
    }

    public void setParkingModeOn(boolean parkingModeOn) {
        this.parkingModeOn = parkingModeOn;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }
}
