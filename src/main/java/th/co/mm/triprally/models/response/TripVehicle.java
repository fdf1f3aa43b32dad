/*
 * Carries a vehicle's registration, model, colour, mileage, device status and location, and turns
 * some of them into display text. Five getters (body colour, series name, their TH variants and
 * device status) pass through nonnullText, so the UI gets "-" in place of missing values.
 * getInfoSpan and getMileageStr build styled SpannableStrings with Sarabun fonts read from the app
 * assets, for use in text views.
 */
package th.co.mm.triprally.models.response;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import th.co.mm.triprally.R;
import th.co.mm.triprally.models.TripLocation;
import com.landalix.service.info.custom_view.CustomTypeFaceSpan;
import th.co.mm.triprally.utils.TextUtils;

public class TripVehicle {
    private String vin;
    private boolean isLDCM;
    private boolean isOwner;
    private Date registerDate;
    private String image;
    private String logo;
    private String licensePlate;
    private String licensePlateProvince;
    private Date licenseRegisterDate;
    private String carModel;
    private String carGrade;
    private String bodyColor;
    private String year;
    private String carSeriesName;
    private String eCode;
    private String wbSerialNo;
    private String bodyColorTH;
    private String carSeriesNameTH;
    private int mileage;
    private String deviceStatus;
    private String deviceStatusTxtColor;
    private String tripUser;

    /**
     * Kept only as given to the constructor or setter; nothing in this class reads it.
     */
    private TripLocation location;

    /**
     * All 23 values are positional and many neighbouring ones are Strings, so callers must keep
     * this exact order; a swap still compiles.
     */
    public TripVehicle(String vin, boolean isLDCM, boolean isOwner, Date registerDate, String image,
                       String logo, String licensePlate, String licensePlateProvince, Date licenseRegisterDate,
                       String carModel, String carGrade, String bodyColor, String year, String carSeriesName,
                       String eCode, String wbSerialNo, String bodyColorTH, String carSeriesNameTH, int mileage,
                       String deviceStatus, String deviceStatusTxtColor, String tripUser, TripLocation location) {
        this.vin = vin;
        this.isLDCM = isLDCM;
        this.isOwner = isOwner;
        this.registerDate = registerDate;
        this.image = image;
        this.logo = logo;
        this.licensePlate = licensePlate;
        this.licensePlateProvince = licensePlateProvince;
        this.licenseRegisterDate = licenseRegisterDate;
        this.carModel = carModel;
        this.carGrade = carGrade;
        this.bodyColor = bodyColor;
        this.year = year;
        this.carSeriesName = carSeriesName;
        this.eCode = eCode;
        this.wbSerialNo = wbSerialNo;
        this.bodyColorTH = bodyColorTH;
        this.carSeriesNameTH = carSeriesNameTH;
        this.mileage = mileage;
        this.deviceStatus = deviceStatus;
        this.deviceStatusTxtColor = deviceStatusTxtColor;
        this.tripUser = tripUser;
        this.location = location;
    }

    public String getDeviceStatusTxtColor() {
        return deviceStatusTxtColor;
    }

    public void setDeviceStatusTxtColor(String deviceStatusTxtColor) {
        this.deviceStatusTxtColor = deviceStatusTxtColor;
    }

    public TripLocation getLocation() {
        return location;
    }

    public void setLocation(TripLocation location) {
        this.location = location;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isLDCM() {
        return isLDCM;
    }

    public void setLDCM(boolean LDCM) {
        isLDCM = LDCM;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getLicensePlateProvince() {
        return licensePlateProvince;
    }

    public void setLicensePlateProvince(String licensePlateProvince) {
        this.licensePlateProvince = licensePlateProvince;
    }

    public Date getLicenseRegisterDate() {
        return licenseRegisterDate;
    }

    public void setLicenseRegisterDate(Date licenseRegisterDate) {
        this.licenseRegisterDate = licenseRegisterDate;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarGrade() {
        return carGrade;
    }

    public void setCarGrade(String carGrade) {
        this.carGrade = carGrade;
    }

    /**
     * Returns "-" for a missing colour, while the setter and the field keep the raw value.
     */
    public String getBodyColor() {
        return nonnullText(bodyColor);
    }

    /**
     * The null check comes first so isEmpty is never called on null. For example, null, "" and
     * "null" all give "-", while "White" is returned unchanged. The match on "null" is
     * case-sensitive, so "NULL" passes through.
     */
    private String nonnullText(String text) {
        return (text == null || text.isEmpty() || text.contentEquals("null")) ? "-" : text;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    /**
     * Unlike the colour and series getters, this returns the raw value, so it may be null.
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCarSeriesName() {
        return nonnullText(carSeriesName);
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public String geteCode() {
        return eCode;
    }

    public void seteCode(String eCode) {
        this.eCode = eCode;
    }

    public String getWbSerialNo() {
        return wbSerialNo;
    }

    public void setWbSerialNo(String wbSerialNo) {
        this.wbSerialNo = wbSerialNo;
    }

    public String getBodyColorTH() {
        return nonnullText(bodyColorTH);
    }

    public void setBodyColorTH(String bodyColorTH) {
        this.bodyColorTH = bodyColorTH;
    }

    public String getCarSeriesNameTH() {
        return nonnullText(carSeriesNameTH);
    }

    public void setCarSeriesNameTH(String carSeriesNameTH) {
        this.carSeriesNameTH = carSeriesNameTH;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getDeviceStatus() {
        return nonnullText(deviceStatus);
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getTripUser() {
        return tripUser;
    }

    public void setTripUser(String tripUser) {
        this.tripUser = tripUser;
    }

    /**
     * Uses Date.toString, which gives a fixed English pattern in the device's default time zone,
     * not a localized format.
     */
    public String getStrLicenseRegisterDate() {
      return licenseRegisterDate == null ? "-" : licenseRegisterDate.toString();
    }

    /**
     * Gives "-" when TextUtils.isNull reports the plate as empty. Otherwise every hyphen becomes a
     * space, so "AB-1234" shows as "AB 1234".
     */
    public String getLicensePlateShow() {
        return TextUtils.isNull(licensePlate) ? "-" : licensePlate.replace('-', ' ');
    }

    /**
     * Expects "label: value" text and splits it at the first ": ". Both halves get the semi-bold
     * face at textSize dip; the colour marks the split. For "Color: Red" the split is at 5, so
     * "Color:" (0 to 6) is black and "Red" (7 to 10) is gray, while the space between them gets no
     * colour span. Text without ": " comes back unstyled.
     */
    public SpannableString getInfoSpan(Context context, String text, int textSize) {
        // The typeface is read from assets on every call; it is not cached.
        Typeface semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_semi_bold.ttf");
        SpannableString spannedText = new SpannableString(text);
        if (text.length() > 0 && text.contains(": ")) {
            spannedText.setSpan(new CustomTypeFaceSpan(semiBold), 0, text.indexOf(": "), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannedText.setSpan(new AbsoluteSizeSpan(textSize, true), 0, text.indexOf(": "), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The end is one past the split so that the colon is black along with the label.
            spannedText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.indexOf(": ") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannedText.setSpan(new CustomTypeFaceSpan(semiBold), text.indexOf(": "), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannedText.setSpan(new AbsoluteSizeSpan(textSize, true), text.indexOf(": "), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Starts two past the split so that the gray skips the colon and its space.
            spannedText.setSpan(new ForegroundColorSpan(Color.GRAY), text.indexOf(": ") + 2, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannedText;
    }

    /**
     * Formats the mileage with US grouping, then adds a space and the km string, e.g. 12345 gives
     * "12,345 km" before styling. The number is bold at 16 dip when isSmall is true and 30
     * otherwise. The unit, from the space on, is regular at 12 or 14 dip. isSmall is unboxed, so
     * passing null throws a NullPointerException.
     */
    public SpannableString getMileageStr(Context context, Boolean isSmall) {
        String text = NumberFormat.getNumberInstance(Locale.US).format(getMileage()) + " " + context.getString(R.string.km);
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SpannableString spannedText = new SpannableString(text);
        // US grouping uses commas, not spaces, so the first space is the one put before the unit.
        if (text.length() > 0 && text.indexOf(' ') != -1) {
            spannedText.setSpan(new CustomTypeFaceSpan(bold), 0, text.indexOf(' '), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannedText.setSpan(new AbsoluteSizeSpan(isSmall ? 16 : 30, true), 0, text.indexOf(' '), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannedText.setSpan(new CustomTypeFaceSpan(regular), text.indexOf(' '), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannedText.setSpan(new AbsoluteSizeSpan(isSmall ? 12 : 14, true), text.indexOf(' '), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannedText;
    }
}
