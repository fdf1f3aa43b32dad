/*
 * Handles the contact resource lookup and user verification calls, each returning an Observable
 * that emits one value or a CustomError. verifyID and requestOtpWithTConnectId post to the same
 * verify endpoint. They differ in whether the "otp" flag is sent and in whether the whole response
 * or only its data is emitted. Error mapping differs by method: the contact lookup wraps only HTTP
 * failures, while the verify calls also replace any other error with a string resource.
 */
package com.landalix.passwordreminder.data.repository;

import com.landalix.passwordreminder.R;
import com.landalix.passwordreminder.data.model.CustomError;
import com.landalix.passwordreminder.data.model.Request.SendOTPRequestBody;
import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;
import com.landalix.passwordreminder.data.service.API;

import io.reactivex.Observable;

import retrofit2.HttpException;

public class SendEmailRepository {

    private final API api;

    public SendEmailRepository(API api) {
        this.api = api;
    }

    /**
     * Picks the Thai text when language equals "th" in any letter case, so "TH" also matches, and
     * the English text for any other value. flatMap comes before onErrorResumeNext, so errors from
     * the request and from the selection both reach the handler.
     */
    public Observable<String> getContactCC(String language) {
        return api.getContactCC()
                .flatMap(response ->
                    language.equalsIgnoreCase("th") ? Observable.just(response.getValueTH()) :
                            Observable.just(response.getValueEN()))
                .onErrorResumeNext(throwable -> {
                    // HTTP failures are wrapped by CustomError.HttpException; any other throwable,
                    // such as a timeout, is passed on unchanged.
                    if (throwable instanceof HttpException) {
                        HttpException e = (HttpException) throwable;
                        return Observable.error(CustomError.HttpException(e));
                    } else
                        return Observable.error(throwable);
                });
    }

    /**
     * Uses the one-argument body, so flag stays null and Gson's default settings leave it out of
     * the JSON. On success the whole VerifyIdResponse is emitted rather than just its data. A
     * false result becomes the server message, or the generic message when that message is empty.
     */
    public Observable<VerifyIdResponse> verifyID(String id) {
        return api.postVerifyUser(new SendOTPRequestBody(id))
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
                        return Observable.just(response);
                    } else if (!response.getMessage().isEmpty())
                        return Observable.error(CustomError.ErrorMessage(response.getMessage()));
                    else
                        return Observable.error(CustomError.ErrorMessage(R.string.password_reminder_message_error));
                });
    }

    /**
     * Maps errors the same way as verifyID but sends the flag "otp" and emits only the data part.
     * Here the TConnectId travels as the body id, not as a header.
     */
    public Observable<VerifyIdResponse.Data> requestOtpWithTConnectId(String TConnectId) {
        return api.postVerifyUser(new SendOTPRequestBody(TConnectId, "otp"))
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

}
