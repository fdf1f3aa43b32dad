package th.co.fenrano.findmycar.manager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import th.co.fenrano.findmycar.manager.http.ApiService;

/** The account service (log-in and OTP) through ApiService. */
public class HttpManager {

    /** Base URL of the account service; read when the first instance is made. */
    public static String BASE_URL = "https://backend.example/";

    private static HttpManager instance;

    private final ApiService service;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
