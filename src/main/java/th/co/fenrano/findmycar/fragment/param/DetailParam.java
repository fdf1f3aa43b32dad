package th.co.fenrano.findmycar.fragment.param;

import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import th.co.fenrano.findmycar.R;

/** The type Detail param. */
public class DetailParam {

    /** The Live data of declare string type. */
    private MutableLiveData<String> imgUrl = new MutableLiveData<>();
    /** The Live data of declare string type. */
    private MutableLiveData<String> license = new MutableLiveData<>();
    /** The Live data of declare string type. */
    private MutableLiveData<String> statusText = new MutableLiveData<>();
    /** The Live data of declare string type. */
    private MutableLiveData<String> statusCode = new MutableLiveData<>();
    /** The Live data of declare string type. */
    private MutableLiveData<String> timeStamp = new MutableLiveData<>();
    /** The Live data of declare boolean type. */
    private MutableLiveData<Boolean> isExpand = new MutableLiveData<>();
    /** The Live data of declare array type. */
    private MutableLiveData<List<Double>> coordinate = new MutableLiveData<>();
    /** The Live data of declare boolean type. */
    private MutableLiveData<Boolean> isError = new MutableLiveData<>();

    /** Instantiates a new Detail param. */
    public DetailParam() {
        // Every string starts empty rather than null, with isExpand true and isError false, so
        // bindings have values before data arrives. coordinate stays null until setCoordinate.
        imgUrl.setValue("");
        license.setValue("");
        statusText.setValue("");
        statusCode.setValue("");
        timeStamp.setValue("");
        isExpand.setValue(true);
        isError.setValue(false);
    }

    /**
     * Gets img url.
     *
     * @return The Live data of declare string type.
     */
    public LiveData<String> getImgUrl() {
        return imgUrl;
    }

    /**
     * Sets img url.
     *
     * @param imgUrl The string of img url.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl.setValue(imgUrl);
    }

    /**
     * Gets the value of license.
     *
     * @return The Live data of declare string type.
     */
    public LiveData<String> getLicense() {
        return license;
    }

    /**
     * Sets the value of license.
     *
     * @param license The string of license.
     */
    public void setLicense(String license) {
        this.license.setValue(license);
    }

    /**
     * Gets status text.
     *
     * @return The Live data of declare string type.
     */
    public LiveData<String> getStatusText() {
        return statusText;
    }

    /**
     * Sets status text.
     *
     * @param value The string of text.
     */
    public void setStatusText(String value) {
        statusText.setValue(value);
    }

    /**
     * Gets status code.
     *
     * @return The Live data of declare string type.
     */
    public LiveData<String> getStatusCode() {
        return statusCode;
    }

    /**
     * Sets status code.
     *
     * @param statusCode The string type.
     */
    public void setStatusCode(String statusCode) {
        this.statusCode.setValue(statusCode);
    }

    /**
     * Gets time stamp.
     *
     * @return The Live data of declare string type.
     */
    public LiveData<String> getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets time stamp.
     *
     * @param timeStamp The string type.
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp.setValue(timeStamp);
    }

    /**
     * Is expand.
     *
     * @return The Live data of declare boolean type.
     */
    public LiveData<Boolean> isExpand() {
        return isExpand;
    }

    /**
     * Sets expand.
     *
     * @param value The boolean of expand.
     */
    public void setExpand(boolean value) {
        isExpand.setValue(value);
    }

    /**
     * Gets the value of coordinate.
     *
     * @return The Live data of declare array type.
     */
    public LiveData<List<Double>> getCoordinate() {
        return coordinate;
    }

    /**
     * Sets the value of coordinate.
     *
     * @param value The array type of value.
     */
    public void setCoordinate(List<Double> value) {
        coordinate.setValue(value);
    }

    /**
     * Is error.
     *
     * @return The Live data of declare boolean type.
     */
    public LiveData<Boolean> isError() {
        return isError;
    }

    /**
     * Sets the value of error.
     *
     * @param value The boolean of error.
     */
    public void setError(boolean value) {
        isError.setValue(value);
    }

    /**
     * The User Data Binding of set background with status.
     *
     * @param statusText The text.
     * @param status The status of tag in text out.
     */
    public static void setBgWithStatusCode(TextView statusText, String status) {
        // Only "F" and "N" get their own background; any other code, including empty, gets the
        // default. status must not be null, since a switch on a null String throws.
        switch (status) {
            case "F":
                statusText.setBackgroundResource(R.drawable.tv_status_f);
                break;
            case "N":
                statusText.setBackgroundResource(R.drawable.tv_status_n);
                break;
            default:
                statusText.setBackgroundResource(R.drawable.tv_status_d);
                break;
        }
    }

    /**
     * The User Data Binding of set text with time check.
     *
     * @param timeStamp The time text.
     * @param textView The text.
     */
    public static void setLastCheckTime(TextView textView, String timeStamp) {
        String text;
        // timeStamp is Unix time in seconds as decimal text; parseLong throws
        // NumberFormatException on anything non-numeric.
        long unixTimestamp = Long.parseLong(timeStamp);

        // Zero means no known location, so no relative time is shown.
        if (unixTimestamp == 0) {
            text = textView.getContext().getString(R.string.tv_location_not_found);
        } else {
            String EN = "en";
            String S = "s";

            // Both values are in seconds. For example, now 1000 and stamp 940 give dif 60, which
            // lands in the minutes branch as 1 minute.
            long currentUnixTime = System.currentTimeMillis() / 1000L;
            long dif = currentUnixTime - unixTimestamp;
            String lastUp = textView.getContext().getString(R.string.last_update) + " : ";

            // A stamp equal to or ahead of the device clock shows the just-now text instead of a
            // zero or negative count.
            if (dif <= 0) {
                text = lastUp + textView.getContext().getString(R.string.just_now);
            } else if (dif < 60) {
                String pluralSuffix = "";
                // Only English appends a plural "s", and only for counts above one: 1 second, 45
                // seconds. Other languages use the unit string unchanged.
                if (Locale.getDefault().getLanguage().contentEquals(EN)) pluralSuffix = dif > 1 ? S : "";
                text =
                        lastUp
                                + (int) dif
                                + " "
                                + textView.getContext().getString(R.string.second)
                                + pluralSuffix;
            } else if (dif < (60 * 60)) {
                // Integer division truncates, so dif 119 shows 1 minute.
                int minute = (int) (dif / 60);
                String pluralSuffix = "";
                if (Locale.getDefault().getLanguage().contentEquals(EN))
                    pluralSuffix = minute > 1 ? S : "";
                text =
                        lastUp
                                + minute
                                + " "
                                + textView.getContext().getString(R.string.minute)
                                + pluralSuffix;
            } else if (dif < (60 * 60 * 24)) {
                // For example, dif 7199 shows 1 hour and 7200 shows 2 hours.
                int hour = (int) (dif / 60 / 60);
                String pluralSuffix = "";
                if (Locale.getDefault().getLanguage().contentEquals(EN)) pluralSuffix = hour > 1 ? S : "";
                text =
                        lastUp
                                + hour
                                + " "
                                + textView.getContext().getString(R.string.hour)
                                + pluralSuffix;
            } else {
                // From 86400 seconds on, the absolute date and time replace the relative count.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Formats in the device's current default time zone.
                sdf.setTimeZone(Calendar.getInstance().getTimeZone());
                // The timestamp is in seconds; the formatter expects milliseconds.
                text = lastUp + sdf.format(unixTimestamp * 1000L);
            }
        }

        // Every branch above assigns text, so it is always set here.
        textView.setText(text);
    }
}
