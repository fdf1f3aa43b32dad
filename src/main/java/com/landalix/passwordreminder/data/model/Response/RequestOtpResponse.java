package com.landalix.passwordreminder.data.model.Response;

/**
 * Reply to an OTP request: user/password/verify with flag "otp" answers with a VerifyIdResponse.
 */
public class RequestOtpResponse extends VerifyIdResponse {
}
