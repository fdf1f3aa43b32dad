/*
 * Fetches the user's vehicles and publishes them through vehicleList for a list screen. initValue
 * must run first to build the Retrofit VehicleInfoRequest service and adopt the caller's
 * CompositeDisposable. fetchVehicles then runs the request on the IO scheduler, handles the reply
 * on the main thread, and reports loading and errors through the inherited loadingProgress and
 * errorMessage.
 */
package com.landalix.settings.menu.view_model;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.landalix.settings.menu.base.NetworkViewModel;
import com.landalix.settings.menu.config.RetrofitRequest;
import com.landalix.settings.menu.data.VehicleInfoRequest;
import com.landalix.settings.menu.data.vo.ErrorState;
import com.landalix.settings.menu.data.vo.NetworkState;
import com.landalix.settings.menu.data.vo.Status;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.model.VehicleInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;

public class VehicleListViewModel extends NetworkViewModel {
    private String TAG = VehicleListViewModel.class.getName();

    private VehicleInfoRequest vehicleInfoRequest;

    /**
     * Holds the latest fetched list. It stays unset until the first successful fetch.
     */
    private final MutableLiveData<List<VehicleInfo>> vehicleList = new MutableLiveData<>();

    public MutableLiveData<List<VehicleInfo>> getVehicleList() {
        return vehicleList;
    }

    public void initValue(TConnectModel tConnectModel, CompositeDisposable compositeDisposable) {
        vehicleInfoRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(VehicleInfoRequest.class);
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * Offline, loadingProgress is left untouched and only NO_INTERNET is posted. On success the
     * progress flag is cleared before the list is posted. The list is passed on as received, so an
     * empty list reaches observers as empty.
     */
    public void fetchVehicles(Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            loadingProgress.postValue(true);
            compositeDisposable.add(vehicleInfoRequest.getVehicles()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<VehicleInfo>>() {
                        @Override
                        public void accept(List<VehicleInfo> vehicleInfos) throws Exception {
                            loadingProgress.postValue(false);
                            vehicleList.postValue(vehicleInfos);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, throwable.toString());
                            ErrorState setting = new ErrorState(Status.ERROR);
                            // Only an HttpException carries a status code. Other failures post
                            // a fresh ERROR with code 0.
                            if(throwable instanceof HttpException){
                                setting.setCode(((HttpException) throwable).code());
                            }
                            errorMessage.postValue(setting);
                            loadingProgress.postValue(false);
                        }
                    }));
        } else {
            errorMessage.postValue(ErrorState.NO_INTERNET);
        }
    }
}
