/*
 * Declares the preference keys of the signed-in user's data for the Shade library, which generates
 * the class that stores them. Two values are kept as JSON text through converters.
 */
package th.co.fenrano.findmycar.shade;

import java.util.List;

import io.t28.shade.annotation.Preferences;
import io.t28.shade.annotation.Property;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;
import th.co.fenrano.findmycar.shade.converter.CarConverter;
import th.co.fenrano.findmycar.shade.converter.NotificationConverter;

/**
 * The signed-in user's data kept in the "user.data.preferences" file; UserDataPreferences reads
 * and writes it.
 */
@Preferences("user.data.preferences")
public abstract class UserData {
    @Property(key = "userToken")
    public abstract String userToken();

    /**
     * Goes through CarConverter, so an empty stored text reads back as null.
     */
    @Property(key = "carData", converter = CarConverter.class)
    public abstract CarDao carData();

    @Property(key = "vin")
    public abstract String vin();

    @Property(key = "fcmToken")
    public abstract String fcmToken();

    /**
     * Goes through NotificationConverter, so an empty stored text reads back as an empty list.
     */
    @Property(key = "notification", converter = NotificationConverter.class)
    public abstract List<HistoryItem> notifcation();

    @Property(key = "unique")
    public abstract int unique();
}
