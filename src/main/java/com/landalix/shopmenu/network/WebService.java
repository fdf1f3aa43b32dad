/*
 * getInstance hands out one shared instance. Each Request call builds a new OkHttpClient and
 * Retrofit, so a service keeps sending the id it was created with. Bodies use Gson.
 */
package com.landalix.shopmenu.network;

import com.landalix.shopmenu.config.URLConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the shop API services, answering as Call or RxJava 2 Observable. Every request carries
 * the API key and the user id. URLConstants.BASE_URL is a compile-time constant, so the system
 * property BASE_URL_PROPERTY may name another server.
 */
public class WebService {

    public static final String BASE_URL_PROPERTY = "com.landalix.shopmenu.BASE_URL";
    /**
     * Timeouts are in milliseconds: 15000 is 15 seconds for connecting and for each read.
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

    public <T> T Request(Class<T> service, String tConnectId) {
        // A null tConnectId is sent as an empty header, since OkHttp refuses null values; header
        // also replaces any same-named header from the service interface.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Content-Type", URLConstants.CONTENT_TYPE)
                        .header(URLConstants.KEY_NAME, URLConstants.X_KEY_API)
                        .header(URLConstants.KEY_T_CONNECT_ID, tConnectId == null ? "" : tConnectId)
                        .build()))
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        // The property is read on each call, so setting it affects only services created
        // afterwards; its value must be a base URL that Retrofit accepts, ending in "/".
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, URLConstants.BASE_URL))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(service);
    }
}
