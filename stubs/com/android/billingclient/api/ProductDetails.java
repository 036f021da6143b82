/*
 * Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing), under
 * the shrunk member names the app calls: a() description, b() name, c() one-time offer, d()
 * product id, e() product type, f() subscription offers.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds product data set once through package-private constructors, so only classes in this
 * package can create it.
 */
public final class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {
        private final PricingPhase price;

        OneTimePurchaseOfferDetails(PricingPhase price) {
            this.price = price;
        }

        /** The formatted price. */
        public String a() {
            return price.b();
        }

        /** The price in micros. */
        public long b() {
            return price.c();
        }

        /** The currency code. */
        public String c() {
            return price.d();
        }
    }

    public static final class PricingPhase {
        private final String period;
        private final long micros;
        private final String currency;

        PricingPhase(String period, long micros, String currency) {
            this.period = period;
            this.micros = micros;
            this.currency = currency;
        }

        /** The billing period, such as "P1M". */
        public String a() {
            return period;
        }

        /** The formatted price. */
        public String b() {
            // The price is formatted here as the currency code plus micros divided by a million,
            // to two places, so 9,990,000 EUR gives "EUR 9.99". Play Billing instead returns the
            // store's own price string.
            return String.format(java.util.Locale.ROOT, "%s %.2f", currency, micros / 1_000_000f);
        }

        public long c() {
            return micros;
        }

        public String d() {
            return currency;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        @SuppressWarnings("rawtypes")
        public List a() {
            return phases;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases phases;

        SubscriptionOfferDetails(String offerToken, PricingPhases phases) {
            this.offerToken = offerToken;
            this.phases = phases;
        }

        public String a() {
            return offerToken;
        }

        public PricingPhases b() {
            return phases;
        }
    }

    private final String productId;
    private final String type;
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String type, String name, String description,
                   OneTimePurchaseOfferDetails oneTime, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.type = type;
        this.name = name;
        this.description = description;
        this.oneTime = oneTime;
        this.offers = offers;
    }

    public String a() {
        return description;
    }

    public String b() {
        return name;
    }

    public OneTimePurchaseOfferDetails c() {
        return oneTime;
    }

    public String d() {
        return productId;
    }

    public String e() {
        return type;
    }

    public List<SubscriptionOfferDetails> f() {
        return offers;
    }
}
