/*
 * Stand-in for the text watcher of the library fragment emoji.widget.EmojiEditTextHelper: while
 * enabled, the changed range goes to EmojiCompat once that has loaded.
 */
package emoji.widget;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public class EmojiTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean enabled;

    public EmojiTextWatcher(EditText editText, boolean enabled) {
        this.editText = editText;
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on deletions too; the library only processes growing text.
        if (enabled && !editText.isInEditMode() && s instanceof Spannable && EmojiInputFilter.loaded()) {
            EmojiCompat.get().process(s, start, start + count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
