/*
 * Builds a clickable list row that shows a font glyph, a single-line label and a small dimmed
 * count side by side in a horizontal strip. The constructor lays out the three text views once.
 * After that, setSymbol, setText and setCount only change their text, and setIsSelected swaps the
 * background and text colours between a bright look and a dimmed one. A new row starts with the
 * bright look, so a caller who wants it unselected must call setIsSelected(false).
 */
package com.bratenix.dictionarylibrary.training;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

public class SymbolRowView extends RelativeLayout {
    public void setSymbol(Icon icon){
        symbolView.setText(icon.glyph);
    }

    public final boolean accent;
    private final TextView textView, countView, symbolView;

    public SymbolRowView(Context baseContext, boolean accent) {
        super(baseContext);
        this.accent = accent;
        setClickable(true);
        setBackgroundColor(Prefs.getThemeColor());
        // 5 dp converted to pixels. It is used as the strip's top and bottom margin and as the gap
        // on both sides of the glyph only.
        final int padding = DimensionUtils.dpToPx(baseContext, 5);
        LayoutParams thisLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        thisLayoutParams.setMargins(0, padding, 0, padding);
        LinearLayout mainLayout = new LinearLayout(baseContext);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setLayoutParams(thisLayoutParams);
        addView(mainLayout);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding, 0, padding, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;

        symbolView = new TextView(baseContext);
        symbolView.setTypeface(AppFonts.getTypeface(baseContext));
        symbolView.setTextSize(19);
        symbolView.setTextColor(Color.argb(255, 255, 255, 255));
        symbolView.setLayoutParams(lp);
        mainLayout.addView(symbolView);

        // The label and the count share one LayoutParams object, so a change to it moves both
        // views. Neither gets side margins, so the count sits right after the label.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        textView = new TextView(baseContext);
        textView.setTextSize(16);
        textView.setTextColor(Color.argb(255, 255, 255, 255));
        textView.setSingleLine(true);
        textView.setLayoutParams(lp);
        mainLayout.addView(textView);

        countView = new TextView(baseContext);
        countView.setTextSize(11);
        countView.setTextColor(Color.argb(150, 230, 230, 230));
        countView.setSingleLine(true);
        countView.setLayoutParams(lp);
        mainLayout.addView(countView);
    }

    /**
     * Any negative count clears the text so no brackets show. Zero and above show in brackets,
     * e.g. 7 becomes "(7)".
     */
    void setCount(int count) {
        if(count < 0)
            countView.setText("");
        else
            countView.setText("(" + count + ")");
    }

    public void setIsSelected(boolean selected){
        if(selected){
            this.setBackgroundColor(Prefs.getThemeColor());
            symbolView.setTextColor(Color.argb(255, 255, 255, 255));
            textView.setTextColor(Color.argb(255, 255, 255, 255));
        }else{
            // Unselected rows use the theme colour darkened by 0.2 and the same dimmed grey as the
            // count. The count's own colour is never changed here.
            this.setBackgroundColor(ColorUtils.adjustBrightness(Prefs.getThemeColor(), -0.2f));
            symbolView.setTextColor(Color.argb(150, 230, 230, 230));
            textView.setTextColor(Color.argb(150, 230, 230, 230));
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
