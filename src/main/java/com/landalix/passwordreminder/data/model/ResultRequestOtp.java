/*
 * Pairs the OTP request response with the verify-id response so both travel as one value; both
 * fields are final and set once by the constructor.
 */
package com.landalix.passwordreminder.data.model;

import com.landalix.passwordreminder.data.model.Response.RequestOtpResponse;
import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;

public class ResultRequestOtp {

    private final RequestOtpResponse requestOtpResponse;
    private final VerifyIdResponse userProfileResponse;

    public ResultRequestOtp(RequestOtpResponse requestOtpResponse, VerifyIdResponse userProfileResponse) {
        this.requestOtpResponse = requestOtpResponse;
        this.userProfileResponse = userProfileResponse;
    }

    /**
     * Returns the RequestOtpResponse, the first constructor argument.
     */
    public RequestOtpResponse getVerifyResponse() {
        return requestOtpResponse;
    }

    public VerifyIdResponse getUserProfileResponse() {
        return userProfileResponse;
    }
}
