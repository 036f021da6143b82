package verbs;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows the forms of an irregular verb under a result; a tap reports the word to the listener
 * shared by all such views (action 0, listen).
 */
public class IrregularVerbView extends TextView {

    public interface VerbActionListener {
        void onVerbAction(String text, int action, boolean isPrimary);
    }

    /**
     * Static, so setting it again replaces the listener for views already built too.
     */
    private static VerbActionListener actionListener;

    public IrregularVerbView(Context context, VerbForms forms, String verb) {
        super(context);
        setText(verb);
        setOnClickListener(v -> {
            // With no listener set, a tap does nothing.
            if (actionListener != null) actionListener.onVerbAction(verb, 0, true);
        });
    }

    public static void setOnIrregularVerbViewAction(VerbActionListener listener) {
        actionListener = listener;
    }
}
