/*
 * Horizontal bar showing a source language name, an arrow glyph and a target language name; a tap
 * anywhere on the bar swaps the two. Both languages are held in fields and mirrored in the two
 * labels. Each setLanguages call or swap notifies the listener once, after both sides are set.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import helpers.DirectionChangedListener;

import symbols.AppFonts;
import symbols.Icon;

import languages.Language;

import utils.DimensionUtils;

public class LanguageDirectionView extends LinearLayout {
    private final TextView fromView;
    private final TextView toView;

    private Language fromLanguage;
    private Language toLanguage;

    private DirectionChangedListener directionListener;

    private void onSwapClick(View view) {
        swapLanguages();
    }

    /**
     * Nothing is reported unless a listener is registered and both languages are non-null.
     */
    private void notifyDirectionChanged() {
        if (directionListener != null && fromLanguage != null && toLanguage != null) {
            directionListener.onDirectionChanged(fromLanguage, toLanguage);
        }
    }

    /**
     * The single-side setters do not notify. Callers notify after both sides change, so the
     * listener only ever sees a complete pair.
     */
    private void setFromLanguage(Language fromLanguage) {
        this.fromLanguage = fromLanguage;
        fromView.setText(fromLanguage.getName());
    }

    private void setToLanguage(Language toLanguage) {
        this.toLanguage = toLanguage;
        toView.setText(toLanguage.getName());
    }

    public void swapLanguages() {
        Language swapLanguage = fromLanguage;
        setFromLanguage(toLanguage);
        setToLanguage(swapLanguage);
        notifyDirectionChanged();
    }

    /**
     * Swaps unless the current source code equals the given code, so the bar ends up with that
     * language first. Example: en→de with "de" becomes de→en, while "en" leaves it unchanged. A
     * code matching neither side still swaps. fromLanguage must already be set.
     */
    public void swapIfFromCode(String languageCode) {
        if (!fromLanguage.getCode().equals(languageCode)) {
            swapLanguages();
        }
    }

    public void setLanguages(Language fromLanguage, Language toLanguage) {
        setFromLanguage(fromLanguage);
        setToLanguage(toLanguage);
        notifyDirectionChanged();
    }

    public Language getFromLanguage() {
        return fromLanguage;
    }

    public Language getToLanguage() {
        return toLanguage;
    }

    public void setDirectionChangedListener(DirectionChangedListener listener) {
        directionListener = listener;
    }

    public LanguageDirectionView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Each label has weight 1 and width 0 against a weight sum of 2, so the arrow keeps its
        // own width and the labels split the rest equally. The right-aligned source and the
        // left-aligned target therefore meet at the arrow in the middle. Both labels share one
        // LayoutParams object.
        this.setWeightSum(2f);

        LinearLayout.LayoutParams labelParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParameters.weight = 1f;
        labelParameters.width = 0;

        fromView = new TextView(context);
        fromView.setTextSize(21f);
        fromView.setTextColor(Color.argb(255, 255, 255, 255));
        fromView.setTypeface(null, Typeface.BOLD);
        fromView.setLayoutParams(labelParameters);
        fromView.setGravity(Gravity.RIGHT);
        fromView.setMaxLines(1);

        toView = new TextView(context);
        toView.setTextSize(21f);
        toView.setTextColor(Color.argb(255, 255, 255, 255));
        toView.setTypeface(null, Typeface.BOLD);
        toView.setLayoutParams(labelParameters);
        toView.setGravity(Gravity.LEFT);
        toView.setMaxLines(1);

        LinearLayout.LayoutParams arrowParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp on each side of the arrow keeps it apart from the two names.
        arrowParameters.setMargins(
                DimensionUtils.dpToPx(context, 10f),
                0,
                DimensionUtils.dpToPx(context, 10f),
                0);
        arrowParameters.gravity = Gravity.CENTER_VERTICAL;

        TextView arrowView = new TextView(context);
        arrowView.setTypeface(AppFonts.getTypeface(context));
        arrowView.setText(Icon.ArrowRight.glyph);
        arrowView.setTextSize(21f);
        arrowView.setIncludeFontPadding(false);
        arrowView.setGravity(Gravity.TOP);
        arrowView.setTextColor(Color.argb(255, 255, 255, 255));
        arrowView.setLayoutParams(arrowParameters);

        this.addView(fromView);
        this.addView(arrowView);
        this.addView(toView);
        // The click listener is on the whole bar, not on the arrow alone.
        this.setOnClickListener(this::onSwapClick);
    }
}
