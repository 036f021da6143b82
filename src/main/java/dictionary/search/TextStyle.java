package dictionary.search;

import android.content.Context;

import utils.Prefs;

/**
 * How a result is drawn: the text size and colours of the current theme.
 */
public class TextStyle {

    private final float textSize;
    private final int textColor;
    private final int accentColor;

    private TextStyle(float textSize, int textColor, int accentColor) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.accentColor = accentColor;
    }

    public static TextStyle load(Context context) {
        // Prefs reads fail until init has run, so init runs here and load works even when nothing
        // earlier has called it.
        Prefs.init(context);
        return new TextStyle(Prefs.getFontSize(), Prefs.getForegroundColor(), Prefs.getThemeColor());
    }
}
