/*
 * Gson request body that bundles an image string, tier data and a single combined license value.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

public class CouponRequest {

    @SerializedName("image")
    private String image;

    @SerializedName("tier")
    private String tier;

    @SerializedName("tierGenDate")
    private String tierGenDate;

    @SerializedName("license")
    private String license;


    public CouponRequest(String image, String tier, String tierGenDate, String licensePlate, String licensePlateProvince) {
        this.image = image;
        this.tier = tier;
        this.tierGenDate = tierGenDate;
        // Plate and province are joined with a pipe, so "1AB234" and "X" give "1AB234|X". A null
        // part becomes the text "null". The joined value has no getter or setter.
        this.license = String.format("%s|%s", licensePlate, licensePlateProvince);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getTierGenDate() {
        return tierGenDate;
    }

    public void setTierGenDate(String tierGenDate) {
        this.tierGenDate = tierGenDate;
    }

}
