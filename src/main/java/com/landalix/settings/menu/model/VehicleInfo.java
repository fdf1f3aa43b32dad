/*
 * Holds one vehicle's record as parsed from JSON, using the Gson @SerializedName keys, and turns
 * its fields into display text. Most string getters return "-" when the field is null, so views
 * always get a placeholder. getImage and getLogo return "" instead, and getUserId and
 * getLcsInsCode return the raw value. Mileage gets thousands grouping, and getInfoSpan styles a
 * "key: value" line with the semi-bold asset font. The class implements Serializable, so instances
 * can go through Java serialization.
 */
package com.landalix.settings.menu.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landalix.service.info.custom_view.CustomTypeFaceSpan;
import com.landalix.settings.menu.util.FontConfig;
import com.landalix.settings.menu.util.TextUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Objects;

public class VehicleInfo implements Serializable {
    @SerializedName("registerDate")
    private String registerDate;
    @SerializedName("latestStatusUpdateDate")
    private String updateDate;
    @SerializedName("bodyColor")
    private String bodyColor;
    @SerializedName("licensePlate")
    private String licensePlate;
    @SerializedName("licenseRegisterDate")
    private String licenseRegisterDate;
    @SerializedName("licensePlateProvince")
    private String licensePlateProvince;
    @SerializedName("localImagePath")
    private String localImagePath;
    /**
     * A primitive, so a record without this key reads as false.
     */
    @SerializedName("isFavorite")
    private boolean isFavorite;
    @SerializedName("carModel")
    private String carModel;
    @SerializedName("userId")
    private String userId;
    @SerializedName("vin")
    private String vin;
    @SerializedName("isLDCM")
    private boolean isLDCM;
    @SerializedName("parkingMode")
    private boolean parkingMode;
    @SerializedName("egStatus")
    private boolean egStatus;
    /**
     * Boxed so that a missing value stays null and getMileage can show "-". The setter takes an
     * int, so it cannot put the null back.
     */
    @SerializedName("mileage")
    private Integer mileage;
    @SerializedName("fuelRemaining")
    private Integer fuelRemaining;
    @SerializedName("ldcmStatus")
    private String ldcmStatus;
    @SerializedName("ldcmStatusColor")
    private String ldcmStatusColor;
    @SerializedName("lcsInsCode")
    private String lcsInsCode;
    @SerializedName("isOwner")
    private boolean isOwner;
    @SerializedName("carSeriesName")
    private String carSeriesName;
    @SerializedName("image")
    private String image;
    @SerializedName("logo")
    private String logo;


    @Expose
    private Boolean isViewCreateVehicle = false;

    /**
     * Gson uses a no-argument constructor when one exists, so parsed objects keep the false
     * default of isViewCreateVehicle.
     */
    public VehicleInfo() {
    }

    /**
     * Passing null here makes getViewCreateVehicle return null rather than false.
     */
    public VehicleInfo(Boolean isViewCreateVehicle) {
        this.isViewCreateVehicle = isViewCreateVehicle;
    }

    /**
     * Only null becomes "-". An empty string is returned unchanged, as in the other Objects.isNull
     * getters.
     */
    public String getCarSeriesName() {
        return Objects.isNull(carSeriesName) ? "-" : carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public String getRegisterDate() {
        return Objects.isNull(registerDate) ? "-" : registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getUpdateDate() {
        return Objects.isNull(updateDate) ? "-" : updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getBodyColor() {
        return Objects.isNull(bodyColor) ? "-" : bodyColor;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public String getLicensePlate() {
        return Objects.isNull(licensePlate) ? "-" : licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getLicenseRegisterDate() {
        return Objects.isNull(licenseRegisterDate) ? "-" : licenseRegisterDate;
    }

    public void setLicenseRegisterDate(String licenseRegisterDate) {
        this.licenseRegisterDate = licenseRegisterDate;
    }

    /**
     * Uses TextUtil.isNull, so null, "" and "-" all give "-". Otherwise every hyphen becomes a
     * space, e.g. "AB-1234" becomes "AB 1234".
     */
    public String getLicensePlateShow() {
        return TextUtil.isNull(licensePlate) ? "-" : licensePlate.replace('-', ' ');
    }

    public String getLicensePlateProvince() {
        return Objects.isNull(licensePlateProvince) ? "-" : licensePlateProvince;
    }

    public void setLicensePlateProvince(String licensePlateProvince) {
        this.licensePlateProvince = licensePlateProvince;
    }

    /**
     * TextUtils.isEmpty covers both null and "", and either yields "".
     */
    public String getImage() {
        return TextUtils.isEmpty(image) ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }


    public String getCarModel() {
        return Objects.isNull(carModel) ? "-" : carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    /**
     * Returned as stored, so this may be null.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVin() {
        return Objects.isNull(vin) ? "-" : vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isIsLDCM() {
        return isLDCM;
    }

    public void setIsLDCM(boolean LDCM) {
        isLDCM = LDCM;
    }

    public boolean isParkingMode() {
        return parkingMode;
    }

    public void setParkingMode(boolean parkingMode) {
        this.parkingMode = parkingMode;
    }

    public boolean isEgStatus() {
        return egStatus;
    }

    public void setEgStatus(boolean egStatus) {
        this.egStatus = egStatus;
    }

    /**
     * DecimalFormat uses the default locale's grouping symbol. With a comma separator, 1234567
     * becomes "1,234,567". A new formatter is built on each call.
     */
    public String getMileage() {
        if (Objects.isNull(mileage)) return "-";
        DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(mileage);
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    /**
     * String concatenation gives plain digits with no grouping, e.g. 42 becomes "42".
     */
    public String getFuelRemaining() {
        return Objects.isNull(fuelRemaining) ? "-" : "" + fuelRemaining;
    }

    public void setFuelRemaining(int fuelRemaining) {
        this.fuelRemaining = fuelRemaining;
    }

    public String getLdcmStatus() {
        return Objects.isNull(ldcmStatus) ? "-" : ldcmStatus;
    }

    public void setLdcmStatus(String ldcmStatus) {
        this.ldcmStatus = ldcmStatus;
    }


    /**
     * Returns the boxed flag, which can be null only if null was passed in.
     */
    public Boolean getViewCreateVehicle() {
        return isViewCreateVehicle;
    }

    public void setViewCreateVehicle(Boolean viewCreateVehicle) {
        isViewCreateVehicle = viewCreateVehicle;
    }

    /**
     * Includes only some of the fields. Fields such as carSeriesName, logo, lcsInsCode and isOwner
     * do not appear in the output.
     */
    @Override
    public String toString() {
        return "VehicleInfo{" +
                "registerDate='" + registerDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", bodyColor='" + bodyColor + '\'' +
                ", licensePlate='" + licensePlate + '\'' +
                ", licensePlateProvince='" + licensePlateProvince + '\'' +
                ", image='" + image + '\'' +
                ", isFavorite=" + isFavorite +
                ", carModel='" + carModel + '\'' +
                ", userId='" + userId + '\'' +
                ", vin='" + vin + '\'' +
                ", isLDCM=" + isLDCM +
                ", parkingMode=" + parkingMode +
                ", egStatus=" + egStatus +
                ", mileage=" + mileage +
                ", fuelRemaining=" + fuelRemaining +
                ", ldcmStatus='" + ldcmStatus + '\'' +
                '}';
    }

    /**
     * Styles text of the form "key: value" at textSize in dip, because AbsoluteSizeSpan's second
     * argument is true. text must be non-null. Text without ": " comes back with no spans. The
     * typeface is loaded from assets on every call.
     */
    public SpannableString getInfoSpan(Context context, String text, int textSize) {
        Typeface customBold = Typeface.createFromAsset(context.getAssets(), FontConfig.FONT_SEMI_BOLD);
        SpannableString spannableString = new SpannableString(text);

        // indexOf finds the first ": ", so in "A: b: c" the key is "A".
        if (text.length() > 0 && text.contains(": ")) {
            // Key
            spannableString.setSpan(new CustomTypeFaceSpan(customBold), 0, text.indexOf(": "), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), 0, text.indexOf(": "), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // For "Model: X", the separator index is 5. Black covers 0 to 6, which includes the
            // colon. Gray starts at 7, after the space, so the space gets neither colour.
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.indexOf(": ") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Value
            spannableString.setSpan(new CustomTypeFaceSpan(customBold), text.indexOf(": "), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), text.indexOf(": "), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), text.indexOf(": ") + 2, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Returned as stored, with no placeholder.
     */
    public String getLcsInsCode() {
        return lcsInsCode;
    }

    public void setLcsInsCode(String lcsInsCode) {
        this.lcsInsCode = lcsInsCode;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * Null becomes "" rather than "-", like getImage.
     */
    public String getLogo() {
        return Objects.isNull(logo) ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
