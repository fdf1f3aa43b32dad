package th.co.fenrano.findmycar.manager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The location check service (is a point in Thailand). */
public class TestCalHttpManager {

    /** Base URL of the location check service; read when the first instance is made. */
    public static String BASE_URL = "https://frontend.example/ws/fmc/";

    private static TestCalHttpManager instance;

    private final Retrofit retrofit;

    public static TestCalHttpManager getInstance() {
        if (instance == null) {
            instance = new TestCalHttpManager();
        }
        return instance;
    }

    private TestCalHttpManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
