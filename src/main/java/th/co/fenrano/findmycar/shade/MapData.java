package th.co.fenrano.findmycar.shade;

import io.t28.shade.annotation.Preferences;
import io.t28.shade.annotation.Property;

/** The map service's address and token kept in the "map.data.preferences" file. */
@Preferences("map.data.preferences")
public abstract class MapData {
    @Property(key = "url")
    public abstract String url();

    @Property(key = "token")
    public abstract String token();
}
