/*
 * Holds the relative endpoint paths that the Retrofit interfaces in data.api.request put in their
 * annotations, plus header names and other string keys. These paths are resolved against a base
 * URL such as BASE_URL. Because they have no leading slash, URL resolution keeps the base's
 * /api/v1/ segment, while a leading slash would drop it.
 */
package pelnevel.ortr.com.mevehicleinfo.config;

public class URLConstants {
    /**
     * Not final, so it can be reassigned at run time, and for the same reason it cannot appear
     * inside an annotation, unlike the final constants below.
     */
    public static String BASE_URL = "https://api.vehicle-service.example/api/v1/";
    public static final String API = "api";
    public static final String CONTENT_TYPE = "application/json";
    public static final String X_KEY_API = "YOUR_X_API_KEY";
    public static final String VEHICLES = "vehicleinfo/list";
    public static final Integer TIME_OUT = 1;
    public static final String VEHICLE = "vehicleinfo";
    public static final String REQUEST_MOBILE_OTP = "otp/mobile";
    public static final String VERIFY_OTP = "otp/mobile/verify";
    public static final String PROFILE = "user/profile/userid";
    public static final String LINK = "vehicleinfo/link";
    public static final String UNLINK = "vehicleinfo/unlink";

    /**
     * VEHICLE plus a String literal is a compile-time constant, so this and the other VEHICLE
     * composites below can sit in Retrofit annotations; this one resolves to
     * vehicleinfo/image/update.
     */
    public static final String UPDATE_IMAGE = VEHICLE+"/image/update";

    // driveTrip
    public static final String DRIVE_TRIP = "drivetrip";
    public static final String INSURANCE = "insurance";

    public static final String FAVORITE = VEHICLE+"/favorite";
    public static final String PARKING_MODE = VEHICLE+"/parking/setstatus";
    public static final String PARKING_MODE_IMAGE = VEHICLE+"/parking/image";
    public static final String SHARE_PARDED_DATA = VEHICLE+"/parking/share";
    public final static String TCFR_INFO = "campaign/tcfr";
    public final static String TCFR_COUPON_TOKEN =  "campaign/tcfr/ecoupon/token";
    public final static String TCFR_COUPON_AMOUNT = "campaign/tcfr/ecoupon/amount";
    public static final String SPECIAL_PROGRAM_SET_STATUS =  VEHICLE+"/specialprogram/setstatus";

    /**
     * Same path as TCFR_INFO, so getCampaignInfo and getTCFRInfo call one endpoint and differ only
     * in the response type they parse.
     */
    public static final String CAMPAIGN_INFO = "campaign/tcfr";

    public static final String RESOURCES_TCFR_TERMS = "resources/get/TCFRTerms";
    public static final String RESOURCES_PHONE_NUMBER = "resources/get/SupportInquiryTelephoneNumber";
    public static final String RESOURCES_BEV_PHONE_NUMBER = "resources/get/BEVSupportInquiryTelephoneNumber";

    public static final String KEY_VIN = "Vin";
    public static final String KEY_DEVICE_ID = "DeviceId";
    public static final String KEY_LANGUAGE = "Language";
    public static final String KEY_X_API_KEY = "X-API-Key";
    public static final String KEY_T_CONNECT_ID = "TConnectId";
    public static final String KEY_IS_DELEGATED = "KEY_IS_DELEGATED";

    public static final String KEY_PARKING_MODE="KEY_PARKING_MODE";
    public static final String LANGUAGE="LAUN_LANG";

    public static final String VERIFY_VIN = VEHICLE+"/verify/vin";
    public static final String KEY_X_PASSPORT = "X-Passport";

    public static final String VERIFY_LICENSE = VEHICLE+"/verify/license";
    /**
     * Same path as PROFILE, so findUser and getProfile both read this one endpoint.
     */
    public static final String FIND_USER = "user/profile/userid";

    public static final String KEY_VEHICLE_INFO = "KEY_VEHICLE_INFO";
    public static final String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";

}
