package th.co.fenrano.smartGBOOK.launcher.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it (its JSON): the product, the token that consumes it and the
 * developer payload the app gave at purchase ("userId-licenceCode").
 */
public class Purchase {
    private final String originalJson;
    private final String sku;
    private final String token;
    private final String developerPayload;

    public Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        originalJson = json;
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
        developerPayload = o.optString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
