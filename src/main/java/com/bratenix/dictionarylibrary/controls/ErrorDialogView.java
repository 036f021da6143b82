/*
 * Shows a failed speech result as a card on an overlay. showError ignores successful results and a
 * missing host, and re-initialises the speech engine instead of showing anything when it was never
 * opened. Otherwise it builds a private instance, fills in the title and message, and shows it
 * over the host view. OK only hides the overlay. The help button hides it and opens a help video
 * through the stored activity, or copies the link to the clipboard if that launch throws.
 */
package com.bratenix.dictionarylibrary.controls;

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

import app.core.Speech;
import app.ui.Overlay;
import app.ui.SlideToast;

import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;
import controls.IconButton;

import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

public class ErrorDialogView extends Overlay {

    /**
     * The result must not be null, since its status is read before any other check. A null
     * activity keeps the dialog usable but hides the help button.
     */
    public static void showError(View host, Activity activity, Speech.SpeechResult result) {
        if (result.getStatus() == Speech.SpeechStatus.SUCCESS)
            return;

        if (host == null || host.getContext() == null)
            return;

        // A not-opened engine is re-initialised with the locale matching the configured native
        // language code, and no dialog is shown for this result.
        if (result.getStatus() == Speech.SpeechStatus.NOT_OPENED) {
            Speech.init(host.getContext(), Speech.findLocale(BasePanel.getAdConfig().getNativeLanguage().getCode()));
            return;
        }

        ErrorDialogView dialog = new ErrorDialogView(host.getContext());
        // Missing title or message text falls back to fixed English strings, so the card never
        // shows empty labels.
        dialog.titleView.setText(result.getTitle() != null ? result.getTitle() : "Error!");
        dialog.messageView.setText(result.getMessage() != null ? result.getMessage() : "Unknown error.");
        if (activity != null)
            dialog.activity = activity;
        else
            dialog.helpButton.setVisibility(View.INVISIBLE);
        dialog.show(host);
    }

    private void onOkClick(View v) {
        hide();
    }

    /**
     * Hides the dialog before launching, so it does not stay over the screen whether or not the
     * launch succeeds.
     */
    private void onHelpVideoClick(View v) {
        hide();
        try {
            if(activity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                activity.startActivity(intent);
            }
        }
        catch (Exception e){
            if(activity != null){
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData similarClip = ClipData.newPlainText("", videoUrl);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(similarClip);
                    SlideToast.showMessageWithIcon(host, Strings.get(context, "copiedTo") + " : " + videoUrl, Icon.Copy);

                }
            }
        }
    }

    private final TextView titleView;
    private final TextView messageView;
    private final IconButton helpButton;
    private final IconButton okButton;
    private final String videoUrl = "https://www.youtube.com/watch?v=5oXOMJC-rQQ";
    /**
     * Set only by showError when a caller supplies one; the help action does nothing while it is
     * null.
     */
    private Activity activity;

    private ErrorDialogView(Context context) {
        super(context);
        // Ten dp of padding also serves as the card's corner radius and title margins; five dp is
        // used for the smaller gaps and the elevation.
        int padding = DimensionUtils.dpToPx(context, 10f);
        int margins = DimensionUtils.dpToPx(context, 5f);
        int accentColor = Prefs.getThemeColor();
        int invertForeColor = Color.argb(255, 255, 255, 255);

        // Create Title
        LinearLayout.LayoutParams title_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        title_layoutParams.setMargins(padding, padding, padding, margins);

        titleView = new TextView(context);
        titleView.setTextColor(invertForeColor);
        titleView.setTextSize(21);
        titleView.setLayoutParams(title_layoutParams);

        // Create Message
        messageView = new TextView(context);
        messageView.setTextColor(invertForeColor);
        messageView.setTextSize(17);
        messageView.setPadding(padding + margins, margins, margins, margins);

        // Create Buttons
        LinearLayout.LayoutParams button_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each button has weight 1 against the row's weightSum of 2, so the two buttons split the
        // row evenly whatever their text length.
        button_layoutParams.weight = 1;
        button_layoutParams.setMargins(margins, padding, margins, padding);

        okButton = new IconButton(context);
        okButton.setBackColor(invertForeColor);
        okButton.setFontColor(accentColor);
        okButton.setText(Strings.get(context, "ok"));
        okButton.setSymbol(Icon.Check);
        okButton.setLayoutParams(button_layoutParams);
        okButton.setOnClickListener((View v) -> onOkClick(v));

        helpButton = new IconButton(context);
        helpButton.setFontColor(accentColor);
        helpButton.setBackColor(invertForeColor);
        helpButton.setText(Strings.get(this.context, "helpVideo"));
        helpButton.setSymbol(Icon.Youtube);
        helpButton.setLayoutParams(button_layoutParams);
        helpButton.setOnClickListener((View v) -> onHelpVideoClick(v));

        LinearLayout.LayoutParams layout_buttons_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_buttons_layoutParams.setMargins(margins, padding , margins, padding);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(layout_buttons_layoutParams);
        buttonLayout.setWeightSum(2);
        // Help is added first, so it sits on the left and OK on the right.
        buttonLayout.addView(helpButton);
        buttonLayout.addView(okButton);

        // Set Details layout
        GradientDrawable dlgBack = new GradientDrawable();
        dlgBack.setColor(accentColor);
        dlgBack.setCornerRadius(padding);

        RelativeLayout.LayoutParams dlgLoutoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgLoutoutParams.setMargins(padding, 0, padding, 0);
        // The card spans the width minus the padding on each side and is centred vertically in the
        // overlay's root.
        dlgLoutoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout dlgLayout = new LinearLayout(context);
        dlgLayout.setOrientation(LinearLayout.VERTICAL);
        dlgLayout.setBackground(dlgBack);
        dlgLayout.setLayoutParams(dlgLoutoutParams);
        dlgLayout.setElevation(margins);

        // Add views to layout
        dlgLayout.addView(titleView);
        dlgLayout.addView(messageView);
        dlgLayout.addView(buttonLayout);

        // The card only becomes visible once show attaches the overlay to a host.
        this.getRoot().addView(dlgLayout);
    }
}
