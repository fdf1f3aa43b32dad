package th.co.fenrano.findmycar.dao;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Pairs Google Maps MarkerOptions with a MarkerTag so a drawn marker can be matched back to its
 * data. The one-argument constructor leaves the tag null until setTags is called.
 */
public class MyMarkerOptions{
    public MarkerOptions data;
    public MarkerTag tag;
    public MyMarkerOptions(MarkerOptions option,MarkerTag tag){
        this.data = option;
        this.tag = tag;
    }

    public MyMarkerOptions(MarkerOptions option) {
        this.data = option;
    }

    public void setTags(MarkerTag tags) {
        this.tag = tags;
    }

    /**
     * Delegates to the tags, so both objects need a tag set; two options with tags ("car", "3")
     * match even when their marker options differ.
     */
    public boolean isSameId(MyMarkerOptions other){
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        return other.tag.isSameId(this.tag);
    }
}
