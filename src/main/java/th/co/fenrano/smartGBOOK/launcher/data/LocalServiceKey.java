/*
 * Gson-mapped set of service endpoint URLs, API keys and related settings, read and written
 * through plain getters and setters. Each JSON key matches its field name, with two exceptions.
 * SkipWelcomePopupUrl is read from a key that starts with a capital letter. oneApitier is read
 * from "oneApiTier". Gson matches keys case-sensitively, so a payload spelling either key
 * differently leaves that field null.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import com.google.gson.annotations.SerializedName;

public class LocalServiceKey {
    @SerializedName("oneApiUrl")
    private String oneApiUrl;
    @SerializedName("oneApiKey")
    private String oneApiKey;
    @SerializedName("bannerContentUrl")
    private String bannerContentUrl;
    @SerializedName("localContentUrl")
    private String localContentUrl;
    @SerializedName("vehicleImageUrl")
    private String vehicleImageUrl;
    @SerializedName("vehicleImageKey")
    private String vehicleImageKey;
    @SerializedName("vehicleImageAgent")
    private String vehicleImageAgent;
    /**
     * The JSON key and the field both begin with an uppercase S, unlike skipWelcomePopupKey below;
     * a lowercase "skipWelcomePopupUrl" in the payload will not fill this field.
     */
    @SerializedName("SkipWelcomePopupUrl")
    private String SkipWelcomePopupUrl;
    @SerializedName("skipWelcomePopupKey")
    private String skipWelcomePopupKey;
    /**
     * The field and its accessors use a lowercase t (getOneApitier, setOneApitier), while the JSON
     * key keeps the uppercase T of "oneApiTier".
     */
    @SerializedName("oneApiTier")
    private String oneApitier;
    @SerializedName("oneApiEnrollment")
    private String oneApiEnrollment;
    @SerializedName("tcfrBannerUrl")
    private String tcfrBannerUrl;

    public String getOneApiUrl() {
        return oneApiUrl;
    }
    public void setOneApiUrl(String oneApiUrl) {
        this.oneApiUrl = oneApiUrl;
    }

    public String getOneApiKey() {
        return oneApiKey;
    }
    public void setOneApiKey(String oneApiKey) {
        this.oneApiKey = oneApiKey;
    }

    public String getBannerContentUrl() {
        return bannerContentUrl;
    }
    public void setBannerContentUrl(String bannerContentUrl) {
        this.bannerContentUrl = bannerContentUrl;
    }

    public String getLocalContentUrl() {
        return localContentUrl;
    }
    public void setLocalContentUrl(String localContentUrl) {
        this.localContentUrl = localContentUrl;
    }

    public String getVehicleImageUrl() {
        return vehicleImageUrl;
    }
    public void setVehicleImageUrl(String vehicleImageUrl) {
        this.vehicleImageUrl = vehicleImageUrl;
    }

    public String getVehicleImageKey() {
        return vehicleImageKey;
    }
    public void setVehicleImageKey(String vehicleImageKey) {
        this.vehicleImageKey = vehicleImageKey;
    }

    public void setVehicleImageAgent(String vehicleImageAgent) {
        this.vehicleImageAgent = vehicleImageAgent;
    }
    public String getVehicleImageAgent() {
        return vehicleImageAgent;
    }

    public String getSkipWelcomePopupUrl() {
        return SkipWelcomePopupUrl;
    }

    public void setSkipWelcomePopupUrl(String skipWelcomePopupUrl) {
        SkipWelcomePopupUrl = skipWelcomePopupUrl;
    }

    public String getSkipWelcomePopupKey() {
        return skipWelcomePopupKey;
    }

    public void setSkipWelcomePopupKey(String skipWelcomePopupKey) {
        this.skipWelcomePopupKey = skipWelcomePopupKey;
    }

    public String getOneApitier() {
        return oneApitier;
    }

    public void setOneApitier(String oneApitier) {
        this.oneApitier = oneApitier;
    }

    public String getOneApiEnrollment() {
        return oneApiEnrollment;
    }

    public void setOneApiEnrollment(String oneApiEnrollment) {
        this.oneApiEnrollment = oneApiEnrollment;
    }

    public String getTcfrBannerUrl() {
        return tcfrBannerUrl;
    }

    public void setTcfrBannerUrl(String tcfrBannerUrl) {
        this.tcfrBannerUrl = tcfrBannerUrl;
    }

}
