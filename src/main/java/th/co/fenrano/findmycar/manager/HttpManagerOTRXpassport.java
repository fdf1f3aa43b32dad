/*
 * Builds a Retrofit ApiService whose OkHttp client adds headers to every outgoing request before
 * it is sent. The VIN and user id are fixed when the instance is made, so another car needs a new
 * instance; unlike the other managers here, it keeps no shared instance.
 */
package th.co.fenrano.findmycar.manager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import th.co.fenrano.findmycar.manager.http.ApiService;
import th.co.mm.ModulesController;

/**
 * The vehicle info service for one car: every request carries the car's VIN, the user id and the
 * launcher's passport in its headers.
 */
public class HttpManagerOTRXpassport {

    /** Base URL of the vehicle info service. */
    public static String BASE_URL = "https://otr.example/";

    private final ApiService service;

    public HttpManagerOTRXpassport(final String vin, final String userId) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The passport is read on each request, not once, so a value set after
                // construction is still sent.
                String passport = ModulesController.getPassport();
                Request.Builder request = chain.request().newBuilder()
                        .header("vin", vin == null ? "" : vin)
                        .header("userId", userId == null ? "" : userId);
                // With no passport, the xpassport header is left off entirely.
                if (passport != null) {
                    request.header("xpassport", passport);
                }
                return chain.proceed(request.build());
            }
        }).build();
        // BASE_URL is read here, so changing it affects only instances built afterwards.
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
