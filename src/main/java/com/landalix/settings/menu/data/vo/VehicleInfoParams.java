/*
 * Plain holder for a licence plate, its province and its registration date. All three are set at
 * construction and can be replaced through setters. Unlike most classes in this package, it
 * carries no serialization annotations. The registration date is kept as a String, with no parsing
 * or format check. toString prints all three fields in quotes.
 */
package com.landalix.settings.menu.data.vo;

public class VehicleInfoParams {
    private String licensePlate;
    private String licensePlateProvince;
    private String licenseRegisterDate;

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
        return "VehicleInfoParams{" +
                "licensePlate='" + licensePlate + '\'' +
                ", licensePlateProvince='" + licensePlateProvince + '\'' +
                ", licenseRegisterDate='" + licenseRegisterDate + '\'' +
                '}';
    }
}
