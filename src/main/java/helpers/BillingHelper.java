package helpers;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import app.util.Feedback;
import utils.Prefs;

/**
 * The app's billing: connects to the store, restores the premium state from the purchases,
 * credits bought stars, lists the products and starts a purchase.
 */
public class BillingHelper {

    /**
     * The states handed to PurchasesListener.
     */
    public static final int PURCHASED = 1;
    private static final int NOT_PURCHASED = 0;
    /**
     * The number of stars credited for each pack found among the purchases.
     */
    private static final int STARS_PACK = 25000;

    public interface ConnectionListener {
        void onConnected(int responseCode);
    }

    public interface PurchasesListener {
        void onPurchases(int purchaseState, int responseCode);
    }

    public interface ProductsListener {
        void onProducts(int responseCode, List<ProductDetails> products);
    }

    public interface PurchaseResultListener {
        void onPurchaseResult(int responseCode);
    }

    private final BillingClient client = new BillingClient();

    public BillingHelper(Context context) {
    }

    public void startConnection(ConnectionListener listener) {
        listener.onConnected(client.connect());
    }

    /**
     * Premium is on while the lifetime upgrade or the subscription is owned, and off otherwise;
     * a bought stars pack is credited once and used up. The listener gets PURCHASED when premium
     * is owned.
     */
    public void queryPurchases(PurchasesListener listener) {
        client.queryPurchases((responseCode, productIds) -> {
            // On failure the stored premium flag is left as it was, but the listener still hears
            // NOT_PURCHASED.
            if (responseCode != BillingClient.OK) {
                listener.onPurchases(NOT_PURCHASED, responseCode);
                return;
            }
            // Every successful query overwrites the flag, so premium turns off once neither
            // product is listed.
            boolean premium = productIds.contains("premiumupgrade") || productIds.contains("premiumsubscription");
            Prefs.putBoolean("isPremium", premium);
            // Every listed pack is consumed and then credited; one query credits each listed pack
            // once.
            for (String id : productIds) {
                if ("stars25k".equals(id)) {
                    client.consume(id);
                    Feedback.addStars(STARS_PACK);
                }
            }
            // Called only after the flag and the stars are stored.
            listener.onPurchases(premium ? PURCHASED : NOT_PURCHASED, responseCode);
        });
    }

    public void querySubscriptions(ProductsListener listener) {
        // SUBS lists the subscriptions and INAPP the one-time products.
        client.queryProducts(BillingClient.SUBS, listener::onProducts);
    }

    public void queryInAppProducts(ProductsListener listener) {
        client.queryProducts(BillingClient.INAPP, listener::onProducts);
    }

    public void launchPurchase(Activity activity, PurchaseResultListener listener, ProductDetails product, String offerId) {
        listener.onPurchaseResult(client.launchBillingFlow(product, offerId));
    }
}
