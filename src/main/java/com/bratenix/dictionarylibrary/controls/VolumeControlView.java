/*
 * Draws two round icon buttons side by side, a 65 dp volume-up and a 50 dp volume-down. Taps go to
 * one registered listener as a boolean that is true for down.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import symbols.Icon;
import symbols.SymbolIconView;

import utils.DimensionUtils;
import utils.Prefs;

public class VolumeControlView extends LinearLayout {
    private VolumeListener volumeListener;

    public void setOnListenRequested(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public VolumeControlView(Context context) {
        super(context);

        int padding = DimensionUtils.dpToPx(context, 5f);
        int margins = DimensionUtils.dpToPx(context, 3f);

        this.setOrientation(HORIZONTAL);

        // The same params object is given to both buttons, so their margins and centring stay
        // identical; setting them per button would need separate objects.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(padding * 2, padding, padding * 2, padding);

        SymbolIconView volumeUp = new SymbolIconView(context);
        volumeUp.setSymbol(Icon.VolumeUp);
        volumeUp.setSize(DimensionUtils.dpToPx(context, 65f));
        volumeUp.setLayoutParams(layoutParams);
        volumeUp.setFontColor(Color.argb(255, 255, 255, 255));
        volumeUp.setBackColor(Prefs.getThemeColor());
        // Both icons use the theme colour as background with white symbols, and rise by three dp
        // of elevation.
        volumeUp.setElevation(margins);
        volumeUp.setOnClickListener((View v) -> onVolumeUpClick(v));
        this.addView(volumeUp);

        SymbolIconView volumeDown = new SymbolIconView(context);
        volumeDown.setSymbol(Icon.VolumeDown);
        volumeDown.setSize(DimensionUtils.dpToPx(context, 50f));
        volumeDown.setLayoutParams(layoutParams);
        volumeDown.setFontColor(Color.argb(255, 255, 255, 255));
        volumeDown.setBackColor(Prefs.getThemeColor());
        volumeDown.setElevation(margins);
        volumeDown.setOnClickListener((View v) -> onVolumeDownClick(v));
        this.addView(volumeDown);
    }

    private void onVolumeUpClick(View v) {
        if (volumeListener != null)
            volumeListener.onVolumeChanged(false);
    }

    private void onVolumeDownClick(View v) {
        // A tap does nothing while no listener is registered.
        if (volumeListener != null)
            volumeListener.onVolumeChanged(true);
    }

    public interface VolumeListener {
        void onVolumeChanged(boolean down);
    }
}
