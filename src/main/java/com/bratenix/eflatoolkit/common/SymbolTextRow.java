/*
 * Builds a horizontal row of two white TextViews whose size is 20dp converted to pixels: a glyph
 * in the AppFonts typeface, then single-line text. Subclasses fill the row through setSymbol and
 * setText, which write straight into those two views.
 */
package com.bratenix.eflatoolkit.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import symbols.AppFonts;
import symbols.Icon;

import utils.DimensionUtils;

public abstract class SymbolTextRow extends LinearLayout {

    private final TextView symbolView;
    private final TextView textView;

    public SymbolTextRow(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);

        symbolView = new TextView(context);
        symbolView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(context, 20));
        symbolView.setTypeface(AppFonts.getTypeface(context));
        // Right padding is 5 raw pixels, not dp, so the gap is physically smaller on denser
        // screens.
        symbolView.setPadding(0, 0, 5, 0);
        symbolView.setIncludeFontPadding(false);

        textView = new TextView(context);
        textView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(context, 20));
        textView.setSingleLine(true);

        this.addView(symbolView);
        this.addView(textView);
    }

    protected void setText(final String s) {
        this.textView.setText(s);
    }

    protected void setSymbol(final Icon symbol) {
        // Shows the glyph field of the given Icon; a null symbol fails on the field access.
        this.symbolView.setText(symbol.glyph);
    }
}
