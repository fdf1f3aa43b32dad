package th.co.fenrano.findmycar.dao;

/**
 * Identifies a map item by type and id, for example ("car", "3") from BaseCarFragment.
 */
public class MarkerTag{

    public String type;
    public String id;
    public MarkerTag(String type,String id){
        this.type = type;
        this.id = id;
    }
    /**
     * Matches by content, so ("car", "3") matches any other ("car", "3"). This does not override
     * equals, so hash-based collections still compare tags by identity.
     */
    public boolean isSameId(MarkerTag other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        return other.type.contentEquals(this.type) && other.id.contentEquals(this.id);
    }
}
