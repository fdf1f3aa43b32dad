/*
 * Models a benefits block that Gson deserializes: a raw tier string, a list of icon-and-title
 * items, a center message and two nullable flags. The getters never return null for the list, the
 * message or the flags. An absent list becomes a fresh empty list, an absent message becomes "-",
 * and absent flags become false. The tier is kept as text and converted to TCFRTier only when it
 * is read.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Benefits implements Serializable {
    @SerializedName("tier")
    private String tier;
    @SerializedName("items")
    private List<Item> items;
    @SerializedName("centerMessage")
    private String centerMessage;
    @SerializedName("lock")
    private Boolean lock;
    @SerializedName("ancient")
    private Boolean ancient;

    /**
     * Leaves centerMessage and ancient unset, so their getters give "-" and false until they are
     * set.
     */
    public Benefits(String tier, List<Item> items, Boolean lock) {
        this.tier = tier;
        this.items = items;
        this.lock = lock;
    }

    public Benefits() {
    }


    public Boolean getLock() {
        if (lock != null) {
            return lock;
        }
        return false;
    }

    public void setLock(Boolean lock) {
        this.lock = lock;
    }

    /**
     * Calls TCFRTier.fromString on every read. The raw string is stored as received, so setTier
     * takes text, not a TCFRTier.
     */
    public TCFRTier getTier() {
        return TCFRTier.fromString(tier);
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public List<Item> getItems() {
        // The empty list is created on each call and is not stored, so adding to it does not
        // change this object. Only setItems attaches a list.
        if (items == null)
            return new ArrayList<>();
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getCenterMessage() {
        if (centerMessage == null)
            return "-";
        return centerMessage;
    }

    public void setCenterMessage(String centerMessage) {
        this.centerMessage = centerMessage;
    }

    public Boolean getAncient() {
        if (ancient == null) {
            return false;
        }
        return ancient;
    }

    public void setAncient(Boolean ancient) {
        this.ancient = ancient;
    }

    public static class Item implements Serializable {
        @SerializedName("icon")
        private String icon;

        @SerializedName("title")
        private String title;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
