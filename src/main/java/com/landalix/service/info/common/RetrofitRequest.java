/*
 * Each call to getRetrofitInstance builds a new Retrofit on a client derived from one shared base
 * client. Its interceptor stamps the fixed headers and those of the given connection model, bodies
 * go through Gson, and the RxJava 2 adapter lets service methods return reactive types.
 */
package com.landalix.service.info.common;

import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.util.UserContext;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the service info API at URLConstants.BASE_URL. Every request
 * carries the API key, the passport and the user, device and language of the connection model.
 */
public class RetrofitRequest {

    /**
     * The base client holds the timeouts, counted in minutes of URLConstants.TIME_OUT; clients
     * derived from it by newBuilder share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
            .readTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
            .build();

    public static Retrofit getRetrofitInstance(TConnectModel tConnectModel) {
        OkHttpClient client = CLIENT.newBuilder().addInterceptor(chain -> {
            // The model's getters and the passport are read on each request, not when the client
            // is built, and header replaces any value of the same name set by the service
            // interface.
            Request.Builder request = chain.request().newBuilder()
                    .header("Content-Type", URLConstants.CONTENT_TYPE)
                    .header(URLConstants.KEY_X_API_KEY, URLConstants.X_KEY_API)
                    .header(URLConstants.KEY_X_PASSPORT, valueOf(UserContext.getPassport()))
                    .header(URLConstants.KEY_LANGUAGE, tConnectModel.getLanguage())
                    .header(URLConstants.KEY_T_CONNECT_ID, valueOf(tConnectModel.gettConnectId()))
                    .header(URLConstants.KEY_DEVICE_ID, valueOf(tConnectModel.getDeviceId()));
            return chain.proceed(request.build());
        }).build();
        return new Retrofit.Builder()
                .baseUrl(URLConstants.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
