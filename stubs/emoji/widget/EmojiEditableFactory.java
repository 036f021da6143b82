/*
 * Stand-in for the editable factory of the library fragment emoji.widget.EmojiEditTextHelper; it
 * hands on to the platform's factory.
 */
package emoji.widget;

import android.text.Editable;

public final class EmojiEditableFactory {

    public static Editable.Factory getInstance() {
        return Editable.Factory.getInstance();
    }
}
