/*
 * Builds Retrofit services whose requests carry fixed and per-user headers and are retried once
 * when the server answers 401 with a new passport. getInstance hands out one shared WebService,
 * but Request makes a fresh OkHttp client and Retrofit for each call, bound to the TConnectModel
 * passed in. The passport is read from UserContext each time a request is built, so a passport
 * stored during one retry is used by later requests from every client.
 */
package com.example.insurance.Manager;

import com.example.insurance.Config.URLConstants;
import com.example.insurance.TConnectModel;
import com.example.insurance.Utils.UserContext;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebService {
    private static WebService mWebService;

    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 15000;
    public static final int WRITE_TIMEOUT = 15000;

    public static synchronized WebService getInstance(){
        if(mWebService == null)
            mWebService = new WebService();
        return mWebService;
    }

    /**
     * Connect, read and write timeouts all use URLConstants.TIME_OUT, measured in minutes.
     */
    public <T> T Request(Class<T> classservice, TConnectModel tConnectModel){
        return new Retrofit.Builder()
                .baseUrl(URLConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getBuilder(tConnectModel).connectTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
                        .writeTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
                        .readTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
                        .build())
                .build()
                .create(classservice);
    }

    private static OkHttpClient.Builder getBuilder(TConnectModel tConnectModel) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(createBuilder(request, tConnectModel, UserContext.getPassport()).build());

                // Retries only when the 401 carries x-set-passport. The new passport is stored,
                // the first response is closed to release its connection, and the request is
                // rebuilt and sent once more; a second 401 is returned as is.
                if (response.code() == 401 && response.header("x-set-passport") != null) {
                    UserContext.updatePassport(response.header("x-set-passport"));
                    response.close();

                    response = chain.proceed(createBuilder(request, tConnectModel, UserContext.getPassport()).build());
                }

                return response;
            }
        });

        return builder;
    }

    private static Request.Builder createBuilder(Request request, TConnectModel tConnectModel, String passport){
        // header() replaces any value of the same name already on the request, so these values
        // override any the caller set.
        Request.Builder builder = request.newBuilder()
                .header("Content-Type", "application/json")
                .header("X-API-Key", URLConstants.X_KEY_API)
                .header("TConnectId", tConnectModel.getTConnectId())
                .header("Language", tConnectModel.getLanguage())
                .header("X-Passport", passport)
                .header("DeviceId", tConnectModel.getDeviceId());

        // Copies the original method and body onto the rebuilt request.
        builder.method(request.method(), request.body());
        return builder;

    }
}
