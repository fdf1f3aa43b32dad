/*
 * Holds one trip member's id, image, status, organizer and active flags, and three dates: finish,
 * last update and ETA. It turns the finish date into display text with timeformat and the locale
 * from Mock.getLocaleL(), and offers the ETA as ready-made text. TripFetchMember extends it and
 * overrides isActive, timeformat and the image accessors.
 */
package th.co.mm.triprally.models.response;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import th.co.mm.triprally.models.Mock;

public class TripMember implements Serializable {

    protected String userId;
    protected String image;
    protected String status;
    protected boolean isOrganizer;
    protected boolean isActive;
    protected Date finishDate;
    protected Date lastUpdate;
    protected Date eta;
    /**
     * Stored separately from eta; getEtaString returns this text, not a formatting of the eta
     * date.
     */
    protected String etaText;

    public TripMember(String userId, String image, String status, boolean isOrganizer, boolean isActive, Date finishDate, Date lastUpdate, Date eta, String etaText) {
        this.userId = userId;
        this.image = image;
        this.status = status;
        this.isOrganizer = isOrganizer;
        this.isActive = isActive;
        this.finishDate = finishDate;
        this.lastUpdate = lastUpdate;
        this.eta = eta;
        this.etaText = etaText;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Date getEta() {
        return eta;
    }

    /**
     * Returns an empty string instead of null so callers always get a string.
     */
    public String getEtaString(){
        if(etaText != null) {
            return etaText;
        } else {
            return "";
        }

    }

    public void setEta(Date eta) {
        this.eta = eta;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isOrganizer() {
        return isOrganizer;
    }

    public void setOrganizer(boolean organizer) {
        isOrganizer = organizer;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    /**
     * Picks a pattern from the current year and day of year in the default time zone: the same day
     * shows only the time, other days of the same year show day, month and time, and other years
     * show day, month and year. When the locale's country is TH the two time patterns end in น.,
     * so an event earlier today at 09:05 gives 09:05 น. there and 09:05 elsewhere. Both outcomes
     * of the yesterday test use the same formatter, so that test does not change the text.
     */
    public String timeformat(long time, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", locale);
        SimpleDateFormat sdfToday = new SimpleDateFormat("d MMM HH:mm",locale);
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm",locale);

        String sdfT="";

        if(locale.getCountry().equalsIgnoreCase("TH"))
        {
            sdfToday = new SimpleDateFormat("d MMM HH:mm น.",locale);
            sdfTime = new SimpleDateFormat("HH:mm น.",locale);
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
            } else if (yesterday.get(Calendar.DAY_OF_YEAR) == eventDate.get(Calendar.DAY_OF_YEAR) + 1) {
                sdfT = sdfToday.format(d);
            } else {
                sdfT = sdfToday.format(d);
            }
        }else {

            sdfT = sdf.format(d);

        }

        return sdfT;
    }

    /**
     * Returns an empty string when finishDate is null; otherwise the finish date passes through
     * timeformat, which a subclass may override.
     */
    public String getFinishDateString()
    {
        String finishDateStr = "";
        if(this.finishDate != null) {
            finishDateStr = timeformat(this.finishDate.getTime(), Mock.getLocaleL());
        }

        return finishDateStr;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }
}
