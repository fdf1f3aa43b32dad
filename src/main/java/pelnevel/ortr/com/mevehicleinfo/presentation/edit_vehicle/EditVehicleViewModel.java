/*
 * Holds the network calls and observable results for the vehicle edit screen. setValue must be
 * called first: it stores the caller's disposable container and creates the province and vehicle
 * request services that both getters use. Each getter starts a request on every call and returns a
 * LiveData field that is shared across calls, while progress and outcome go to
 * networkStatusMutable as LOADING, SUCCESS, ERROR with a code, or NO_INTERNET. The province fetch
 * runs on the io scheduler and delivers on the main thread; the update uses an enqueued Retrofit
 * call.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.edit_vehicle;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.ProvinceRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleInfoRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.Province;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VehicleInfoParams;
import pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.add_vehicle.AddMyVehicleViewModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class EditVehicleViewModel extends ViewModel {

    /**
     * Owned by the activity, which disposes it in onDestroy; the province subscription is added
     * here.
     */
    private CompositeDisposable compositeDisposable;

    private static final String TAG = AddMyVehicleViewModel.class.getName();

    private MutableLiveData<List<Province>> provinceListMutable = new MutableLiveData<>();

    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();

    /**
     * One result holder shared by every update call; LiveData hands its latest value to each new
     * observer.
     */
    private MutableLiveData<Boolean> updateVehicle = new MediatorLiveData<>();

    ProvinceRequest provinceRequest;
    VehicleInfoRequest vehicleRequest;


    public void setValue(TConnectModel tConnectModel, CompositeDisposable compositeDisposable) {

        this.compositeDisposable = compositeDisposable;

        provinceRequest = RetrofitRequest.getRetrofitProvince().create(ProvinceRequest.class);
        vehicleRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(VehicleInfoRequest.class);

    }

    public MutableLiveData<NetworkState> getNetworkStatusMutable() {
        return networkStatusMutable;
    }


    public MutableLiveData<List<Province>> getProvinceListMutable(Context context) {

        // When offline, only NO_INTERNET is posted, no request is made, and the list LiveData is
        // returned with whatever value it already had.
        if (NetworkState.isNetworkAvailable(context)) {

            networkStatusMutable.setValue(NetworkState.LOADING);

            compositeDisposable.add(provinceRequest.getProvinces()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Province>>() {
                        @Override
                        public void accept(List<Province> provinces) throws Exception {
                            // The list is posted before SUCCESS, so the province observer runs
                            // before the progress dialog is hidden.
                            provinceListMutable.setValue(provinces);
                            networkStatusMutable.setValue(NetworkState.SUCCESS);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, throwable.toString());
                            NetworkState state = NetworkState.ERROR;
                            // The code is the HTTP status for an HttpException and 0 for any other
                            // error. It is stored on the shared ERROR value that the activity
                            // reads through getCode.
                            state.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                            networkStatusMutable.setValue(state);
                        }
                    }));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }

        return provinceListMutable;
    }

    public MutableLiveData<Boolean> getUpdateVehicle(VehicleInfo vehicleInfo, Context context) {

        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);

            HashMap<String, String> header = new HashMap<>();
            // The VIN goes in a "Vin" request header, while the body holds the plate, province and
            // registration date.
            header.put("Vin", vehicleInfo.getVin());
            VehicleInfoParams params = new VehicleInfoParams(vehicleInfo.getLicensePlate(), vehicleInfo.getLicensePlateProvince(), vehicleInfo.getLicenseRegisterDate());

            vehicleRequest.updateVehicle(header, params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only status 200 counts as success. Any other status, such as 404, posts
                    // ERROR with that code and leaves updateVehicle unchanged.
                    if (response.code() == 200) {
                        networkStatusMutable.setValue(NetworkState.SUCCESS);
                        updateVehicle.setValue(true);
                    } else {
                        NetworkState state = NetworkState.ERROR;
                        state.setCode(response.code());
                        networkStatusMutable.setValue(state);

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure posts false and ERROR with code 0.
                    updateVehicle.setValue(false);
                    NetworkState.ERROR.setCode(0);
                    networkStatusMutable.setValue(NetworkState.ERROR);
                }
            });
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }


        // Returned right away, before the enqueued call completes; the result arrives later
        // through setValue.
        return updateVehicle;
    }

}
