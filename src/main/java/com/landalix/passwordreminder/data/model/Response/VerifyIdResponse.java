package com.landalix.passwordreminder.data.model.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of user/password/verify, both to the id check and to the OTP request (flag "otp").
 */
public class VerifyIdResponse {
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private Boolean result;
    @SerializedName("data")
    private Data data;

    public String getMessage() {
        return message == null ? "" : message;
    }

    /**
     * A missing result reads as false.
     */
    public Boolean getResult() {
        return result != null && result;
    }

    public Data getData() {
        return data;
    }

    /**
     * The account the id belongs to. A function id names the module that handles this account
     * instead; the ref code pairs with the OTP that was sent.
     */
    public static class Data implements Serializable {
        @SerializedName("userId")
        private String userId;
        @SerializedName("refCode")
        private String refCode;
        @SerializedName("functionId")
        private Integer functionId;

        public String getUserId() {
            return userId;
        }

        public String getRefCode() {
            return refCode;
        }

        public Integer getFunctionId() {
            return functionId;
        }
    }
}
