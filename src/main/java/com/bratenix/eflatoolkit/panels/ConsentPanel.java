/*
 * Builds a centered rounded card on the BaseOverlayView it extends, with a title, a message, an
 * underlined help link and three stacked buttons: one opens the ConsentManager form, one starts
 * pageClass with pageId and optionsId extras, and one finishes the activity. The static
 * consentAccepted flag follows the card's display: showIn sets it true when it succeeds and
 * removeFromParent sets it false. After the form, ConsentListener removes the card only if
 * ConsentManager reports consent obtained.
 */
package com.bratenix.eflatoolkit.panels;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import symbols.Icon;
import controls.IconButton;

import utils.ConsentManager;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import y4.b_2;

/**
 * ConsentPanel shows a consent warning with a help video link and buttons to open
 * the consent form, upgrade or leave.
 */
public class ConsentPanel extends BaseOverlayView {
    public static boolean consentAccepted;
    /**
     * Opened by openHelpVideo, and copied to the clipboard instead when opening fails.
     */
    private final String helpUrl = "https://www.youtube.com/watch?v=VIDEO_ID";

    protected final LinearLayout container;
    protected final TextView titleView;
    protected final TextView messageView;

    /**
     * Any exception from starting the view intent, such as no app being able to handle it, falls
     * back to copying the address; the toast appears only when the clipboard service was found.
     */
    private void openHelpVideo(final View sender) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.helpUrl));
            this.activity.startActivity(intent);
        } catch (final Exception e) {
            ClipboardManager clipboard =
                    (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", this.helpUrl);

            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this.appContext, Strings.get(this.appContext, "copiedTo") + " : " + this.helpUrl, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each click hands ConsentManager a new ConsentListener bound to this panel, which decides
     * whether the card goes away.
     */
    private void showConsentForm(final View sender) {
        final ConsentManager consentManager = ConsentManager.getInstance(this.activity.getApplicationContext());
        consentManager.showConsentForm(this.activity,
                new ConsentPanel.ConsentListener(this));
    }

    /**
     * sender is unused; pageClass, pageId and optionsId come from the constructor through the
     * button's lambda.
     */
    private void openPage(final Class<?> pageClass,
                          final int pageId,
                          final int optionsId,
                          final View sender) {

        final Intent intent = new Intent(this.appContext, pageClass);
        intent.putExtra("pageId", pageId);
        intent.putExtra("optionsId", optionsId);
        this.activity.startActivity(intent);
    }

    private void closeActivity(final View sender) {
        this.activity.finish();
    }

    @Override
    public void removeFromParent() {
        super.removeFromParent();
        ConsentPanel.consentAccepted = false;
    }

    @Override
    public boolean showIn(final View parent) {
        // The flag is set only when the base showIn reports success, so a failed show leaves it
        // unchanged.
        final boolean result = super.showIn(parent);

        if (result) {
            ConsentPanel.consentAccepted = true;
        }

        return result;
    }

    /**
     * Static nested class holding the panel explicitly; its a override receives a y4.ConsentError,
     * ignores it and asks ConsentManager instead.
     */
    static class ConsentListener implements b_2.a_2 {
        final ConsentPanel consentPanel;

        @Override
        public void a(final y4.ConsentError formError) {
            // Removes the card only when consent is now obtained; otherwise the card and its
            // buttons stay up.
            if (ConsentManager.getInstance(this.consentPanel.appContext).isConsentObtained(this.consentPanel.appContext)) {
                this.consentPanel.removeFromParent();
            }
        }

        ConsentListener(final ConsentPanel consentPanel) {
            this.consentPanel = consentPanel;
        }
    }


    public ConsentPanel(final Activity activity,
                        final Class<?> pageClass,
                        final int pageId,
                        final int optionsId) {

        super(activity);
        // Margins and paddings below are built from these two pixel sizes for 10dp and 5dp.
        final int m10 = DimensionUtils.dpToPx(this.appContext, 10);
        final int m5 = DimensionUtils.dpToPx(this.appContext, 5);
        final int bkColor = Prefs.getBackgroundColor();
        final int fontColor = Prefs.getForegroundColor();

        // Background
        final GradientDrawable backDrawable = new GradientDrawable();
        backDrawable.setColor(bkColor);
        backDrawable.setCornerRadius(m10);

        // Container params
        final RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cp.setMargins(m10, 0, m10, 0);
        // Centered vertically with 10dp side margins, so the card sits in the middle of the
        // overlay.
        cp.addRule(RelativeLayout.CENTER_VERTICAL);

        // Container
        this.container = new LinearLayout(this.appContext);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setBackground(backDrawable);
        this.container.setLayoutParams(cp);
        // Elevation of 5dp casts a shadow around the rounded card that backDrawable draws.
        this.container.setElevation(m5);

        // Title
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.gravity = Gravity.CENTER_HORIZONTAL;
        tp.setMargins(m10, m10, m10, m5);

        this.titleView = new TextView(this.appContext);
        this.titleView.setTextColor(fontColor);
        this.titleView.setTextSize(21.0f);
        this.titleView.setLayoutParams(tp);
        this.titleView.setText(Strings.get(this.appContext, "consentWarningTitle"));
        this.container.addView(this.titleView);

        // Message
        this.messageView = new TextView(this.appContext);
        this.messageView.setTextColor(fontColor);
        this.messageView.setTextSize(17.0f);
        this.messageView.setPadding(m10+m5, m5, m5, m5);
        this.messageView.setText(Strings.get(this.appContext, "consentWarningMessage"));
        this.container.addView(this.messageView);

        // Help link
        final TextView helpLink = new TextView(this.appContext);
        helpLink.setTextColor(Prefs.getThemeColor());
        helpLink.setTextSize(23.0f);
        // Top padding of 25dp, five times m5, separates the link from the message.
        helpLink.setPadding(m10+m5, 5*m5, m5, m5);
        helpLink.setText(Strings.get(this.appContext, "helpVideo"));
        // Adds the underline flag to the existing paint flags rather than replacing them.
        helpLink.setPaintFlags(helpLink.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        helpLink.setOnClickListener(this::openHelpVideo);
        this.container.addView(helpLink);

        // Button container
        LinearLayout.LayoutParams btnContainLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnContainLp.setMargins(m5, m10, m5, m10);
        final LinearLayout buttonContainer = new LinearLayout(this.appContext);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setLayoutParams(btnContainLp);
        this.container.addView(buttonContainer);

        // Buttons
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all three buttons, so changing it later changes
        // every button's margins and weight.
        btnLp.weight = 1f;
        btnLp.setMargins(m5, m10, m5, m10);

        final IconButton consentButton = new IconButton(this.appContext);
        consentButton.setBackColor(Prefs.getThemeColor());
        consentButton.setFontColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        consentButton.setText(Strings.get(this.appContext, "showConsentForm"));
        consentButton.setSymbol(Icon.Edit);
        consentButton.setLayoutParams(btnLp);
        consentButton.setOnClickListener(this::showConsentForm);
        buttonContainer.addView(consentButton);

        final IconButton goPremiumButton = new IconButton(this.appContext);
        goPremiumButton.setBackColor(Prefs.getThemeColor());
        goPremiumButton.setFontColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        goPremiumButton.setText(Strings.get(this.appContext, "preUpg"));
        goPremiumButton.setSymbol(Icon.MarketBasket);
        goPremiumButton.setLayoutParams(btnLp);
        // The lambda captures the constructor arguments so openPage can start the target page
        // later.
        goPremiumButton.setOnClickListener(v -> this.openPage(pageClass, pageId, optionsId, v));
        buttonContainer.addView(goPremiumButton);

        final IconButton leaveButton = new IconButton(this.appContext);
        leaveButton.setBackColor(Prefs.getThemeColor());
        leaveButton.setFontColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        leaveButton.setText(Strings.get(this.appContext, "leave"));
        leaveButton.setSymbol(Icon.LogOut);
        leaveButton.setLayoutParams(btnLp);
        // Finishes the activity directly, without the confirmation that askToLeave in BasePanel
        // asks for.
        leaveButton.setOnClickListener(this::closeActivity);
        buttonContainer.addView(leaveButton);

        // Add to root (BaseOverlayView)
        this.addView(this.container);
    }
}
