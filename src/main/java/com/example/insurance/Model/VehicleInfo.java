/*
 * Serializable vehicle record. Only vehicleType, isOwner and localImagePath carry explicit JSON
 * keys; Gson maps the other fields by their own names. Most text getters swap null for "-" (or ""
 * for image and logo). getVehicleType maps the raw code to a VehicleType. getMileage and
 * getFuelRemaining turn numbers into display text. getLocalImagePath needs an Android Context to
 * build a full file path.
 */
package com.example.insurance.Model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

public class VehicleInfo implements Serializable {

    @SerializedName("vehicleType")
    private String vehicleType;

    /**
     * No annotation, so Gson matches this field and those below it by their exact Java names.
     */
    private String vin;
    private String image;
    private String licensePlate;
    private String licensePlateProvince;
    private String bodyColor;
    private String carModel;
    private boolean egStatus;
    private boolean parkingMode;
    private String ldcmStatus;
    private String updateDate;
    private String registerDate;
    private String logo;
    /**
     * Boxed Integers, so a value absent from the JSON stays null and shows as "-", instead of
     * reading as 0; fuelRemaining works the same way.
     */
    private Integer mileage;
    private String userId;
    private Integer fuelRemaining;

    @SerializedName("isOwner")
    private Boolean isOwner;

    @SerializedName("localImagePath")
    private String localImagePath;

    private String licenseRegisterDate;

    /**
     * Gson maps this field from the JSON key "isFavorite"; the setter is named setFavorite.
     */
    private boolean isFavorite;

    /**
     * Maps the code "0000" to WIFI_BOX and "0001" to LDCM. Null or any other code, such as "0002",
     * gives NON_CONNECTED.
     */
    public VehicleType getVehicleType() {
        if (vehicleType != null) {
            if (vehicleType.equals("0000")) {
                return VehicleType.WIFI_BOX;
            } else if (vehicleType.equals("0001")) {
                return VehicleType.LDCM;
            }
        }
        return VehicleType.NON_CONNECTED;
    }

    public String getRegisterDate() {
        if (registerDate == null) {
            return "-";
        }
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getUpdateDate() {
        if (updateDate == null) {
            return "-";
        }
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getBodyColor() {
        if (bodyColor == null) {
            return "-";
        }
        return bodyColor;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public String getLicensePlate() {
        if (licensePlate == null) {
            return "-";
        }
        return licensePlate;
    }

    public String getLicenseRegisterDate() {
        if (licenseRegisterDate == null) {
            return "-";
        }
        return licenseRegisterDate;
    }

    public void setLicenseRegisterDate(String licenseRegisterDate) {
        this.licenseRegisterDate = licenseRegisterDate;
    }

    /**
     * Replaces every hyphen with a space, so "AB-1234" becomes "AB 1234". A null plate or a plate
     * that is exactly "-" returns "-".
     */
    public String getLicensePlateShow() {
        if (licensePlate == null || licensePlate.equals("-"))
            return "-";
        return licensePlate.replace('-', ' ');
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getLicensePlateProvince() {
        if (licensePlateProvince == null) {
            return "-";
        }
        return licensePlateProvince;
    }

    public void setLicensePlateProvince(String licensePlateProvince) {
        this.licensePlateProvince = licensePlateProvince;
    }

    public String getImage() {
        if (image == null) {
            return "";
        }
        return image;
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
        if (carModel == null) {
            return "-";
        }
        return carModel;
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
        if (vin == null) {
            return "-";
        }
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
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
     * Zero formats as "0". The cast selects the double overload of format.
     */
    public String getMileage() {
        if (mileage == null) {
            return "-";
        }
        // 1000 >> 1,000
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format((double)mileage);
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    /**
     * Returns the bare number as text, for example 45 gives "45", with no unit or grouping.
     */
    public String getFuelRemaining() {
        if (fuelRemaining == null) {
            return "-";
        }
        return fuelRemaining + "";
    }

    public void setFuelRemaining(int fuelRemaining) {
        this.fuelRemaining = fuelRemaining;
    }

    public String getLdcmStatus() {
        if (ldcmStatus == null)
            return "-";

        return ldcmStatus;
    }

    public void setLdcmStatus(String ldcmStatus) {
        this.ldcmStatus = ldcmStatus;
    }

    public String getLogo() {
        if (logo == null) {
            return "";
        }
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns "" when no image name is set or when the canonical path cannot be resolved.
     * Otherwise it joins the app files directory, "/picture/" and the name, so "car.jpg" gives
     * "<filesDir>/picture/car.jpg". It does not check that the file exists.
     */
    public String getLocalImagePath(Context context) {
        if (localImagePath == null || localImagePath.isEmpty())
            return "";
        try {
            return context.getFilesDir().getCanonicalPath() + "/picture/" + localImagePath;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns false when the JSON had no "isOwner" key.
     */
    public boolean isOwner() {
        if (isOwner == null)
            return false;
        return isOwner;
    }
}
