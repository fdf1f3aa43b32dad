/*
 * Holds a license plate, its province and a registration date as plain strings, with no
 * serialization annotations. Values are stored as given, without validation or reformatting. The
 * date is kept as text, and the caller decides its format.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

public class VehicleInfoParams {

    private String licensePlate;


    private String licensePlateProvince;

    private String licenseRegisterDate;



    /**
     * Plate and province are kept as separate fields here, while CouponRequest takes the same two
     * kinds of value and joins them into one pipe-delimited field.
     */
    public VehicleInfoParams(String licensePlate, String licensePlateProvince, String licenseRegisterDate) {
        this.licensePlate = licensePlate;
        this.licensePlateProvince = licensePlateProvince;
        this.licenseRegisterDate = licenseRegisterDate;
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

    public String getLicenseRegisterDate() {
        return licenseRegisterDate;
    }

    public void setLicenseRegisterDate(String licenseRegisterDate) {
        this.licenseRegisterDate = licenseRegisterDate;
    }

    @Override
    public String toString() {
        // Every field is quoted, and a null prints as the text null.
        return "VehicleInfoParams{" +
                "licensePlate='" + licensePlate + '\'' +
                ", licensePlateProvince='" + licensePlateProvince + '\'' +
                ", licenseRegisterDate='" + licenseRegisterDate + '\'' +
                '}';
    }
}
