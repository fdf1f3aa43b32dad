/*
 * Retrofit interface for campaign/tcfr calls, all taking headers from the caller. One GET reads
 * the campaign info. Two POSTs under campaign/tcfr/ecoupon send the same CouponRequest body and
 * differ only in path and response type, token versus amount.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponAmountResponse;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponRequest;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponTokenResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.TCFR_COUPON_AMOUNT;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.TCFR_COUPON_TOKEN;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.TCFR_INFO;

public interface TCFRApiRequest {
    /**
     * Shares its path with CAMPAIGN_INFO, so getCampaignInfo returns this same data as
     * CampaignResponse.
     */
    @GET(TCFR_INFO)
    Observable<TCFRInfo> getTCFRInfo(@HeaderMap Map<String, String> param);

    @POST(TCFR_COUPON_TOKEN)
    Observable<CouponTokenResponse> getCouponToken(@HeaderMap Map<String, String> param,@Body CouponRequest body);

    @POST(TCFR_COUPON_AMOUNT)
    Observable<CouponAmountResponse> getCouponAmount(@HeaderMap Map<String, String> param,@Body CouponRequest body);
}
