/*
 * Downloads a PDF from a URL through the repository as an RxJava request run on the io scheduler
 * and observed on the main thread, then posts the resulting File to pdfDownloadResult. The loading
 * state is raised when the request starts and is cleared on success, on failure, and on the
 * offline path. Failures and a missing network are reported through setError.
 */
package com.landalix.service.info.presentation.view_model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.landalix.service.info.base.NetworkViewModel;
import com.landalix.service.info.common.Status;
import com.landalix.service.info.custom_view.NetworkState;
import com.landalix.service.info.data.remote.payload.response.ErrorState;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.repository.PDFRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import retrofit2.HttpException;

public class PDFViewModel extends NetworkViewModel {
    private final MutableLiveData<File> pdfDownloadResult = new MutableLiveData<>();
    private final PDFRepository repository;
    private final TConnectModel tConnectModel;

    public PDFViewModel(TConnectModel tConnectModel, CompositeDisposable compositeDisposable, PDFRepository repository) {
        super(compositeDisposable);
        this.tConnectModel = tConnectModel;
        this.repository = repository;
    }


    public LiveData<File> getPdfDownloadResult() {
        return pdfDownloadResult;
    }

    /**
     * Each call subscribes anew and adds the subscription to the shared disposable, so repeated
     * calls each post their own result to the same LiveData.
     */
    public void downloadFilePdf(String url,  Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            setLoading(true);
            addDisposable(repository.downloadFile(url, context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        pdfDownloadResult.postValue(file);
                        setLoading(false);
                    }, throwable -> {
                        ErrorState errorState = new ErrorState(Status.ERROR);
                        // Only HTTP failures carry a status code. Any other failure is reported as
                        // a fresh ERROR with code 0.
                        if (throwable instanceof HttpException)
                            errorState.setCode((((HttpException) throwable).code()));
                        setError(errorState);
                        setLoading(false);
                    }));
        } else {
            // The offline path never raised loading but still clears it, then reports the shared
            // NO_INTERNET state instead of a new ErrorState.
            setLoading(false);
            setError(ErrorState.NO_INTERNET);
        }

    }
}
