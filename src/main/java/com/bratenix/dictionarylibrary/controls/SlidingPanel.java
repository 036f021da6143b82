/*
 * Base layout for panels built around a single rounded container. The container is laid out in the
 * orientation the subclass passes in and has a slightly brightened background. The class also
 * gives subclasses slide-out animations and a shared factory for icon buttons styled from the
 * colour preferences.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import symbols.AppFonts;
import symbols.Icon;

import app.util.AnimationUtil;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

public abstract class SlidingPanel extends RelativeLayout {
    protected final int sideMargin;
    protected final int smallSpacing;
    protected final LinearLayout container;
    /**
     * Computed once when the class loads, at alpha 200 of the foreground colour, so later changes
     * to the preference do not reach it.
     */
    public static final int scrimColor = ColorUtils.withAlpha(200, Prefs.getForegroundColor());

    public SlidingPanel(Context context, int orientation) {
        super(context);

        sideMargin = DimensionUtils.dpToPx(context, 5f);
        smallSpacing = DimensionUtils.dpToPx(context, 3f);

        GradientDrawable bg2 = new GradientDrawable();
        bg2.setColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), 0.05f));
        bg2.setCornerRadius(smallSpacing);

        // The container fills the width with side margins and is raised by elevation; children are
        // added to it, not to the panel.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(sideMargin, smallSpacing, sideMargin, sideMargin);

        container = new LinearLayout(context);
        container.setOrientation(orientation);
        container.setLayoutParams(layoutParams);
        container.setBackground(bg2);
        container.setClipToPadding(false);
        container.setElevation(smallSpacing);

        addView(container);
    }

    protected void slideLeft() {
        // Moving to twice the measured width clears the panel fully off the left edge. It relies
        // on the panel already having been measured, because a width of zero gives no movement.
        AnimationUtil.animateTranslationX(this, getTranslationX(), -2 * getMeasuredWidth(), 500, 300);
    }

    protected void slideRight() {
        AnimationUtil.animateTranslationX(this, getTranslationX(), 2* getMeasuredWidth(), 500, 300);
    }

    /**
     * Buttons show the scrim colour normally and the full foreground colour when pressed. Their
     * background is the foreground at alpha 7, which turns fully transparent when pressed.
     */
    public static AppFonts createIconButton(Context context, Icon icon) {
        AppFonts result = new AppFonts(context);
        result.setForeground(scrimColor);
        result.setPressedForeground(Prefs.getForegroundColor());
        result.setBackground(ColorUtils.withAlpha(7, Prefs.getForegroundColor()));
        result.setPressedBackground(Color.argb(0, 0, 0, 0));
        result.setSize(DimensionUtils.dpToPx(context, 45f));
        result.setSymbol(icon);
        return result;
    }
}
