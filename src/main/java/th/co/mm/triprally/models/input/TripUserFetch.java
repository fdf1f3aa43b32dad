/*
 * Carries a smaller fetch request than the trip fetch model: locale, user token, device, location
 * and an active-only filter, with the JSON keys fixed by Gson @SerializedName. Unlike that model
 * it is not Serializable, and it has no version, heading, timestamp or sort fields.
 */
package th.co.mm.triprally.models.input;

import com.google.gson.annotations.SerializedName;

import th.co.mm.triprally.models.TripLocation;

public class TripUserFetch {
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
     * A boxed Boolean, so it can be null; Gson omits null fields by default, and unboxing a null
     * result from getActiveOnly() throws NullPointerException.
     */
    @SerializedName("isActiveOnly")
    protected
    Boolean isActiveOnly;

    /**
     * Stores every argument as given, including a null filter.
     */
    public TripUserFetch(String locale
            , String userToken
            , String device
            , TripLocation location
            , Boolean isActiveOnly
    ) {
        this.locale = locale;
        this.userToken = userToken;
        this.device = device;
        this.location = location;
        this.isActiveOnly = isActiveOnly;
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

    public Boolean getActiveOnly() {
        return isActiveOnly;
    }

    public void setActiveOnly(Boolean activeOnly) {
        isActiveOnly = activeOnly;
    }
}
