/*
 * Holds one vehicle's record as Gson maps it from JSON. Its getters turn missing values into
 * display placeholders, and its Android helpers render values as styled text. Most string getters
 * return "-" when unset, while image, logo, fuel type and connector type return an empty string.
 * The raw vehicle-type code decides the VehicleType, and that type in turn hides mileage and fuel
 * figures for non-connected vehicles. Other helpers build request parameter maps, write the VIN
 * into a base XML document taken from TConnectModel, and map a stored picture file name to and
 * from a path under the app's files directory.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landalix.service.info.custom_view.CustomTypeFaceSpan;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;

public class VehicleInfo implements Serializable {

    /**
     * Starts as an empty list, so getDriveTrips returns a non-null list unless setDriveTrips is
     * handed null.
     */
    @Expose
    private List<DriveTrip> driveTrips = new ArrayList<>();

    @SerializedName("campaign")
    private List<Campaign> campaign;


    @SerializedName("warning")
    private List<Warning> warning;


    @SerializedName("carSeriesName")
    private String carSeriesName;

    @SerializedName("activeService")
    private Boolean activeService;

    public List<Campaign> getCampaignList() {
        // A missing campaign list yields a new empty list on each call, so items added to that
        // list are not kept on this object.
        return campaign == null ? new ArrayList<>() : campaign;
    }

    public void setCampaign(List<Campaign> campaign) {
        this.campaign = campaign;
    }

    public Boolean isActiveService() {
        // Reads a null flag as false, although the return type is still the boxed Boolean.
        return activeService != null && activeService;
    }

    public String getCarSeriesName() {
        return carSeriesName == null ? "-" : carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public List<DriveTrip> getDriveTrips() {
        return driveTrips;
    }

    public void setDriveTrips(List<DriveTrip> driveTrips) {
        this.driveTrips = driveTrips;
    }

    /**
     * Starts as a fresh Insurance, so getInsurance is non-null until setInsurance is given null.
     */
    @Expose
    private Insurance insurance = new Insurance();

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(Insurance insurance) {
        this.insurance = insurance;
    }

    @SerializedName("registerDate")
    private String registerDate;

    /**
     * The JSON key latestStatusUpdateDate lands here and is read back through getUpdateDate.
     */
    @SerializedName("latestStatusUpdateDate")
    private String updateDate;

    @SerializedName("bodyColor")
    private String bodyColor;

    @SerializedName("licensePlate")
    private String licensePlate;

    @SerializedName("licensePlateProvince")
    private String licensePlateProvince;

    @SerializedName("image")
    private String image;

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

    @SerializedName("parkingMode")
    private boolean parkingMode;


    @SerializedName("ldcmStatus")
    private String ldcmStatus;

    @SerializedName("ldcmStatusColor")
    private String ldcmStatusColor;

    @SerializedName("egStatus")
    private boolean egStatus;

    @SerializedName("vehicleType")
    private String vehicleType;

    /**
     * Boxed so that a value absent from the JSON stays null, which getMileage shows as "-";
     * fuelRemaining below works the same way.
     */
    @SerializedName("mileage")
    private Integer mileage;

    @SerializedName("fuelRemaining")
    private Integer fuelRemaining;

    /**
     * Defaults to false unless the one-argument constructor or setViewCreateVehicle sets it.
     */
    @Expose()
    private Boolean isViewCreateVehicle = false;

    @SerializedName("lcsInsCode")
    private String lcsInsCode;

    @SerializedName("isOwner")
    private boolean isOwner;

    @SerializedName("licenseRegisterDate")
    private String licenseRegisterDate;

    @SerializedName("fuelType")
    private String fuelType;

    @SerializedName("connectorType")
    private String connectorType;

    @SerializedName("batteryLevel")
    private Double batteryLevel;

    @SerializedName("parkingData")
    private ParkedData parkingData;

    @SerializedName("logo")
    private String logo;

    @SerializedName("batteryDisplay")
    private BatteryDisplay batteryDisplay;

    @SerializedName("vehicleProgram")
    private VehicleProgram vehicleProgram;

    public VehicleInfo() {
    }

    public VehicleInfo(Boolean isViewCreateVehicle) {
        this.isViewCreateVehicle = isViewCreateVehicle;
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

    public String getLicensePlateShow() {
        // Each hyphen becomes a space for display, so "AB-1234" is shown as "AB 1234".
        return TextUtil.isNull(this.licensePlate) ? "-" : this.licensePlate.replace('-', ' ');
    }

    public String getLicensePlateProvince() {
        return licensePlateProvince == null ? "-" : licensePlateProvince;
    }

    public void setLicensePlateProvince(String licensePlateProvince) {
        this.licensePlateProvince = licensePlateProvince;
    }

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
     * Unlike most getters here, returns the raw value, which may be null.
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
     * Only the exact codes "0000" (WIFI_BOX) and "0001" (LDCM) count as connected; null or any
     * other code, including "1", maps to NON_CONNECTED.
     */
    public VehicleType getVehicleType() {
        if (vehicleType != null) {
            if (vehicleType.equals("0000")) {
                return VehicleType.WIFI_BOX;
            } else if (vehicleType.equals("0001")) {
                return VehicleType.LDCM;
            } else
                return VehicleType.NON_CONNECTED;
        } else
            return VehicleType.NON_CONNECTED;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getMileage() {
        // Shows "-" when mileage is null or the vehicle is non-connected, even if a number was
        // stored. Otherwise it groups thousands, so 12345 becomes "12,345".
        return mileage == null || getVehicleType() == VehicleType.NON_CONNECTED ? "-" : new DecimalFormat("#,###").format((double) mileage);
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getFuelRemaining() {
        // Follows the same rule as getMileage but with no grouping, so 45 gives "45" and a
        // non-connected vehicle gives "-".
        return fuelRemaining == null || getVehicleType() == VehicleType.NON_CONNECTED?
                "-" : fuelRemaining + "";
    }

    public void setFuelRemaining(Integer fuelRemaining) {
        this.fuelRemaining = fuelRemaining;
    }

    public String getLdcmStatus() {
        return ldcmStatus == null ? "-" : ldcmStatus;
    }

    public void setLdcmStatus(String ldcmStatus) {
        this.ldcmStatus = ldcmStatus;
    }

    /**
     * Unlike getCampaignList, returns null when the JSON carried no warning list.
     */
    public List<Warning> getWarning() {
        return warning;
    }

    public void setWarning(List<Warning> warning) {
        this.warning = warning;
    }

    public Boolean getViewCreateVehicle() {
        return isViewCreateVehicle;
    }

    public void setViewCreateVehicle(Boolean viewCreateVehicle) {
        isViewCreateVehicle = viewCreateVehicle;
    }

    public String getFuelType() {
        return fuelType == null ? "" : fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getConnectorType() {
        return connectorType == null ? "" : connectorType;
    }

    public void setConnectorType(String connectorType) {
        this.connectorType = connectorType;
    }

    public Double getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Double batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public BatteryDisplay getBatteryDisplay() {
        return batteryDisplay;
    }

    public void setBatteryDisplay(BatteryDisplay batteryDisplay) {
        this.batteryDisplay = batteryDisplay;
    }

    public boolean isBEV() {
        // Matches case-insensitively, so "bev" and "Bev" both count; a null fuel type gives false.
        return fuelType == null ? false : fuelType.equalsIgnoreCase("BEV");
    }

    @Override
    public String toString() {
        // Prints only part of the fields: campaign, carSeriesName, ldcmStatusColor, parkingData,
        // batteryDisplay and the other later additions are left out.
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
                ", parkingMode=" + parkingMode +
                ", egStatus=" + egStatus +
                ", mileage=" + mileage +
                ", fuelRemaining=" + fuelRemaining +
                ", ldcmStatus='" + ldcmStatus + '\'' +
                ", warning=" + warning +
                ", fuelType=" + fuelType +
                ", connectorType=" + connectorType +
                ", batteryLevel=" + batteryLevel +
                '}';
    }

    /**
     * Builds "<mileage> <km label>" and styles the number and the unit differently. The typeL flag
     * picks the smaller pair of dp sizes (16 for the number, 12 for the unit) instead of 30 and
     * 14. Both fonts are loaded from assets on every call.
     */
    public SpannableString getMileageStr(Context context, Boolean typeL) {
        String str = this.getMileage() + " " + context.getString(R.string.km);
        Typeface digitFont = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface labelFont = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SpannableString spanStr = new SpannableString(str);
        // The space added in the line above always exists, so this split point is the first space.
        // For "12,345 km" it is index 6, and the number spans 0 to 6. A "-" placeholder still gets
        // styled as the number.
        int indexOfChar = str.indexOf(' ');
        if (indexOfChar != -1) {
            spanStr.setSpan(new CustomTypeFaceSpan(digitFont), 0, str.indexOf(' '), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(typeL ? 16 : 30, true), 0, str.indexOf(' '), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The unit span starts at the space itself, so the space takes the regular font and
            // the smaller size.
            spanStr.setSpan(new CustomTypeFaceSpan(labelFont), str.indexOf(' '), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(typeL ? 12 : 14, true), str.indexOf(' '), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanStr;
    }

    /**
     * Uses the same number-then-unit layout as getMileageStr, with fixed sizes of 30 dp and 14 dp
     * and the liter label from resources.
     */
    public SpannableString getFuelLiter(Context context) {
        String str = this.getFuelRemaining() + " " + context.getString(R.string.liter);
        Typeface digitFont = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface labelFont = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SpannableString spanStr = new SpannableString(str);
        int indexOfChar = str.indexOf(' ');
        if (indexOfChar != -1) {
            spanStr.setSpan(new CustomTypeFaceSpan(digitFont), 0, str.indexOf(' '), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(30, true), 0, str.indexOf(' '), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new CustomTypeFaceSpan(labelFont), str.indexOf(' '), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(14, true), str.indexOf(' '), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanStr;
    }


    public SpannableString getBatteryText(Context context) {
        // Cuts the battery level to an integer and appends a percent sign, so 85.7 gives "85%" and
        // a null level gives "-%".
        String str = String.format("%s%c", this.getBatteryLevel() == null ? "-" : "" + this.getBatteryLevel().intValue(), '%');
        Typeface digitFont = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_bold.ttf");
        Typeface labelFont = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_regular.ttf");
        SpannableString spanStr = new SpannableString(str);
        // The split is at the percent sign, so the label part is just "%", which is set in the
        // regular font at 14 dp.
        int indexOfChar = str.indexOf('%');
        if (indexOfChar != -1) {
            spanStr.setSpan(new CustomTypeFaceSpan(digitFont), 0, str.indexOf('%'), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(30, true), 0, str.indexOf('%'), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new CustomTypeFaceSpan(labelFont), str.indexOf('%'), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(14, true), str.indexOf('%'), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanStr;
    }

    /**
     * Styles a "label: value" string. Both halves get the semi-bold font and the given dp size,
     * the label is black and the value gray. A string without ": " comes back unstyled.
     */
    public SpannableString getInfoSpan(Context context, String str, int size) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_semi_bold.ttf");
        SpannableString spanStr = new SpannableString(str);
        if (str.length() > 0 && str.contains(": ")) {
            spanStr.setSpan(new CustomTypeFaceSpan(font), 0, str.indexOf(": "), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(size, true), 0, str.indexOf(": "), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The black span ends one past the separator index, so it covers the colon. For
            // "Color: Red" the separator is at 5, black covers "Color:" (0 to 6) and gray starts
            // at 7.
            spanStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.indexOf(": ") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new CustomTypeFaceSpan(font), str.indexOf(": "), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(size, true), str.indexOf(": "), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Gray begins two characters after the separator, so the space after the colon is
            // covered by neither color span.
            spanStr.setSpan(new ForegroundColorSpan(Color.GRAY), str.indexOf(": ") + 2, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanStr;
    }


    /**
     * Identical to getInfoSpan except that the value part takes the linkColor resource instead of
     * gray.
     */
    public SpannableString getInfoSpan2(Context context, String str, int size) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/sarabun_semi_bold.ttf");
        SpannableString spanStr = new SpannableString(str);
        if (str.length() > 0 && str.contains(": ")) {
            spanStr.setSpan(new CustomTypeFaceSpan(font), 0, str.indexOf(": "), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(size, true), 0, str.indexOf(": "), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.indexOf(": ") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new CustomTypeFaceSpan(font), str.indexOf(": "), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AbsoluteSizeSpan(size, true), str.indexOf(": "), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.linkColor)), str.indexOf(": ") + 2, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanStr;
    }

    /**
     * Pairs a status color with its text. A stored hex code is prefixed with "#" and parsed, and
     * Color.parseColor throws IllegalArgumentException if it is not a valid color string. A null
     * color falls back to the bgOffline resource and a null status to the empty_value string.
     */
    public ColorWithString getColorStatus(Context context) {
        return new ColorWithString(
                ldcmStatusColor == null ? context.getResources().getColor(R.color.bgOffline) : Color.parseColor(String.format("#%s", ldcmStatusColor)),
                ldcmStatus == null ? context.getResources().getString(R.string.empty_value) : ldcmStatus
        );

    }

    /**
     * Builds a one-entry request map whose key is "w", holding the mute flag.
     */
    public HashMap<String, Object> getParamsUpdateParking(Boolean isMute) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("w", isMute);
        return params;
    }

    public HashMap<String, Object> getParamsImageParking(String base64) {
        HashMap<String, Object> params = new HashMap<>();
        // An empty base64 string is sent as a null image value. The base64 argument itself must
        // not be null, since isEmpty is called on it.
        params.put("image", base64.isEmpty() ? null : base64);
        return params;
    }

    public HashMap<String, Object> getParamsSetFavorite(Boolean isFavorite) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isFavorite", isFavorite);
        return params;
    }

    // Puts this vehicle's VIN into the base XML, replacing an existing VIN value or inserting a VIN block before the last closing tag
    public String getXMLVin(TConnectModel model) {
        String strXML = model.getBaseXML();
        if (strXML != null) {
            // Both tags must be present. The first opening tag and the first closing tag bound the
            // text that is replaced.
            if (strXML.contains("<VCL_IDN_NO>") && strXML.contains("</VCL_IDN_NO>")) {
                String valueVIN = strXML.substring(strXML.indexOf("<VCL_IDN_NO>") + "<VCL_IDN_NO>".length(), strXML.indexOf("</VCL_IDN_NO>"));
                // Only that text inside the tag is swapped for the VIN. A missing VIN is written as "-".
                strXML = strXML.substring(0, strXML.indexOf("<VCL_IDN_NO>") + "<VCL_IDN_NO>".length()) + this.getVin() + strXML.substring(strXML.indexOf("</VCL_IDN_NO>"));
            } else {
                // With no VIN tag, a block carrying the VIN goes in front of the last closing tag.
                // For "<ROOT><A/></ROOT>" it lands just before "</ROOT>". XML that contains no
                // "</" is returned unchanged.
                int i = strXML.lastIndexOf("</");
                if (i != -1) {
                    String subXML = strXML.substring(i, strXML.length());
                    String appendXML = "<ONE_LCS_INF>" +
                            "<VCL_INF><VCL_IDN_NO>" + this.getVin() + "</VCL_IDN_NO>" +
                            "</VCL_INF>" +
                            "</ONE_LCS_INF>";
                    strXML = strXML.substring(0, i) +
                            appendXML +
                            subXML;
                }
            }
            return strXML;

        }
        // A null base XML from the model gives an empty string rather than null.
        return "";
    }

    /**
     * Delegates to getXMLVin, so the appointment XML is the base XML with this vehicle's VIN
     * written in.
     */
    public String getXMLAppointment(TConnectModel model) {
        return getXMLVin(model);
    }

    /**
     * Only a bare file name is stored, and the full path is rebuilt under "<filesDir>/picture/". A
     * null or empty name, or a failure to resolve the canonical files directory, returns "-".
     */
    public String getLocalImagePath(Context context) {
        if (localImagePath == null || localImagePath.isEmpty()) return "-";
        try {
            return context.getFilesDir().getCanonicalPath() + "/picture/" + localImagePath;
        } catch (IOException e) {
            e.printStackTrace();
            return "-";
        }
    }

    public void setLocalImagePath(Context context, String localImagePath) {
        // A null argument leaves the stored path as it was.
        if (localImagePath == null) return;
        if (localImagePath.isEmpty()) {
            this.localImagePath = "";
        }
        try {
            // Strips the "<filesDir>/picture/" prefix so that only the file name is kept, and
            // getLocalImagePath can rebuild the path later. For example,
            // "<filesDir>/picture/car.jpg" is stored as "car.jpg". If resolving the directory
            // throws, the previous value stays, except that an empty input has already been stored
            // as "".
            this.localImagePath = localImagePath.replace(context.getFilesDir().getCanonicalPath() + "/picture/", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public VehicleProgram getVehicleProgram() {
        return vehicleProgram;
    }

    public String getLcsInsCode() {
        return lcsInsCode;
    }

    public void setParkingData(ParkedData parkingData) {
        this.parkingData = parkingData;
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

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ParkedData getParkingData() {
        return parkingData;
    }

    public void setLdcmStatusColor(String ldcmStatusColor) {
        this.ldcmStatusColor = ldcmStatusColor;
    }
}
