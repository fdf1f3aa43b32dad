/*
 * Loads the vehicle list, saves two support phone numbers to prefs, and changes which vehicle is
 * favourite, publishing results through LiveData. initValue must run first: it builds both
 * Retrofit services and takes the CompositeDisposable that each Rx subscription here joins, so the
 * caller can clear them. The list load and favourite changes share one status stream, while list
 * and favourite results have their own. Rx calls run on the io scheduler and deliver on the main
 * thread; setFavorite uses Retrofit's enqueue callback instead.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.ResourcesRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleInfoRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.prefs.PrefsHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PageViewVehicleViewModel extends ViewModel {
    private static final String TAG = PageViewVehicleViewModel.class.getName();

    /**
     * Holds the latest vehicle list; getVehicleInfosListData returns this same instance on every
     * call, so observers keep receiving later loads.
     */
    private MutableLiveData<List<VehicleInfo>> infoVehicleListMutable = new MutableLiveData<>();
    /**
     * Shared status stream: LOADING, SUCCESS, ERROR with a code, or NO_INTERNET, set by both the
     * list load and setFavorite.
     */
    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();

    /**
     * Receives each vehicle whose favourite flag changed after a 200 response.
     */
    private MutableLiveData<VehicleInfo> favoriteNormalCaseMutable = new MutableLiveData<>();
    private MutableLiveData<VehicleInfo> favorite2CaseMutable = new MutableLiveData<>();


    private VehicleInfoRequest vehicleInfoRequest;
    private ResourcesRequest resourceRequest;
    private Map<String, String> headers;
    private CompositeDisposable compositeDisposable;
    private TConnectModel tConnectModel;


    /**
     * The requests and the disposable are only assigned here, so every other method needs this
     * call first.
     */
    public void initValue(TConnectModel model, CompositeDisposable compositeDisposable) {
        this.tConnectModel = model;
        vehicleInfoRequest = RetrofitRequest
                .getRetrofitInstance(model)
                .create(VehicleInfoRequest.class);
        resourceRequest = RetrofitRequest
                .getRetrofitInstance(model)
                .create(ResourcesRequest.class);

        this.compositeDisposable = compositeDisposable;
    }

    public MutableLiveData<NetworkState> getNetworkStatus() {
        return networkStatusMutable;
    }

    /**
     * Saves the number only when TextUtil.isNull returns false for it; on error nothing is saved,
     * so any earlier number stays.
     */
    public void getTelCallCenter(Context context) {
        compositeDisposable.add(resourceRequest.getResourcePhoneNumber()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resourceLinkSupport -> {
                            if (!TextUtil.isNull(resourceLinkSupport.getValue())) {
                                PrefsHelper.saveTelCallCenter(resourceLinkSupport.getValue(), context, tConnectModel);
                            }
                        }, throwable -> {
                        }

                ));
    }

    /**
     * Same flow as getTelCallCenter, but saved with saveTelBEV.
     */
    public void getTelBEV(Context context) {
        compositeDisposable.add(resourceRequest.getResourceBEVPhoneNumber()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resourceLinkSupport -> {
                            if (!TextUtil.isNull(resourceLinkSupport.getValue())) {
                                PrefsHelper.saveTelBEV(resourceLinkSupport.getValue(), context, tConnectModel);
                            }
                        }, throwable -> {
                        }

                ));
    }

    /**
     * Returns the LiveData at once and the data arrives later; without network only NO_INTERNET is
     * set and the list keeps its previous value.
     */
    public MutableLiveData<List<VehicleInfo>> getVehicleInfosListData(Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            compositeDisposable.add(vehicleInfoRequest.
                    getVehicles()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(vehicleInfos -> {
                                // One extra VehicleInfo built with true is appended after the
                                // server's vehicles, so 3 vehicles become 4 items; the list is set
                                // before SUCCESS.
                                vehicleInfos.add(new VehicleInfo(true));
                                infoVehicleListMutable.setValue(vehicleInfos);
                                networkStatusMutable.setValue(NetworkState.SUCCESS);

                            }, throwable -> {
                                Log.d(TAG, throwable.toString());
                                NetworkState error = NetworkState.ERROR;
                                // An HTTP error carries its status, such as 404; any other
                                // failure, such as a timeout, gets code 0.
                                if (throwable instanceof HttpException) {
                                    error.setCode(((HttpException) throwable).code());
                                } else {
                                    error.setCode(0);
                                }
                                networkStatusMutable.setValue(error);
                            }
                    ));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
        return infoVehicleListMutable;
    }

    public MutableLiveData<VehicleInfo> getFavoriteNormalCaseMutable() {
        return favoriteNormalCaseMutable;
    }

    public MutableLiveData<VehicleInfo> getFavorite2CaseMutable() {
        return favorite2CaseMutable;
    }

    /**
     * Sends one favourite request, or two in sequence when vehicleInfoNeedUnFavorite is given.
     * Example: setFavorite(B, false, A, ctx) sends Vin A with B's params for false; on 200, A is
     * set to false and posted, then setFavorite(B, true, null, ctx) sends Vin B with params for
     * true and posts B. If the first call fails, the second is never sent.
     */
    public void setFavorite(VehicleInfo vehicleInfo, boolean isFavorite, VehicleInfo vehicleInfoNeedUnFavorite, Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            Map<String, String> headers = new HashMap<>();
            // The Vin header names the other vehicle when one is given, otherwise this vehicle.
            headers.put("Vin", vehicleInfoNeedUnFavorite == null ? vehicleInfo.getVin() : vehicleInfoNeedUnFavorite.getVin());
            vehicleInfoRequest
                    .setFavoriteVehicle(headers, vehicleInfo.getParamsSetFavorite(isFavorite))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only exactly 200 counts as success; any other status, including
                            // other 2xx codes, is posted as ERROR with that code.
                            if (response.code() == 200) {
                                // SUCCESS is posted before the follow-up request, which then sets
                                // LOADING again.
                                networkStatusMutable.setValue(NetworkState.SUCCESS);
                                if (vehicleInfoNeedUnFavorite != null) {
                                    vehicleInfoNeedUnFavorite.setFavorite(isFavorite);
                                    favoriteNormalCaseMutable.setValue(vehicleInfoNeedUnFavorite);
                                    setFavorite(vehicleInfo, true, null, context);
                                } else {
                                    vehicleInfo.setFavorite(isFavorite);
                                    favoriteNormalCaseMutable.setValue(vehicleInfo);
                                }
                            } else {
                                NetworkState networkStatus = NetworkState.ERROR;
                                networkStatus.setCode(response.code());
                                networkStatusMutable.setValue(networkStatus);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            NetworkState.ERROR.setCode(0);
                            networkStatusMutable.setValue(NetworkState.ERROR);
                        }
                    });
        } else {
            // No network here posts ERROR with code 0, not NO_INTERNET as in the list load.
            NetworkState.ERROR.setCode(0);
            networkStatusMutable.setValue(NetworkState.ERROR);
        }
    }


}
