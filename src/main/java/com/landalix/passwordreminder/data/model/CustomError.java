/*
 * Carries a categorized failure as a Throwable. Its constructor is private, and each static
 * factory fixes an ErrorStatus and fills only the fields that status needs. getMessageError turns
 * the error into user text through Context string resources and falls back to the module's default
 * error string. getMessage returns only the status name. toCustomError passes an existing
 * CustomError through and wraps anything else as UNKNOW.
 */
package com.landalix.passwordreminder.data.model;

import android.content.Context;

import com.landalix.passwordreminder.R;

import retrofit2.HttpException;

public class CustomError extends Throwable {

    /**
     * Resource id used as the text for HTTP errors and as the fallback for UNKNOW and for
     * ERROR_MESSAGE with a null message.
     */
    private static final Integer defaultMessageError = R.string.password_reminder_message_error;

    @Override
    public String getMessage() {
        return errorStatus.toString();
    }

    public enum ErrorStatus {
        HTTP_ERROR, ERROR_MESSAGE_ID, ERROR_MESSAGE, UNKNOW
    }

    private final Throwable throwable;
    private final ErrorStatus errorStatus;

    /**
     * Fields not set by a factory keep their default of 0 or null.
     */
    private int messageId;
    private String errorMessage;
    private int statusCode;

    private CustomError(Throwable throwable, ErrorStatus errorStatus) {
        this.throwable = throwable;
        this.errorStatus = errorStatus;
    }

    public static CustomError UnKnowException(Throwable throwable) {
        return new CustomError(throwable, ErrorStatus.UNKNOW);
    }

    public static CustomError toCustomError(Throwable throwable) {
        if (throwable instanceof CustomError) {
            return ((CustomError) throwable);
        }
        return UnKnowException(throwable);
    }

    /**
     * messageId is unboxed, so passing null throws a NullPointerException.
     */
    public static CustomError ErrorMessage(Throwable throwable, Integer messageId) {
        CustomError customError = new CustomError(throwable, ErrorStatus.ERROR_MESSAGE_ID);
        customError.messageId = messageId;
        return customError;
    }

    public static CustomError ErrorMessage(Integer messageId) {
        CustomError customError = new CustomError(null, ErrorStatus.ERROR_MESSAGE_ID);
        customError.messageId = messageId;
        return customError;
    }

    public static CustomError ErrorMessage(String message) {
        CustomError customError = new CustomError(null, ErrorStatus.ERROR_MESSAGE);
        customError.errorMessage = message;
        return customError;
    }

    /**
     * Keeps the response code, so a 404 response later reads as the default text followed by "
     * 404".
     */
    public static CustomError HttpException(HttpException httpException) {
        CustomError customError = new CustomError(httpException, ErrorStatus.HTTP_ERROR);
        customError.messageId = defaultMessageError;
        customError.statusCode = httpException.code();
        return customError;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMessageError(Context context) {
        switch (errorStatus) {
            case HTTP_ERROR:
                return context.getString(messageId) + " " + statusCode;
            case ERROR_MESSAGE:
                // A null message falls back to the default string, but an empty one is returned as
                // it is.
                return errorMessage == null ? context.getString(defaultMessageError) : errorMessage;
            case ERROR_MESSAGE_ID:
                return context.getString(messageId);
            // UNKNOW lands here and always shows the default string.
            default:
                return context.getString(defaultMessageError);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CustomError) {
            CustomError customError = (CustomError) obj;
            // Compares throwable by reference and ignores errorMessage, so two ERROR_MESSAGE
            // errors with different texts and no throwable compare equal.
            return statusCode == customError.statusCode
                    && throwable == customError.throwable
                    && errorStatus == customError.errorStatus
                    && messageId == customError.messageId;
        }
        return false;
    }
}
