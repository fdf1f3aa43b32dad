/*
 * Loads the user's list of settings and keeps it in settingsResult for a settings menu. initValue
 * must run before fetchSettings so the Retrofit SettingsRequest service and the
 * CompositeDisposable are set. fetchSettings shows either a blocking dialog or the inherited
 * inline progress, chosen by its flag, and clears that same indicator on both success and failure.
 * updateSetting lets a detail screen push an edited Setting back into the cached list without a
 * network call.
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
import com.landalix.settings.menu.data.vo.SettingResult;
import com.landalix.settings.menu.data.vo.Status;
import com.landalix.settings.menu.data.vo.TConnectModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class AccountSettingViewModel extends NetworkViewModel {
    private String TAG = AccountSettingViewModel.class.getName();

    private SettingsRequest settingsRequest;

    private final MutableLiveData<SettingResult> settingsResult = new MutableLiveData<>();
    /**
     * Dialog-style loading indicator. It is used instead of loadingProgress when fetchSettings is
     * called with isLoadingDialog true.
     */
    protected MutableLiveData<Boolean> loadingDialog = new MutableLiveData<>();

    public MutableLiveData<SettingResult> getSettingsResult() {
        return settingsResult;
    }

    public void initValue(TConnectModel tConnectModel, CompositeDisposable compositeDisposable) {
        settingsRequest = RetrofitRequest.getRetrofitInstance(tConnectModel).create(SettingsRequest.class);
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * Offline, neither indicator is turned on and only NO_INTERNET is posted. Failures post a
     * fresh ERROR carrying the HTTP status when the throwable is an HttpException, and code 0
     * otherwise.
     */
    public void fetchSettings(Context context, boolean isLoadingDialog) {
        if (NetworkState.isNetworkAvailable(context)) {
            if (isLoadingDialog) {
                loadingDialog.postValue(true);
            } else {
                loadingProgress.postValue(true);
            }
            compositeDisposable.add(settingsRequest.getUserSettings()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SettingResult>() {
                        @Override
                        public void accept(SettingResult settingResult) {
                            if (isLoadingDialog) {
                                loadingDialog.postValue(false);
                            } else {
                                loadingProgress.postValue(false);
                            }
                            settingsResult.postValue(settingResult);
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
                            if (isLoadingDialog) {
                                loadingDialog.postValue(false);
                            } else {
                                loadingProgress.postValue(false);
                            }
                        }
                    }));


        } else {
            errorMessage.postValue(ErrorState.NO_INTERNET);
        }
    }

    /**
     * Replaces, by text key, each entry of the cached list with currentSetting. With keys A and B
     * cached and an edited B passed in, index 1 is swapped. Nothing happens when no result has
     * been loaded. setValue emits the same list object again so observers refresh, and it must be
     * called on the main thread.
     */
    public void updateSetting(Setting currentSetting) {
        SettingResult result = settingsResult.getValue();
        if (result != null) {
            if (result.getSettings().size() > 0) {
                for (int i = 0; i < result.getSettings().size(); i++) {
                    if (result.getSettings().get(i).getTextSettingKey().equals(currentSetting.getTextSettingKey())) {
                        result.getSettings().set(i, currentSetting);
                    }
                }
            }
            settingsResult.setValue(result);
        }
    }

    public MutableLiveData<Boolean> getLoadingDialog() {
        return loadingDialog;
    }

}
