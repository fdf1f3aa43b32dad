/*
 * Wraps the two password reset calls of API in RxJava streams that emit only on success and turn
 * every failure into a CustomError. onErrorResumeNext first maps network failures. flatMap then
 * checks the body's result flag, so a reply that arrives but reports failure also ends as an
 * error. That error carries the server's message, or a fallback string resource when the message
 * is empty.
 */
package com.landalix.passwordreminder.data.repository;

import com.landalix.passwordreminder.R;
import com.landalix.passwordreminder.data.model.CustomError;
import com.landalix.passwordreminder.data.model.Request.SendOTPRequestBody;
import com.landalix.passwordreminder.data.model.Request.SetPasswordRequestBody;
import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;
import com.landalix.passwordreminder.data.service.API;

import io.reactivex.Observable;

import retrofit2.HttpException;

public class ResetPasswordRepository {

    private final API api;

    public ResetPasswordRepository(API api) {
        this.api = api;
    }

    /**
     * Posts the id with the flag "otp". A 404 becomes the invalid-id message, other HTTP codes go
     * through CustomError.HttpException, and any other failure, such as a timeout, becomes the
     * profile failure message. On success only the data part of the response is emitted.
     */
    public Observable<VerifyIdResponse.Data> requestOTPFromUserId(String id) {
        return api.postVerifyUser(new SendOTPRequestBody(id, "otp"))
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof HttpException) {
                        HttpException e = (HttpException) throwable;
                        if (e.code() == 404)
                            return Observable.error(CustomError.ErrorMessage(throwable, R.string.invalid_user_id_or_email_id));
                        else
                            return Observable.error(CustomError.HttpException(e));
                    } else
                        return Observable.error(CustomError.ErrorMessage(R.string.failure_user_profile));
                })
                .flatMap(response -> {
                    if (response.getResult()) {
                        return Observable.just(response.getData());
                    } else if (!response.getMessage().isEmpty())
                        return Observable.error(CustomError.ErrorMessage(response.getMessage()));
                    else
                        return Observable.error(CustomError.ErrorMessage(R.string.password_reminder_message_error));
                });
    }

    /**
     * Builds the body from userId, password and otpCode. Any transport or HTTP error, including a
     * 404, collapses into one generic message, and a true result emits a single true.
     */
    public Observable<Boolean> resetPasswordFromUserId(String id, String otpCode, String userId, String password) {
        return api.postVerifyCodeAndSetPassword(new SetPasswordRequestBody(userId, password, otpCode))
                .onErrorResumeNext((Throwable throwable) -> Observable.error(CustomError.ErrorMessage(R.string.password_reminder_message_error)))
                .flatMap(response -> {
                    if (response.getResult()) {
                        return Observable.just(true);
                    } else if (!response.getMessage().isEmpty()) {
                        return Observable.error(CustomError.ErrorMessage(response.getMessage()));
                    } else
                        return Observable.error(CustomError.ErrorMessage(R.string.password_reminder_message_error));
                });
    }

}
