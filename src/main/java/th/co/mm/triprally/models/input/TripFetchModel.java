/*
 * Carries the parameters for fetching trips, with the JSON keys fixed by Gson @SerializedName.
 * These cover the caller's locale and token, device, current position and heading, timestamp, app
 * version, two filter flags and sort settings. The fields are protected, so subclasses can read
 * and change them directly. Both constructors reset sortBy and sortOrder to time and asc. The
 * second also lets the caller choose isMemberFocus, which the first forces to true.
 */
package th.co.mm.triprally.models.input;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import th.co.mm.triprally.models.TripLocation;

public class TripFetchModel implements Serializable {

    @SerializedName("locale")
    protected
    String locale;
    @SerializedName("userToken")
    protected
    String userToken;
    @SerializedName("device")
    protected
    String device;
    @SerializedName("location")
    protected
    TripLocation location;
    /**
     * The annotation pins the key to isActiveOnly; Gson reads fields, not accessors, so the
     * isActiveOnly()/setActiveOnly() names play no part in the JSON.
     */
    @SerializedName("isActiveOnly")
    protected
    boolean isActiveOnly;

    @SerializedName("appVersion")
    protected
    String appVersion;

    /**
     * Boxed, so it can be null, which stays distinct from a heading of 0.
     */
    @SerializedName("heading")
    protected
    Double heading;

    /**
     * Primitive, so it would default to 0, but both constructors assign it.
     */
    @SerializedName("utcTimestamp")
    protected
    long utcTimestamp;

    @SerializedName("isMemberFocus")
    protected
    boolean isMemberFocus;

    /**
     * This class has no getter or setter for sortBy or sortOrder, and the initializers and
     * constructor assignments give the same values.
     */
    @SerializedName("sortBy")
    protected
    String sortBy = "time";

    @SerializedName("sortOrder")
    protected
    String sortOrder = "asc";

    public TripFetchModel(String locale
            , String userToken
            , String device
            , TripLocation location
            , boolean isActiveOnly
            , String appVersion
            , Double heading
            , long utcTimestamp) {
        this.locale = locale;
        this.userToken = userToken;
        this.device = device;
        this.location = location;
        this.isActiveOnly = isActiveOnly;
        this.appVersion = appVersion;
        this.heading = heading;
        this.utcTimestamp = utcTimestamp;
        // This constructor always asks for member focus; use the nine-argument form to turn it
        // off.
        this.isMemberFocus = true;
        this.sortBy = "time";
        this.sortOrder = "asc";

    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Double getHeading() {
        return heading;
    }

    public void setHeading(Double heading) {
        this.heading = heading;
    }

    public long getUtcTimestamp() {
        return utcTimestamp;
    }

    public void setUtcTimestamp(long utcTimestamp) {
        this.utcTimestamp = utcTimestamp;
    }

    /**
     * Identical to the eight-argument form except that isMemberFocus comes from the caller.
     */
    public TripFetchModel(String locale
            , String userToken
            , String device
            , TripLocation location
            , boolean isActiveOnly
            , String appVersion
            , Double heading
            , long utcTimestamp
            , boolean isMemberFocus
    ) {
        this.locale = locale;
        this.userToken = userToken;
        this.device = device;
        this.location = location;
        this.isActiveOnly = isActiveOnly;
        this.appVersion = appVersion;
        this.heading = heading;
        this.utcTimestamp = utcTimestamp;
        this.isMemberFocus = isMemberFocus;
        this.sortBy = "time";
        this.sortOrder = "asc";

    }

    public boolean isMemberFocus() {
        return isMemberFocus;
    }

    public void setMemberFocus(boolean memberFocus) {
        isMemberFocus = memberFocus;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public TripLocation getLocation() {
        return location;
    }

    public void setLocation(TripLocation location) {
        this.location = location;
    }

    public boolean isActiveOnly() {
        return isActiveOnly;
    }

    public void setActiveOnly(boolean activeOnly) {
        isActiveOnly = activeOnly;
    }
}
