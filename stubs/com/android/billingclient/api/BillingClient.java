/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing): a local
 * store with the app's three products. Nothing is ever paid here: a purchase flow ends as
 * cancelled, and only recordPurchase, which tests call, marks a product as bought.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    private static final List<String> PURCHASED = Collections.synchronizedList(new ArrayList<>());

    public interface PurchasesListener {
        void onPurchases(int responseCode, List<String> purchasedProductIds);
    }

    public interface ProductsListener {
        void onProducts(int responseCode, List<ProductDetails> products);
    }

    /**
     * Records a paid purchase of the product, as the store would after a payment.
     */
    public static void recordPurchase(String productId) {
        PURCHASED.add(productId);
    }

    /**
     * Forgets every purchase (a fresh store account).
     */
    public static void clearPurchases() {
        PURCHASED.clear();
    }

    /**
     * Always OK at once; the real client connects asynchronously and can fail.
     */
    public int connect() {
        return OK;
    }

    /**
     * The listener runs before this returns; Play Billing answers asynchronously.
     */
    public void queryPurchases(PurchasesListener listener) {
        listener.onPurchases(OK, new ArrayList<>(PURCHASED));
    }

    public void consume(String productId) {
        PURCHASED.remove(productId);
    }

    public void queryProducts(String type, ProductsListener listener) {
        List<ProductDetails> products = new ArrayList<>();
        if (INAPP.equals(type)) {
            products.add(new ProductDetails("premiumupgrade", INAPP, "Premium", "No ads, every star open",
                    new ProductDetails.OneTimePurchaseOfferDetails(
                            new ProductDetails.PricingPhase("", 9_990_000, "EUR")), null));
            products.add(new ProductDetails("stars25k", INAPP, "25000 stars", "Stars for lists and lessons",
                    new ProductDetails.OneTimePurchaseOfferDetails(
                            new ProductDetails.PricingPhase("", 1_990_000, "EUR")), null));
        } else {
            List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
            offers.add(offer("monthly", "P1M", 1_490_000));
            offers.add(offer("halfyear", "P6M", 5_990_000));
            offers.add(offer("yearly", "P1Y", 8_990_000));
            products.add(new ProductDetails("premiumsubscription", SUBS, "Premium subscription",
                    "No ads, every star open", null, offers));
        }
        listener.onProducts(OK, products);
    }

    private static ProductDetails.SubscriptionOfferDetails offer(String token, String period, long micros) {
        return new ProductDetails.SubscriptionOfferDetails(token, new ProductDetails.PricingPhases(
                Arrays.asList(new ProductDetails.PricingPhase(period, micros, "EUR"))));
    }

    /**
     * The payment sheet cannot be shown here, so the flow ends as the user closing it.
     */
    public int launchBillingFlow(ProductDetails product, String offerToken) {
        return USER_CANCELED;
    }
}
