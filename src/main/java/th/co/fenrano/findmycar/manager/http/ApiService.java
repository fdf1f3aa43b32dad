/*
 * Declares HTTP endpoints for Retrofit, which builds the implementation; each method returns an
 * RxJava Observable that emits the decoded response. The POST methods are form-url-encoded, so
 * every @Field argument becomes a name=value pair in the request body, while the GET methods put
 * their arguments into the URL query. Most calls send the userToken and a locale. The dao response
 * types are decoded by whichever converter the Retrofit instance was built with.
 */
package th.co.fenrano.findmycar.manager.http;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.OtrImgDao;
import th.co.fenrano.findmycar.dao.SvtDao;
import th.co.fenrano.findmycar.dao.UserDao;
import th.co.fenrano.findmycar.dao.call.CallDao;
import th.co.fenrano.findmycar.dao.fcm.FCMDao;
import th.co.fenrano.findmycar.dao.harzard.fetch.HarzardDao;
import th.co.fenrano.findmycar.dao.notification.NotificationDao;

public interface ApiService {

    @FormUrlEncoded
    @POST("account/loginbypassword")
    Observable<UserDao> login(@Field("username") String username, @Field("password") String password, @Field("locale") String locale);

    /**
     * Differs from login by sending xpassport and deviceid in place of a password.
     */
    @FormUrlEncoded
    @POST("account/login")
    Observable<UserDao> nlogin(@Field("username") String username, @Field("locale") String locale, @Field("xpassport") String xpassport, @Field("deviceid") String deviceid);

    @FormUrlEncoded
    @POST("otp/forgetpasswordsendotpmobile")
    Observable<UserDao> getOTP(@Field("mobileNo") String mobileNo, @Field("locale") String locale);

    @FormUrlEncoded
    @POST("ChangePassword")
    Observable<UserDao> changePwd(@Field("userToken") String userToken, @Field("password") String password, @Field("confirmPassword") String confirmPassword, @Field("locale") String locale);

    /**
     * Pairs the mobile number with the entered otp value and the locale in one form body.
     */
    @FormUrlEncoded
    @POST("otp/verifyotpmobile")
    Observable<UserDao> submitOTP(@Field("mobileNo") String mobileNo, @Field("otp") String otp, @Field("locale") String locale);

    @FormUrlEncoded
    @POST("FetchCarList")
    Observable<CarDao> getCarList(@Field("userToken") String userToken, @Field("locale") String locale);

    @FormUrlEncoded
    @POST("RetrieveCarLocation")
    Observable<CarDao> getCarDetail(@Field("userToken") String userToken, @Field("locale") String locale, @Field("vin") String vin);

    @FormUrlEncoded
    @POST("HazardModeStatus")
    Observable<HarzardDao> getHazard(@Field("userToken") String userToken, @Field("locale") String locale, @Field("vin") String vin);

    @FormUrlEncoded
    @POST("FetchNotificationHistoryWithGeoFence")
    Observable<NotificationDao> getNotification(@Field("userToken") String userToken, @Field("locale") String locale);

    /**
     * Same path as the overload above with an extra oldestId field, and both decode into
     * NotificationDao.
     */
    @FormUrlEncoded
    @POST("FetchNotificationHistoryWithGeoFence")
    Observable<NotificationDao> getNotification(@Field("userToken") String userToken, @Field("oldestId") long oldestId, @Field("locale") String locale);

    /**
     * Retrofit sends each element of notiIdList as its own repeated notiId field, so a list of
     * three ids yields three notiId pairs, while an empty list adds none.
     */
    @FormUrlEncoded
    @POST("UpdateNotificationHistory")
    Observable<NotificationDao> updateNotification(@Field("userToken") String userToken, @Field("notiId") List<Long> notiIdList, @Field("status") String status, @Field("locale") String locale);

    /**
     * Unlike its neighbors, this call sends no locale field.
     */
    @FormUrlEncoded
    @POST("SendLocationToInbox")
    Observable<CarDao> sendLocationToInbox(@Field("userToken") String userToken, @Field("vin") String vin);

    @FormUrlEncoded
    @POST("GetSvtStatus")
    Observable<SvtDao> getSvtStatus(@Field("userToken") String userToken, @Field("vin") String vin, @Field("locale") String locale);

    @FormUrlEncoded
    @POST("ActivateSvt")
    Observable<CallDao> activateSvt(@Field("userToken") String userToken, @Field("vin") String vin, @Field("locale") String locale);

    @FormUrlEncoded
    @POST("DeactivateSvt")
    Observable<CallDao> deactivateSvt(@Field("userToken") String userToken, @Field("vin") String vin, @Field("locale") String locale);

    /**
     * Returns the HarzardDao from the enable package, written out in full because the imported
     * HarzardDao is the fetch one. The long times and double coordinates are sent as their decimal
     * string forms, so latitude 13.75 becomes latitude=13.75.
     */
    @FormUrlEncoded
    @POST("HazardParkingSetting")
    Observable<th.co.fenrano.findmycar.dao.harzard.enable.HarzardDao> setHazard(@Field("userToken") String userToken, @Field("vin") String vin,
                                             @Field("enable") String enable, @Field("mode") String mode,
                                             @Field("startDateTime") long startDateTime, @Field("dueDateTime") long dueDateTime,
                                             @Field("longitude") double longitude, @Field("latitude") double latitude,
                                             @Field("locale") String locale);

    /**
     * The only call with no arguments, so it sends no token or locale.
     */
    @GET("v1/vehicleinfo/image")
    Observable<OtrImgDao> getImageOTR();

    /**
     * Returns the raw ResponseBody rather than a dao, and every entry of the options map becomes a
     * query parameter.
     */
    @GET("privacycaution")
    Observable<ResponseBody> getTrackingHtml(@QueryMap Map<String,String> options);

    @GET("accountextend")
    Observable<ResponseBody> getExtendHtml(@QueryMap Map<String,String> options);

    /**
     * A GET whose arguments go into the URL query as type, userToken and local.
     */
    @GET("gettel")
    Observable<CallDao> getNoCall(@Query("type") String type, @Query("userToken") String userToken, @Query("local") String local);

    /**
     * Sends the fcmToken with the user's token, an os string and the locale as form fields.
     */
    @FormUrlEncoded
    @POST("SetFCMRegisteredKey")
    Observable<FCMDao> sendFCMToken(@Field("userToken") String userToken, @Field("fcmToken") String fcmToken, @Field("os") String os, @Field("locale") String locale);
}
