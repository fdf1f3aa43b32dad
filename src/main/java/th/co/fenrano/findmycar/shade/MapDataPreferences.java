/*
 * Typed wrapper over a private SharedPreferences file holding a url and token pair, read together
 * as an immutable MapData value or one field at a time. Writes go through Editor, which stages
 * changes on one SharedPreferences.Editor and stores them only when apply() is called; a get()
 * after apply() sees the new values. MapDataImpl is the concrete value that get() returns, with
 * its equality, hash and string form built from both fields.
 */
package th.co.fenrano.findmycar.shade;

import android.content.Context;
import android.content.SharedPreferences;

import io.t28.shade.internal.EqualsBuilder;
import io.t28.shade.internal.HashCodeBuilder;
import io.t28.shade.internal.ToStringBuilder;

public class MapDataPreferences {
    protected static final String NAME = "map.data.preferences";

    private final SharedPreferences preferences;

    /**
     * Uses the application context so the wrapper holds no activity reference; every instance
     * opens the same file, named by NAME.
     */
    public MapDataPreferences(Context context) { this.preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE); }

    public MapData get() {
        return new MapDataImpl(this.getUrl(), this.getToken());
    }
    /**
     * A missing key reads as an empty string, so use containsUrl() or containsToken() to tell an
     * absent value from a stored empty one.
     */
    public String getUrl() { return this.preferences.getString("url", ""); }
    public String getToken() { return this.preferences.getString("token", ""); }
    public boolean containsUrl() { return this.preferences.contains("url"); }
    public boolean containsToken() { return this.preferences.contains("token"); }

    /**
     * Each call starts a fresh batch, and edits made through different Editor instances are
     * applied separately.
     */
    public Editor edit() { return new Editor(this.preferences); }

    public SharedPreferences getSharedPreferences() { return this.preferences; }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        protected Editor(SharedPreferences preferences) { this.editor = preferences.edit(); }

        /**
         * Only stages both fields; nothing is written until apply().
         */
        public Editor put(MapData value)
        {
            return putUrl(value.url()).putToken(value.token());
        }

        public Editor putUrl(String value) { this.editor.putString("url", value); return this; }
        public Editor putToken(String value) { this.editor.putString("token", value); return this; }

        public Editor removeUrl() { this.editor.remove("url"); return this; }
        public Editor removeToken() { this.editor.remove("token"); return this; }

        public Editor clear() { this.editor.clear(); return this; }
        public void apply() { this.editor.apply(); }
    }

    public static class MapDataImpl extends MapData {
        private final String url;
        private final String token;

        public MapDataImpl(String url, String token) { this.url = url; this.token = token; }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // Accepts any MapData, so an instance equals another implementation that holds the
            // same url and token.
            if (!(other instanceof MapData)) return false;
            MapData that = (MapData) other;
            EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.url, that.url());
            builder.append(this.token, that.token());
            return builder.build();
        }

        @Override
        public int hashCode() {
            HashCodeBuilder builder = new HashCodeBuilder();
            builder.append(this.url);
            builder.append(this.token);
            return builder.build();
        }

        @Override
        public String toString() {
            ToStringBuilder builder = new ToStringBuilder(this);
            builder.append("url", this.url);
            builder.append("token", this.token);
            return builder.toString();
        }

        @Override
        public String url() { return this.url; }
        @Override
        public String token() { return this.token; }
    }
}
