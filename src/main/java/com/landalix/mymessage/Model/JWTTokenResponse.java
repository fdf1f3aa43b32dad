package com.landalix.mymessage.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/token: the token of the signed-in user.
 */
public class JWTTokenResponse {
    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
