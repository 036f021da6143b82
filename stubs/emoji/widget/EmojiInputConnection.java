/*
 * Stand-in for the input connection of the library fragment emoji.widget.EmojiEditTextHelper:
 * deleting next to an emoji removes it whole through EmojiCompat.
 */
package emoji.widget;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public class EmojiInputConnection extends InputConnectionWrapper {

    private final EditText editText;

    public EmojiInputConnection(EditText editText, InputConnection target, EditorInfo outAttrs) {
        // outAttrs is ignored here; the library writes EmojiCompat's settings into it.
        super(target, false);
        this.editText = editText;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return EmojiCompat.handleDeleteSurroundingText(this, editText.getEditableText(), beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }
}
