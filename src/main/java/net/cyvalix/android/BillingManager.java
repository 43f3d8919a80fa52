/*
 * Drives one subscription purchase through Google Play Billing. startConnection connects, and once
 * setup succeeds it calls fetchProduct to query one subscription product, then hands the result to
 * launchBillingFlow, which picks the offer of a fixed base plan and opens the purchase screen.
 * Results arrive later at purchaseUpdatedListener. Purchased items that are not yet acknowledged
 * are acknowledged, and only after that succeeds is their token sent to the backend. The activity
 * given to the constructor is used both for toasts and for launching the flow.
 */
package net.cyvalix.android;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class BillingManager{
    private final BillingClient billingClient;
    /**
     * Used from the async setup callback to launch the flow and by showLog for toasts.
     */
    private Activity activity;

    // Listener for purchase updates
    private final PurchasesUpdatedListener purchaseUpdatedListener =
            (billingResult, list) -> {
                // An OK result with a null list is ignored, and error codes other than user cancel
                // are dropped without a log.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase : list) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.d("Billing", "Purchase was canceled.");
                }
            };

    /**
     * With pending purchases enabled, pending ones also reach the listener, and handlePurchase
     * then ignores them because their state is not PURCHASED.
     */
    public BillingManager(Activity activity) {
        this.activity = activity;

        // Initialize the Billing client with the listener
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    // 1. Start connection to Google Play Billing
    public void startConnection() {
        // Setup is asynchronous. Fetching and launching happen only on an OK result; any other
        // result does nothing.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Logic to be executed after connection is established
                    fetchProduct((productDetails) -> {
                        if (productDetails != null) {
                            showLog("Launching billing flow");
                            launchBillingFlow(activity, productDetails);
                        } else {
                            showLog("No product details available");
                            Log.e("Billing", "No product details available.");
                        }
                    });
                }
            }

            // A disconnect is not retried here, so later launches find isReady false and only log.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // 2. Launch the billing flow for a subscription with a specified basePlanId
    public void launchBillingFlow(Activity activity, ProductDetails productDetails) {
        try {
            // Find the correct offerDetails based on the basePlanId
            ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().stream()
                    .filter(offer -> "m-1-android".equals(offer.getBasePlanId()))
                    .findFirst()
                    .orElse(null);


            // If no offer has base plan m-1-android, offerDetails is null and this call throws.
            // The catch below logs it and no flow starts.
            String offerToken = offerDetails.getOfferToken();

            // Create ProductDetailsParams with the correct offerToken
            BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                    ))
                    .build();

            // Rechecked because the connection may have dropped between setup and this call.
            if (billingClient.isReady()) {
                BillingResult result = billingClient.launchBillingFlow(activity, billingParams);
                // This result only says whether the screen opened. The purchase outcome comes
                // later through purchaseUpdatedListener.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    showLog("Error launching billing flow " + result.getDebugMessage());
                    Log.e("Billing", "Error launching billing flow: " + result.getDebugMessage());
                }
            } else {
                Log.e("Billing", "Billing client is not ready");
            }
        } catch (Exception e) {
            Log.e("Billing", "Error creating billing params", e);
        }
    }

    // 3. Fetch the subscription product details
    public void fetchProduct(Consumer<ProductDetails> onProductFetched) {
        // A single fixed product id, so the query always names exactly one subscription.
        List<String> productIdList = Collections.singletonList("wiseplan");

        // QueryProductDetailsParams for querying subscriptions
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productIdList.stream().map(productId ->
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                ).collect(Collectors.toList())).build();

        // Start querying the subscription product details
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (!productDetailsList.isEmpty()) {
                    showLog("Not empty product list");
                    // Only the first returned entry is passed on.
                    onProductFetched.accept(productDetailsList.get(0));
                } else {
                    showLog("Empty product list");
                    Log.e("Billing", "Empty product list");
                    onProductFetched.accept(null);
                }
            } else {
                Log.e("Billing", "Failed to fetch products. Response Code: " + billingResult.getResponseCode());
                // Every failure path still calls the consumer, with null, so callers must handle
                // null as startConnection does.
                onProductFetched.accept(null);
            }
        });
    }

    // 4. Handle successful purchase
    private void handlePurchase(Purchase purchase) {
        // PENDING and any other state are ignored here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.d("Billing", "Purchase successful!");

            // Acknowledge the purchase if it has not been acknowledged yet
            acknowledgePurchase(purchase);
        }
    }

    // 5. Acknowledge the purchase and report it to the backend
    private void acknowledgePurchase(Purchase purchase) {
        // Already-acknowledged purchases are skipped, and so is the backend call, so a token is
        // sent only right after a successful acknowledgement.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // A failed acknowledgement is neither retried nor logged.
            billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showLog("Purchase acknowledged, calling backend!");
                    Log.d("Billing", "Purchase acknowledged!");
                    BackofficeConnector backofficeConnector = new BackofficeConnector();
                    // The product id sent is the base plan string, not the queried product id
                    // wiseplan.
                    backofficeConnector.sendPurchaseToken(purchase.getPurchaseToken(), "m-1-android");
                }
            });
        }
    }

    /**
     * Shows a short toast on the held activity, used for progress messages along the purchase
     * flow.
     */
    private void showLog(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
