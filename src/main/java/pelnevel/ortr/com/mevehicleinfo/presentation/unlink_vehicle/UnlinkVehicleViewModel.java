/*
 * Runs the vehicle unlink flow in four steps: get the user's profile if it isn't cached, request
 * an OTP to that mobile number, verify the code the user enters, then unlink the vehicle. Owners
 * unlink through a REST call and other users through tConnectModel.unlinkLG09. setValue must run
 * first, because it builds the Retrofit interfaces and the Vin header that every request sends.
 * Each outcome is posted to networkStatusMutable, and the profile, the OTP result and final unlink
 * success also go to their own LiveData. The cached userProfile and resultRequestOTP connect the
 * steps: verifyOTP needs both, and only a successful requestOTPMutable call sets them.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.unlink_vehicle;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.OTPApiRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.VehicleInfoRequest;
import com.landalix.settings.menu.model.UserProfile;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import com.landalix.settings.menu.data.vo.RequestOTPParam;
import com.landalix.settings.menu.data.vo.ResultRequestOTP;
import pelnevel.ortr.com.mevehicleinfo.data.vo.UnbindParam;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VerifyOTP;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VerifyOTPParam;
import pelnevel.ortr.com.mevehicleinfo.utils.UnlinkLG09Func;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UnlinkVehicleViewModel extends ViewModel {
    /**
     * Receives LOADING, SUCCESS, NO_INTERNET or ERROR. For ERROR, the code holds an HTTP status,
     * EXPIRED_CODE, INCORRECT_CODE, a number parsed from an unlinkLG09 result, or 0 when no status
     * exists.
     */
    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();
    private MutableLiveData<ResultRequestOTP> requestOTPMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<UserProfile> userProfileMutableLiveData = new MutableLiveData<>();
    /**
     * Set to true only when the unlink itself succeeds. verifyOTP returns it so the caller can
     * watch for the end of the whole flow.
     */
    private MutableLiveData<Boolean> pairVehicleMutable = new MutableLiveData<>();
    /**
     * Holds only the Vin entry, built in setValue. It is sent with the OTP request, the OTP check
     * and the REST unlink.
     */
    private HashMap<String, String> headers;
    /**
     * Cached from the last OTP request. verifyOTP sends its ref code back, so each new request
     * replaces the one checked.
     */
    private ResultRequestOTP resultRequestOTP;
    private UserProfile userProfile;
    private  TConnectModel tConnectModel;
    private VehicleInfo vehicleInfo;
    private UnbindParam unbindParam;
    private CompositeDisposable compositeDisposable;
    /**
     * Set locally from the flags in the verify response, not read from an HTTP status.
     */
    public static final int EXPIRED_CODE = 206;
    public static final int INCORRECT_CODE = 404;

    VehicleInfoRequest vehicleInfoRequest;
    OTPApiRequest otpApiRequest;
    /**
     * Must be called before the other methods, because it creates both Retrofit interfaces and the
     * Vin header. vehicleInfo must not be null, since getVin is read here. The caller supplies the
     * CompositeDisposable; this class only adds subscriptions to it.
     */
    public void setValue(TConnectModel tConnectModel, VehicleInfo vehicleInfo,CompositeDisposable compositeDisposable, UnbindParam unbindParam){
        this.vehicleInfo = vehicleInfo;
        this.tConnectModel = tConnectModel;
        this.compositeDisposable = compositeDisposable;
        this.unbindParam = unbindParam;
        vehicleInfoRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(VehicleInfoRequest.class);
        otpApiRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(OTPApiRequest.class);
        headers = new HashMap<>();
        headers.put("Vin", vehicleInfo.getVin());
    }

    public MutableLiveData<NetworkState> getNetworkStatusMutable() {
        return networkStatusMutable;
    }

    /**
     * Sends the mobile number, the ref code from the last OTP request and the entered otp. It
     * returns pairVehicleMutable at once; that LiveData becomes true later, and only if
     * unlinkVehicle succeeds.
     */
    public MutableLiveData<Boolean> verifyOTP(String otp, final Context context){
        if(NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            // With no profile or OTP reference from requestOTPMutable there is nothing to check,
            // so ERROR with code 0 is posted and no request is sent.
            if(userProfile==null||resultRequestOTP==null){
                NetworkState.ERROR.setCode(0);
                networkStatusMutable.setValue(NetworkState.ERROR);
                return pairVehicleMutable;

            }
            compositeDisposable.add(otpApiRequest.verifyOTP(headers,new VerifyOTPParam(userProfile.getMobileNo(),resultRequestOTP.getRefCode(),otp))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<VerifyOTP>() {
                        @Override
                        public void accept(VerifyOTP verifyOTP) throws Exception {
                            if(verifyOTP!=null){
                                // Expired takes priority over correct: isCorrect true with
                                // isExpired true gives EXPIRED_CODE, and isCorrect false with
                                // isExpired false gives INCORRECT_CODE.
                                if(verifyOTP.isIsCorrect()&&!verifyOTP.isIsExpired()){
                                    unlinkVehicle(context);
                                }else if(verifyOTP.isIsExpired()){
                                    // NetworkState.ERROR is one shared value, so the code is set
                                    // on it just before each post and observers should read it
                                    // when notified.
                                    NetworkState state = NetworkState.ERROR;
                                    state.setCode(EXPIRED_CODE);
                                    networkStatusMutable.setValue(state);
                                }else{
                                    NetworkState state = NetworkState.ERROR;
                                    state.setCode(INCORRECT_CODE);
                                    networkStatusMutable.setValue(state);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            NetworkState state = NetworkState.ERROR;
                            // Only HTTP failures set a code here. Other errors clear the code
                            // to 0.
                            if(throwable instanceof HttpException){
                                state.setCode(((HttpException) throwable).code());
                            }else{
                                state.setCode(0);
                            }
                            networkStatusMutable.setValue(state);
                        }
                    }));
        }else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
        return pairVehicleMutable;
    }
    /**
     * Reached only after a correct, unexpired OTP. Each success path posts SUCCESS first and then
     * true to pairVehicleMutable.
     */
    private void unlinkVehicle(final Context context){
    if(NetworkState.isNetworkAvailable(context)) {
        if(vehicleInfo.isOwner()) {
            // Retrofit on Android delivers enqueue callbacks on the main thread, where setValue
            // must be called.
            vehicleInfoRequest.unlinkVehicle(headers,unbindParam).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only status 200 counts as success. Any other status, including 204, is
                    // posted as ERROR carrying that status.
                    if (response.code() == 200) {
                        networkStatusMutable.setValue(NetworkState.SUCCESS);
                        pairVehicleMutable.setValue(true);
                    } else {
                        NetworkState state = NetworkState.ERROR;
                        state.setCode(response.code());
                        networkStatusMutable.setValue(state);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure has no HTTP status, so the code is 0.
                    NetworkState state = NetworkState.ERROR;
                    state.setCode(0);
                    networkStatusMutable.setValue(state);
                }
            });
        }else{
            tConnectModel.unlinkLG09(vehicleInfo, context, new UnlinkLG09Func() {
                @Override
                public void onResult(String result) {
                    // Success needs an exact match of the result string. Any other result is
                    // treated as an error.
                    if(result.equals("018000090000")){
                        networkStatusMutable.setValue(NetworkState.SUCCESS);
                        pairVehicleMutable.setValue(true);
                    }else{
                        NetworkState state = NetworkState.ERROR;
                        // A numeric result becomes the code: "500" gives 500. Text that isn't a
                        // number, or a number beyond int range such as "99999999999", makes
                        // Integer.valueOf throw, and the code falls back to 0.
                        try {
                            state.setCode(Integer.valueOf(result));
                        }catch (Exception e){
                            state.setCode(0);
                        }
                        // state is the same shared ERROR object, so the code set above still
                        // reaches the observer.
                        networkStatusMutable.setValue(NetworkState.ERROR);
                    }
                }
            });
        }
    }else{
        networkStatusMutable.setValue(NetworkState.NO_INTERNET);
    }
    }

    /**
     * Entry point of the flow. The profile is fetched only while none is cached, so a later call,
     * such as a resend, goes straight to requestOTP. It returns requestOTPMutableLiveData at once;
     * the value arrives when the OTP request finishes.
     */
    public MutableLiveData<ResultRequestOTP> requestOTPMutable(final Context context) {
        if(NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            if(userProfile==null) {
                compositeDisposable.add(otpApiRequest.getProfile()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UserProfile>() {
                            @Override
                            public void accept(UserProfile userProfile) throws Exception {
                                // The profile is cached and published before requestOTP runs,
                                // because requestOTP reads its mobile number.
                                UnlinkVehicleViewModel.this.userProfile = userProfile;
                                userProfileMutableLiveData.setValue(UnlinkVehicleViewModel.this.userProfile);
                                requestOTP(context);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                NetworkState state = NetworkState.ERROR;
                                if(throwable instanceof HttpException){
                                    state.setCode(((HttpException) throwable).code());
                                }else{
                                    state.setCode(0);
                                }
                                networkStatusMutable.setValue(state);
                            }
                        }));
            }else{
                requestOTP(context);
            }
        }else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
        return requestOTPMutableLiveData;
    }

    public MutableLiveData<UserProfile> getUserProfileMutableLiveData() {
        return userProfileMutableLiveData;
    }

    /**
     * Called only once userProfile is set, from either branch of requestOTPMutable. Connectivity
     * is checked again because this can run after the profile fetch has finished.
     */
    private void requestOTP(Context context){
        if(NetworkState.isNetworkAvailable(context)) {
            compositeDisposable.add(otpApiRequest.requestOTP(headers,new RequestOTPParam(userProfile.getMobileNo()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResultRequestOTP>() {
                        @Override
                        public void accept(ResultRequestOTP resultRequestOTP) throws Exception {
                            UnlinkVehicleViewModel.this.resultRequestOTP = resultRequestOTP;
                            requestOTPMutableLiveData.setValue(UnlinkVehicleViewModel.this.resultRequestOTP);
                            // SUCCESS here means the OTP was sent, not that the vehicle is
                            // unlinked.
                            networkStatusMutable.setValue(NetworkState.SUCCESS);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            NetworkState state = NetworkState.ERROR;
                            if(throwable instanceof HttpException){
                                state.setCode(((HttpException) throwable).code());
                            }else{
                                state.setCode(0);
                            }
                            networkStatusMutable.setValue(state);
                        }
                    }));
        }else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }
}
