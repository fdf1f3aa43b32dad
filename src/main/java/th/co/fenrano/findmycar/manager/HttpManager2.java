package th.co.fenrano.findmycar.manager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import th.co.fenrano.findmycar.manager.http.ApiService;

/** The Find my Car service (cars, hazard, geofence, notifications) through ApiService. */
public class HttpManager2 {

    /** Base URL of the Find my Car service; read when the first instance is made. */
    public static String BASE_URL = "https://frontend.example/ws/fmc/";

    private static HttpManager2 instance;

    private final Retrofit retrofit;
    private final ApiService service;

    public static HttpManager2 getInstance() {
        if (instance == null) {
            instance = new HttpManager2();
        }
        return instance;
    }

    private HttpManager2() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public ApiService getService() {
        return service;
    }
}
