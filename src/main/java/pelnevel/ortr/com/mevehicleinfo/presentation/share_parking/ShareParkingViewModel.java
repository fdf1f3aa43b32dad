/*
 * Holds the share screen's state as LiveData and sends the share request. setValue must be called
 * first, because it builds the Retrofit ShareParkingRequest service from the connection model and
 * stores the vehicle whose VIN goes in the request header. findUser makes no network call: it
 * turns a non-empty id into a user object locally and posts found or not-found. shareParedData
 * checks connectivity and posts LOADING, then sends the request asynchronously. It then posts the
 * result flag followed by a network state for the activity to observe.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.share_parking;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.ShareParkingRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.UserTConnect;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ShareParkingViewModel extends ViewModel {

    private static final String TAG = ShareParkingViewModel.class.getName();
    private TConnectModel tConnectModel;
    private MutableLiveData<NetworkState> networkStatusMutable;
    private MutableLiveData<Boolean> notFoundUserMutable;
    private MutableLiveData<UserTConnect> userTConnectMutable;
    private MutableLiveData<Boolean> shareResultMutable;
    private VehicleInfo vehicleInfo;
    private CompositeDisposable compositeDisposable;
    ShareParkingRequest shareParkingRequest;
    /**
     * The LiveData objects are created at construction so the activity can observe them before
     * setValue runs; none holds a value until something is posted.
     */
    public ShareParkingViewModel() {
        this.networkStatusMutable = new MutableLiveData<>();
        this.notFoundUserMutable = new MutableLiveData<>();
        this.userTConnectMutable = new MutableLiveData<>();
        this.shareResultMutable = new MutableLiveData<>();
    }

    public void setValue(TConnectModel tConnectModel, VehicleInfo vehicleInfo , CompositeDisposable compositeDisposable) {
        this.tConnectModel = tConnectModel;
        this.compositeDisposable = compositeDisposable;
        this.shareParkingRequest =  RetrofitRequest.getRetrofitInstance(tConnectModel).create(ShareParkingRequest.class);
        this.vehicleInfo = vehicleInfo;
    }

    public MutableLiveData<NetworkState> getNetworkStatus() {
        return networkStatusMutable;
    }

    public MutableLiveData<Boolean> getNotFoundUser() {
        return notFoundUserMutable;
    }

    public MutableLiveData<UserTConnect> getUserTConnect() {
        return userTConnectMutable;
    }

    /**
     * When offline it posts NO_INTERNET and leaves the share result untouched. Otherwise it posts
     * LOADING and sends the VIN of the vehicle given to setValue as the Vin header.
     */
    public void shareParedData(String infomation, UserTConnect  userTConnect,Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            HashMap<String, String> header = new HashMap<>();
            header.put("Vin",vehicleInfo.getVin());
            shareParking(header,infomation,userTConnect);
        }
        else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }

    }

    /**
     * The body maps shareto to the recipient's id and note to the typed text. Retrofit on Android
     * delivers enqueue callbacks on the main thread, so setValue can be used inside them.
     */
    private void shareParking(HashMap<String, String> header, String infomation, UserTConnect userTConnectSelected) {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("shareto",userTConnectSelected.getUserId());
        payload.put("note",infomation);
        shareParkingRequest.shareParedData(header, payload).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The result flag is posted before the state, so the activity first sees false (no
                // dialog) and then ERROR. The HTTP status is attached to ERROR before it is
                // posted.
                if (!response.isSuccessful()) {
                    shareResultMutable.setValue(false);
                    NetworkState networkState = NetworkState.ERROR;
                    networkState.setCode(response.code());
                    networkStatusMutable.setValue(networkState);
                    return;
                }
                // true triggers the success dialog, then SUCCESS hides the progress dialog.
                shareResultMutable.setValue(true);
                networkStatusMutable.setValue(NetworkState.SUCCESS);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                shareResultMutable.setValue(false);
                NetworkState networkState = NetworkState.ERROR;
                // The HTTP code is attached only for HttpException (other failures get 0), so the
                // activity can tell a 401 apart from other failures.
                networkState.setCode(t instanceof HttpException ? ((HttpException) t).code() : 0);
                networkStatusMutable.setValue(networkState);
            }
        });
    }

    /**
     * An empty id reports not-found only if an earlier lookup already posted a value, so a first
     * empty search leaves the UI unchanged. Any non-empty id counts as found, with the id also
     * used as the displayed name, and SUCCESS hides any showing progress dialog.
     */
    public void findUser(String userId, Context context) {
        if(userId.isEmpty()) {
            if(notFoundUserMutable.getValue() != null)
                notFoundUserMutable.setValue(true);
            return;
        }

        UserTConnect userTConnect = new UserTConnect();
        userTConnect.setUserId(userId);
        userTConnect.setFullName(userId);
        userTConnectMutable.setValue(userTConnect);
        notFoundUserMutable.setValue(false);
        networkStatusMutable.setValue(NetworkState.SUCCESS);
    }

    public MutableLiveData<Boolean> getShareResultMutable() {
        return shareResultMutable;
    }
}
