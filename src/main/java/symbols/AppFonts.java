package symbols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The symbol typeface for glyph text, and a flat button that draws one Icon glyph, with its own
 * colours for the normal, pressed and disabled states.
 */
public class AppFonts extends TextView {

    private int foreground = Color.BLACK;
    private int background = Color.TRANSPARENT;
    private int pressedForeground = Color.DKGRAY;
    /**
     * Black at alpha 40 of 255, about 16%, shades whatever lies behind.
     */
    private int pressedBackground = Color.argb(40, 0, 0, 0);
    /**
     * Black at alpha 90 of 255, about 35%.
     */
    private int disabledForeground = Color.argb(90, 0, 0, 0);

    public AppFonts(Context context) {
        super(context);
        setTypeface(getTypeface(context));
        setGravity(Gravity.CENTER);
        // Without font padding the glyph sits in the vertical centre.
        setIncludeFontPadding(false);
        setClickable(true);
        // Field initialisers run only after the TextView constructor returns, so the colours are
        // applied here.
        updateColors();
    }

    /**
     * The typeface glyphs are drawn with: the default one, whose fallback fonts hold the symbols.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public void setSymbol(Icon icon) {
        setText(icon.glyph);
    }

    /**
     * Makes the button size by size pixels, the glyph filling about half of it.
     */
    public void setSize(int size) {
        setMinWidth(size);
        setMinHeight(size);
        // A 96 px button gets a 48 px glyph.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.5f);
    }

    public void setForeground(int color) {
        foreground = color;
        updateColors();
    }

    public void setBackground(int color) {
        background = color;
        updateColors();
    }

    public void setPressedForeground(int color) {
        pressedForeground = color;
        updateColors();
    }

    public void setPressedBackground(int color) {
        pressedBackground = color;
        updateColors();
    }

    public void setDisabledForeground(int color) {
        disabledForeground = color;
        updateColors();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on press and enable changes, so the colours follow the view's state.
        updateColors();
    }

    private void updateColors() {
        boolean pressed = isPressed();
        // Disabled wins over pressed.
        setTextColor(!isEnabled() ? disabledForeground : pressed ? pressedForeground : foreground);
        // The pressed background appears only while the view is enabled.
        setBackgroundColor(pressed && isEnabled() ? pressedBackground : background);
    }
}
