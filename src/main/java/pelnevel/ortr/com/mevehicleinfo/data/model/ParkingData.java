/*
 * Carries one parking entry while it is being edited, from a caption and a picked image Uri to its
 * Base64 text. getParamsParking turns it into a request parameter map. The Base64 text, the
 * edit-mode flag and the status decide which keys that map holds, so set them before the call.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import android.net.Uri;

import java.util.HashMap;

public class ParkingData {
    private String partedAt;
    /**
     * Sent as the "image" parameter; left null or empty, that key is left out of the map.
     */
    private String imageBase64;
    private Uri image;
    private String imageUrl;
    private boolean isDeleted;
    private boolean status;
    private boolean isEditMode = false;

    public ParkingData() {}

    public ParkingData(String partedAt) {
        this.partedAt = partedAt;
    }

    public ParkingData(Uri image) {
        this.image = image;
    }

    public ParkingData(String partedAt, Uri image) {
        this.partedAt = partedAt;
        this.image = image;
    }

    /**
     * Null becomes "", which is also what goes out as "caption" when no text was set.
     */
    public String getPartedAt() {
        return partedAt == null ? "" : partedAt;
    }

    public void setPartedAt(String partedAt) {
        this.partedAt = partedAt;
    }

    public Uri getImage() {
        return image;
    }

    public void setImage(Uri image) {
        this.image = image;
    }

    /**
     * Unlike the other string getters here, this one may return null.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getImageBase64() {
        return imageBase64 == null ? "" : imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * "delete-image", "caption", "owner" and "nonConnected" are always present, "image" only with
     * non-empty Base64 text, and "status" only outside edit mode. Example: an entry in edit mode
     * with no new image and a NON_CONNECTED vehicle yields exactly four keys, with nonConnected
     * true.
     */
    public HashMap<String, Object> getParamsParking(boolean isOwnerPark, VehicleType vehicleType) {
        HashMap<String, Object> map = new HashMap<>();
        if(!this.getImageBase64().isEmpty()) {
            map.put("image", this.getImageBase64());
        }
        map.put("delete-image", this.isDeleted());
        if(!this.isEditMode()) {
            map.put("status", this.isStatus());
        }
        map.put("caption", this.getPartedAt());
        map.put("owner", isOwnerPark);
        map.put("nonConnected", vehicleType == VehicleType.NON_CONNECTED);

        return map;
    }
}
