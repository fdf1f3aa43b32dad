/*
 * Retrofit interface for two support-number resources under resources/get. Both are GETs with no
 * parameters and map their reply to ResourceSupport, the same type getTCFRTerms in
 * CampaignApiRequest uses.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import pelnevel.ortr.com.mevehicleinfo.data.model.ResourceSupport;

import retrofit2.http.GET;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.RESOURCES_BEV_PHONE_NUMBER;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.RESOURCES_PHONE_NUMBER;

public interface ResourcesRequest {

    @GET(RESOURCES_PHONE_NUMBER)
    Observable<ResourceSupport> getResourcePhoneNumber();

    @GET(RESOURCES_BEV_PHONE_NUMBER)
    Observable<ResourceSupport> getResourceBEVPhoneNumber();

}
