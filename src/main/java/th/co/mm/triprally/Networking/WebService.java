package th.co.mm.triprally.Networking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the trip rally back end and of its front end (the trip list).
 * The base URLs may be reassigned at runtime, before a service is requested.
 */
public class WebService {
    public static String BASE_URL = "https://api.triprally.example/api/v1/";
    public static String FRONTEND_URL = "https://front.triprally.example/api/v1/";

    public static final int TIME_OUT = 30;

    /**
     * Dates travel in UTC, e.g. "2024-05-01T03:00:00Z".
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();

    private static WebService mWebService;

    public static synchronized WebService getInstance() {
        if (mWebService == null)
            mWebService = new WebService();
        return mWebService;
    }

    public <T> T Request(Class<T> service) {
        return create(BASE_URL, service);
    }

    public <T> T RequestFrontend(Class<T> service) {
        return create(FRONTEND_URL, service);
    }

    private <T> T create(String baseUrl, Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build()
                .create(service);
    }
}
