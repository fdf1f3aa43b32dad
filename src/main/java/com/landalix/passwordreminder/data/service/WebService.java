/*
 * Builds Retrofit API proxies whose requests carry three headers: a JSON content type, the API key
 * from URLConstants and the chosen language. Each Request call creates a new OkHttpClient and
 * Retrofit instance. It adds an interceptor that rewrites every outgoing request with these
 * headers and sets 15-second connect, read and write timeouts. The two-argument variant also adds
 * a TConnectId header.
 */
package com.landalix.passwordreminder.data.service;

import com.landalix.passwordreminder.utilities.URLConstants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebService {

    private static WebService mWebService = null;

    /**
     * Timeouts are in milliseconds and are passed with TimeUnit.MILLISECONDS, so 15000 means 15
     * seconds.
     */
    public final static int CONNECT_TIMEOUT = 15000;
    public final static int READ_TIMEOUT = 15000;
    public final static int WRITE_TIMEOUT = 15000;
    private final String language;

    public WebService(String language) {
        this.language = language;
    }

    /**
     * Returns a new instance on every call and caches nothing, so each caller keeps its own
     * language.
     */
    public static WebService getInstance(String language) {
        return new WebService(language);
    }

    /**
     * Builds the client from scratch on every call, so separate proxies share no OkHttp connection
     * pool or dispatcher, and repeated calls create repeated clients.
     */
    public <T> T Request(Class<T> t) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLConstants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request original = chain.request();

                                // header() replaces any earlier value with the same name instead
                                // of adding a second one, so these values override headers already
                                // on the request.
                                Request.Builder requestBuilder = original.newBuilder()
                                        .header("Content-Type", "application/json")
                                        .header("X-API-Key", URLConstants.X_KEY_API)
                                        .header("Language", language);

                                Request request = requestBuilder.build();
                                // proceed passes the rebuilt request down the chain and returns
                                // its response unchanged.
                                return chain.proceed(request);
                            }
                        })
                        .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                        .build()).build();
        return retrofit.create(t);
    }

    /**
     * Works like the one-argument form but adds a TConnectId header; the interceptor captures the
     * id, so every request made through this proxy carries it.
     */
    public <T> T Request(Class<T> t, String TConnectId) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLConstants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request original = chain.request();

                                Request.Builder requestBuilder = original.newBuilder()
                                        .header("Content-Type", "application/json")
                                        .header("X-API-Key", URLConstants.X_KEY_API)
                                        .header("TConnectId", TConnectId)
                                        .header("Language", language);

                                Request request = requestBuilder.build();
                                return chain.proceed(request);
                            }
                        })
                        .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                        .build()).build();
        return retrofit.create(t);
    }

}
