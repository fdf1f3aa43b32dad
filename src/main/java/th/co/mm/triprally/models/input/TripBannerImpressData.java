/*
 * Wraps a list of banner impression records into one Serializable object; the constructor and
 * setter keep the caller's list itself, not a copy.
 */
package th.co.mm.triprally.models.input;

import java.io.Serializable;
import java.util.List;

public class TripBannerImpressData implements Serializable {
    private List<TripBannerImprsssion> data;

    public TripBannerImpressData(List<TripBannerImprsssion> data) {
        this.data = data;
    }

    public List<TripBannerImprsssion> getData() {
        return data;
    }

    public void setData(List<TripBannerImprsssion> data) {
        this.data = data;
    }
}
