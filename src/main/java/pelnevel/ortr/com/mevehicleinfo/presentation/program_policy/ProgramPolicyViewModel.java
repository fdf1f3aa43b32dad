/*
 * Runs the policy screen's network work and reports it through LiveData. It streams the policy PDF
 * into app-private storage and posts the file, or marks the program accepted on the server and
 * posts the outcome. initValue must be called first, because it builds the client and headers and
 * stores the CompositeDisposable that both requests join. Failures become a NetworkState that
 * carries the HTTP status code, or 0.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.program_policy;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleProgramRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleProgram;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CustomerStatusParam;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.HttpException;

public class ProgramPolicyViewModel extends ViewModel {

    private HashMap<String,String> headers;
    private VehicleProgramRequest vehicleProgramRequest;
    private TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    private CompositeDisposable compositeDisposable;

    private final MutableLiveData<File> pdfDownloadResult = new MutableLiveData<File>();
    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resultSetStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingSetStatus = new MutableLiveData<>();

    /**
     * Takes the activity's CompositeDisposable, so disposing it in the activity cancels these
     * requests.
     */
    public void initValue(TConnectModel tConnectModel , VehicleInfo vehicleInfo , CompositeDisposable compositeDisposable) {
        this.vehicleInfo = vehicleInfo;
        this.tConnectModel = tConnectModel;
        this.compositeDisposable = compositeDisposable;
        // The client is built from the T-Connect id and language; the headers map, used by
        // setStatus, carries the vehicle's VIN.
        vehicleProgramRequest = RetrofitRequest.getRetrofitInstance(tConnectModel.gettConnectId(), tConnectModel.getLanguage()).create(VehicleProgramRequest.class);
        headers = new HashMap<>();
        headers.put("Vin",vehicleInfo.getVin());
    }

    public MutableLiveData<File> getPdfDownloadResult() {
        return pdfDownloadResult;
    }

    public MutableLiveData<Boolean> getResultSetStatus() {
        return resultSetStatus;
    }

    public MutableLiveData<NetworkState> getNetworkStatusMutable() {
        return networkStatusMutable;
    }

    public void downloadFilePdf(String urlString , Context context) {
        // Without a connection no request is made and only NO_INTERNET is posted.
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            // flatMap writes the streamed body to disk on the io thread before anything reaches
            // the main thread, so the UI only ever receives a finished file.
            compositeDisposable.add(vehicleProgramRequest.downloadFile(urlString)
                    .flatMap(responseBodyResponse -> saveToDiskRx(responseBodyResponse,context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        // No finished network state follows a success; the activity hides its
                        // loading bar when the file arrives.
                        pdfDownloadResult.postValue(file);
                    }, throwable -> {
                        // The same NetworkState.ERROR value is reused for every failure, so its
                        // code is overwritten each time; for example, a 404 download arrives as
                        // the HttpException raised in saveToDiskRx and becomes ERROR with code
                        // 404.
                        NetworkState networkState = NetworkState.ERROR;
                        // Only an HttpException sets a status code on the error state; other
                        // failures clear it to 0.
                        if (throwable instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable;
                            int code = httpException.code();
                            networkState.setCode(code);
                        } else {
                            networkState.setCode(0);
                        }
                        networkStatusMutable.setValue(networkState);
                    }));
        }else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    public void acceptPolicy(Context context , VehicleProgram vehicleProgram) {
        if (NetworkState.isNetworkAvailable(context)) {
            // Loading is turned off in both the success and the error callback, so the blocking
            // dialog always closes.
            loadingSetStatus.setValue(true);
            // Marks the program's code as accepted (true) with the Vin header; the response body
            // is not inspected, so any successful HTTP response counts as acceptance.
            compositeDisposable.add(vehicleProgramRequest.setStatus(headers ,new CustomerStatusParam(vehicleProgram.getCode() , true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        loadingSetStatus.setValue(false);
                        resultSetStatus.postValue(true);
                    } ,throwable -> {
                        loadingSetStatus.setValue(false);
                        NetworkState networkState = NetworkState.ERROR;
                        if (throwable instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable;
                            int code = httpException.code();
                            networkState.setCode(code);
                        } else {
                            networkState.setCode(0);
                        }
                        networkStatusMutable.setValue(networkState);
                    }));
        }else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    /**
     * Runs on the io scheduler because it sits in the flatMap upstream of observeOn; a failure is
     * reported through onError rather than thrown.
     */
    private Observable<File> saveToDiskRx(retrofit2.Response<ResponseBody> response ,Context context) {
        return Observable.create(subscriber -> {
            try {

                File destinationDir = context.getDir("my_shares",Context.MODE_PRIVATE);
                // The name and private directory are fixed, so each download overwrites the
                // previous file.
                File destinationFile = new File(destinationDir, "program-policy-temp-pdf.pdf");

                // An unsuccessful status becomes an HttpException before anything is written, so
                // the caller can read its code.
                if (!response.isSuccessful()) {
                    subscriber.onError(new HttpException(response));
                    return;
                }

                // try-with-resources closes both the response body and the file sink, even when
                // writing fails.
                try (ResponseBody body = response.body();
                     BufferedSink bufferedSink = Okio.buffer(Okio.sink(destinationFile))) {
                    bufferedSink.writeAll(body.source());
                }
                // The file is emitted only after the sink has been flushed and closed.
                subscriber.onNext(destinationFile);
                subscriber.onComplete();
            } catch (IOException e) {
                e.printStackTrace();
                subscriber.onError(e);
            }

        });
    }

    public MutableLiveData<Boolean> getLoadingSetStatus() {
        return loadingSetStatus;
    }
}
