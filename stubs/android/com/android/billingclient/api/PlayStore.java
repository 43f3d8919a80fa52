// Stand-in for Google Play Billing (the real library only works bound to the Play Store's billing
// service, which no machine here has). Only the members that the app calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store behind the stand-in BillingClient. Tests fill its catalogue; it answers unpaid, and only
 * code among the tests switches it to pay.
 */
public final class PlayStore {
    static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    static final Map<String, Purchase> purchases = new LinkedHashMap<>();
    static boolean pays;

    private PlayStore() {
    }

    /** Adds a subscription with its base plans, each given its own offer token. */
    public static void addProduct(String productId, String... basePlanIds) {
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        for (String basePlanId : basePlanIds) {
            offers.add(new ProductDetails.SubscriptionOfferDetails(basePlanId, UUID.randomUUID().toString()));
        }
        catalogue.put(productId, new ProductDetails(offers));
    }

    /** The purchases made so far, oldest first. */
    public static List<Purchase> purchases() {
        return new ArrayList<>(purchases.values());
    }

    /** Empties the catalogue and the purchases, and answers unpaid again. */
    public static void reset() {
        catalogue.clear();
        purchases.clear();
        pays = false;
    }

    static Purchase newPurchase() {
        Purchase purchase = new Purchase(UUID.randomUUID().toString());
        purchases.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }
}
