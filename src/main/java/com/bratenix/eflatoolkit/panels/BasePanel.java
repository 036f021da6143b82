/*
 * Builds a panel's view tree in the constructor: a RelativeLayout root holding a vertical column
 * of header bar, weighted body and, when ads apply, an ad area, plus an optional SymbolPanel
 * overlay drawn on top. A global layout listener on the root runs updateKeyboardState on each
 * layout pass, which spots width changes and keyboard open or close and passes them to
 * onLayoutChanged and the KeyboardListener. Ad state is static and shared by every panel:
 * setAdConfig must run before a panel is built for it to get an ad area, and showInterstitial
 * later uses what the constructor loaded and reports through ResultCallback.
 */
package com.bratenix.eflatoolkit.panels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b3.f_2;
import b3.h_2;
import b3.k_2;

import core.AdConfig;
import core.KeyboardListener;

import m3.b_2;

import app.brilaza.SymbolPanel;
import app.ui.ConfirmDialog;

import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import symbols.Icon;
import controls.IconButton;

/**
 * Base for panels with a header bar, a body and an optional ad area.
 */
public abstract class BasePanel {
    /**
     * Static, so setAdsEnabled on any panel changes it for every panel; it starts false, and
     * showInterstitial skips the ad while it is false.
     */
    public static boolean adsEnabled = false;

    private final RelativeLayout root;
    private final LinearLayout content;

    protected final HeaderBar header;
    private final RelativeLayout body;

    private KeyboardListener keyboardListener;
    /**
     * Created only when the constructor gets showOverlay, so it stays null otherwise and callers
     * of getOverlay must check for that.
     */
    private SymbolPanel overlay;

    protected final Activity activity;
    protected final Context context;

    /*============== Keyboard (Soft input) related ==================*/
    private boolean keyboardOpen = false;
    /**
     * Root view width seen on the last layout pass; starting at 0 makes the first pass count as a
     * width change, so onLayoutChanged runs once at startup.
     */
    private int lastWidth = 0;
    protected int orientation = 1;

    /**
     * Run by HeaderBar before the activity's back handling; it hides only when the last layout
     * pass saw the keyboard open.
     */
    private void hideKeyboardOnBack(final View sender) {
        if (this.keyboardOpen) {
            this.hideKeyboard();
        }
    }

    // Check current state of keyboard and then call
    // listener if there are changes
    private void updateKeyboardState() {
        final Rect r = new Rect();
        this.root.getWindowVisibleDisplayFrame(r);

        final int screenWidth = this.root.getRootView().getWidth();
        final int screenHeight = this.root.getRootView().getHeight();

        // Orientation change check
        if (this.lastWidth != screenWidth) {
            this.lastWidth = screenWidth;
            if (this.overlay != null) {
                this.overlay.refreshLayout();
            }
            // For example 1920 by 1080 gives 0 and 1080 by 1920 gives 1; the overlay is refreshed
            // before subclasses hear of the change.
            this.orientation = (screenWidth > screenHeight) ? 0 : 1;
            this.onLayoutChanged(this.orientation, screenWidth);
        }

        // Keyboard open/close logic
        final int heightDiff = screenHeight - r.bottom;
        // Open when more than a fifth of the root height lies below the visible frame: height 2000
        // with r.bottom 1500 gives 500 > 400, so open.
        final boolean open = heightDiff > screenHeight * 0.2;

        // Comparing with the stored state makes the listener fire once per change rather than on
        // every layout pass.
        if (open != this.keyboardOpen) {
            this.keyboardOpen = open;

            if (this.keyboardListener != null) {
                this.keyboardListener.onKeyboardStateChanged(open);
            }
        }
    }

    /**
     * Adds an h_2 view centered in adContainer, sets its unit id from adConfig and its size from
     * b3.g_2.i, passes it an f_2 request and installs a b3.c_2 listener; adContainer must already
     * exist, which the constructor ensures by calling this only after creating it.
     */
    private void loadBanner() {
        final RelativeLayout.LayoutParams bannerPrms = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerPrms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerPrms.addRule(RelativeLayout.CENTER_VERTICAL);

        final h_2 banner = new h_2(this.context);
        banner.setAdUnitId(adConfig.getBannerUnitId());
        banner.setAdSize(b3.g_2.i);
        banner.setLayoutParams(bannerPrms);
        this.adContainer.addView(banner);

        final f_2 adRequest = new f_2.a_2().c();
        banner.b(adRequest);

        banner.setAdListener(new b3.c_2() {
            // Starts a new instance of the hosting activity's class carrying pageId and optionsId
            // extras.
            private void openUpgradePage(final View sender) {
                final Intent intent = new Intent(BasePanel.this.context,
                                                 BasePanel.this.activity.getClass());
                intent.putExtra("pageId", 32);
                intent.putExtra("optionsId", 0);
                BasePanel.this.activity.startActivity(intent);
            }

            @Override
            public void j(final b3.l_2 loadAdError) {
                super.j(loadAdError);
                BasePanel.this.adContainer.removeAllViews();

                // adLoadFailures is static and shared by all panels: failures seen at counts 0, 1
                // and 2 show the button and raise the count to 3; from then on every failure hides
                // the area instead.
                if (adLoadFailures > 2) {
                    BasePanel.this.adContainer.setVisibility(View.GONE);
                } else {
                    adLoadFailures++;

                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    p.addRule(RelativeLayout.CENTER_VERTICAL);
                    // Same height the constructor gives adContainer minus its extra 2dp, so the
                    // button fits the reserved area.
                    p.height = b3.g_2.i.b(BasePanel.this.context);

                    IconButton button = new IconButton(BasePanel.this.context);
                    button.setSymbol(Icon.Crown);
                    button.setText(Strings.get(BasePanel.this.context, "preUpg"));
                    button.setTextSize(17);
                    button.setBackColor(Color.argb(0xff, 0xff, 0xa5, 0x00));
                    button.setFontColor(Color.argb(0xff, 0x0a, 0x0a, 0x0a));
                    button.setLayoutParams(p);
                    BasePanel.this.adContainer.addView(button);
                    button.setOnClickListener(this::openUpgradePage);
                }
            }
        });
    }

    /**
     * Requests an m3.a_2 with adConfig's interstitial unit id; when the b callback delivers one it
     * lands in the static interstitialAd, where showInterstitial picks it up.
     */
    private void loadInterstitial() {
        final f_2 adRequest = new f_2.a_2().c();

        m3.a_2.b(this.context,
                adConfig.getInterstitialUnitId(),
                adRequest,
                new b_2() {
                    @Override
                    public void b(final m3.a_2 ad) {
                        interstitialAd = ad;
                    }
                });
    }

    protected void showKeyboard(final TextView field) {
        // Focus is requested first so that getCurrentFocus below is non-null; the input method is
        // then asked for an implicit show.
        if (!field.hasFocus()) {
            field.requestFocus();
        }

        if (this.activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    protected SymbolPanel getOverlay() {
        return this.overlay;
    }

    public View getRoot() {
        return this.root;
    }

    public RelativeLayout getBody() {
        return this.body;
    }

    protected RelativeLayout getHeaderSlot() {
        return this.header.getHeaderPanel();
    }

    protected RelativeLayout getRightSlot() {
        return this.header.getRightPanel();
    }

    protected void hideKeyboard() {
        // Needs a focused view for its window token; with nothing focused this does nothing.
        if (this.activity.getCurrentFocus() != null) {
            final InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void setAdsEnabled(boolean value) {
        adsEnabled = value;
    }

    public boolean shouldShowAd() {
        return true;
    }

    /**
     * Asks before leaving a test or game that is not over; only OK closes the activity.
     */
    protected void askToLeave() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(Strings.get(context, "testNotOverYet"));
        dialog.setMessage(Strings.get(context, "wantToLeave"));
        dialog.setOkText(Strings.get(context, "leave"));
        dialog.setOkSymbol(Icon.LogOut);
        dialog.setCancelText(Strings.get(context, "stay"));
        dialog.setResultListener((d, result) -> {
            if (result == ConfirmDialog.DialogResult.OK) activity.finish();
        });
        dialog.show(getBody());
    }

    public void onPanelShown() {
    }

    public void onPanelHidden() {

    }

    // orientation: 0 -> landscape (width > height), 1 -> portrait
    protected void onLayoutChanged(final int orientation, final int screenWidth) {
        // override for behavioral changes
    }

    protected void setRootColor(int color) {
        this.root.setBackgroundColor(color);
    }

    public void onContentLayout(ViewGroup.LayoutParams params) {
    }

    /**
     * Takes effect from the next state change; the current open state is not replayed to a newly
     * set listener.
     */
    protected void setKeyboardListener(final KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    protected void setHeaderVisibility(final int visibility) {
        this.header.setVisibility(visibility);
    }

    /*======================== Ads relation ============================*/
    private static AdConfig adConfig;
    private RelativeLayout adContainer;
    /**
     * Filled by loadInterstitial and cleared by each showInterstitial callback, so after a
     * callback the next showInterstitial finds nothing until another load delivers an ad.
     */
    private static m3.a_2 interstitialAd;
    private static int adLoadFailures = 0;

    /**
     * Must run before a panel is constructed for that panel to get an ad area; a null config makes
     * the constructor skip ads entirely.
     */
    public static void setAdConfig(final AdConfig config) {
        adConfig = config;
    }

    public static AdConfig getAdConfig() {
        return BasePanel.adConfig;
    }

    /**
     * Reports true to the callback when no ad is shown or after the b and c overrides run, and
     * false after the e override; each override clears interstitialAd before reporting.
     */
    public static void showInterstitial(final Activity activity,
                                        final ResultCallback callback) {
        if (interstitialAd != null && adsEnabled) {
            interstitialAd.c(new k_2() {
                @Override
                public void b() {
                    super.b();
                    interstitialAd = null;

                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

                @Override
                public void c(final b3.a_2 adError) {
                    super.c(adError);
                    interstitialAd = null;

                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

                @Override
                public void e() {
                    super.e();
                    interstitialAd = null;

                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });

            interstitialAd.e(activity);
        } else {
            // Without a loaded ad, or with ads disabled, the caller still gets true at once and
            // can carry on.
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }
    /*===================================================================*/

    public interface ResultCallback {
        void onResult(final boolean success);
    }

    /**
     * context is the application context and builds every view here; activity is kept for the
     * window, focus, finishing and starting activities.
     */
    protected BasePanel(final Activity activity,
                        final boolean adjustResizeSoftInputMode,
                        final boolean hideAds,
                        final boolean showOverlay) {
        this.activity = activity;
        this.context = this.activity.getApplicationContext();

        // The flag resizes the layout for the soft input, which starts hidden.
        if (adjustResizeSoftInputMode && this.activity.getWindow() != null) {
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        this.root = new RelativeLayout(this.context);

        final RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // With showOverlay the content column stops 42dp above the root's bottom edge, leaving
        // that strip free.
        contentParams.setMargins(0, 0, 0, showOverlay ? DimensionUtils.dpToPx(this.context, 42) : 0);
        this.content = new LinearLayout(this.context);
        this.content.setOrientation(LinearLayout.VERTICAL);
        this.content.setLayoutParams(contentParams);
        this.root.addView(this.content);

        this.header = new HeaderBar(this.activity);
        this.content.addView(this.header);
        // Lets a back press close an open keyboard before HeaderBar calls the activity's
        // onBackPressed.
        this.header.setOnBackButtonClickListener(this::hideKeyboardOnBack);

        final LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Body is the only weighted child, so it takes the height left after the header and the ad
        // area.
        bodyParams.weight = 1;

        this.body = new RelativeLayout(this.context);
        this.body.setLayoutParams(bodyParams);
        this.content.addView(this.body);

        // Banner ad if no purchase was made
        if (!Prefs.isPremium() && !hideAds && adConfig != null) {
            final LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The area's height is b3.g_2.i.b plus 2dp, the same value loadBanner's fallback
            // button uses without the 2dp.
            adParams.height = b3.g_2.i.b(this.context)+
                              DimensionUtils.dpToPx(this.context, 2);

            this.adContainer = new RelativeLayout(this.context);
            this.adContainer.setLayoutParams(adParams);
            this.content.addView(this.adContainer);

            this.loadBanner();
            this.loadInterstitial();
        }

        if (showOverlay) {
            // Added to root after content, so it draws above it; its PanelCallback keeps a
            // reference back to this panel.
            this.overlay = new SymbolPanel(this.context);
            this.overlay.setStateListener(new PanelCallback(this));
            this.root.addView(this.overlay.getContainer());
        }

        if (this.root.getViewTreeObserver().isAlive()) {
            // Runs updateKeyboardState on every layout pass of the view tree; registration is
            // skipped if the observer is no longer alive.
            this.root.getViewTreeObserver().addOnGlobalLayoutListener(this::updateKeyboardState);
        }
    }
}
