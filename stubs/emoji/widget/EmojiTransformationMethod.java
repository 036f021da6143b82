/*
 * Stand-in for the emoji transformation of the library fragment emoji.widget.EmojiTextViewHelper:
 * the wrapped transformation first, then EmojiCompat once that has loaded.
 */
package emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * With no wrapped transformation the source passes straight through, and focus changes are
 * forwarded only when one is wrapped.
 */
public class EmojiTransformationMethod implements TransformationMethod {

    private final TransformationMethod wrapped;

    public EmojiTransformationMethod(TransformationMethod wrapped) {
        this.wrapped = wrapped;
    }

    public TransformationMethod getWrapped() {
        return wrapped;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        CharSequence text = wrapped == null ? source : wrapped.getTransformation(source, view);
        return text != null && EmojiInputFilter.loaded() ? EmojiCompat.get().process(text) : text;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (wrapped != null) wrapped.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
    }
}
