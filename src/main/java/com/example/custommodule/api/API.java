package com.example.custommodule.api;

import com.example.custommodule.api.models.CarDao;
import com.example.custommodule.api.models.UserDao;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The two Find my Car calls LocationActivity makes: the same endpoints as findmycar's ApiService
 * (nlogin and getCarDetail), answered in this package's models.
 */
public interface API {

    @FormUrlEncoded
    @POST("account/login")
    Observable<UserDao> login(@Field("username") String username, @Field("locale") String locale, @Field("xpassport") String xpassport, @Field("deviceid") String deviceid);

    @FormUrlEncoded
    @POST("RetrieveCarLocation")
    Observable<CarDao> getCarDetail(@Field("userToken") String userToken, @Field("locale") String locale, @Field("vin") String vin);
}
