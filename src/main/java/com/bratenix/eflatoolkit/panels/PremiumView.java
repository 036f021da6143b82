/*
 * Builds a vertical panel that either thanks a premium user or offers ways to become one: an
 * optional rewarded-ad button and two ProductCards filled with PurchaseOptionView rows from the
 * billing helper. The constructor lays out the views and then starts a billing connection whose
 * listener drives the rest. On a 0 code that listener queries purchases, then, for a user still
 * not premium with nothing pending, queries subscriptions and in-app products and binds the
 * matching product ids to the cards. A tapped row reaches purchaseClickListener through its card's
 * forwarder and launches the purchase with that row's product and offer id, while the rewardedAd
 * field is shared with AdLoadCallback and AdShowCallback, which set and clear it. The static
 * checkPremiumStatus refreshes purchases without building any view.
 */
package com.bratenix.eflatoolkit.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import b3.f_2;

import com.android.billingclient.api.ProductDetails;

import symbols.AppFonts;
import symbols.Icon;
import controls.IconButton;

import app.graphics.LineSegment;
import app.graphics.LineView;

import app.util.AnimationUtil;
import helpers.BillingHelper;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import java.util.List;

import t3.c_2;

/**
 * A LinearLayout subclass that represents a "premium info" panel.
 * It shows different products to become a premium user, and can also add a button at the top in case
 * the user wants to watch a rewarded video ad.
 * Class contains helper member methods to handle billing related operations (purchases, etc.)
 */
public class PremiumView extends LinearLayout {

    /**
     * Interface that can be implemented to receive the callback once a reward ad has been watched.
     * It receives the reward id
     */
    public interface RewardCallback
    {
        /**
         * Called by AdLoadCallback with the fixed value 1000 when the ad listener reports an
         * earned reward; the value does not come from the reward item.
         */
        void onReward(int id);
    }

    /**
     * Represents a purchase option (one-time product, subscription 6 months, ...). This class needs to be initialized with the
     * relevant billing information, and implements the view of particular purchase option
     */
    private static class PurchaseOptionView extends LinearLayout {
        /**
         * Kept so purchaseClickListener can pass them straight to billing.launchPurchase; offerId
         * is the empty string for one-time products.
         */
        private final ProductDetails product;
        private final String offerId;

        /**
         * Plays the press animation scaled to 0.97 and returns false, so the touch is not consumed
         * and the row's click listener still fires.
         */
        private static boolean animatePress(View view, MotionEvent event)
        {
            AnimationUtil.animateTouch(view,event,0.97f, 0.97f);
            return false;
        }

        /**
         * Builds one row: a rounded theme-coloured box with period and price stacked on the left,
         * a per-month or one-time line in the weighted middle, and a 'purchase' or 'subscribe'
         * label on the right. The period is passed to Strings.get as a key, so codes such as P6M
         * and the plans lifeTime and oneTime serve as both labels and keys.
         */
        private PurchaseOptionView(Context context, ProductDetails product, String offerId, String period, String price, long priceInMicros, String currencyCode)
        {
            super(context);
            this.product=product;
            this.offerId=offerId;
            // 5 dp in pixels; every margin, padding and corner radius in this row is a multiple of
            // it.
            int unit = DimensionUtils.dpToPx(context,5);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Set the background color
            gradientDrawable.setColor(Prefs.getThemeColor());

            // Set corner radius
            gradientDrawable.setCornerRadius(unit);

            LinearLayout.LayoutParams param=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            param.setMargins(unit*3,unit,unit*3,unit);

            this.setBackground(gradientDrawable);
            this.setOrientation(HORIZONTAL);
            this.setLayoutParams(param);

            LinearLayout content=new LinearLayout(context);
            LinearLayout.LayoutParams p2=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            content.setLayoutParams(p2);
            content.setOrientation(VERTICAL);
            this.addView(content);

            param=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            param.setMargins(unit*2,unit,unit*2,unit);
            param.gravity=Gravity.CENTER_HORIZONTAL;
            TextView periodInfo=new TextView(context);
            periodInfo.setTextColor(Color.argb(255,255,255,255));
            periodInfo.setTextSize(19);
            periodInfo.setLayoutParams(param);
            periodInfo.setText(Strings.get(context,period));
            content.addView(periodInfo);

            param=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            param.setMargins(unit*2,0,unit*2,unit);
            param.gravity=Gravity.CENTER_HORIZONTAL;
            TextView priceInfo=new TextView(context);
            priceInfo.setTextColor(Color.argb(255,255,255,255));
            priceInfo.setTextSize(21);
            priceInfo.setLayoutParams(param);
            priceInfo.setText(price);
            content.addView(priceInfo);

            param=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            param.gravity=Gravity.CENTER_VERTICAL;
            // Weight 1 lets this text take the space left between the left column and the buy
            // label.
            param.weight=1;
            TextView perMonthInfo=new TextView(context);
            perMonthInfo.setTextColor(Color.argb(255,255,255,255));
            perMonthInfo.setTextSize(15);
            perMonthInfo.setLayoutParams(param);
            perMonthInfo.setGravity(Gravity.CENTER_HORIZONTAL);
            perMonthInfo.setAlpha(0.8f);

            // An empty offerId marks a one-time product (ProductCard passes "" for in-app items),
            // so only subscriptions get a per-month price.
            if (offerId.isEmpty())
                perMonthInfo.setText(Strings.get(context,"oneTimePayment"));
            else {
                // Any period other than the three listed, P1M included, keeps the divisor at 1, so
                // the full price is shown as the monthly price.
                int months = 1;
                switch (period) {
                    case "P3M":
                        months = 3;
                        break;
                    case "P6M":
                        months = 6;
                        break;
                    case "P1Y":
                        months = 12;
                        break;
                }

                // priceInMicros is in millionths of the currency unit, and the long division by
                // months happens before the float division; e.g. 29990000 for P6M gives 29990000/6
                // = 4998333, then 4.998333, printed as 5.00 with the default locale's decimal
                // separator.
                perMonthInfo.setText(currencyCode + " " + String.format("%.2f", priceInMicros / months / 1000000f) + "\n/" + Strings.get(context,"P1M"));
            }

            this.addView(perMonthInfo);

            // Create a GradientDrawable object
            GradientDrawable onlyTopBorders = new GradientDrawable();

            // Set the background color
            onlyTopBorders.setColor(Color.argb(255,255,255,255));

            // Set the shape of the GradientDrawable (rectangle is the default)
            onlyTopBorders.setShape(GradientDrawable.RECTANGLE);

            // Set corner radius for the rectangle
            onlyTopBorders.setCornerRadii(new float[]{0, 0, unit, unit, unit, unit, 0, 0}); // Rounded right corners

            TextView buyInfo=new TextView(context);
            LinearLayout.LayoutParams buyParam=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
            buyInfo.setLayoutParams(buyParam);
            // The radii array holds x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the right end of the row is rounded, matching the row's own
            // rounded background.
            buyInfo.setBackground(onlyTopBorders);
            buyInfo.setTextColor(Prefs.getThemeColor());
            buyInfo.setTextSize(19);
            buyInfo.setText(Strings.get(context,offerId.isEmpty()?"purchase":"subscribe"));
            buyInfo.setPadding(unit,unit,unit,unit);
            buyInfo.setGravity(Gravity.CENTER_VERTICAL);
            this.addView(buyInfo);

            this.setOnTouchListener((view, event) -> animatePress(view,event));
        }
    }

    /**
     * Represents a product displayed to the user (e.g. one-time purchase SKU, subscriptions, ...)
     */
    private static class ProductCard extends LinearLayout {
        private final Context context;
        private final TextView titleView;
        private final TextView priceView;
        private final LinearLayout optionsContainer;
        /**
         * Set after construction; rows added by bindProduct call it through clickForwarder, so a
         * listener set later still applies to rows that already exist.
         */
        private View.OnClickListener clickListener;

        /**
         * One listener installed on every row of the card; it reads clickListener at click time
         * and does nothing while none is set.
         */
        private final View.OnClickListener clickForwarder = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        };

        /**
         * Products of type "inapp" set the card's title and price text and add at most one row
         * directly to the card; every other type is treated as a subscription and adds one row per
         * offer that has at least one pricing phase. Rows are appended without clearing, so
         * binding the same product twice shows its rows twice.
         */
        public void bindProduct(ProductDetails product)
        {
            if (product.e().equals("inapp")) {
                this.titleView.setText(product.b());
                this.priceView.setText(product.a());
                ProductDetails.OneTimePurchaseOfferDetails offerDetails=product.c();
                if (offerDetails!=null) {

                    // premiumupgrade is labelled lifeTime; any other one-time product, such as
                    // stars25k, is labelled oneTime.
                    String plan="premiumupgrade".equals(product.d())?"lifeTime":"oneTime";
                    PurchaseOptionView option = new PurchaseOptionView(context, product, "", plan, offerDetails.a(), offerDetails.b(), offerDetails.c());
                    option.setOnClickListener(clickForwarder);
                    this.addView(option);
                }
            } else {
                List<ProductDetails.SubscriptionOfferDetails> offers = product.f();
                if (offers != null)
                    for (ProductDetails.SubscriptionOfferDetails item : offers)
                        if (!item.b().a().isEmpty()) {
                            // Only the first pricing phase of each offer is shown; its period,
                            // formatted price, micros and currency code fill the row.
                            ProductDetails.PricingPhase offer = (ProductDetails.PricingPhase) item.b().a().get(0);

                            //  Create a row for every subscription base plan.
                            PurchaseOptionView option = new PurchaseOptionView(context, product, item.a(), offer.a(), offer.b(), offer.c(), offer.d());
                            // The click path in PremiumView reads the row's product field, not
                            // this tag.
                            option.setTag(product);
                            option.setOnClickListener(clickForwarder);
                            this.optionsContainer.addView(option);
                        }
            }
        }

        public void setClickListener(View.OnClickListener onClickListener)
        {
            this.clickListener=onClickListener;
        }

        /**
         * Lays out title, price, an options container and, when showSubscriptionMessage is true,
         * an explanation text, in one vertical column whose background is Prefs' background colour
         * passed through adjustBrightness with -0.07.
         */
        private ProductCard(Context context, boolean showSubscriptionMessage)
        {
            super(context);
            this.context=context;
            int unit=DimensionUtils.dpToPx(context,5);
            this.setOrientation(VERTICAL);
            LayoutParams showCaseParam=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            showCaseParam.setMargins(0,unit*2,0,unit*2);
            this.setLayoutParams(showCaseParam);
            this.setBackgroundColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(),-0.07f));
            this.setPadding(0,0,0,unit*3);

            LayoutParams showCaseTitleParam=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            showCaseTitleParam.setMargins(0,unit,0,0);
            showCaseTitleParam.gravity= Gravity.CENTER_HORIZONTAL;
            this.titleView =new TextView(context);
            this.titleView.setTextSize(19);
            this.titleView.setTextColor(Prefs.getThemeColor());
            this.titleView.setLayoutParams(showCaseTitleParam);
            this.titleView.setTypeface(null, Typeface.BOLD);
            this.addView(this.titleView);

            LayoutParams showCasePriceParam=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            showCasePriceParam.setMargins(unit*4,unit*2,0,unit);
            this.priceView=new TextView(context);
            this.priceView.setTextSize(18);
            this.priceView.setTextColor(Prefs.getForegroundColor());
            this.priceView.setLayoutParams(showCasePriceParam);
            this.priceView.setTypeface(null, Typeface.BOLD);
            this.addView(this.priceView);

            // Subscription rows go into this container, so they sit above the explanation text,
            // while one-time rows are appended to the card after it.
            optionsContainer=new LinearLayout(context);
            optionsContainer.setOrientation(VERTICAL);
            this.addView(optionsContainer);

            if (showSubscriptionMessage) {
                LayoutParams subsExplanationParam=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                subsExplanationParam.setMargins(unit*4,unit*2,unit,unit*3);
                TextView subsExplanation=new TextView(context);
                subsExplanation.setTextSize(13);
                subsExplanation.setTextColor(Prefs.getForegroundColor());
                subsExplanation.setLayoutParams(subsExplanationParam);
                subsExplanation.setText(Strings.get(context,"subsExplanation"));
                this.addView(subsExplanation);
            }
        }
    }

    final Context context;
    final Activity activity;
    private final int unit;
    private final BillingHelper billing;
    /**
     * Set by AdLoadCallback once an ad loads and cleared again by it on load failure or by
     * AdShowCallback when b, c or e fires.
     */
    c_2 rewardedAd;
    /**
     * May be null; AdLoadCallback checks it before forwarding a reward.
     */
    final RewardCallback callback;
    /**
     * Created only in the non-premium layout, like both cards; the premium layout leaves these
     * null, and its billing listener never touches them.
     */
    private TextView messageView;
    private ProductCard upgradeCard;
    private ProductCard starsCard;

    /**
     * Removes every child first, so it replaces the whole panel with a crown, title, crown row and
     * a thanks line; it runs at construction for premium users and from onBillingReady when Prefs
     * reports premium later.
     */
    private void buildPremiumHeader()
    {
        this.removeAllViews();
        LayoutParams topParam=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        topParam.gravity=Gravity.CENTER_HORIZONTAL;
        LinearLayout topContainer=new LinearLayout(context);
        topContainer.setOrientation(HORIZONTAL);
        topContainer.setLayoutParams(topParam);
        this.addView(topContainer);

        LayoutParams epParam=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        epParam.gravity=Gravity.CENTER_VERTICAL;
        epParam.setMargins(0,unit*2,0,0);
        TextView ep=new TextView(context);
        ep.setTextColor(Color.argb(255,255,223,0));
        ep.setTypeface(AppFonts.getTypeface(context));
        ep.setTextSize(23);
        ep.setText(Icon.Crown.glyph);
        ep.setLayoutParams(epParam);
        topContainer.addView(ep);

        LayoutParams premiumTitleParam=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        premiumTitleParam.gravity=Gravity.CENTER_VERTICAL;
        premiumTitleParam.setMargins(0,unit*2,0,0);
        TextView premiumTitle=new TextView(context);
        premiumTitle.setTextSize(21);
        premiumTitle.setTextColor(Prefs.getThemeColor());
        premiumTitle.setText(" Premium ");
        premiumTitle.setLayoutParams(premiumTitleParam);
        topContainer.addView(premiumTitle);

        TextView ep2=new TextView(context);
        ep2.setTextColor(Color.argb(255,255,223,0));
        ep2.setTypeface(AppFonts.getTypeface(context));
        ep2.setTextSize(23);
        ep2.setText(Icon.Crown.glyph);
        // Reuses epParam, so both crowns share the same vertical centring and top margin.
        ep2.setLayoutParams(epParam);
        topContainer.addView(ep2);

        LayoutParams thanksParam=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        thanksParam.setMargins(unit*3,unit*2,unit*2,unit*4);
        TextView thanksTitle=new TextView(context);
        thanksTitle.setTextSize(21);
        thanksTitle.setTextColor(Prefs.getForegroundColor());
        thanksTitle.setText(Strings.get(context,"thanksPremium"));
        thanksTitle.setLayoutParams(thanksParam);
        this.addView(thanksTitle);
    }

    /**
     * Milliseconds since the epoch of the last checkPremiumStatus call, or 0 when none has been
     * stored.
     */
    public static long getLastRestoreTime()
    {
        return Prefs.getLong("lrtkfbh", 0);
    }

    private static void saveRestoreTime()
    {
        Prefs.putLong("lrtkfbh", System.currentTimeMillis());
    }

    /**
     * The time is saved before connecting, so it marks the attempt even if the connection fails.
     * Each call creates its own BillingHelper, and on a 0 code it only queries purchases and
     * ignores the result, so nothing about the outcome reaches the caller.
     */
    public static void checkPremiumStatus(Context context)
    {
        saveRestoreTime();
        BillingHelper billing=new BillingHelper(context);
        billing.startConnection(responseCode -> onConnectedQueryPurchases(billing, responseCode));
    }

    /**
     * Shows the spinner and disables the button before the load request; AdLoadCallback hides the
     * spinner on both load paths, and nothing here re-enables the button, so the panel makes one
     * request.
     */
    private void onWatchAdClicked(ProgressBar progress, IconButton button, View view)
    {
        progress.setVisibility(VISIBLE);
        button.setEnabled(false);
        f_2 adRequest = new f_2.a_2().c();

        // The ad unit id comes from BasePanel's ad config; the new AdLoadCallback gets this view
        // and the spinner so it can store the ad and hide the spinner.
        c_2.b(activity, BasePanel.getAdConfig().getRewardedAdUnitId(), adRequest,
                new AdLoadCallback(this,progress));
    }

    /**
     * The divider spans the screen width minus 14 units, centred, 2 dp thick with equal top and
     * bottom margins; e.g. on a 1080 px screen where 5 dp is 15 px the line is 1080 - 210 = 870 px
     * long.
     */
    private static LineView getLineView(Context context, int unit)
    {
        int lineThickness = DimensionUtils.dpToPx(context, 2);
        LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p2.height = lineThickness;
        p2.width = context.getResources().getDisplayMetrics().widthPixels - unit * 14;
        p2.setMargins(0, lineThickness, 0, lineThickness);
        p2.gravity = Gravity.CENTER_HORIZONTAL;
        LineView lineView = new LineView(context);
        lineView.setColor(ColorUtils.withAlpha(120,Prefs.getForegroundColor()));
        lineView.setStrokeWidth(DimensionUtils.dpToPx(context, 2));
        // The segment runs from x 0 to the layout width at y 0, so it fills exactly the width set
        // above.
        lineView.setCoordinate(new LineSegment(0, 0, p2.width, 0));
        lineView.setLayoutParams(p2);
        return lineView;
    }

    /**
     * Holder for status text such as connectionFailed or pendingPurchase; callers set its text and
     * visibility.
     */
    private TextView getMessageTextView()
    {
        LayoutParams messageParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParam.setMargins(unit, unit * 2, unit, unit * 2);
        TextView message = new TextView(context);
        message.setTextSize(19);
        message.setTextColor(Prefs.getThemeColor());
        message.setLayoutParams(messageParam);
        return message;
    }

    /**
     * Only a 0 code with a non-null list hides the message and binds premiumsubscription to the
     * upgrade card; failures here change nothing, and only the in-app query shows
     * connectionFailed.
     */
    private void onSubscriptionsQueried(int responseCode, List<ProductDetails> productList) {
        if ((productList!=null) && (responseCode==0)) {
            this.messageView.setVisibility(GONE);
            for (ProductDetails productDetails : productList) {
                if ("premiumsubscription".equals(productDetails.d())) {
                    this.upgradeCard.bindProduct(productDetails);
                }
            }
        }
    }

    /**
     * Binds premiumupgrade to the upgrade card, next to any subscription rows, and stars25k to the
     * stars card; other ids are ignored, while a nonzero code or null list shows connectionFailed
     * instead.
     */
    private void onInAppProductsQueried(int responseCode, List<ProductDetails> productList) {
        if ((productList!=null) && (responseCode==0)) {
            this.messageView.setVisibility(GONE);
            for (ProductDetails productDetails : productList) {
                if ("premiumupgrade".equals(productDetails.d()))
                {
                    this.upgradeCard.bindProduct(productDetails);
                }
                else if ("stars25k".equals(productDetails.d()))
                    this.starsCard.bindProduct(productDetails);
            }
        } else {
            this.messageView.setText(Strings.get(this.context,"connectionFailed"));
            this.messageView.setVisibility(VISIBLE);
        }
    }

    private static void ignoreResult(int purchaseState, int resultCode)
    {
        // Result is not used.
    }

    /**
     * Static so checkPremiumStatus can use it with no view; only a 0 response leads to a purchase
     * query.
     */
    private static void onConnectedQueryPurchases(BillingHelper billing, int responseCode)
    {
        if (responseCode == 0) {
            billing.queryPurchases((purchaseState, resultCode) -> ignoreResult(purchaseState, resultCode));
        }
    }

    /**
     * Only -1 sets the connectionFailed text, and the message's visibility is left as it is; other
     * codes change nothing in the view.
     */
    private void onPurchaseResult(int responseCode)
    {
        if (responseCode == -1) {
            this.messageView.setText(Strings.get(this.context,"connectionFailed"));
        }
    }

    /**
     * Used by both cards through their forwarders; clicks from views other than PurchaseOptionView
     * are ignored, and both cards are disabled before the purchase launches.
     */
    View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof PurchaseOptionView) {

                PurchaseOptionView option=(PurchaseOptionView)view;

                upgradeCard.setEnabled(false);
                starsCard.setEnabled(false);

                billing.launchPurchase(activity, responseCode -> onPurchaseResult(responseCode),
                        option.product, option.offerId);
            }
        }
    };

    /**
     * Prefs.isPremium is checked again here, after the purchase query, so a user who became
     * premium since construction gets the thanks header instead of products.
     */
    private void onBillingReady(int purchaseState, int resultCode)
    {
        if (Prefs.isPremium()) {
            buildPremiumHeader();
        } else {
            // 2 marks a purchase that is still pending
            if (purchaseState == 2) {
                this.messageView.setText(Strings.get(this.context, "pendingPurchase"));
                this.messageView.setVisibility(VISIBLE);
            } else {
                // The two queries are started back to back; each callback hides or updates
                // messageView on its own, and both may add rows to upgradeCard.
                this.billing.querySubscriptions((responseCode, list) -> onSubscriptionsQueried(responseCode,list));

                this.billing.queryInAppProducts((responseCode, list) -> onInAppProductsQueried(responseCode,list));
            }
        }
    }

    /**
     * Listener for the non-premium layout: the loading spinner is hidden on any outcome, then a 0
     * code queries purchases and any other code shows connectionFailed.
     */
    private void onSetupFinished(ProgressBar progress, int responseCode) {
        progress.setVisibility(GONE);

        if (responseCode == 0)
            this.billing.queryPurchases((purchaseState, resultCode) -> onBillingReady(purchaseState, resultCode));
        else {
            this.messageView.setText(Strings.get(this.context, "connectionFailed"));
            this.messageView.setVisibility(VISIBLE);
        }
    }

    private static void ignoreResultAlt(int purchaseState, int resultCode)
    {
        // Result is not used.
    }

    /**
     * Listener for the premium layout: the header is already built, so it only refreshes purchases
     * on a 0 code and ignores the result.
     */
    private void queryOnConnect(int responseCode)
    {
        if (responseCode == 0) {
            this.billing.queryPurchases((purchaseState, resultCode) -> ignoreResultAlt(purchaseState, resultCode));
        }
    }

    /**
     * Views use the application context while activity is kept for loading ads and launching
     * purchases. The layout is built first and billing starts on the last line, so the listener's
     * callbacks find the message view and cards already created.
     */
    public PremiumView(Activity activity, boolean offerRewardVideoAd, RewardCallback rewardCallback)
    {
        super(activity.getApplicationContext());

        this.activity=activity;
        context=activity.getApplicationContext();
        unit= DimensionUtils.dpToPx(context,5);
        this.callback=rewardCallback;
        this.setOrientation(VERTICAL);
        this.billing=new BillingHelper(context);

        // Chosen per branch, so premium users only refresh purchases while other users load
        // products.
        BillingHelper.ConnectionListener listener=null;
        // Read once here; for non-premium users onBillingReady reads it again after the purchase
        // query.
        if (Prefs.isPremium()) {
            buildPremiumHeader();
            listener=(responseCode) -> queryOnConnect(responseCode);
        } else {
            if (offerRewardVideoAd) {
                // Hidden until the ad button is tapped, and hidden again by AdLoadCallback.
                ProgressBar progress = new ProgressBar(context);
                progress.setIndeterminate(true);
                progress.setVisibility(GONE);
                progress.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // With the theme colour as both multiplier and addend, the filter tints the
                // spinner toward the theme colour.
                progress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Prefs.getThemeColor(), Prefs.getThemeColor()));

                LayoutParams contP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                contP.setMargins(unit * 2, unit * 2, unit, unit);
                TextView cont = new TextView(context);
                cont.setTextSize(17);
                cont.setText(Strings.get(context, "watchAds"));
                cont.setTextColor(Prefs.getForegroundColor());
                cont.setLayoutParams(contP);
                this.addView(cont);

                LayoutParams buttonParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                buttonParam.setMargins(unit * 3, unit, unit * 3, unit * 2);

                IconButton watchVideoAd = new IconButton(context);
                watchVideoAd.setLayoutParams(buttonParam);
                watchVideoAd.setText(Strings.get(context, "showVideoAd"));
                watchVideoAd.setTextSize(23);
                watchVideoAd.setSymbol(Icon.Play);

                // The lambda captures the spinner and the button so onWatchAdClicked can show one
                // and disable the other.
                watchVideoAd.setOnClickListener(view -> onWatchAdClicked(progress, watchVideoAd, view));

                this.addView(watchVideoAd);
                this.addView(progress);

                this.addView(getLineView(context, unit));
            }

            // Added before the loading spinner and cards, so status text appears above them.
            this.messageView = getMessageTextView();
            this.messageView.setVisibility(GONE);
            this.addView(this.messageView);

            LayoutParams loadParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Visible while billing connects; onSetupFinished hides it whatever the response code.
            ProgressBar progress2 = new ProgressBar(context);
            progress2.setIndeterminate(true);
            progress2.setVisibility(VISIBLE);
            progress2.setLayoutParams(loadParam);
            this.addView(progress2);

            // Only the upgrade card shows the subscription explanation, and it receives both the
            // subscription rows and the premiumupgrade row.
            this.upgradeCard = new ProductCard(context, true);
            this.upgradeCard.setClickListener(purchaseClickListener);
            this.addView(upgradeCard);
            this.addView(getLineView(context, unit));

            this.starsCard = new ProductCard(context, false);
            this.starsCard.setClickListener(purchaseClickListener);
            this.addView(this.starsCard);

            listener=(responseCode) -> onSetupFinished(progress2,responseCode);
        }

        // Starts billing once every view exists; the listener chosen above carries on from here.
        this.billing.startConnection(listener);
    }
}
