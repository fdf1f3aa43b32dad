package th.co.fenrano.findmycar.manager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import th.co.fenrano.findmycar.manager.http.SyneraService;

/** The map service (dealer clusters and dealer details) through SyneraService. */
public class SyneraHttpManager {

    /** Base URL of the map service; read when the first instance is made. */
    public static String BASE_URL = "https://map.example/";

    private static SyneraHttpManager instance;

    private final SyneraService service;

    public static SyneraHttpManager getInstance() {
        if (instance == null) {
            instance = new SyneraHttpManager();
        }
        return instance;
    }

    private SyneraHttpManager() {
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(SyneraService.class);
    }

    public SyneraService getService() {
        return service;
    }
}
