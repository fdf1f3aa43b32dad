/*
 * Holds one account setting and its sub-settings for a detail screen, and toggles them on the
 * server. initValue must run first: it builds the Retrofit SettingsRequest service, adopts the
 * caller's CompositeDisposable and seeds the LiveData with the setting. updateSetting flips the
 * parent setting and updateSubSetting flips one sub-setting. Both send a single-entry
 * UpdateSettingsRequest and pass the reply to updateListByResponse, which applies the requested
 * value to the cached Setting only when the server reports success. Loading and error state go out
 * through loadingProgress and errorMessage, inherited from NetworkViewModel.
 */
package com.landalix.settings.menu.view_model;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.landalix.settings.menu.base.NetworkViewModel;
import com.landalix.settings.menu.config.RetrofitRequest;
import com.landalix.settings.menu.data.SettingsRequest;
import com.landalix.settings.menu.data.vo.ErrorState;
import com.landalix.settings.menu.data.vo.NetworkState;
import com.landalix.settings.menu.data.vo.Setting;
import com.landalix.settings.menu.data.vo.SettingBody;
import com.landalix.settings.menu.data.vo.SettingResponse;
import com.landalix.settings.menu.data.vo.Status;
import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.data.vo.UpdateSettingsRequest;
import com.landalix.settings.menu.data.vo.UpdateSettingsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.HttpException;

public class AccountSettingDetailsViewModel extends NetworkViewModel {
    private String TAG = AccountSettingDetailsViewModel.class.getName();

    private SettingsRequest settingsRequest;
    private final HashMap<String, String> headers = new HashMap<>();

    /**
     * Source of truth for the current Setting. getCurrentSetting reads it, and
     * updateListByResponse changes that same object in place before posting it again.
     */
    private final MutableLiveData<Setting> settingMutableLiveData = new MutableLiveData<>();
    /**
     * Mirrors the parent setting's isIsAllow flag. It is refreshed at init and after each
     * successful update.
     */
    private final MutableLiveData<Boolean> isNotificationAllow = new MutableLiveData<>();

    public MutableLiveData<Boolean> getIsNotificationAllow() {
        return isNotificationAllow;
    }

    public MutableLiveData<Setting> getSettingMutableLiveData() {
        return settingMutableLiveData;
    }

    public void initValue(TConnectModel tConnectModel, CompositeDisposable compositeDisposable, Setting setting) {
        settingsRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(SettingsRequest.class);
        this.compositeDisposable = compositeDisposable;
        // setValue makes the setting readable at once through getCurrentSetting, so initValue must
        // be called on the main thread. The notification flag uses postValue and reaches observers
        // later.
        this.settingMutableLiveData.setValue(setting);
        this.isNotificationAllow.postValue(setting.isIsAllow());
    }

    /**
     * Requests the inverse of the parent setting's current allow flag. Offline, only NO_INTERNET
     * is posted and no request is built or sent.
     */
    public void updateSetting(Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            loadingProgress.postValue(true);
            // The request is built before subscribing and kept final so the success callback can
            // compare the reply with exactly what was sent.
            final UpdateSettingsRequest request = getMyMessageSettingRequest();
            compositeDisposable.add(settingsRequest.updateUserSettings(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UpdateSettingsResponse>() {
                        @Override
                        public void accept(UpdateSettingsResponse response) {
                            loadingProgress.postValue(false);
                            updateListByResponse(response, request);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.d(TAG, throwable.toString());
                            ErrorState setting = new ErrorState(Status.ERROR);
                            // Only an HttpException carries a status code. Other failures post
                            // a fresh ERROR with code 0.
                            if(throwable instanceof HttpException){
                                setting.setCode(((HttpException) throwable).code());
                            }
                            errorMessage.postValue(setting);
                            loadingProgress.postValue(false);
                        }
                    }));

        } else {
            errorMessage.postValue(ErrorState.NO_INTERNET);
        }
    }

    /**
     * Builds a request that flips one sub-setting. A setting with isIsAllow true yields a body
     * with allow false under its text key. The body is flagged as a sub-setting so
     * updateListByResponse searches the sub-setting list instead of changing the parent.
     */
    public UpdateSettingsRequest getSubSettingRequest(Setting setting) {
        SettingBody settingBody = new SettingBody(setting.getTextSettingKey(), !setting.isIsAllow());
        settingBody.setSubSetting(true);
        return new UpdateSettingsRequest(Collections.singletonList(settingBody));
    }

    /**
     * Same toggle for the parent setting, without the sub-setting flag. It requires initValue to
     * have stored a non-null setting.
     */
    public UpdateSettingsRequest getMyMessageSettingRequest() {
        Setting setting = getCurrentSetting();
        boolean isOn = !setting.isIsAllow();
        SettingBody settingBody = new SettingBody(setting.getTextSettingKey(),isOn);
        return new UpdateSettingsRequest(Collections.singletonList(settingBody));
    }

    /**
     * Same flow as updateSetting, but the request targets the given sub-setting instead of the
     * parent.
     */
    public void updateSubSetting(Context context, final Setting setting) {
        if (NetworkState.isNetworkAvailable(context)) {
            loadingProgress.postValue(true);
            final UpdateSettingsRequest request = getSubSettingRequest(setting);
            compositeDisposable.add(settingsRequest.updateUserSettings(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UpdateSettingsResponse>() {
                        @Override
                        public void accept(UpdateSettingsResponse response) {
                            loadingProgress.postValue(false);
                            updateListByResponse(response,request);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.d(TAG, throwable.toString());
                            ErrorState setting = new ErrorState(Status.ERROR);
                            if(throwable instanceof HttpException){
                                setting.setCode(((HttpException) throwable).code());
                            }
                            errorMessage.postValue(setting);
                            loadingProgress.postValue(false);
                        }
                    }));

        } else {
            errorMessage.postValue(ErrorState.NO_INTERNET);
        }
    }

    /**
     * Only the first entry of the reply and the first entry of the request are compared. When
     * result is true but either list is empty, nothing is posted. Example: request {key A, allow
     * false, sub-setting} and reply [{isSuccess true}] give every sub-setting whose text key
     * equals A the value allow false, because the loop does not stop at the first match. The
     * parent is then posted again.
     */
    public void updateListByResponse(UpdateSettingsResponse response, UpdateSettingsRequest request) {
        if (response.isResult() && response.getData() != null) {
            if (response.getData().size() > 0 && request.getSettings().size() > 0) {
                SettingResponse settingResponse = response.getData().get(0);
                SettingBody settingBody = request.getSettings().get(0);
                if (settingResponse.isIsSuccess()) {
                    Setting settingParent = getCurrentSetting();
                    if (settingParent != null) {
                        if(settingBody.isSubSetting()){
                            for (int i = 0; i < settingParent.getSubSettings().size(); i++) {
                                if (settingBody.getSettingKey().equals(settingParent.getSubSettings().get(i).getTextSettingKey())) {
                                    settingParent.getSubSettings().get(i).setIsAllow(settingBody.isAllow());
                                }
                            }
                        }else{
                            settingParent.setIsAllow(settingBody.isAllow());
                        }
                        // The parent is posted again even for a sub-setting change, because the
                        // sub-setting was changed inside it.
                        settingMutableLiveData.postValue(settingParent);
                        setNotificationAllow(settingParent);
                    }
                }
                //Notify When Failed
                else {
                    // A failed item reply, a false result and null data all post ErrorState.ERROR
                    // with code 200. The code is set on that ErrorState.ERROR object itself, not
                    // on a fresh instance.
                    ErrorState setting = ErrorState.ERROR;
                    setting.setCode(200);
                    errorMessage.postValue(setting);
                }
            }
        }
        //Notify When Failed
        else {
            ErrorState setting = ErrorState.ERROR;
            setting.setCode(200);
            errorMessage.postValue(setting);
        }
    }

    private void setNotificationAllow(Setting setting) {
        this.isNotificationAllow.postValue(setting.isIsAllow());
    }

    public Setting getCurrentSetting() {
        return this.settingMutableLiveData.getValue();
    }

    /**
     * These three checks return false until a setting is stored, then defer to the Setting's own
     * flags.
     */
    public boolean isEnabledRequiredOTP(){
        return getCurrentSetting() != null && getCurrentSetting().isEnabledRequiredOTP();
    }

    public boolean isDisabledRequiredOTP(){
        return getCurrentSetting() != null && getCurrentSetting().isDisabledRequiredOTP();
    }
    public boolean isAllow(){
        return getCurrentSetting() != null && getCurrentSetting().isAllow();
    }
}
