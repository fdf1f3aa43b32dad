package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Response for a coupon-token call: the e-coupon web page and the token that opens it.
 */
public class CouponTokenResponse {
    @SerializedName("data")
    private CouponTokenData data;

    @SerializedName("result")
    private boolean result;

    public CouponTokenData getData() {
        return data;
    }

    public boolean getResult() {
        return result;
    }

    public static class CouponTokenData {
        @SerializedName("token")
        private String token;

        @SerializedName("webBaseUrl")
        private String webBaseUrl;

        public String getToken() {
            return token;
        }

        public String getWebBaseUrl() {
            return webBaseUrl;
        }
    }
}
