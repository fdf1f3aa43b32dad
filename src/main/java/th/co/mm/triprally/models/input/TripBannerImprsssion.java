/*
 * Holds one banner impression, an ad identifier string paired with the time it was recorded as a
 * long.
 */
package th.co.mm.triprally.models.input;

import java.io.Serializable;

public class TripBannerImprsssion implements Serializable {
    private String adGid;
    private long utcTimestamp; //UTC

    /**
     * Both values are stored as given; nothing checks the id for null or the timestamp for range.
     */
    public TripBannerImprsssion(String adGid, long utcTimestamp) {
        this.adGid = adGid;
        this.utcTimestamp = utcTimestamp;
    }

    public String getAdGid() {
        return adGid;
    }

    public void setAdGid(String adGid) {
        this.adGid = adGid;
    }

    public long getUtcTimestamp() {
        return utcTimestamp;
    }

    public void setUtcTimestamp(long utcTimestamp) {
        this.utcTimestamp = utcTimestamp;
    }
}
