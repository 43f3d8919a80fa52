// Stand-in for Google Play Billing (the real library only works bound to the Play Store's billing
// service, which no machine here has). Only the members that the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
