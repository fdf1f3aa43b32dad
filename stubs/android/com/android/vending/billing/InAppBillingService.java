package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play's in-app billing service (a billing service is not rebuilt): the calls
 * the launcher's GooglePlayActivity makes. Nothing has been paid here: the account owns no
 * purchase and a purchase flow ends unpaid. The store lists the products its host put in
 * LISTED_PRODUCTS (none at first). Only a test may add a purchase, by its own code, to
 * OWNED_PURCHASES (JSON of the purchase as the store gives it).
 */
public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** Purchases the account owns, as the store's JSON. Empty: nothing is paid. */
    public static final List<String> OWNED_PURCHASES = new ArrayList<>();

    /** The store's listing: each product id to its details (JSON) as the store gives them. */
    public static final java.util.Map<String, String> LISTED_PRODUCTS = new java.util.concurrent.ConcurrentHashMap<>();

    private static final InAppBillingService sInstance = new InAppBillingService();

    private InAppBillingService() {
    }

    public static InAppBillingService getInstance() {
        return sInstance;
    }

    /** The purchases the account owns (JSON each). */
    public List<String> getPurchases() {
        synchronized (OWNED_PURCHASES) {
            return new ArrayList<>(OWNED_PURCHASES);
        }
    }

    /** The store's details (JSON each) of those of the products that it lists. */
    public List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (LISTED_PRODUCTS.containsKey(sku)) {
                details.add(LISTED_PRODUCTS.get(sku));
            }
        }
        return details;
    }

    /** Buys a product: with nothing to pay with, the flow ends unpaid. */
    public int purchase(String sku, String developerPayload) {
        return RESULT_USER_CANCELED;
    }

    /** Consumes an owned purchase, so it can be bought again. */
    public int consume(String purchaseToken) {
        synchronized (OWNED_PURCHASES) {
            OWNED_PURCHASES.removeIf(json -> json.contains("\"" + purchaseToken + "\""));
        }
        return RESULT_OK;
    }
}
