/*
 * Drives password reset. It validates the new password and the OTP locally, sends the reset
 * request, and can request a new OTP. Both network calls run on the io scheduler and post loading
 * when subscribed. Each then posts success, or a CustomError built from the failure, to its own
 * LiveData. The reference code from the verify step is kept in refCode; a resent OTP replaces it,
 * and resetPassword sends the current code together with the user id from the verify data.
 */
package com.landalix.passwordreminder.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.landalix.passwordreminder.R;
import com.landalix.passwordreminder.data.model.CustomError;
import com.landalix.passwordreminder.data.model.Resource;
import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;
import com.landalix.passwordreminder.data.repository.ResetPasswordRepository;
import com.landalix.passwordreminder.utilities.Utility;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResetPasswordViewModel extends BaseViewModel {
    private final ResetPasswordRepository repository;
    private final MutableLiveData<Resource<Boolean>> resetPasswordResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<VerifyIdResponse.Data>> resendCodeResult = new MutableLiveData<>();
    private final VerifyIdResponse.Data verifyData;

    /**
     * The reference code sent with the OTP on reset. It starts from the verify data and is
     * replaced on each successful resend.
     */
    private String refCode;

    public LiveData<Resource<Boolean>> getResetPasswordResult() {
        return resetPasswordResult;
    }

    public ResetPasswordViewModel(ResetPasswordRepository repository, VerifyIdResponse.Data verifyData) {
        this.repository = repository;
        this.verifyData = verifyData;
        refCode = verifyData.getRefCode();
        // Seeds the resend result with the verify data, so an observer can show the first
        // reference code without any resend.
        resendCodeResult.postValue(Resource.success(verifyData));
    }

    public LiveData<Resource<VerifyIdResponse.Data>> getResendCodeResult() {
        return resendCodeResult;
    }

    public void resendCode(String userId) {
        Observable<VerifyIdResponse.Data> call = repository.requestOTPFromUserId(userId);

        compositeDisposable.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> resendCodeResult.postValue(Resource.loading()))
                .subscribe(data -> {
                    // Stored before posting, so a reset started after the new code is shown uses
                    // that code.
                    refCode = data.getRefCode();
                    resendCodeResult.postValue(Resource.success(data));
                }, error -> {
                    CustomError customError = CustomError.toCustomError(error);
                    resendCodeResult.postValue(Resource.error(customError));
                }));
    }

    public void resetPassword(String newPassword, String confirmPassword, String otpCode) {
        // A local failure posts the error and returns without a network call; no loading state is
        // posted in that case.
        CustomError customError = validateField(newPassword, confirmPassword, otpCode);
        if (customError != null) {
            resetPasswordResult.postValue(Resource.error(customError));
            return;
        }

        // The user id always comes from the verify data, not from the argument given to
        // resendCode.
        Observable<Boolean> call = repository.resetPasswordFromUserId(this.verifyData.getUserId(), this.refCode, newPassword, otpCode);
        compositeDisposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> resetPasswordResult.postValue(Resource.loading()))
                .subscribe(result -> resetPasswordResult.postValue(Resource.success(result)), error -> {
                    CustomError errorMutex = CustomError.toCustomError(error);
                    resetPasswordResult.postValue(Resource.error(errorMutex));
                }));
    }

    /**
     * All three arguments must be non-null, since isEmpty is called on them. Checks run in a fixed
     * order, the first failure is returned, and null means every check passed. For example,
     * "abc"/"abc" fails the length rule, while "abcdefgh"/"abcdefgx" fails the match rule before
     * length is checked. The OTP is checked last, so a password error hides a missing OTP.
     */
    public CustomError validateField(String newPassword, String confirmPassword, String otpCode) {
        if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
            return CustomError.ErrorMessage(R.string.new_password_or_confirm_password_is_required);
        } else if (!newPassword.equals(confirmPassword)) {
            return CustomError.ErrorMessage(R.string.password_mismatch);
        } else if (newPassword.length() < 8) {
            return CustomError.ErrorMessage(R.string.password_least_8);
        } else if (!Utility.isValidPassword(newPassword)) {
            return CustomError.ErrorMessage(R.string.password_invalid);
        } else if (otpCode.isEmpty()) {
            return CustomError.ErrorMessage(R.string.otp_code_is_required);
        }
        return null;
    }
}
