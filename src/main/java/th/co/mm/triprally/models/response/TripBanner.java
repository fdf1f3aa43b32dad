/*
 * Holds one banner entry read from JSON by Gson: each field is bound to the key named in its
 * @SerializedName, which here matches the field name. The constructor and setters only store
 * values, with no checks, so any string may be null and order and weight keep whatever integers
 * are given. Instances are Serializable, so they can be written with Java serialization.
 */
package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripBanner implements Serializable {

    @SerializedName("adGid")
    protected String adGid;

    @SerializedName("gotoUrl")
    protected String gotoUrl;

    @SerializedName("imageUrl")
    protected String imageUrl;

    /**
     * Plain int fields, so a key missing from the JSON leaves 0 here rather than null.
     */
    @SerializedName("order")
    protected int order;

    @SerializedName("weight")
    protected int weight;

    public TripBanner(String adGid, String gotoUrl, String imageUrl, int order, int weight) {
        this.adGid = adGid;
        this.gotoUrl = gotoUrl;
        this.imageUrl = imageUrl;
        this.order = order;
        this.weight = weight;
    }

    public String getAdGid() {
        return adGid;
    }

    public void setAdGid(String adGid) {
        this.adGid = adGid;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

}
