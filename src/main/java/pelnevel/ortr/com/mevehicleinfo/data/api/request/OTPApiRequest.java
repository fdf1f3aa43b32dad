/*
 * Retrofit interface for mobile one-time-password calls and the user profile lookup. requestOTP
 * and verifyOTP post their parameter objects with caller headers. Each Observable sends its
 * request only on subscription, as Retrofit's RxJava 2 adapter works.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.Map;

import com.landalix.settings.menu.model.UserProfile;
import com.landalix.settings.menu.data.vo.RequestOTPParam;
import com.landalix.settings.menu.data.vo.ResultRequestOTP;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VerifyOTP;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VerifyOTPParam;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.PROFILE;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.REQUEST_MOBILE_OTP;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.VERIFY_OTP;

public interface OTPApiRequest {

    @POST(REQUEST_MOBILE_OTP)
    Observable<ResultRequestOTP> requestOTP(@HeaderMap Map<String, String> param, @Body RequestOTPParam requestOTPParam);

    @POST(VERIFY_OTP)
    Observable<VerifyOTP> verifyOTP(@HeaderMap Map<String, String> param, @Body VerifyOTPParam verifyOTPParam);

    /**
     * Takes no header map, unlike the OTP calls; the same path serves findUser in
     * ShareParkingRequest, which reads the reply as UserTConnect.
     */
    @GET(PROFILE)
    Observable<UserProfile> getProfile();
}
