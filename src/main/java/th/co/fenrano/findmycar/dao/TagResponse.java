package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Gson answer of the map service's dealer clusters for one map tile. */
public class TagResponse {
    @SerializedName("tags")
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }

    /** One dealer, or a cluster of count dealers around one point. */
    public static class Tag {
        @SerializedName("ooiid")
        private String ooiid;
        @SerializedName("name")
        private String name;
        @SerializedName("latitude")
        private double latitude;
        @SerializedName("longitude")
        private double longitude;

        public String getOoiid() {
            return ooiid;
        }

        public String getName() {
            return name;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
