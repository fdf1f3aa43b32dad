package com.landalix.shopmenu.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/token: the token the shop page takes as its Authorization header.
 */
public class JWTTokenResponse {
    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
