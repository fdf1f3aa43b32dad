/*
 * Loads one vehicle's settings list over a Retrofit service and flips single settings, publishing
 * results through LiveData. initValue must run first: it builds the service, stores the caller's
 * disposable container and builds the "Vin" header that both requests send. fetchSettings posts
 * the fetched SettingResult into settingsResult. updateSetting sends the inverted value of one
 * setting, and on success updateListByResponse patches the matching entry inside the cached
 * SettingResult and reposts it. Both calls report progress and failures through loadingProgress
 * and errorMessage, which come from NetworkViewModel.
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
import com.landalix.settings.menu.data.vo.SettingResult;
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

import retrofit2.HttpException;

public class VehicleSettingsViewModel extends NetworkViewModel {

  private SettingsRequest settingsRequest;
  /**
   * Holds the last fetched list; updateListByResponse edits its current value in place rather than
   * replacing it.
   */
  private final MutableLiveData<SettingResult> settingsResult = new MutableLiveData<>();

  public MutableLiveData<SettingResult> getSettingsResult() {
    return settingsResult;
  }

  private String TAG = VehicleSettingsViewModel.class.getName();


  /**
   * Built once in initValue and passed unchanged to both the fetch and the update call.
   */
  private HashMap<String, String> headers;

  /**
   * Must be called before fetchSettings or updateSetting, since it assigns settingsRequest and
   * headers. The caller owns compositeDisposable and so decides when pending calls are disposed.
   */
  public void initValue(TConnectModel tConnectModel,
      CompositeDisposable compositeDisposable) {
    settingsRequest = RetrofitRequest.getRetrofitInstance(tConnectModel)
        .create(SettingsRequest.class);

    this.compositeDisposable = compositeDisposable;
    this.headers = new HashMap<>();
    this.headers.put("Vin", tConnectModel.getVin());
  }


  /**
   * Runs the request on the io scheduler and delivers on the main thread; without a network it
   * reports NO_INTERNET and sends nothing.
   */
  public void fetchSettings(Context context) {
    if (NetworkState.isNetworkAvailable(context)) {
      // Set before subscribing; both the success and error handlers clear it, while the offline
      // branch never sets it, so it needs no reset there.
      loadingProgress.postValue(true);
      compositeDisposable.add(settingsRequest.getVehicleSettings(headers)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              new Consumer<SettingResult>() {
                @Override
                public void accept(SettingResult settingResult) throws Exception {
                  loadingProgress.postValue(false);
                  settingsResult.postValue(settingResult);
                }
              }
              ,
              new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                  Log.d(TAG, e.toString());
                  ErrorState errorState = new ErrorState(Status.ERROR);
                  // Only HTTP failures set a status code. Other throwables post a fresh ERROR
                  // with code 0.
                  if (e instanceof HttpException) {
                    errorState.setCode(((HttpException) e).code());
                  }
                  errorMessage.postValue(errorState);
                  loadingProgress.postValue(false);
                }
              }
          ));

    } else {
      // The offline branch posts the ErrorState.NO_INTERNET object itself and leaves the loading
      // flag untouched.
      errorMessage.postValue(ErrorState.NO_INTERNET);
    }

  }

  public void updateSetting(Setting setting, Context context) {
    if (NetworkState.isNetworkAvailable(context)) {
      loadingProgress.postValue(true);
      // Built before subscribing and captured as final so the success handler can match the
      // response against the key and value that were sent.
      final UpdateSettingsRequest updateSettingsRequest = getSettingRequest(setting);
      compositeDisposable.add(settingsRequest.updateVehicleSettings(headers, updateSettingsRequest)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              new Consumer<UpdateSettingsResponse>() {
                @Override
                public void accept(UpdateSettingsResponse updateSettingsResponse)
                    throws Exception {
                  loadingProgress.postValue(false);
                  // Hands both the response and the original request on, because the response
                  // alone is not used to find which setting changed.
                  updateListByResponse(updateSettingsResponse, updateSettingsRequest);
                }
              }
              ,
              new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                  Log.d(TAG, e.toString());
                  // Same error mapping as in fetchSettings: HTTP failures carry their status code,
                  // others stay ERROR.
                  ErrorState errorState = new ErrorState(Status.ERROR);
                  if (e instanceof HttpException) {
                    errorState.setCode(((HttpException) e).code());
                  }
                  errorMessage.postValue(errorState);
                  loadingProgress.postValue(false);
                }
              }
          ));

    } else {
      errorMessage.postValue(ErrorState.NO_INTERNET);
    }

  }

  /**
   * Builds a one-element request with the inverted current value; for example, a setting with
   * isAllow true is sent as false under its text key.
   */
  public UpdateSettingsRequest getSettingRequest(Setting setting) {
    boolean booleanValue = !setting.isIsAllow();
    return new UpdateSettingsRequest(
        Collections.singletonList(new SettingBody(setting.getTextSettingKey(), booleanValue)));

  }

  /**
   * Reads only the first entry of the response data and the first setting of the request. When
   * that entry reports success, every cached setting whose text key equals the sent key takes the
   * sent value.
   */
  public void updateListByResponse(UpdateSettingsResponse updateSettingsResponse,
      UpdateSettingsRequest updateSettingsRequest) {
    if (updateSettingsResponse.isResult() && updateSettingsResponse.getData() != null) {
      // A successful response with an empty data list posts neither a result nor an error.
      if (updateSettingsResponse.getData().size() > 0) {
        SettingResponse settingResponse = updateSettingsResponse.getData().get(0);
        SettingBody settingBody = updateSettingsRequest.getSettings().get(0);
        if (settingResponse.isIsSuccess()) {
          SettingResult settingResult = this.settingsResult.getValue();
          if (settingResult != null) {
            for (int i = 0; i < settingResult.getSettings().size(); i++) {
              if (settingBody.getSettingKey()
                  .equals(settingResult.getSettings().get(i).getTextSettingKey())) {
                settingResult.getSettings().get(i).setIsAllow(settingBody.isAllow());
              }
            }
          }

          // Reposting the same object notifies observers of the in-place edit; if nothing was
          // fetched yet, the null value is posted as it is.
          this.settingsResult.postValue(settingResult);
        } else {
          // A refused update is reported as ERROR with code 200, the status of the call that did
          // succeed; the code is written onto the ErrorState.ERROR object itself.
          ErrorState errorState = ErrorState.ERROR;
          errorState.setCode(200);
          errorMessage.postValue(errorState);
        }
      }
    } else {
      ErrorState errorState = ErrorState.ERROR;
      errorState.setCode(200);
      errorMessage.postValue(errorState);
    }

  }

  /**
   * Reads the owner flag from whatever result is cached, so a fetch must have delivered first.
   */
  public boolean isOwner() {
    return getValueSettingResult().isIsOwner();
  }

  SettingResult getValueSettingResult() {
    return settingsResult.getValue();
  }
}
