/*
 * Frame that draws one glyph centred in a full-size TextView over an oval GradientDrawable
 * background; the oval's colour tracks backColor and darkens while pressed, and the whole view
 * fades when disabled.
 */
package symbols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import utils.ColorUtils;

/**
 * A round button that shows one Icon glyph, like a floating action button.
 */
public class SymbolIconView extends FrameLayout {

    private final TextView glyphView;
    /**
     * One drawable reused for every state; only its colour changes.
     */
    private final GradientDrawable circle = new GradientDrawable();
    /**
     * Kept so the pressed colour can be derived from it and restored afterwards.
     */
    private int backColor = Color.LTGRAY;

    public SymbolIconView(Context context) {
        super(context);
        glyphView = new TextView(context);
        glyphView.setTypeface(AppFonts.getTypeface(context));
        glyphView.setGravity(Gravity.CENTER);
        glyphView.setIncludeFontPadding(false);
        addView(glyphView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        circle.setShape(GradientDrawable.OVAL);
        setBackColor(backColor);
        setFontColor(Color.BLACK);
        setClickable(true);
    }

    public void setSymbol(Icon icon) {
        glyphView.setText(icon.glyph);
    }

    /**
     * The diameter in pixels; the glyph takes about 45% of it.
     */
    public void setSize(int size) {
        setMinimumWidth(size);
        setMinimumHeight(size);
        // Matching the glyph view's minimum to the frame keeps the glyph centred in the full
        // circle.
        glyphView.setMinimumWidth(size);
        glyphView.setMinimumHeight(size);
        glyphView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.45f);
    }

    public void setBackColor(int color) {
        backColor = color;
        circle.setColor(color);
        setBackground(circle);
    }

    public void setFontColor(int color) {
        glyphView.setTextColor(color);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Darkens lightness by 15%, so a lightness of 0.6 is drawn as 0.51 while pressed;
        // releasing restores backColor.
        circle.setColor(pressed ? ColorUtils.adjustBrightness(backColor, -0.15f) : backColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity, glyph and circle alike.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
