/*
 * Gson model for a reply that carries a result flag, a message and a nested coupon-count payload.
 * Its getters return defaults when fields are missing: an absent data object comes back as a new
 * empty instance, and absent counts come back as zero. This lets callers chain reads such as
 * getData().getAllCoupon() without null checks.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

public class CouponAmountResponse {

    @SerializedName("data")
    private CouponAmountData data;

    @SerializedName("message")
    private String message;

    @SerializedName("result")
    private boolean result;

    public CouponAmountResponse(boolean result) {
        this.result = result;
    }

    public CouponAmountData getData() {
        // When data is null, each call builds a new empty instance, so values set on that returned
        // object are not stored in this response.
        return data == null ? new CouponAmountData() : data;
    }

    public void setData(CouponAmountData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public static class CouponAmountData {

        @SerializedName("allCoupon")
        private Integer allCoupon;

        @SerializedName("newCoupon")
        private Integer newCoupon;

        public Integer getNewCoupon() {
            // Null, meaning the key was absent or null in the JSON, reads as 0.
            return newCoupon == null ? 0: newCoupon;
        }

        public void setNewCoupon(Integer newCoupon) {
            this.newCoupon = newCoupon;
        }

        public Integer getAllCoupon() {
            return allCoupon == null ? 0: allCoupon;
        }

        /**
         * Groups digits using the default locale's separator, so 1234567 gives "1,234,567" in an
         * English locale. A null count gives "0", which matches getAllCoupon.
         */
        public String getAllCouponStr() {
            if (allCoupon != null) {
                return new DecimalFormat("#,###").format(allCoupon).toString();
            } else {
                return "0";
            }
        }


        public void setAllCoupon(Integer allCoupon) {
            this.allCoupon = allCoupon;
        }
    }
}
