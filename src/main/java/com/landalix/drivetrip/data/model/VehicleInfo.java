/*
 * Holds vehicle details parsed by Gson from the vehicleinfo response and made Serializable so it
 * can be passed between components. Most string and number getters substitute a dash when the
 * field is null, so views can bind them directly. userId and the boolean flags return raw values,
 * and getLogo falls back to an empty string instead. getImage builds a car-image URL from the
 * model when no image is present, and getMileage groups digits.
 */
package com.landalix.drivetrip.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

public class VehicleInfo implements Serializable {


    @SerializedName("registerDate")
    private String registerDate;
    /**
     * Filled from the latestStatusUpdateDate key, so the Java name differs from the JSON name.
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
     * Primitive booleans here and below read as false when the key is missing from the JSON.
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
     * Nullable so a missing mileage shows as "-" instead of 0.
     */
    @SerializedName("mileage")
    private Integer mileage;
    @SerializedName("fuelRemaining")
    private Integer fuelRemaining;
    @SerializedName("ldcmStatus")
    private String ldcmStatus;
    @SerializedName("logo")
    private String logo;

    public String getRegisterDate() {
        if(registerDate == null){
            return "-";
        }else {
            return registerDate;
        }
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getUpdateDate() {
        if(updateDate == null){
            return "-";
        }else {
            return updateDate;
        }
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getBodyColor() {
        if(bodyColor == null){
            return "-";
        }else {
            return bodyColor;
        }
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public String getLicensePlate() {
        if(licensePlate == null){
            return "-";
        }else {
            return licensePlate;
        }
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getLicenseRegisterDate() {
        if(licenseRegisterDate == null){
            return "-";
        }else {
            return licenseRegisterDate;
        }

    }

    public void setLicenseRegisterDate(String licenseRegisterDate) {
        this.licenseRegisterDate = licenseRegisterDate;
    }

    public String getLicensePlateProvince() {
        if(licensePlateProvince == null){
            return "-";
        }else {
            return licensePlateProvince;
        }
    }

    public void setLicensePlateProvince(String licensePlateProvince) {
        this.licensePlateProvince = licensePlateProvince;
    }

    public String getImage() {
        // Falls back when the image is null or empty and builds the URL from getCarModel, so a
        // missing model puts a dash in the query.
        if(image == null || image.isEmpty()){
            return "http://backend.service.example/api/vehicle/getcarimage?carModel="+getCarModel();
        }else {
            return image;
        }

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
        if(carModel == null){
            return "-";
        }else {
            return carModel;
        }
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVin() {
        if(vin == null){
            return "-";
        }else {
            return vin;
        }
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isIsLDCM() {
        return isLDCM;
    }

    public void setIsLDCM(boolean isLDCM) {
        this.isLDCM = isLDCM;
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
     * Groups thousands with the default locale's separator, e.g. 45210 gives "45,210".
     */
    public String getMileage() {
        if(mileage == null){
            return "-";
        }else {
            DecimalFormat myFormatter = new DecimalFormat("#,###");
            return myFormatter.format((double) mileage);
        }
    }

    /**
     * Takes an int, so once set through here mileage can no longer be null.
     */
    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    /**
     * Unlike mileage, the number is not grouped: 1500 gives "1500".
     */
    public String getFuelRemaining() {
        if(fuelRemaining == null){
            return "-";
        }else {
            return fuelRemaining + "";
        }

    }

    /**
     * As with mileage, an int argument means the "-" case cannot be restored through this setter.
     */
    public void setFuelRemaining(int fuelRemaining) {
        this.fuelRemaining = fuelRemaining;
    }

    public String getLdcmStatus() {
        if(ldcmStatus == null){
            return "-";
        }else {
            return ldcmStatus;
        }
    }

    public void setLdcmStatus(String ldcmStatus) {
        this.ldcmStatus = ldcmStatus;
    }

    /**
     * Returns an empty string rather than "-" when no logo is present, unlike the other text
     * getters.
     */
    public String getLogo() {
        if(logo == null){
            return "";
        }else {
            return logo;
        }
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
