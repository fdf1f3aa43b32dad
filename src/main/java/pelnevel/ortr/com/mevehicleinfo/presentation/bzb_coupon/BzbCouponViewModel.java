/*
 * Runs the three-step request chain behind the coupon screen and exposes the results as LiveData.
 * fetchVehicleInfo, fetchTCFR and fetchCouponToken each call a Retrofit service with the same
 * headers on an IO thread, deliver on the main thread, and add the subscription to the shared
 * CompositeDisposable. fetchCouponToken needs both earlier results already stored, and fetchTCFR
 * calls it on success. The activity observes the vehicle info and decides whether to call
 * fetchTCFR. All three map failures onto networkStatusMutable the same way.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.bzb_coupon;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.api.request.TCFRApiRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleInfoRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRInfo;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponRequest;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponTokenResponse;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;

import retrofit2.HttpException;

public class BzbCouponViewModel extends ViewModel {
    private final VehicleInfoRequest vehicleInfoRequest;
    private final TCFRApiRequest tcfrRequest;
    /**
     * Headers supplied by the factory and sent with every request.
     */
    private final Map<String, String> headers;


    private final MutableLiveData<NetworkState> networkStatusMutable;
    private final MutableLiveData<TCFRInfo> tcfrResponseMutable;
    private final MutableLiveData<VehicleInfo> vehicleInfoMutable;
    private final MutableLiveData<CouponTokenResponse> couponTokenResponseMutable;
    /**
     * Supplied by the creator; every request subscription is added to it.
     */
    private final CompositeDisposable compositeDisposable;


    public BzbCouponViewModel(VehicleInfoRequest vehicleInfoRequest, TCFRApiRequest tcfrRequest, CompositeDisposable compositeDisposable, Map<String, String> headers) {
        // Starts as LOADING so an observer shows the progress bar before any request subscribes.
        networkStatusMutable =  new MutableLiveData<>(NetworkState.LOADING);
        tcfrResponseMutable = new MutableLiveData<>();
        vehicleInfoMutable = new MutableLiveData<>();
        couponTokenResponseMutable = new MutableLiveData<>();
        this.tcfrRequest = tcfrRequest;
        this.vehicleInfoRequest = vehicleInfoRequest;
        this.headers = headers;
        this.compositeDisposable = compositeDisposable;
    }


    /**
     * Returns without a request unless both vehicle info and TCFR info are already set. It does
     * not post LOADING, so the status stays as fetchTCFR left it.
     */
    public void fetchCouponToken(){
        VehicleInfo vehicle = vehicleInfoMutable.getValue();
        TCFRInfo tcfr = tcfrResponseMutable.getValue();
        if(vehicle == null || tcfr == null){
            return;
        }
        // The request is built from the vehicle image, tier string, tier generation date (an empty
        // date is sent as null), plate and plate province.
        CouponRequest couponRequest = new CouponRequest(vehicle.getImage() , tcfr.getTierString(), tcfr.getTierGenDate().isEmpty() ? null:tcfr.getTierGenDate(),vehicle.getLicensePlate(), vehicle.getLicensePlateProvince());
        compositeDisposable.add(
                tcfrRequest.getCouponToken(headers, couponRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(couponTokenResponse -> {
                            // SUCCESS is posted before the token, and SUCCESS is the only state
                            // that hides the progress bar after the chain starts.
                            networkStatusMutable.postValue(NetworkState.SUCCESS);
                            couponTokenResponseMutable.postValue(couponTokenResponse);
                        }, throwable -> {
                            // An IOException means no response was received and maps to
                            // NO_INTERNET. Anything else maps to ERROR, which carries the HTTP
                            // status when there is one and 0 otherwise.
                            if (throwable instanceof IOException) {
                                networkStatusMutable.setValue(NetworkState.NO_INTERNET);
                            }else{
                                NetworkState networkState = NetworkState.ERROR;
                                networkState.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                                networkStatusMutable.setValue(networkState);
                            }
                        })
        );
    }

    public LiveData<VehicleInfo> getVehicleInfo() {
        return vehicleInfoMutable;
    }

    public LiveData<CouponTokenResponse> getCouponTokenResponse() {
        return couponTokenResponseMutable;
    }

    /**
     * Posts LOADING on subscribe. On success it stores the info with setValue before calling
     * fetchCouponToken, which reads it back at once; setValue updates the value immediately,
     * whereas postValue would leave getValue stale at that point.
     */
    public void fetchTCFR(){
        compositeDisposable.add(tcfrRequest.getTCFRInfo(headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> networkStatusMutable.postValue(NetworkState.LOADING))
                .subscribe(tcfrInfo -> {
                    tcfrResponseMutable.setValue(tcfrInfo);
                    fetchCouponToken();
                }, throwable -> {
                    // Same failure mapping as in fetchCouponToken.
                    if (throwable instanceof IOException) {
                        networkStatusMutable.setValue(NetworkState.NO_INTERNET);
                    }else{
                        NetworkState networkState = NetworkState.ERROR;
                        networkState.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                        networkStatusMutable.setValue(networkState);
                    }
                }));
    }

    /**
     * Returned with its mutable type, so callers can also set the status.
     */
    public MutableLiveData<NetworkState> getNetworkStatusMutable() {
        return networkStatusMutable;
    }

    /**
     * Posts LOADING on subscribe. Success stores the vehicle but sets no SUCCESS state, so the
     * progress bar stays visible while the chain goes on.
     */
    public void fetchVehicleInfo(){
        compositeDisposable.add(vehicleInfoRequest.getVehicle(headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> networkStatusMutable.postValue(NetworkState.LOADING))
                .subscribe(vehicleInfoMutable::postValue, throwable -> {
                    if (throwable instanceof IOException) {
                        networkStatusMutable.setValue(NetworkState.NO_INTERNET);
                    }else{
                        NetworkState networkState = NetworkState.ERROR;
                        networkState.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                        networkStatusMutable.setValue(networkState);
                    }
                }));
    }
}
