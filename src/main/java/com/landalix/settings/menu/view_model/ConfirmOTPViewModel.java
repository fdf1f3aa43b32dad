/*
 * Runs the OTP check that guards a settings change, then submits that change. setValue must run
 * first: it stores the pending UpdateSettingsRequest, the CompositeDisposable, two Retrofit
 * services and a Vin header. requestOTPMutable loads the user profile once if needed, then asks
 * for an OTP to the profile's mobile number and keeps the returned reference code. verifyOTP sends
 * the mobile number, the reference code and the typed code; on a correct, unexpired answer it
 * calls updateSettings. Each step reports through networkStatusMutable (LOADING, SUCCESS, ERROR
 * with a code, or NO_INTERNET), and the server's reply to the change goes to updateSettingsResult.
 */
package com.landalix.settings.menu.view_model;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.landalix.settings.menu.config.RetrofitRequest;
import com.landalix.settings.menu.data.OTPApiRequest;
import com.landalix.settings.menu.data.SettingsRequest;
import com.landalix.settings.menu.data.vo.NetworkState;
import com.landalix.settings.menu.data.vo.RequestOTPParam;
import com.landalix.settings.menu.data.vo.ResultRequestOTP;
import com.landalix.settings.menu.data.vo.SettingBody;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.data.vo.UpdateSettingsRequest;
import com.landalix.settings.menu.data.vo.UpdateSettingsResponse;
import com.landalix.settings.menu.data.vo.VerifyOTP;
import com.landalix.settings.menu.data.vo.VerifyOTPParam;
import com.landalix.settings.menu.model.UserProfile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.HttpException;

public class ConfirmOTPViewModel extends ViewModel {
    /**
     * verifyOTP sets these codes on the ERROR state for an expired OTP and for a wrong OTP.
     * Transport failures in verifyOTP use 0 instead.
     */
    public static final int EXPIRED_CODE = 206;
    public static final int INCORRECT_CODE = 404;

    private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();
    private MutableLiveData<ResultRequestOTP> requestOTPMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<UserProfile> userProfileMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> pairVehicleMutable = new MutableLiveData<>();
    /**
     * Sent with the OTP calls and with vehicle-setting updates. It holds Vin only when the model's
     * VIN is non-empty.
     */
    private HashMap<String, String> headers;
    private UpdateSettingsRequest updateSettingsRequest;
    private SettingsRequest settingsRequest;

    private final MutableLiveData<UpdateSettingsResponse> updateSettingsResult = new MutableLiveData<>();

    public MutableLiveData<UpdateSettingsResponse> getUpdateSettingsResult() {
        return updateSettingsResult;
    }

    OTPApiRequest otpApiRequest;

    public void setValue(TConnectModel tConnectModel, UpdateSettingsRequest updateSettingsRequest, CompositeDisposable compositeDisposable) {
        this.updateSettingsRequest = updateSettingsRequest;
        this.compositeDisposable = compositeDisposable;
        this.otpApiRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(OTPApiRequest.class);
        this.settingsRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(SettingsRequest.class);
        headers = new HashMap<>();
        // getVin() must not return null here, since isEmpty is called on its result directly.
        if (!tConnectModel.getVin().isEmpty()) {
            headers.put("Vin", tConnectModel.getVin());
        }
    }

    private CompositeDisposable compositeDisposable;

    private ResultRequestOTP resultRequestOTP;

    private UserProfile userProfile;

    public MutableLiveData<NetworkState> getNetworkStatusMutable() {
        return networkStatusMutable;
    }

    /**
     * Needs both the profile and an OTP reference from requestOTPMutable. If either is missing, it
     * posts ERROR with code 0 right after LOADING. A null VerifyOTP reply posts nothing further,
     * so the last state stays LOADING.
     */
    public void verifyOTP(String otpCode, final Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            if (userProfile != null && resultRequestOTP != null) {
                compositeDisposable.add(otpApiRequest.verifyOTP(headers, new VerifyOTPParam(userProfile.getMobileNo(), resultRequestOTP.getRefCode(), otpCode))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<VerifyOTP>() {
                            @Override
                            public void accept(VerifyOTP verifyOTP) throws Exception {
                                if (verifyOTP != null) {
                                    if (verifyOTP.isIsCorrect() && !verifyOTP.isIsExpired()) {
                                        //submit updateSettingsRequest to Server
                                        updateSettings(context);
                                    } else {
                                        // Expiry is checked first, so a correct but expired code
                                        // reports EXPIRED_CODE.
                                        if (verifyOTP.isIsExpired()) {
                                            //Return OTP is expired
                                            NetworkState networkState = NetworkState.ERROR;
                                            networkState.setCode(EXPIRED_CODE);
                                            networkStatusMutable.setValue(networkState);
                                        } else {
                                            //Return OTP is incorrect
                                            NetworkState networkState = NetworkState.ERROR;
                                            networkState.setCode(INCORRECT_CODE);
                                            networkStatusMutable.setValue(networkState);
                                        }
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Transport failures post ERROR with its code cleared to 0.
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
    }

    /**
     * Submits the change stored by setValue once the OTP is accepted. The request must hold at
     * least one setting, because the first entry's sub-setting flag picks the endpoint.
     * Sub-settings go to the user endpoint without headers; all other settings go to the vehicle
     * endpoint with the Vin header.
     */
    private void updateSettings(final Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            networkStatusMutable.setValue(NetworkState.LOADING);
            Observable<UpdateSettingsResponse> observable;
            boolean isSubSetting = updateSettingsRequest.getSettings().get(0).isSubSetting();
            if (isSubSetting) {
                observable = settingsRequest.updateUserSettings(updateSettingsRequest);
            } else {
                observable = settingsRequest.updateVehicleSettings(headers, updateSettingsRequest);
            }
            compositeDisposable.add(observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UpdateSettingsResponse>() {
                        @Override
                        public void accept(UpdateSettingsResponse response) {
                            // SUCCESS is set before the response is posted, so a status observer
                            // fires before a result observer.
                            networkStatusMutable.setValue(NetworkState.SUCCESS);
                            updateSettingsResult.postValue(response);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // NetworkState.ERROR is a single object whose code is overwritten
                            // before it is set. The code is, for example, 503 for an HttpException
                            // with that status, or 0 for any other throwable.
                            NetworkState networkState = NetworkState.ERROR;
                            networkState.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
                            networkStatusMutable.setValue(networkState);
                        }
                    }));
        } else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    /**
     * Returns the LiveData at once; its value arrives only after the network calls finish. The
     * first call fetches the profile and chains into requestOTP from the success callback, and
     * later calls reuse the cached profile. Each call asks for a new OTP and overwrites the stored
     * reference code, so verifyOTP always uses the latest one.
     */
    public MutableLiveData<ResultRequestOTP> requestOTPMutable(final Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            //Return loading
            networkStatusMutable.setValue(NetworkState.LOADING);

            if (userProfile == null) {
                compositeDisposable.add(otpApiRequest.getProfile()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UserProfile>() {
                            @Override
                            public void accept(UserProfile userProfile) throws Exception {
                                ConfirmOTPViewModel.this.userProfile = userProfile;
                                userProfileMutableLiveData.setValue(ConfirmOTPViewModel.this.userProfile);
                                requestOTP(context);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                NetworkState.ERROR.setCode(0);
                                networkStatusMutable.setValue(NetworkState.ERROR);
                            }
                        }));
            } else {
                requestOTP(context);
            }

        } else {
            //Return no_internet
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }

        return requestOTPMutableLiveData;
    }

    public MutableLiveData<UserProfile> getUserProfileMutableLiveData() {
        return userProfileMutableLiveData;
    }

    /**
     * userProfile must be non-null, which both callers ensure. SUCCESS is posted after the
     * reference code is stored, so a screen reacting to SUCCESS can already call verifyOTP.
     */
    private void requestOTP(final Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            compositeDisposable.add(otpApiRequest.requestOTP(headers, new RequestOTPParam(userProfile.getMobileNo()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResultRequestOTP>() {
                        @Override
                        public void accept(ResultRequestOTP resultRequestOTP) throws Exception {
                            ConfirmOTPViewModel.this.resultRequestOTP = resultRequestOTP;
                            requestOTPMutableLiveData.setValue(ConfirmOTPViewModel.this.resultRequestOTP);
                            networkStatusMutable.setValue(NetworkState.SUCCESS);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            NetworkState.ERROR.setCode(0);
                            networkStatusMutable.setValue(NetworkState.ERROR);
                        }
                    }));
        } else {
            //Return no_internet
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }
}
