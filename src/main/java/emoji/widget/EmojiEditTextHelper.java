/*
 * Adds emoji support to an EditText: building the helper registers an EmojiTextWatcher and the
 * emoji Editable factory on the view. The view's own key listener and input connection are passed
 * through the wrap methods, which return Emoji wrappers but never wrap twice. setEnabled only
 * switches the watcher.
 */
package emoji.widget;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.util.Preconditions;

public final class EmojiEditTextHelper {
	private final EditTextHelperBase helper;
	private int maxLength = Integer.MAX_VALUE;
	private int flags = 0;

	public EmojiEditTextHelper(EditText editText, boolean enabled) {
		// A null EditText throws at once with this message.
		Preconditions.checkNotNull(editText, "editText cannot be null");
		// Construction changes the EditText right away, so a second helper on the same view adds a
		// second watcher.
		this.helper = new EmojiEditTextHelper.EditTextHelperImpl(editText, enabled);
	}

	public KeyListener wrapKeyListener(KeyListener listener) {
		return this.helper.wrapKeyListener(listener);
	}

	public InputConnection wrapInputConnection(InputConnection init, EditorInfo outAttrs) {
		// A null connection returns null without reaching the implementation.
		return init == null ? null : this.helper.wrapInputConnection(init, outAttrs);
	}

	public void setEnabled(boolean enable) {
		this.helper.setEnabled(enable);
	}

	abstract static class EditTextHelperBase {
		EditTextHelperBase() {
		}

		abstract void setEnabled(boolean enabled);

		abstract InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo outAttrs);

		abstract KeyListener wrapKeyListener(KeyListener listener);
	}

	private static class EditTextHelperImpl extends EditTextHelperBase {
		private final EditText editText;
		private final EmojiTextWatcher watcher;

		EditTextHelperImpl(EditText editText, boolean enabled) {
			this.editText = editText;
			this.watcher = new EmojiTextWatcher(editText, enabled);
			editText.addTextChangedListener(this.watcher);
			editText.setEditableFactory(EmojiEditableFactory.getInstance());
		}

		@Override
		KeyListener wrapKeyListener(KeyListener listener) {
			// Already-wrapped listeners are returned as they are, so repeated calls never nest
			// wrappers.
			if(listener instanceof EmojiKeyListener)
				return listener;
			// Null and NumberKeyListener instances pass through unwrapped, so numeric fields keep
			// their own key handling.
			return null != listener && !(listener instanceof NumberKeyListener) ? new EmojiKeyListener(listener) : listener;
		}

		@Override
		InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
			// Every other connection gets wrapped along with the EditText and the editor info.
			return inputConnection instanceof EmojiInputConnection ? inputConnection : new EmojiInputConnection(this.editText, inputConnection, outAttrs);
		}

		@Override
		void setEnabled(boolean enabled) {
			// Only the watcher changes; key listeners and input connections already wrapped stay
			// wrapped.
			this.watcher.setEnabled(enabled);
		}
	}
}
