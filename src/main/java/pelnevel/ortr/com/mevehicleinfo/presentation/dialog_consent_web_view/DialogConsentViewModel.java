/*
 * Holds the network work for the consent dialog. initValue must be called first: it builds the
 * Retrofit CampaignRequest service, stores the caller's CompositeDisposable and builds the Vin
 * header. downloadFilePdf fetches a file, writes it to app-private storage through saveToDiskRx
 * and publishes the File. acceptPolicy sends the consent status for a campaign, sets the loading
 * flag on and off, and publishes true on success. Both methods report a missing connection and
 * failures as NetworkState values in networkStatusMutable.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.dialog_consent_web_view;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.CampaignRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.Campaign;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CustomerStatusParam;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.HttpException;
import retrofit2.Response;

public class DialogConsentViewModel extends ViewModel {

    private TConnectModel tConnectModel;
    /**
     * Supplied by the caller in initValue. This class adds subscriptions to it but never disposes
     * of them.
     */
    private CompositeDisposable compositeDisposable;
    private VehicleInfo vehicleInfo;
    private CampaignRequest campaignRequest;
    private final MutableLiveData<File> pdfDownloadResult = new MutableLiveData<>();
    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resultSetStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingSetStatus = new MutableLiveData<>();
    /**
     * Sent with setStatus. It is built once from the vehicle passed to initValue.
     */
    private HashMap<String, String> headers;

    /**
     * Must run before downloadFilePdf or acceptPolicy, since both use campaignRequest and
     * compositeDisposable, which stay null until this is called.
     */
    public void initValue(TConnectModel tConnectModel,
                          VehicleInfo vehicleInfo,
                          CompositeDisposable compositeDisposable) {

        this.vehicleInfo = vehicleInfo;
        this.tConnectModel = tConnectModel;
        this.compositeDisposable = compositeDisposable;

        // The Retrofit service is built from the configuration held in tConnectModel.
        campaignRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(CampaignRequest.class);

        headers = new HashMap<>();
        headers.put("Vin", vehicleInfo.getVin());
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

    public void downloadFilePdf(String url, Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            // setValue is only allowed on the main thread, so this method must be called from the
            // UI thread.
            networkStatusMutable.setValue(NetworkState.LOADING);
            compositeDisposable.add(
                    campaignRequest.downloadFile(url)
                            .flatMap(new Function<Response<ResponseBody>, ObservableSource<File>>() {
                                @Override
                                public ObservableSource<File> apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                                    // A non-2xx reply becomes an HttpException, so the error
                                    // consumer can read its status. For example, a 404 reply ends
                                    // as ERROR with code 404.
                                    if (!responseBodyResponse.isSuccessful()) {
                                        return Observable.error(new HttpException(responseBodyResponse));
                                    }
                                    // Saving runs on the io scheduler, because subscribeOn moves
                                    // the download emission, and this flatMap, off the main
                                    // thread.
                                    return saveToDiskRx(responseBodyResponse, context);
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<File>() {
                                @Override
                                public void accept(File upFile) throws Exception {
                                    pdfDownloadResult.postValue(upFile);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    NetworkState error = NetworkState.ERROR;
                                    // Only HTTP failures carry a status code. I/O and connectivity
                                    // errors get code 0.
                                    error.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                                    networkStatusMutable.setValue(error);
                                }
                            }));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    /**
     * Sends a CustomerStatusParam with the campaign code and true, together with the Vin header.
     * The loading flag is set to true before the call and back to false on either outcome.
     */
    public void acceptPolicy(Context context, Campaign campaign) {

        if (NetworkState.isNetworkAvailable(context)) {
            loadingSetStatus.setValue(true);
            compositeDisposable.add(
                    campaignRequest.setStatus(headers, new CustomerStatusParam(campaign.getCode(), true))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ResponseBody>() {
                                @Override
                                public void accept(ResponseBody responseBody) throws Exception {
                                    // Loading is cleared before the result is published, so
                                    // observers hide the progress view before showing the success
                                    // alert.
                                    loadingSetStatus.setValue(false);
                                    resultSetStatus.postValue(true);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadingSetStatus.setValue(false);
                                    NetworkState error = NetworkState.ERROR;
                                    error.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                                    networkStatusMutable.setValue(error);
                                }
                            })
            );
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }


    /**
     * Writes the body to a fixed file name in the private my_shares directory, so each download
     * replaces the previous file. On success it emits that File and completes; an IOException
     * becomes onError.
     */
    private Observable<File> saveToDiskRx(final retrofit2.Response<ResponseBody> response, final Context context) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> subscriber) {
                try {
                    // getDir creates the directory if it does not exist yet.
                    File destinationFile = new File(context.getDir("my_shares", Context.MODE_PRIVATE), "program-policy-temp-pdf.pdf");
                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(destinationFile));
                    try {
                        bufferedSink.writeAll(response.body().source());
                    } finally {
                        response.body().close();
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

    public MutableLiveData<Boolean> getLoadingSetStatus() {
        return loadingSetStatus;
    }
}
