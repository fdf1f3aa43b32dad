/*
 * Retrofit interface with two calls: a dealer search driven by four query parameters, and a
 * cluster query whose zoom, tile number and language are substituted into the path, which already
 * carries its own fixed query string.
 */
package th.co.fenrano.findmycar.manager.http;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import th.co.fenrano.findmycar.dao.OOIDao;
import th.co.fenrano.findmycar.dao.TagResponse;

public interface SyneraService {

    @GET("search/rpc-json")
    Observable<OOIDao> searchDealer(@Query("ooiid") String ooiid, @Query("locale") String locale, @Query("key") String key, @Query("action") String action);

    @GET("POIService/json/cluster/toyota-tservice/{zoom}/{tilenumber}/{lang}?tag%5B0%5D=toyota-tservice&key=YOUR_SYNERA_API_KEY")
    Observable<TagResponse> getDealerCluster(@Path("zoom") int zoom, @Path("tilenumber") long tileNumber, @Path("lang") String lang);
}
