/*
 * Loads drive trips page by page for the Paging library, keyed by each trip's start value.
 * loadInitial asks for the first page with an empty nextStartDate, and the last item's start on
 * each page becomes the key that loadAfter sends for the next one; loadBefore does nothing, so
 * paging only moves forward. Requests run on the IO scheduler and are added to the caller's
 * CompositeDisposable, so disposing it stops pending calls. Loading, empty, end and error states
 * are posted to networkState, which observers reach through getLiveDataNetworkState.
 */
package com.landalix.drivetrip.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.landalix.drivetrip.TConnectModel;
import com.landalix.drivetrip.data.model.DriveTripItem;
import com.landalix.drivetrip.data.model.DriveTripParam;
import com.landalix.drivetrip.data.vo.NetworkState;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

import retrofit2.HttpException;

public class DriveTripListDataSource extends PageKeyedDataSource<String,DriveTripItem> {

    private final CompositeDisposable compositeDisposable;
    private final DriveTripApiRequest driveTripApiRequest;
    private final TConnectModel tConnectModel;
    private final String startDate;
    /**
     * Written only with postValue, because the subscribe callbacks run on an IO thread rather than
     * the main thread.
     */
    public MutableLiveData<NetworkState> networkState = new MutableLiveData<>();


    public DriveTripListDataSource(CompositeDisposable compositeDisposable,
                                   TConnectModel tConnectModel,
                                   String startDate
    ) {

        this.compositeDisposable = compositeDisposable;
        // Each data source builds its own API proxy from the Retrofit instance that
        // RetrofitRequest returns for tConnectModel.
        driveTripApiRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(DriveTripApiRequest.class);
        this.tConnectModel = tConnectModel;
        this.startDate = startDate;
    }


    @Override
    public void loadInitial(@NonNull LoadInitialParams<String> params, @NonNull final LoadInitialCallback<String, DriveTripItem> callback) {

        // Posted before the request starts so observers can show progress during the first page.
        networkState.postValue(NetworkState.LOADING);

        compositeDisposable.add(
        driveTripApiRequest.getDriveTripInfo(DriveTripParam.getBodyDripTripParam(tConnectModel.getVin(),startDate,""))
            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<List<DriveTripItem>>() {
                                @Override
                                public void accept(List<DriveTripItem> driveTripItems) {
                                    // LOADED is posted first and EMPTY_LIST may follow at once;
                                    // because postValue delivers only the latest pending value,
                                    // observers may see only EMPTY_LIST.
                                    networkState.postValue(NetworkState.LOADED);
                                    // An empty first page posts EMPTY_LIST and does not call the
                                    // callback.
                                    if( driveTripItems.isEmpty() ){
                                         networkState.postValue(NetworkState.EMPTY_LIST);
                                    }else {
                                        // The previous key is null, so Paging never asks for
                                        // earlier pages; the next key is the last item's start,
                                        // e.g. trips starting A, B, C give key C.
                                        callback.onResult(driveTripItems, null, driveTripItems.get(driveTripItems.size() - 1).getStart() );
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    throwable.printStackTrace();
                                    // A failed connection is reported as NO_INTERNET rather than a
                                    // general error.
                                    if (throwable instanceof ConnectException) {
                                        networkState.postValue(NetworkState.NO_INTERNET);
                                    } else if (throwable instanceof HttpException) {
                                        // The HTTP status code, e.g. 401, is set on the ERROR
                                        // value before posting so observers can read it from the
                                        // state.
                                        NetworkState networkState1 = NetworkState.ERROR;
                                        networkState1.setCode(((HttpException) throwable).code());
                                        networkState.postValue(networkState1);
                                    } else {
                                        networkState.postValue(NetworkState.ERROR);
                                    }
                                }
                            })
        );

    }

    public MutableLiveData<NetworkState> getLiveDataNetworkState() {
        return networkState;
    }

    @Override
    public void loadBefore(@NonNull LoadParams<String> params, @NonNull LoadCallback<String, DriveTripItem> callback) {

    }

    @Override
    public void loadAfter(@NonNull final LoadParams<String> params, @NonNull final LoadCallback<String, DriveTripItem> callback) {

        // Posted before each later page so observers can show a loading row at the list end.
        networkState.postValue(NetworkState.LOADING);
        compositeDisposable.add(
                driveTripApiRequest.getDriveTripInfo(DriveTripParam.getBodyDripTripParam(tConnectModel.getVin(),startDate,params.key))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<List<DriveTripItem>>() {
                            @Override
                            public void accept(List<DriveTripItem> driveTripItems) {
                                // A non-empty page passes its last start as the next key, which
                                // keeps loadAfter going until a page comes back empty.
                                if (driveTripItems.size() > 0) {
                                    callback.onResult(driveTripItems,driveTripItems.get(driveTripItems.size() - 1).getStart());
                                    networkState.postValue(NetworkState.LOADED);
                                } else {
                                    // An empty page posts END_OF_LIST and does not call the
                                    // callback, so paging stops here.
                                    networkState.postValue(NetworkState.END_OF_LIST);
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                if (throwable instanceof ConnectException) {
                                    networkState.postValue(NetworkState.NO_INTERNET);
                                } else if (throwable instanceof HttpException) {
                                    NetworkState networkState1 = NetworkState.ERROR;
                                    networkState1.setCode(((HttpException) throwable).code());
                                    networkState.postValue(networkState1);
                                } else {
                                    // Errors that are neither connection nor HTTP failures post
                                    // ERROR_END_OF_LIST here, whereas loadInitial posts ERROR for
                                    // the same case.
                                    networkState.postValue(NetworkState.ERROR_END_OF_LIST);
                                }

                            }
                        })

        );
    }

}
