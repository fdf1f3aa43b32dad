/*
 * Runs three independent remote calls, each keyed by a tConnectId: fetching a contact value,
 * verifying the id, and requesting an OTP. Every call follows the same pattern: it runs on the io
 * scheduler and is observed on the main thread. It posts loading when subscribed, then success
 * with the result, or an error converted by CustomError.toCustomError. The calls share only the
 * disposable container, so they can run in any order or at the same time.
 */
package com.landalix.passwordreminder.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.landalix.passwordreminder.data.model.CustomError;
import com.landalix.passwordreminder.data.model.Resource;
import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;
import com.landalix.passwordreminder.data.repository.SendEmailRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SendEmailViewModel extends BaseViewModel {
    private final SendEmailRepository repository;

    /**
     * Each LiveData holds the latest Resource for one call; the getters expose it only as
     * read-only LiveData.
     */
    private MutableLiveData<Resource<VerifyIdResponse.Data>> requestOtpResult = new MutableLiveData<>();
    private MutableLiveData<Resource<String>> contactCCMutable = new MutableLiveData<>();
    private MutableLiveData<Resource<VerifyIdResponse>> verifyIdResult = new MutableLiveData<>();

    public SendEmailViewModel(SendEmailRepository repository) {
        this.repository = repository;
    }

    public LiveData<Resource<String>> getContactCC() {
        return contactCCMutable;
    }

    /**
     * Calling again while a request is running starts a second request; both post into the same
     * LiveData, so the one that finishes last leaves the final value.
     */
    public void fetchContactCC(String tConnectId) {
       Observable<String> apiResponse = repository.getContactCC(tConnectId);

        compositeDisposable.add(apiResponse
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> contactCCMutable.postValue(Resource.loading()))
                .subscribe(contactCC -> contactCCMutable.postValue(Resource.success(contactCC)),
                        error -> {
                            CustomError customError = CustomError.toCustomError(error);
                            contactCCMutable.postValue(Resource.error(customError));
                        }));
    }

    public LiveData<Resource<VerifyIdResponse.Data>> getRequestOtpResult() {
        return requestOtpResult;
    }

    public LiveData<Resource<VerifyIdResponse>> getVerifyIdResult() {
        return verifyIdResult;
    }

    /**
     * Posts the whole VerifyIdResponse from verifyID, unlike requestOTP, which posts only its Data
     * part.
     */
    public void getUserProfile(String tConnectId) {
        Observable<VerifyIdResponse> call = repository.verifyID(tConnectId);

        compositeDisposable.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> verifyIdResult.postValue(Resource.loading()))
                .subscribe(response -> verifyIdResult.postValue(Resource.success(response)),
                        error -> {
                            CustomError customError = CustomError.toCustomError(error);
                            verifyIdResult.postValue(Resource.error(customError));
                        }));
    }

    /**
     * postValue is used even though results arrive on the main thread, so each update reaches
     * observers on a later main-loop pass.
     */
    public void requestOTP(String tConnectId) {
        Observable<VerifyIdResponse.Data> call = repository.requestOtpWithTConnectId(tConnectId);

        compositeDisposable.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> requestOtpResult.postValue(Resource.loading()))
                .subscribe(data -> requestOtpResult.postValue(Resource.success(data)),
                        error -> {
                            CustomError customError = CustomError.toCustomError(error);
                            requestOtpResult.postValue(Resource.error(customError));
                        }));
    }
}
