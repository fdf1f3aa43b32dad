/*
 * Runs the OTP step of adding a vehicle: requestOTPMutable loads the user profile once if it is
 * missing, then asks the server for an OTP sent to the profile's mobile number and keeps the
 * returned reference. verifyOTP sends that mobile number, the reference code and the code the user
 * typed, and when the answer is correct and not expired it pairs the vehicle using its plate data.
 * Every step reports loading, success, no-internet or error through one shared network-state
 * LiveData, while results come through the LiveData each public call returns. setValue must be
 * called first, because it creates the API clients, the Vin header and the disposable container
 * that every request uses. verifyOTP can reach the server only after requestOTP has succeeded,
 * since it needs both the profile and the reference code.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.confirm_otp;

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
import pelnevel.ortr.com.mevehicleinfo.data.api.request.PairVehicleRequest;
import com.landalix.settings.menu.model.UserProfile;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import com.landalix.settings.menu.data.vo.RequestOTPParam;
import com.landalix.settings.menu.data.vo.ResultRequestOTP;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VehicleInfoParams;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VerifyOTP;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VerifyOTPParam;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPAddVehicleViewModel extends ViewModel {


    /**
     * Fetched by requestOTPMutable only when still null, then reused; its mobile number is sent
     * with both the OTP request and the verification.
     */
    private UserProfile userProfile;

    private VehicleInfo vehicleInfo;

    /**
     * Codes set on the ERROR state so the observer can tell an expired OTP (206) from a wrong one
     * (404); every other failure in this class uses code 0.
     */
    public static final int EXPIRED_CODE = 206;
    public static final int INCORRECT_CODE = 404;

    /**
     * One stream shared by the OTP request, the verification and the pairing, so observers see the
     * status of whichever call ran last.
     */
    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();

    OTPApiRequest otpApiRequest;
    PairVehicleRequest pairVehicleRequest;

    /**
     * Created in setValue with only a "Vin" entry; the same map goes with the OTP request, the
     * verification and the pairing call.
     */
    private HashMap<String, String> headers;

    /**
     * Supplied by the caller; Rx subscriptions are added here so that disposing it cancels pending
     * OTP and profile calls, while the Retrofit pairing call is not tracked here.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Must run before any request method, since all of them read headers, the two API services and
     * compositeDisposable; both services are created from the Retrofit instance for the given
     * model.
     */
    public void setValue(TConnectModel tConnectModel, VehicleInfo vehicleInfo, CompositeDisposable compositeDisposable) {
        this.vehicleInfo = vehicleInfo;
        this.compositeDisposable = compositeDisposable;
        pairVehicleRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(PairVehicleRequest.class);
        otpApiRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(OTPApiRequest.class);
        headers = new HashMap<>();
        headers.put("Vin", vehicleInfo.getVin());
    }


    public MutableLiveData<NetworkState> getNetworkStatusMutable() {
        return networkStatusMutable;
    }

    /**
     * Set to true only after pairing answers with status 200 and never to false; failures are
     * reported through the network state instead.
     */
    private MutableLiveData<Boolean> pairVehicleMutable = new MutableLiveData<>();

    /**
     * Returns pairVehicleMutable at once and fills it later. Sets LOADING, then either reports an
     * error or sends the verification, whose answer decides between pairing and an error code.
     */
    public MutableLiveData<Boolean> verifyOTP(String otp, Context context) {

        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);

            // If the profile or the OTP reference is still missing, it reports ERROR with code 0
            // without calling the server.
            if (userProfile != null && resultRequestOTP != null) {
                compositeDisposable.add(otpApiRequest.verifyOTP(headers, new VerifyOTPParam(userProfile.getMobileNo(), resultRequestOTP.getRefCode(), otp)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<VerifyOTP>() {
                            @Override
                            public void accept(VerifyOTP verifyOTP) throws Exception {
                                if (verifyOTP != null) {

                                    // Expired takes priority: isCorrect true with isExpired true
                                    // gives EXPIRED_CODE, and isCorrect false with isExpired false
                                    // gives INCORRECT_CODE; a null answer leaves the state at
                                    // LOADING.
                                    if (verifyOTP.isIsCorrect() && !verifyOTP.isIsExpired()) {
                                        pairVehicle(context);
                                    } else if (verifyOTP.isIsExpired()) {
                                        NetworkState state = NetworkState.ERROR;
                                        state.setCode(EXPIRED_CODE);
                                        networkStatusMutable.setValue(state);
                                    } else {
                                        NetworkState state = NetworkState.ERROR;
                                        state.setCode(INCORRECT_CODE);
                                        networkStatusMutable.setValue(state);
                                    }

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Resets the code to 0 so a 206 or 404 left on the same ERROR
                                // object by an earlier answer is not reported for a network or
                                // parse failure.
                                NetworkState.ERROR.setCode(0);
                                networkStatusMutable.setValue(NetworkState.ERROR);
                            }
                        }));


            } else {
                NetworkState.ERROR.setCode(0);
                networkStatusMutable.setValue(NetworkState.ERROR);
            }
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }

        return pairVehicleMutable;
    }

    /**
     * Sends plate, province and registration date with the Vin header; only status 200 counts as
     * paired, so 201 or 400 both end as ERROR with code 0.
     */
    private void pairVehicle(Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            pairVehicleRequest.pairVehicle(headers, new VehicleInfoParams(vehicleInfo.getLicensePlate(), vehicleInfo.getLicensePlateProvince(), vehicleInfo.getLicenseRegisterDate())).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.code() == 200) {
                        // SUCCESS is posted before pairVehicleMutable becomes true, so a status
                        // observer fires first.
                        networkStatusMutable.setValue(NetworkState.SUCCESS);
                        pairVehicleMutable.setValue(true);
                    } else {
                        NetworkState.ERROR.setCode(0);
                        networkStatusMutable.setValue(NetworkState.ERROR);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    NetworkState.ERROR.setCode(0);
                    networkStatusMutable.setValue(NetworkState.ERROR);
                }
            });
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }

    }


    /**
     * Returns requestOTPMutableLiveData at once. On the first call it loads the profile, publishes
     * it and then requests the OTP; later calls go straight to requestOTP.
     */
    public MutableLiveData<ResultRequestOTP> requestOTPMutable(Context context) {

        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);

            if (userProfile == null) {

                compositeDisposable.add(otpApiRequest.getProfile().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UserProfile>() {
                                       @Override
                                       public void accept(UserProfile userProfileRes) throws Exception {
                                           userProfile = userProfileRes;
                                           userProfileMutableLiveData.setValue(userProfile);
                                           // Chained inside the success callback so that
                                           // userProfile is set before requestOTP reads its mobile
                                           // number.
                                           requestOTP(context);
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        NetworkState.ERROR.setCode(0);
                                        networkStatusMutable.setValue(NetworkState.ERROR);
                                    }
                                }));
            } else {
                requestOTP(context);
            }
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }

        return requestOTPMutableLiveData;
    }

    private MutableLiveData<ResultRequestOTP> requestOTPMutableLiveData = new MutableLiveData<>();


    /**
     * Replaced on each successful OTP request; its reference code ties a verification to the
     * latest request.
     */
    private ResultRequestOTP resultRequestOTP;

    private MutableLiveData<UserProfile> userProfileMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<UserProfile> getUserProfileMutableLiveData() {
        return userProfileMutableLiveData;
    }

    /**
     * Checks connectivity again because it may run after the asynchronous profile fetch; it
     * publishes the result before SUCCESS.
     */
    private void requestOTP(Context context) {

        if (NetworkState.isNetworkAvailable(context)) {

            compositeDisposable.add(otpApiRequest.requestOTP(headers, new RequestOTPParam(userProfile.getMobileNo())).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResultRequestOTP>() {
                                   @Override
                                   public void accept(ResultRequestOTP resultRequestOTPRes) throws Exception {
                                       resultRequestOTP = resultRequestOTPRes;
                                       requestOTPMutableLiveData.setValue(resultRequestOTP);
                                       networkStatusMutable.setValue(NetworkState.SUCCESS);
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       NetworkState.ERROR.setCode(0);
                                       networkStatusMutable.setValue(NetworkState.ERROR);
                                   }
                               }
                    ));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }

    }
}
