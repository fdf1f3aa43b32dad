/*
 * Runs the network calls behind the add-vehicle screen: the call-centre phone number, the province
 * list and the VIN check. Each call is added to a caller-supplied CompositeDisposable, runs on the
 * io scheduler and delivers on the main thread, where it fills its own LiveData. All three calls
 * report progress through one shared status LiveData, so whichever call finishes last sets the
 * visible state. setValue must run before any of the request methods, because they use the
 * Retrofit services and disposable it installs.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.add_vehicle;

import android.content.Context;
import android.util.Log;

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
import pelnevel.ortr.com.mevehicleinfo.data.api.request.PairVehicleRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.ProvinceRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.ResourcesRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.Province;
import pelnevel.ortr.com.mevehicleinfo.data.model.ResourceSupport;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.prefs.PrefsHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;

import retrofit2.HttpException;

public class AddMyVehicleViewModel extends ViewModel {
    private static final String TAG = AddMyVehicleViewModel.class.getCanonicalName();
    private MutableLiveData<List<Province>> provinceListMutable = new MutableLiveData<>();
    private MutableLiveData<VehicleInfo> vehicleInfoMutable = new MutableLiveData<>();
    /**
     * One status stream for every request here, moving from LOADING to SUCCESS, ERROR or
     * NO_INTERNET.
     */
    private MutableLiveData<NetworkState> networkStatusMutable  = new MutableLiveData<>();
    /**
     * Holds the call-centre number, either read from preferences or fetched and then cached; it
     * can also be set to null after a failed fetch.
     */
    private MutableLiveData<String> phoneNumber  = new MutableLiveData<>();
    /**
     * Owned by the caller. Subscriptions added here stop only when the caller clears or disposes
     * it.
     */
    private CompositeDisposable compositeDisposable;
    private TConnectModel tConnectModel;
    ProvinceRequest provinceRequest;
    private ResourcesRequest resourceRequest;
    PairVehicleRequest pairVehicleRequest;

    public AddMyVehicleViewModel() {
    }

    /**
     * Must be called first. The request methods dereference compositeDisposable and the three
     * Retrofit services, and these stay null until this runs.
     */
    public void setValue(TConnectModel tConnectModel, CompositeDisposable compositeDisposable) {
        this.tConnectModel = tConnectModel;
        this.compositeDisposable = compositeDisposable;
        // The province service comes from its own Retrofit instance, built without the connect
        // model. The other two services share the instance built from tConnectModel.
        provinceRequest = RetrofitRequest.getRetrofitProvince().create(ProvinceRequest.class);
        resourceRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(ResourcesRequest.class);
        pairVehicleRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(PairVehicleRequest.class);
    }

    /**
     * Returns the stored number at once when preferences hold one. Otherwise it fetches the number
     * from the network and caches it. Offline with no cached number, only NO_INTERNET is emitted
     * and the returned LiveData keeps its previous value.
     */
    public MutableLiveData<String> getPhoneNumber(Context context) {
        String phone = PrefsHelper.getTelCallCenter(context, tConnectModel);
        if (TextUtil.isNull(phone)) {
            if (NetworkState.isNetworkAvailable(context)) {
                networkStatusMutable.setValue(NetworkState.LOADING);
                compositeDisposable.add(
                        resourceRequest.getResourcePhoneNumber()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<ResourceSupport>() {
                                    @Override
                                    public void accept(ResourceSupport resourceSupport) throws Exception {
                                        // A blank server value is neither saved nor posted, yet
                                        // the status still ends as SUCCESS, so observers see
                                        // loading finish with no number.
                                        if (!TextUtil.isNull(resourceSupport.getValue())) {
                                            PrefsHelper.saveTelCallCenter(resourceSupport.getValue(), context, tConnectModel);
                                            phoneNumber.postValue(resourceSupport.getValue());
                                        }
                                        networkStatusMutable.setValue(NetworkState.SUCCESS);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // A failure ends loading with a fresh error state (the
                                        // shared ERROR means a VIN check result to the screen) and
                                        // posts null, so phone number observers must accept null.
                                        networkStatusMutable.setValue(NetworkState.getHttpErrorState(
                                                throwable instanceof HttpException ? ((HttpException) throwable).code() : 0));
                                        phoneNumber.postValue(null);
                                    }
                                })
                );
            } else {
                networkStatusMutable.setValue(NetworkState.NO_INTERNET);
            }
        } else {
            // postValue is used here even on the calling thread, so the cached number reaches
            // observers asynchronously on the main thread.
            phoneNumber.postValue(phone);
        }


        // The same LiveData is returned on every call. The fetched value arrives later, so callers
        // should observe it rather than read it immediately.
        return phoneNumber;
    }

    /**
     * Starts one province fetch on each call and returns the shared list LiveData. Calling it
     * again re-fetches and replaces the list.
     */
    public MutableLiveData<List<Province>> getProvinceListMutable(Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            compositeDisposable.add(
                    provinceRequest.getProvinces()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<Province>>() {
                                @Override
                                public void accept(List<Province> provinces) throws Exception {
                                    provinceListMutable.setValue(provinces);
                                    networkStatusMutable.setValue(NetworkState.SUCCESS);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Display on Logcat
                                    Log.d(TAG,String.valueOf(throwable.getLocalizedMessage()));
                                    // The code is reset to 0 on the shared ERROR instance, so a
                                    // status code left by an earlier failed VIN check does not
                                    // carry over to this failure.
                                    NetworkState.ERROR.setCode(0);
                                    networkStatusMutable.setValue(NetworkState.ERROR);
                                }
                            })
            );
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }


        return provinceListMutable;
    }

    /**
     * Sends the VIN together with the flag chosen on the option screen, where the owner path
     * passes false and the non-owner path passes true. A successful result lands in
     * vehicleInfoMutable. Each call starts a new request whose result replaces the previous one.
     */
    public MutableLiveData<VehicleInfo> verifyVin(String vin,
                                                  Boolean addVehicleFromOtherOwner,
                                                  Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            HashMap<String, String> param = new HashMap<>();
            // The request body is a single-entry map whose key is "Vin".
            param.put("Vin", vin);
            compositeDisposable.add(
                    pairVehicleRequest.verifyVin(param, addVehicleFromOtherOwner)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<VehicleInfo>() {
                                           @Override
                                           public void accept(VehicleInfo vehicleInfo) throws Exception {
                                               vehicleInfoMutable.setValue(vehicleInfo);
                                               networkStatusMutable.setValue(NetworkState.SUCCESS);
                                           }
                                       }, new Consumer<Throwable>() {
                                           @Override
                                           public void accept(Throwable throwable) throws Exception {
                                               // Display on Logcat
                                               Log.d(TAG, String.valueOf(throwable.getLocalizedMessage()));
                                               // The HTTP status is copied onto the error state so
                                               // the screen can branch on it, and non-HTTP failures
                                               // get code 0.
                                               NetworkState networkState = NetworkState.ERROR;
                                               // For example, a 404 response sets code 404 and a
                                               // network IOException sets 0. The code is written
                                               // onto the shared ERROR instance, which is then
                                               // emitted.
                                               networkState.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                                               networkStatusMutable.setValue(networkState);
                                           }
                                       }
                            )
            );
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }

        return vehicleInfoMutable;
    }

    /**
     * Observers use this to drive the progress indicator and error handling for all three
     * requests.
     */
    public  MutableLiveData<NetworkState> getNetworkStatusMutable() {
        return networkStatusMutable;
    }
}
