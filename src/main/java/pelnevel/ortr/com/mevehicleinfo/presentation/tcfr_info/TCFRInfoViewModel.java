/*
 * Runs the TCFR screen's three requests with RxJava, vehicle info, TCFR info and coupon amount,
 * and publishes their results through LiveData. Each request subscribes on the io scheduler,
 * delivers on the main thread, sends the same headers and is added to the shared
 * CompositeDisposable. Network state tracks only the vehicle-info and TCFR requests, while the
 * coupon response carries its own loading and error states. The coupon request needs both vehicle
 * info and TCFR to be present, and the BZB flag survives while the activity is stopped.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_info;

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
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponAmountResponse;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponRequest;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;

import retrofit2.HttpException;

public class TCFRInfoViewModel extends ViewModel {

    private final TCFRApiRequest tcfrRequest;
    private final VehicleInfoRequest vehicleInfoRequest;
    private final Map<String, String> headers;
    private final CompositeDisposable compositeDisposable;
    // Live data
    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>(NetworkState.LOADING);
    private MutableLiveData<TCFRInfo> tcfrResponseMutable = new MutableLiveData<>();
    private MutableLiveData<VehicleInfo> vehicleInfoMutable = new MutableLiveData<>();
    /**
     * Null means a coupon request is in flight, or none has run yet.
     */
    private MutableLiveData<CouponAmountResponse> couponAmountDataMutableLiveData = new MutableLiveData<>();
    private boolean isTransitedToBzbCoupon = false;

    public TCFRInfoViewModel(VehicleInfoRequest vehicleInfoRequest, TCFRApiRequest tcfrRequest, CompositeDisposable compositeDisposable, Map<String, String> headers) {
        this.tcfrRequest = tcfrRequest;
        this.vehicleInfoRequest = vehicleInfoRequest;
        this.headers = headers;
        this.compositeDisposable = compositeDisposable;
    }

    public MutableLiveData<NetworkState> getNetworkStatusMutable() {
        return networkStatusMutable;
    }

    public LiveData<TCFRInfo> getTCFRResponse() {
        return tcfrResponseMutable;
    }

    /**
     * Null until a TCFR result has been posted.
     */
    public TCFRTier getTCFRTier() {
        TCFRInfo tcfrInfo = tcfrResponseMutable.getValue();
        if (tcfrInfo == null) return null;
        else return tcfrInfo.getTier();
    }

    public LiveData<VehicleInfo> getVehicleInfo() {
        return vehicleInfoMutable;
    }

    public LiveData<CouponAmountResponse> getCouponAmountResponse() {
        return couponAmountDataMutableLiveData;
    }

    public void fetchCouponAmount() {
        VehicleInfo vehicleInfo = vehicleInfoMutable.getValue();
        TCFRInfo tcfrInfo = tcfrResponseMutable.getValue();
        CouponRequest couponRequest;
        // Without both vehicle info and TCFR the call is a no-op; an empty tier generation date is
        // sent as null.
        if (vehicleInfo != null && tcfrInfo != null) {
            couponRequest = new CouponRequest(vehicleInfo.getImage(), tcfrInfo.getTierString(), tcfrInfo.getTierGenDate().isEmpty() ? null : tcfrInfo.getTierGenDate(), vehicleInfo.getLicensePlate(), vehicleInfo.getLicensePlateProvince());
            compositeDisposable.add(tcfrRequest.getCouponAmount(headers, couponRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe((disposable) -> couponAmountDataMutableLiveData.postValue(null))
                    .subscribe((response) -> {
                        couponAmountDataMutableLiveData.postValue(response);
                    }, e -> {
                        // Any failure becomes a response whose result is false, which the screen
                        // shows as an error with a retry.
                        couponAmountDataMutableLiveData.postValue(new CouponAmountResponse(false));
                    }));
        }
    }

    public void fetchTCFR() {
        compositeDisposable.add(tcfrRequest.getTCFRInfo(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe((disposable ->
                networkStatusMutable.postValue(NetworkState.LOADING)
        )).subscribe((dataResponse) -> {
            // SUCCESS is posted before the data, so the state observer runs first and sees the old
            // TCFR value. On the first load that is null, so it hides the progress bar rather than
            // the swipe spinner.
            networkStatusMutable.postValue(NetworkState.SUCCESS);
            tcfrResponseMutable.postValue(dataResponse);
        }, (e) -> {
            if (e instanceof IOException) {
                // Errors arrive on the main thread because of observeOn, so setValue can be used.
                // An IOException counts as no connection.
                networkStatusMutable.setValue(NetworkState.NO_INTERNET);
                return;
            }
            // ERROR is one shared static instance, so setCode changes it for every holder. A
            // non-HTTP failure clears the code to 0.
            NetworkState error = NetworkState.ERROR;
            error.setCode(e instanceof HttpException ? ((HttpException) e).code() : 0);
            networkStatusMutable.setValue(error);
        }));
    }

    public void fetchVehicleInfo() {
        compositeDisposable.add(vehicleInfoRequest.getVehicle(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe((disposable ->
                networkStatusMutable.postValue(NetworkState.LOADING)
        )).subscribe((dataResponse) -> {
            // Success posts only the vehicle info and leaves the network state at LOADING; it
            // changes again only when the screen's observer starts a TCFR fetch.
            vehicleInfoMutable.postValue(dataResponse);
        }, (e) -> {
            if (e instanceof IOException) {
                networkStatusMutable.setValue(NetworkState.NO_INTERNET);
                return;
            }
            NetworkState error = NetworkState.ERROR;
            error.setCode(e instanceof HttpException ? ((HttpException) e).code() : 0);
            networkStatusMutable.setValue(error);
        }));
    }

    /**
     * Publishes TCFR data without a request and marks the state SUCCESS, as a fetched result
     * would.
     */
    public void setTCFRInfo(TCFRInfo tcfrInfo) {
        networkStatusMutable.postValue(NetworkState.SUCCESS);
        tcfrResponseMutable.postValue(tcfrInfo);
    }

    public void setVehicleInfo(VehicleInfo data) {
        vehicleInfoMutable.postValue(data);
    }

    /**
     * The activity sets this before leaving for the coupon module and checks it in onStart to
     * refresh the coupon count.
     */
    public void setIsTransitedToBzbCoupon(boolean transitedToBzbCoupon) {
        isTransitedToBzbCoupon = transitedToBzbCoupon;
    }

    public boolean isTransitedToBzbCoupon() {
        return isTransitedToBzbCoupon;
    }
}
