/*
 * Exposes the vehicle list, the latest favorite change and a network state as LiveData for the
 * list screen, and makes the list-fetch and favorite requests. initValue must be called first: it
 * builds the Retrofit request interface and stores the caller's CompositeDisposable, which
 * fetchVehicleList adds its subscription to. The fetch runs through RxJava on the io scheduler and
 * delivers on the main thread. setFavorite uses a Retrofit callback and may chain a second
 * request. Both check connectivity and post LOADING before calling the server.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleInfoRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleViewModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MyVehicleListViewModel extends ViewModel {
    private static final String TAG = PageViewVehicleViewModel.class.getName();

    private VehicleInfoRequest vehicleInfoRequest;

    private Map<String, String> headers;

    private MutableLiveData<List<VehicleInfo>> infoVehicleListMutable = new MutableLiveData<>();

    private CompositeDisposable compositeDisposable;

    private MutableLiveData<VehicleInfo> favoriteMutable = new MutableLiveData<>();

    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();

    /**
     * Must run before either request method; both use the request interface and the disposable
     * container set here.
     */
    public void initValue(TConnectModel tConnectModel, CompositeDisposable compositeDisposable) {
        vehicleInfoRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(VehicleInfoRequest.class);
        this.compositeDisposable = compositeDisposable;
    }

    public MutableLiveData<NetworkState> getNetworkStatus() {
        return networkStatusMutable;
    }


    public LiveData<List<VehicleInfo>> getVehicleList() {
        return infoVehicleListMutable;
    }

    public void fetchVehicleList(Context context) {
        // With no connection, no request is made and NO_INTERNET is posted instead.
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            compositeDisposable.add(vehicleInfoRequest.getVehicles()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<VehicleInfo>>() {
                                   @Override
                                   public void accept(List<VehicleInfo> vehicleInfos) throws Exception {
                                       // Appends a VehicleInfo built with true after the server's
                                       // entries, so the delivered list is one longer than the
                                       // response.
                                       vehicleInfos.add(new VehicleInfo(true));
                                       // The list is posted before SUCCESS, so the screen already
                                       // has the new rows when its spinner stops.
                                       infoVehicleListMutable.setValue(vehicleInfos);
                                       networkStatusMutable.setValue(NetworkState.SUCCESS);
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.d(TAG, throwable.toString());
                                    // ERROR is a single shared instance, so the code is always
                                    // set: the HTTP status, or 0 for other failures.
                                    NetworkState state = NetworkState.ERROR;
                                    state.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                                    networkStatusMutable.setValue(state);
                                }
                            }));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    public MutableLiveData<VehicleInfo> getFavoriteMutable() {
        return favoriteMutable;
    }

    /**
     * The Vin header names the vehicle being un-favorited when one is given, otherwise the target
     * vehicle; the body always comes from the target vehicle with the requested flag.
     */
    public void setFavorite(final VehicleInfo vehicleInfo, final boolean isFavorite, final VehicleInfo vehicleInfoRemoveFavorite,
                            final Context context) {
        if(NetworkState.isNetworkAvailable(context)){
            Map<String, String> headers = new HashMap<>();
            headers.put("Vin",vehicleInfoRemoveFavorite==null?vehicleInfo.getVin():vehicleInfoRemoveFavorite.getVin());
            networkStatusMutable.setValue(NetworkState.LOADING);
            vehicleInfoRequest.setFavoriteVehicle(headers,vehicleInfo.getParamsSetFavorite(isFavorite)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only status 200 counts as success; any other status, including other 2xx
                    // codes, posts ERROR carrying that status.
                    if(response.code() == 200){
                        networkStatusMutable.setValue(NetworkState.SUCCESS);
                        // On success, the old favorite is updated and posted first, then this
                        // method calls itself to set the target to true with no second vehicle,
                        // which posts LOADING and sends a second request.
                        if(vehicleInfoRemoveFavorite!=null){
                            vehicleInfoRemoveFavorite.setFavorite(isFavorite);
                            favoriteMutable.setValue(vehicleInfoRemoveFavorite);

                            setFavorite(vehicleInfo,true,null,context);
                        }else{
                            vehicleInfo.setFavorite(isFavorite);
                            favoriteMutable.setValue(vehicleInfo);
                        }
                    }else{
                        NetworkState state = NetworkState.ERROR;
                        state.setCode(response.code());
                        networkStatusMutable.setValue(state);
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure posts ERROR with its code cleared to 0.
                    NetworkState.ERROR.setCode(0);
                    networkStatusMutable.setValue(NetworkState.ERROR);
                }
            });

        }else{
            // Unlike the list fetch, having no connection here posts ERROR with code 0, so the
            // screen shows its error dialog rather than the no-internet warning.
            NetworkState.ERROR.setCode(0);
            networkStatusMutable.setValue(NetworkState.ERROR);
        }

    }
}
