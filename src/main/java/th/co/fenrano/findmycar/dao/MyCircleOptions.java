/*
 * Pairs Google Maps CircleOptions with a MarkerTag. The one-argument constructor leaves the tag
 * null until setTags is called.
 */
package th.co.fenrano.findmycar.dao;

import com.google.android.gms.maps.model.CircleOptions;

public class MyCircleOptions {
    public CircleOptions data;
    public MarkerTag tag;
    public MyCircleOptions(CircleOptions option,MarkerTag tag){
        this.data = option;
        this.tag = tag;
    }

    public MyCircleOptions(CircleOptions option) {
        this.data = option;
    }

    public void setTags(MarkerTag tags) {
        this.tag = tags;
    }
}
