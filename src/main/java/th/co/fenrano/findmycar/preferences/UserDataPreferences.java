/*
 * Stores one user's session data in a private SharedPreferences file and reads it back either
 * field by field or as a UserDataImpl snapshot. Strings are stored as they are, while the car data
 * and the notification list pass through CarConverter and NotificationConverter to and from
 * strings. Writes go through the Editor, which stages changes and stores nothing until apply() is
 * called. The contains methods tell an absent key apart from a stored value, since the getters
 * fall back to an empty string or 0.
 */
package th.co.fenrano.findmycar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;
import th.co.fenrano.findmycar.shade.UserData;
import th.co.fenrano.findmycar.shade.converter.CarConverter;
import th.co.fenrano.findmycar.shade.converter.NotificationConverter;

public class UserDataPreferences {

    private final SharedPreferences preferences;

    public UserDataPreferences(Context context) {
        // Uses the application context so this object keeps no reference to the passed-in context,
        // such as an activity.
        preferences = context.getApplicationContext().getSharedPreferences("user.data.preferences", Context.MODE_PRIVATE);
    }

    /**
     * Reads every key at call time, so the returned snapshot does not follow later edits.
     */
    public UserData get() {
        return new UserDataImpl(getUserToken(), getCarData(), getVin(), getFcmToken(), getNotifcation(), getUnique());
    }

    public String getUserToken() {
        return preferences.getString("userToken", "");
    }

    /**
     * Each call rebuilds a new CarDao from the stored string, and an empty string goes to the
     * converter when the key is absent.
     */
    public CarDao getCarData() {
        return new CarConverter().toConverted(preferences.getString("carData", ""));
    }

    public String getVin() {
        return preferences.getString("vin", "");
    }

    public String getFcmToken() {
        return preferences.getString("fcmToken", "");
    }

    public List<HistoryItem> getNotifcation() {
        return new NotificationConverter().toConverted(preferences.getString("notification", ""));
    }

    public int getUnique() {
        return preferences.getInt("unique", 0);
    }

    /**
     * Only key presence is checked, so a stored empty string still counts as present.
     */
    public boolean containsUserToken() {
        return preferences.contains("userToken");
    }

    public boolean containsCarData() {
        return preferences.contains("carData");
    }

    public boolean containsVin() {
        return preferences.contains("vin");
    }

    public boolean containsFcmToken() {
        return preferences.contains("fcmToken");
    }

    public boolean containsNotifcation() {
        return preferences.contains("notification");
    }

    public boolean containsUnique() {
        return preferences.contains("unique");
    }

    public Editor edit() {
        return new Editor(preferences);
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * Immutable snapshot: the notification list is copied in the constructor and again on each
     * read, so neither the caller's list nor a returned one can change the held copy. A null list
     * makes the constructor throw NullPointerException.
     */
    public static class UserDataImpl extends UserData {
        private final String userToken;
        private final CarDao carData;
        private final String vin;
        private final String fcmToken;
        private final List<HistoryItem> notifcation;
        private final int unique;

        public UserDataImpl(String userToken, CarDao carData, String vin, String fcmToken, List<HistoryItem> notifcation, int unique) {
            this.userToken = userToken;
            this.carData = carData;
            this.vin = vin;
            this.fcmToken = fcmToken;
            this.notifcation = new ArrayList<>(notifcation);
            this.unique = unique;
        }

        public String userToken() {
            return userToken;
        }

        public CarDao carData() {
            return carData;
        }

        public String vin() {
            return vin;
        }

        public String fcmToken() {
            return fcmToken;
        }

        public List<HistoryItem> notifcation() {
            return new ArrayList<>(notifcation);
        }

        public int unique() {
            return unique;
        }
    }


    /**
     * Wraps a single SharedPreferences.Editor taken in the constructor, so all changes made
     * through one Editor are applied together, and each edit() call makes a fresh one. Every
     * method returns this for chaining.
     */
    public static class Editor {

        private final SharedPreferences.Editor editor;

        protected Editor(SharedPreferences preferences) {
            editor = preferences.edit();
        }

        /**
         * Writes all six fields. putNotifcation runs after putVin, so the passed notifications
         * replace the removal that putVin stages.
         */
        public Editor put(UserData data) {
            putUserToken(data.userToken());
            putCarData(data.carData());
            putVin(data.vin());
            putFcmToken(data.fcmToken());
            putNotifcation(data.notifcation());
            putUnique(data.unique());
            return this;
        }

        public Editor putUserToken(String userToken) {
            editor.putString("userToken", userToken);
            return this;
        }

        public Editor putCarData(CarDao carData) {
            editor.putString("carData", new CarConverter().toSupported(carData));
            return this;
        }

        public Editor putVin(String vin) {
            editor.putString("vin", vin);
            // Notifications belong to a car, so a new vin drops the stored ones
            editor.remove("notification");
            return this;
        }

        public Editor putFcmToken(String fcmToken) {
            editor.putString("fcmToken", fcmToken);

            return this;
        }

        public Editor putNotifcation(List<HistoryItem> notifcation) {
            editor.putString("notification", new NotificationConverter().toSupported(notifcation));
            return this;
        }

        public Editor putUnique(int unique) {
            editor.putInt("unique", unique);
            return this;
        }

        public Editor removeUserToken() {
            editor.remove("userToken");
            return this;
        }

        public Editor removeCarData() {
            editor.remove("carData");
            return this;
        }

        public Editor removeNotifcation() {
            editor.remove("notification");
            return this;
        }

        public Editor removeUnique() {
            editor.remove("unique");
            return this;
        }

        /**
         * Android performs a clear before the staged puts when committing, whatever the call
         * order, so clear().putVin(x) still keeps vin.
         */
        public Editor clear() {
            editor.clear();
            return this;
        }

        /**
         * apply() updates the in-memory values at once and writes to disk in the background,
         * returning no success flag.
         */
        public void apply() {
            editor.apply();
        }
    }
}
