/*
 * Holds one vehicle's details as parsed by Gson from a JSON response using the @SerializedName
 * keys, and is Serializable so it can be passed whole between components. Most string getters turn
 * a missing value into the display placeholder "-", while the image and logo getters turn it into
 * an empty string. A few getters derive display text: grouped mileage, a plate with hyphens
 * replaced, and an absolute image path built from the app's files directory. Setters only store
 * values and do no checking.
 */
package com.landalix.service.info.data.remote.payload.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.landalix.service.info.util.TextUtil;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

public class VehicleInfo implements Serializable {

    @SerializedName("carSeriesName")
    private String carSeriesName;

    @SerializedName("registerDate")
    private String registerDate;

    /**
     * The JSON key is latestStatusUpdateDate rather than the field name, so the Java field can be
     * renamed freely as long as the annotation stays.
     */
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

    @SerializedName("image")
    private String image;

    /**
     * Holds only a file name, which getLocalImagePath(Context) joins to the app's picture folder;
     * there is no setter, so it is only filled from JSON.
     */
    @SerializedName("localImagePath")
    private String localImagePath;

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
     * Boxed, like fuelRemaining below, so a key missing from the JSON stays null and the getter
     * shows "-" instead of 0.
     */
    @SerializedName("mileage")
    private Integer mileage;

    @SerializedName("fuelRemaining")
    private Integer fuelRemaining;

    @SerializedName("ldcmStatus")
    private String ldcmStatus;

    @SerializedName("logo")
    private String logo;

    @SerializedName("lcsInsCode")
    private String lcsInsCode;

    /**
     * Boxed so an absent key stays null; isOwner() reads null as false.
     */
    @SerializedName("isOwner")
    private Boolean isOwner;

    @SerializedName("ldcmStatusColor")
    private String ldcmStatusColor;

    /**
     * Returns "-" only for null, the placeholder shared by most string getters here; an empty
     * string comes back unchanged.
     */
    public String getCarSeriesName() {
        return carSeriesName == null ? "-" : carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public String getRegisterDate() {
        return registerDate == null ? "-" : registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getUpdateDate() {
        return updateDate == null ? "-" : updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getBodyColor() {
        return bodyColor == null ? "-" : bodyColor;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public String getLicensePlate() {
        return licensePlate == null ? "-" : licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getLicenseRegisterDate() {
        return licenseRegisterDate == null ? "-" : licenseRegisterDate;
    }

    public void setLicenseRegisterDate(String licenseRegisterDate) {
        this.licenseRegisterDate = licenseRegisterDate;
    }

    /**
     * Display form of the plate, with every hyphen turned into a space, so "AB-1234" gives "AB
     * 1234". It returns "-" whenever TextUtil.isNullOrEmpty accepts the raw value, whereas
     * getLicensePlate returns the stored text as it is.
     */
    public String getLicensePlateShow() {
        return TextUtil.isNullOrEmpty(licensePlate) ? "-" : licensePlate.replace('-',' ');
    }

    public String getLicensePlateProvince() {
        return licensePlateProvince == null ? "-" : licensePlateProvince;
    }

    public void setLicensePlateProvince(String licensePlateProvince) {
        this.licensePlateProvince = licensePlateProvince;
    }

    /**
     * Returns an empty string rather than "-" on null, as getLogo does.
     */
    public String getImage() {
        return image == null ? "" : image;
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
        return carModel == null ? "-" : carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    /**
     * Unlike most string getters here, returns null as is, and getLcsInsCode does the same.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVin() {
        return vin == null ? "-" : vin;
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
     * Formats with the pattern "#,###", which groups thousands with the default locale's separator
     * and drops any fraction, so 123456 gives "123,456" in a locale that uses commas.
     */
    public String getMileage() {
        if (mileage == null) return "-";
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(mileage.doubleValue());
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    /**
     * Concatenates the number without grouping, so 45 gives "45" and a null value gives "-".
     */
    public String getFuelRemaining() {
        return fuelRemaining == null ? "-" :  fuelRemaining + "";
    }

    public void setFuelRemaining(int fuelRemaining) {
        this.fuelRemaining = fuelRemaining;
    }

    public String getLdcmStatus() {
        return ldcmStatus == null ? "-" : ldcmStatus;
    }

    public void setLdcmStatus(String ldcmStatus) {
        this.ldcmStatus = ldcmStatus;
    }

    @Override
    public String toString() {
        // Lists sixteen fields; carSeriesName, licenseRegisterDate, localImagePath, logo,
        // lcsInsCode, isOwner and ldcmStatusColor are not included, so any field that should
        // appear in the output has to be added here by hand.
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
     * Builds the canonical path of the app's files directory plus "/picture/" plus the stored
     * name, so "car.jpg" gives "<files dir>/picture/car.jpg"; the file's existence is not checked.
     * It returns "-" when no name is stored or getCanonicalPath throws, so callers must test for
     * "-" before treating the result as a path.
     */
    public String getLocalImagePath(Context context) {
       if( localImagePath != null && !localImagePath.isEmpty()) {
            try {
                return context.getFilesDir().getCanonicalPath() + "/picture/" + localImagePath;
            } catch (IOException e) {
                e.printStackTrace();
                return "-";
            }
        } else {
           return "-";
        }
    }

    public String getLcsInsCode() {
        return lcsInsCode;
    }

    public void setLcsInsCode(String lcsInsCode) {
        this.lcsInsCode = lcsInsCode;
    }

    /**
     * Declared as a boxed Boolean but never returns null, because a null field reads as false.
     */
    public Boolean isOwner() {
        return isOwner != null && isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
