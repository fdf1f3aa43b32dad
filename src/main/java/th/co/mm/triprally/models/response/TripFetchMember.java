/*
 * Extends TripMember with the extra values Gson reads for a fetched member: vehicle fields, join
 * date, prize and a lat/lon position. It also replaces the base time formatting and builds a
 * display string for the last update from the inherited lastUpdate field and the locale returned
 * by Mock.getLocaleL(). Every instance reports itself as active, both through the value handed to
 * the base constructor and through the isActive override.
 */
package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import th.co.mm.triprally.models.Mock;

public class TripFetchMember extends TripMember {
    @SerializedName("vin")
    private String vin;

    @SerializedName("carLicense")
    private String carLicense;

    @SerializedName("joinDate")
    private Date joinDate;

    @SerializedName("prize")
    private int prize;

    /**
     * Boxed Double, so a missing coordinate stays null instead of 0.0; callers must check before
     * unboxing.
     */
    @SerializedName("lat")
    private Double lat;

    @SerializedName("lon")
    private Double lon;

    public TripFetchMember(String userId, String image, String status, boolean isOrganizer, boolean isActive, Date finishDate, Date lastUpdate, Date eta, String vin, String carLicense, Date joinDate, int prize, Double lat, Double lon, String etaString) {
        // The inherited fields (userId, image, status, dates, eta text) are set by the base
        // constructor; the isActive argument is not forwarded, and true is passed in its place.
        super(userId, image, status, isOrganizer, true, finishDate,lastUpdate,eta,etaString);
        this.vin = vin;
        this.carLicense = carLicense;
        this.joinDate = joinDate;
        this.prize = prize;
        this.lat = lat;
        this.lon = lon;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public String timeformat(long time, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", locale);
        SimpleDateFormat sdfToday = new SimpleDateFormat("d MMM HH:mm", locale);
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", locale);

        String sdfT = "";

        if (locale.getCountry().equalsIgnoreCase("TH")) {
            sdfToday = new SimpleDateFormat("d MMM HH:mm น.", locale);
            sdfTime = new SimpleDateFormat("HH:mm น.", locale);
        }

        java.sql.Date d = new java.sql.Date(time);
        Calendar eventDate = Calendar.getInstance();
        eventDate.setTimeInMillis(time);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);


        // today
        if (today.get(Calendar.YEAR) == eventDate.get(Calendar.YEAR)) {
            if (today.get(Calendar.DAY_OF_YEAR) == eventDate.get(Calendar.DAY_OF_YEAR)) {
                sdfT = sdfTime.format(d);
            } else if (yesterday.get(Calendar.DAY_OF_YEAR) == eventDate.get(Calendar.DAY_OF_YEAR)) {
                sdfT = sdfToday.format(d);
            } else {
                sdfT = sdfToday.format(d);
            }
        } else {

            sdfT = sdf.format(d);

        }

        return sdfT;
    }

    /**
     * Returns an empty string when lastUpdate is null, so callers always get a non-null string.
     */
    public String getLastUpdateString() {
        String droneEtaString = "";

        if(this.lastUpdate != null)
        droneEtaString = timeformat(lastUpdate.getTime(), Mock.getLocaleL() );

        return droneEtaString;
    }

    @Override
    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String getImage() {
        return image;
    }
}
