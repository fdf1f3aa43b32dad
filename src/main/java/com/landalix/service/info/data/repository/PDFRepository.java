/*
 * Downloads a file from a URL and writes the response body into the app's private storage, then
 * emits the saved File. downloadFile chains the request into saveToDiskRx through flatMap, so
 * writing starts only once the response arrives, on whichever thread delivers it.
 */
package com.landalix.service.info.data.repository;

import android.content.Context;

import com.landalix.service.info.data.remote.ServiceInfoRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

public class PDFRepository {

    private final ServiceInfoRequest serviceInfoRequest;

    public PDFRepository(ServiceInfoRequest serviceInfoRequest) {
        this.serviceInfoRequest = serviceInfoRequest;
    }

    public Observable<File> downloadFile(String url, Context context){
        return serviceInfoRequest
                .downloadFile(url)
                .flatMap(new Function<Response<ResponseBody>, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(Response<ResponseBody> response) throws Exception {
                        return saveToDiskRx(response, context);
                    }
                });
    }

    private Observable<File> saveToDiskRx (final Response<ResponseBody> response, final Context context) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> subscriber) throws Exception {
                try {
                    File dir = context.getDir("my_shares", Context.MODE_PRIVATE);
                    // The name is fixed, so each download overwrites the previous file, and two
                    // downloads running at once write to the same file.
                    File destinationFile = new File(dir, "service-info-temp-pdf.pdf");
                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(destinationFile));
                    try {
                        bufferedSink.writeAll(response.body().source());
                    } finally {
                        bufferedSink.close();
                    }
                    subscriber.onNext(destinationFile);
                    subscriber.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
