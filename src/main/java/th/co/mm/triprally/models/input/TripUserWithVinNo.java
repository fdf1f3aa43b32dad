/*
 * Extends the user model with only a VIN and a locale; userId goes to the superclass constructor.
 */
package th.co.mm.triprally.models.input;

public class TripUserWithVinNo extends TripUserModel {

    private String vin;
    private String locale;

    /**
     * Both overrides call straight through to the superclass, so userId handling is the same as in
     * the base model.
     */
    @Override
    public String getUserId() {
        return super.getUserId();
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
    }

    public TripUserWithVinNo(String userId, String vin, String locale) {
        super(userId);
        this.vin = vin;
        this.locale = locale;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
