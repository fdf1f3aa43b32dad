package com.example.custommodule.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the backend requests to the backend the app is set to: with BASE_URL set, each request
 * goes to that server, under its path, keeping its own path and query. Left null, a request goes
 * where it was addressed.
 */
public class BackendInterceptor implements Interceptor {

    public static String BASE_URL = null;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (BASE_URL == null) {
            return chain.proceed(request);
        }
        HttpUrl base = HttpUrl.get(BASE_URL);
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(base.encodedPath().replaceAll("/$", "") + request.url().encodedPath())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
