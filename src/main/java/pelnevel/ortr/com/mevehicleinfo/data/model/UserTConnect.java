/*
 * Holds a user's profile and contact details, with getters that never return null. Display fields
 * fall back to "-", while userId and image fall back to "". A missing display value therefore
 * shows a dash, and a missing ID or picture tests as empty.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

public class UserTConnect {
    private String userId;
    private String fullName;
    private String mobileNo;
    private String email;
    private String carModel;
    private String emergencyTel;
    private String emergencyName;
    private String image;

    /**
     * Null becomes "", so isEmpty() is the way to spot a missing ID.
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A null name reads as "-", which is not empty, so isEmpty() cannot detect a missing value
     * here; compare with "-" instead.
     */
    public String getFullName() {
        return fullName == null ? "-" : fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobileNo() {
        return mobileNo == null ? "-" : mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email == null ? "-" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCarModel() {
        return carModel == null ? "-" : carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getEmergencyTel() {
        return emergencyTel == null ? "-" : emergencyTel;
    }

    public void setEmergencyTel(String emergencyTel) {
        this.emergencyTel = emergencyTel;
    }

    public String getEmergencyName() {
        return emergencyName == null ? "-" : emergencyName;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
