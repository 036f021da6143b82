/*
 * Builds a horizontal, clickable rounded button from two TextViews, one showing a glyph in the
 * app's icon typeface and one a label, over a shared GradientDrawable. The colour last set through
 * setBackColor is remembered, so a press darkens it and releasing restores it. Disabled buttons
 * are drawn at half opacity.
 */
package controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import symbols.AppFonts;
import symbols.Icon;
import utils.ColorUtils;
import utils.DimensionUtils;

/**
 * A rounded button with a glyph and a label in a row. Callers may insert a view (a flag) between
 * the two at index 1.
 */
public class IconButton extends LinearLayout {

    private final TextView glyphView;
    private final TextView labelView;
    private final GradientDrawable shape = new GradientDrawable();
    /**
     * The starting background colour, kept so the pressed shade can be derived from it and
     * restored afterwards.
     */
    private int backColor = Color.GRAY;

    public IconButton(Context context) {
        this(context, false);
    }

    /**
     * With iconOnRight the glyph follows the label, as on a "next" button.
     */
    public IconButton(Context context, boolean iconOnRight) {
        super(context);
        int pad = DimensionUtils.dpToPx(context, 8);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(DimensionUtils.dpToPx(context, 44));
        setClickable(true);

        glyphView = new TextView(context);
        // Only the glyph gets the icon typeface; the label keeps the default one.
        glyphView.setTypeface(AppFonts.getTypeface(context));
        glyphView.setPadding(pad / 2, 0, pad / 2, 0);
        labelView = new TextView(context);
        labelView.setPadding(pad / 2, 0, pad / 2, 0);
        if (iconOnRight) {
            addView(labelView);
            addView(glyphView);
        } else {
            addView(glyphView);
            addView(labelView);
        }

        shape.setCornerRadius(DimensionUtils.dpToPx(context, 6));
        // Sets the colour and installs the rounded shape as the background, so the corner radius
        // set above takes effect.
        setBackColor(backColor);
        setFontColor(Color.WHITE);
        setTextSize(16);
    }

    public void setSymbol(Icon icon) {
        glyphView.setText(icon.glyph);
    }

    public void setText(String text) {
        labelView.setText(text);
    }

    public void setTextSize(float size) {
        labelView.setTextSize(size);
        // The glyph is drawn 20% larger than the label: size 16 gives 19.2 for the glyph.
        glyphView.setTextSize(size * 1.2f);
    }

    public void setBackColor(int color) {
        backColor = color;
        shape.setColor(color);
        setBackground(shape);
    }

    public void setFontColor(int color) {
        glyphView.setTextColor(color);
        labelView.setTextColor(color);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Darkens the remembered colour by 0.15 through adjustBrightness while pressed and
        // restores it on release, so colour changes must go through setBackColor to survive a
        // press.
        shape.setColor(pressed ? ColorUtils.adjustBrightness(backColor, -0.15f) : backColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dims the whole row, glyph and label together, to half opacity while disabled.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
