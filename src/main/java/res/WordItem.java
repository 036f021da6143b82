package res;

import com.bratenix.araespfree.R;

/**
 * The home-screen widget's layout.
 */
public final class WordItem {
    /**
     * The widget's layout resource; ViewIds lists views in it.
     */
    public static final int widgetLayout = R.layout.widget_word;

    private WordItem() {
    }
}
