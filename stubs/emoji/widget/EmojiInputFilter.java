/*
 * Stand-in for the emoji input filter of the library fragment emoji.widget.EmojiTextViewHelper;
 * it hands typed text to androidx.emoji2's EmojiCompat once that has loaded.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public class EmojiInputFilter implements InputFilter {

    private final TextView textView;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    static boolean loaded() {
        return EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Before loading, text stays as typed; the library redoes it after load.
        if (textView.isInEditMode() || !loaded()) return null;
        return EmojiCompat.get().process(source.subSequence(start, end));
    }
}
