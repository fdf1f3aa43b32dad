/*
 * Retrofit interface for requesting and verifying a mobile OTP and for fetching the profile. Each
 * call returns an RxJava Observable that emits the parsed response body.
 */
package com.landalix.settings.menu.data;

import com.landalix.settings.menu.config.URLConstants;
import com.landalix.settings.menu.data.vo.RequestOTPParam;
import com.landalix.settings.menu.data.vo.ResultRequestOTP;
import com.landalix.settings.menu.data.vo.VerifyOTP;
import com.landalix.settings.menu.data.vo.VerifyOTPParam;
import com.landalix.settings.menu.model.UserProfile;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface OTPApiRequest {

    /**
     * The caller passes the request headers with each call as a map, together with the JSON body.
     */
    @POST(URLConstants.REQUEST_MOBILE_OTP)
    Observable<ResultRequestOTP> requestOTP(@HeaderMap Map<String, String> map, @Body RequestOTPParam requestOTPParam);

    @POST(URLConstants.VERIFY_OTP)
    Observable<VerifyOTP> verifyOTP(@HeaderMap Map<String, String> map, @Body VerifyOTPParam verifyOTPParam);

    /**
     * This call takes no per-call headers or body.
     */
    @GET(URLConstants.PROFILE)
    Observable<UserProfile> getProfile();
}
