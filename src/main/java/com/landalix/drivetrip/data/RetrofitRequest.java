/*
 * Builds a fresh Retrofit on each call, backed by an OkHttp client whose interceptor stamps the
 * API's headers on every request. Bodies are converted with Gson, and service methods can return
 * RxJava2 types. Header values are read from the model and from UserContext when each request is
 * sent, not when the client is built.
 */
package com.landalix.drivetrip.data;

import com.landalix.drivetrip.TConnectModel;
import com.landalix.drivetrip.config.URLConstants;
import com.landalix.drivetrip.util.UserContext;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the drive trip API at URLConstants.BASE_URL. Every request carries
 * the API key and the model's user, language and device, and the passport that UserContext holds
 * when it is sent.
 */
public class RetrofitRequest {

    public static Retrofit getRetrofitInstance(TConnectModel tConnectModel) {
        // The connect, read and write timeouts all use TIME_OUT, counted in minutes. Because the
        // interceptor lambda runs per request, a passport stored in UserContext after this
        // instance was built still goes out. A null connect id, device id or passport becomes ""
        // because OkHttp's header() rejects null values. The language is passed through as it is.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
                .readTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
                .writeTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Content-Type", URLConstants.CONTENT_TYPE)
                        .header(URLConstants.KEY_X_API_KEY, URLConstants.X_KEY_API)
                        .header(URLConstants.KEY_T_CONNECT_ID, tConnectModel.gettConnectId() == null ? "" : tConnectModel.gettConnectId())
                        .header(URLConstants.KEY_LANGUAGE, tConnectModel.getLanguage())
                        .header(URLConstants.KEY_DEVICE_ID, tConnectModel.getDeviceId() == null ? "" : tConnectModel.getDeviceId())
                        .header(URLConstants.KEY_X_PASSPORT, UserContext.getPassport() == null ? "" : UserContext.getPassport())
                        .build()))
                .build();
        // Retrofit requires the base URL to end in "/" and throws IllegalArgumentException here
        // otherwise.
        return new Retrofit.Builder()
                .baseUrl(URLConstants.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
