package dictionary.search;

import android.content.Context;
import android.widget.TextView;

/**
 * The declension block shown under a German noun. German is not in this app's pair, so create
 * never finds a block to build.
 */
public class WordBlockView extends TextView {

    public interface TouchAction {
        /**
         * action 0 asks to listen to the text, any other to copy it.
         */
        void onTouchAction(String text, int action);
    }

    private WordBlockView(Context context) {
        super(context);
    }

    /**
     * Always returns null, so callers must check for null before adding the view or setting its
     * action.
     */
    public static WordBlockView create(Context context, String word) {
        return null;
    }

    public void setOnTouchAction(TouchAction action) {
        // A click always reports action 0, the listen request; copy is never sent from here.
        setOnClickListener(v -> action.onTouchAction(getText().toString(), 0));
    }
}
