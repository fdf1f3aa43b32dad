/*
 * Typed wrapper over a private SharedPreferences file for per-user data: two tokens, a VIN, an int
 * named unique, and two structured values, car data and a notification list, which are stored as
 * strings through CarConverter and NotificationConverter. get() reads every key into a
 * UserDataImpl snapshot, and Editor stages writes, turning the structured values back into
 * strings, until apply(). Storing a structured value and reading it back depends on each
 * converter's two directions undoing each other.
 */
package th.co.fenrano.findmycar.shade;

import android.content.Context;
import android.content.SharedPreferences;

import io.t28.shade.internal.EqualsBuilder;
import io.t28.shade.internal.HashCodeBuilder;
import io.t28.shade.internal.ToStringBuilder;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;
import th.co.fenrano.findmycar.shade.converter.CarConverter;
import th.co.fenrano.findmycar.shade.converter.NotificationConverter;

public class UserDataPreferences {
    protected static final String NAME = "user.data.preferences";

    private final SharedPreferences preferences;

    /**
     * The application context keeps no activity alive, and all instances share the file named by
     * NAME.
     */
    public UserDataPreferences(Context context) { this.preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE); }

    public UserData get() {
        // Argument order must match the UserDataImpl constructor: user token, car data, vin, fcm
        // token, notification list, unique.
        return new UserDataImpl(this.getUserToken(), this.getCarData(), this.getVin(), this.getFcmToken(), this.getNotifcation(), this.getUnique());
    }
    public String getUserToken() { return this.preferences.getString("userToken", ""); }
    /**
     * When the key is absent the converter receives an empty string, so the result in that case
     * depends on CarConverter.
     */
    public CarDao getCarData() { return new CarConverter().toConverted(this.preferences.getString("carData", "")); }
    public String getVin() { return this.preferences.getString("vin", ""); }
    public String getFcmToken() { return this.preferences.getString("fcmToken", ""); }
    /**
     * get() passes this list to UserDataImpl, which copies it, so a null from the converter makes
     * get() throw a NullPointerException.
     */
    public List<HistoryItem> getNotifcation() { return new NotificationConverter().toConverted(this.preferences.getString("notification", "")); }
    /**
     * An absent key reads as 0, which looks the same as a stored 0 unless containsUnique() is
     * checked.
     */
    public int getUnique() { return this.preferences.getInt("unique", 0); }
    public boolean containsUserToken() { return this.preferences.contains("userToken"); }
    public boolean containsCarData() { return this.preferences.contains("carData"); }
    public boolean containsVin() { return this.preferences.contains("vin"); }
    public boolean containsFcmToken() { return this.preferences.contains("fcmToken"); }
    public boolean containsNotifcation() { return this.preferences.contains("notification"); }
    public boolean containsUnique() { return this.preferences.contains("unique"); }

    /**
     * Each call opens a new batch on a fresh SharedPreferences.Editor.
     */
    public Editor edit() { return new Editor(this.preferences); }

    public SharedPreferences getSharedPreferences() { return this.preferences; }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        protected Editor(SharedPreferences preferences) { this.editor = preferences.edit(); }

        public Editor put(UserData value)
        {
            // Stages all six keys, overwriting every stored field, but only in this batch; apply()
            // stores them.
            return putUserToken(value.userToken()).putCarData(value.carData()).putVin(value.vin()).putFcmToken(value.fcmToken()).putNotifcation(value.notifcation()).putUnique(value.unique());
        }

        public Editor putUserToken(String value) { this.editor.putString("userToken", value); return this; }
        /**
         * The value is turned into a string now, so later changes to the passed CarDao do not
         * reach the staged value.
         */
        public Editor putCarData(CarDao value) { this.editor.putString("carData", new CarConverter().toSupported(value)); return this; }
        public Editor putVin(String value) { this.editor.putString("vin", value); return this; }
        public Editor putFcmToken(String value) { this.editor.putString("fcmToken", value); return this; }
        /**
         * The list is turned into a string immediately, so changes to it after this call do not
         * reach storage.
         */
        public Editor putNotifcation(List<HistoryItem> value) { this.editor.putString("notification", new NotificationConverter().toSupported(value)); return this; }
        public Editor putUnique(int value) { this.editor.putInt("unique", value); return this; }

        public Editor removeUserToken() { this.editor.remove("userToken"); return this; }
        public Editor removeCarData() { this.editor.remove("carData"); return this; }
        public Editor removeVin() { this.editor.remove("vin"); return this; }
        public Editor removeFcmToken() { this.editor.remove("fcmToken"); return this; }
        public Editor removeNotifcation() { this.editor.remove("notification"); return this; }
        public Editor removeUnique() { this.editor.remove("unique"); return this; }

        public Editor clear() { this.editor.clear(); return this; }
        /**
         * Commits the staged batch to the in-memory preferences at once and writes it to disk in
         * the background, without reporting a failure.
         */
        public void apply() { this.editor.apply(); }
    }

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
            // defensive copy of the notification list
            this.notifcation = new ArrayList<>(notifcation);
            this.unique = unique;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // Compares against any UserData through its accessors, so equality holds across
            // implementations that carry the same six values.
            if (!(other instanceof UserData)) return false;
            UserData that = (UserData) other;
            EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.userToken, that.userToken());
            builder.append(this.carData, that.carData());
            builder.append(this.vin, that.vin());
            builder.append(this.fcmToken, that.fcmToken());
            // For a UserDataImpl, that.notifcation() returns a copy, so each comparison allocates
            // a new list.
            builder.append(this.notifcation, that.notifcation());
            builder.append(this.unique, that.unique());
            return builder.build();
        }

        @Override
        public int hashCode() {
            HashCodeBuilder builder = new HashCodeBuilder();
            builder.append(this.userToken);
            builder.append(this.carData);
            builder.append(this.vin);
            builder.append(this.fcmToken);
            // Hashes the same six fields that equals compares, so equal snapshots get equal hash
            // codes.
            builder.append(this.notifcation);
            builder.append(this.unique);
            return builder.build();
        }

        @Override
        public String toString() {
            ToStringBuilder builder = new ToStringBuilder(this);
            builder.append("userToken", this.userToken);
            builder.append("carData", this.carData);
            builder.append("vin", this.vin);
            builder.append("fcmToken", this.fcmToken);
            builder.append("notifcation", this.notifcation);
            builder.append("unique", this.unique);
            return builder.toString();
        }

        @Override
        public String userToken() { return this.userToken; }
        @Override
        public CarDao carData() { return this.carData; }
        @Override
        public String vin() { return this.vin; }
        @Override
        public String fcmToken() { return this.fcmToken; }
        @Override
        public List<HistoryItem> notifcation() { return new ArrayList<>(this.notifcation); }
        @Override
        public int unique() { return this.unique; }
    }
}
