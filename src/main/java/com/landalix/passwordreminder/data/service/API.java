/*
 * Retrofit interface that declares the three endpoints, with paths relative to the base URL that
 * WebService sets. Each method returns an RxJava Observable, which needs the RxJava2 call adapter
 * registered there. The Gson converter turns request bodies into JSON and replies back into
 * objects.
 */
package com.landalix.passwordreminder.data.service;

import com.landalix.passwordreminder.data.model.Request.SendOTPRequestBody;
import com.landalix.passwordreminder.data.model.Request.SetPasswordRequestBody;
import com.landalix.passwordreminder.data.model.Response.ResourceResponse;
import com.landalix.passwordreminder.data.model.Response.VerifyCodeAndSetPasswordResponse;
import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface API {

    @POST("user/password/verify")
    Observable<VerifyIdResponse> postVerifyUser(@Body SendOTPRequestBody sendOTPRequestBody);

    @POST("user/password/update")
    Observable<VerifyCodeAndSetPasswordResponse> postVerifyCodeAndSetPassword(@Body SetPasswordRequestBody setPasswordRequestBody);
    
    @GET("resources/get/ContactCC")
    Observable<ResourceResponse> getContactCC();

}
