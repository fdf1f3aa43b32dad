/*
 * Hands out one shared instance whose Request method builds a ready service. Request first reads
 * the user id, language, passport and device id. It then builds a fresh OkHttpClient whose
 * interceptor stamps those values on each request, and a Retrofit with Gson conversion at
 * URLConstants.BASE_URL. The class keeps no other state, so separate Request calls do not affect
 * one another.
 */
package com.landalix.mymessage.Networking;

import android.content.Context;

import com.landalix.mymessage.Config.URLConstants;
import com.landalix.mymessage.Utilities.UserContext;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.co.mm.ModulesController;

/**
 * Builds the message API services. Every request carries the API key and the saved login of the
 * launcher: user id, language, passport and device id.
 */
public class WebService {

    /**
     * Both timeouts are in milliseconds, as passed with TimeUnit.MILLISECONDS below: 15000 is 15
     * seconds.
     */
    public final static int CONNECT_TIMEOUT = 15000;
    public final static int READ_TIMEOUT = 15000;

    private static WebService mWebService;

    public static synchronized WebService getInstance() {
        if (mWebService == null) {
            mWebService = new WebService();
        }
        return mWebService;
    }

    public <T> T Request(Class<T> service, Context context) {
        // The four values are read once here and captured by the interceptor, so login changes
        // made later reach only services created by a later Request call.
        String userId = valueOf(ModulesController.getSaveUserId(context));
        String language = valueOf(ModulesController.getLanguageCode(context));
        String passport = valueOf(UserContext.getPassport());
        String deviceId = valueOf(ModulesController.getDeviceId());
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Content-Type", "application/json")
                        .header("X-API-Key", URLConstants.X_KEY_API)
                        .header("TConnectId", userId)
                        .header("Language", language)
                        .header("X-Passport", passport)
                        .header("DeviceId", deviceId)
                        .build()))
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(URLConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(service);
    }

    /**
     * Turns null into an empty string, since OkHttp rejects a null header value.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
