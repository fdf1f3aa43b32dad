package pelnevel.ortr.com.mevehicleinfo.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.utils.UserContext;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for URLConstants.BASE_URL. Every request carries the API key and
 * content type; the user's requests also carry the TConnect id, language, device id and the
 * passport kept by UserContext. Per-call headers (such as "Vin") come from the request interfaces.
 */
public class RetrofitRequest {

    public static Retrofit getRetrofitInstance(TConnectModel tConnectModel) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put(URLConstants.KEY_T_CONNECT_ID, tConnectModel.gettConnectId());
        headers.put(URLConstants.KEY_LANGUAGE, tConnectModel.getLanguage());
        headers.put(URLConstants.KEY_DEVICE_ID, tConnectModel.getDeviceId());
        return build(headers);
    }

    public static Retrofit getRetrofitInstance(String tConnectId, String lang) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put(URLConstants.KEY_T_CONNECT_ID, tConnectId);
        headers.put(URLConstants.KEY_LANGUAGE, lang);
        return build(headers);
    }

    /** Provinces are public data: only the API key is sent. */
    public static Retrofit getRetrofitProvince() {
        return build(null);
    }

    private static Retrofit build(final Map<String, String> userHeaders) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
                .readTimeout(URLConstants.TIME_OUT, TimeUnit.MINUTES)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder()
                            .header("Content-Type", URLConstants.CONTENT_TYPE)
                            .header(URLConstants.KEY_X_API_KEY, URLConstants.X_KEY_API);
                    if (userHeaders != null) {
                        Map<String, String> headers = new LinkedHashMap<>(userHeaders);
                        // Read on each request, so a passport renewed by the launcher is used.
                        headers.put(URLConstants.KEY_X_PASSPORT, UserContext.getPassport());
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            // A header with no value is left out: OkHttp refuses null values.
                            if (header.getValue() != null && chain.request().header(header.getKey()) == null) {
                                request.header(header.getKey(), header.getValue());
                            }
                        }
                    }
                    return chain.proceed(request.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(URLConstants.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
