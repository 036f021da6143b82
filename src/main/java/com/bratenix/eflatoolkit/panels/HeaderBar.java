/*
 * Lays out a theme-colored bar with a 45dp back icon at the left, a title slot in the middle and a
 * 45dp slot at the right, which BasePanel hands to subclasses through getHeaderPanel and
 * getRightPanel. Pressing the icon runs the optional listener and then the activity's
 * onBackPressed.
 */
package com.bratenix.eflatoolkit.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import symbols.AppFonts;
import symbols.Icon;

import utils.DimensionUtils;
import utils.Prefs;

public class HeaderBar extends RelativeLayout {

    private final Activity activity;
    private final RelativeLayout headerPanel;
    private final RelativeLayout rightPanel;
    /**
     * Optional; BasePanel sets it to close the keyboard.
     */
    private View.OnClickListener backClickListener;

    /**
     * Runs the listener first, so BasePanel can close the keyboard, then calls onBackPressed even
     * when no listener is set.
     */
    private void onBackClicked(final View sender) {
        if (this.backClickListener != null) {
            this.backClickListener.onClick(sender);
        }

        this.activity.onBackPressed();
    }

    public RelativeLayout getHeaderPanel() {
        return this.headerPanel;
    }

    public RelativeLayout getRightPanel() {
        return this.rightPanel;
    }

    /**
     * Package-private, so only classes in this package, such as BasePanel, can hook the back
     * press.
     */
    void setOnBackButtonClickListener(final View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    public HeaderBar(final Activity activity) {
        // Built on the application context; the activity is kept only for onBackPressed.
        super(activity.getApplicationContext());
        this.activity = activity;

        final Context context = this.activity.getApplicationContext();
        final int m5 = DimensionUtils.dpToPx(context, 5);
        // ------------------ Root ------------------
        final LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // LinearLayout params because BasePanel adds the bar to its vertical content column.
        this.setLayoutParams(rootParams);
        // ------------------ Background ------------------
        this.setBackgroundColor(Prefs.getThemeColor());
        // ------------------ Back arrow ------------------
        final RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // A 45dp square; its width also sets the title panel's side margins and the right panel's
        // size.
        backParams.height = backParams.width = DimensionUtils.dpToPx(context, 45);

        final AppFonts backIcon = new AppFonts(context);
        backIcon.setSymbol(Icon.ArrowLeft);
        backIcon.setForeground(Color.argb(0xff, 0xff, 0xff, 0xff));
        backIcon.setBackground(Color.argb(0, 0, 0, 0));
        backIcon.setPressedForeground(Color.argb(0xff, 0xff, 0xff, 0xff));
        // Transparent at rest and a translucent light tint while pressed, with the white arrow
        // unchanged.
        backIcon.setPressedBackground(Color.argb(0x33, 0xfb, 0xfb, 0xfb));
        backIcon.setLayoutParams(backParams);
        this.addView(backIcon);
        backIcon.setOnClickListener(this::onBackClicked);
        // ------------------ Title panel ------------------
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Side margins equal to the icon width keep the title panel clear of the back icon on the
        // left and of the equally sized right panel.
        titleParams.setMargins(backParams.width, m5, backParams.width, m5);

        this.headerPanel = new RelativeLayout(context);
        this.headerPanel.setLayoutParams(titleParams);
        this.addView(this.headerPanel);
        // ------------------ Right panel ------------------
        final RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.height = rightParams.width = backParams.width;
        this.rightPanel = new RelativeLayout(context);
        this.rightPanel.setLayoutParams(rightParams);
        this.addView(this.rightPanel);
    }
}
