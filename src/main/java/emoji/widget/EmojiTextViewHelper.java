/*
 * Adds emoji handling to a TextView by inserting an EmojiInputFilter into its filters and wrapping
 * its TransformationMethod, or removing both, according to an enabled flag. The constructor picks
 * one of two strategies. The enabled one does the adding and removing itself. The disabled one
 * wraps an enabled helper but passes everything through unchanged while EmojiCompat is not
 * configured, then defers to it once EmojiCompat is ready. Callers hand their filter array and
 * transformation method through the wrap methods. setEnabledWithUpdate also reapplies both to the
 * TextView immediately.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {
	private final TextViewHelperBase helper;

	public EmojiTextViewHelper(TextView textView, boolean enabled) {
		Preconditions.checkNotNull(textView, "textView cannot be null");
		// The inner helper of the disabled strategy starts with its flag set to true, so once
		// EmojiCompat is configured it wraps like the enabled strategy until
		// setEnabledWithUpdate(false).
		this.helper = !enabled ? new DisabledTextViewHelper(textView) : new EmojiTextViewHelper.EnabledTextViewHelper(textView);
	}

	public InputFilter[] wrapFilters(InputFilter[] input) {
		return this.helper.wrapFilters(input);
	}

	public boolean isEnabled() {
		return this.helper.isEnabled();
	}

	public void setEnabled(boolean check) {
		this.helper.setEnabled(check);
	}

	public void setEnabledWithUpdate(boolean check) {
		this.helper.setEnabledWithUpdate(check);
	}

	public TransformationMethod wrapTransformationMethod(TransformationMethod wrap) {
		return this.helper.wrapTransformationMethod(wrap);
	}

	abstract static class TextViewHelperBase {
		TextViewHelperBase() {
		}

		abstract InputFilter[] wrapFilters(InputFilter[] filters);

		public abstract boolean isEnabled();

		abstract void setEnabled(boolean enabled);

		abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);

		abstract void setEnabledWithUpdate(boolean enabled);
	}

	private static class EnabledTextViewHelper extends TextViewHelperBase {
		private final TextView textView;
		/**
		 * One filter instance per helper; addEmojiFilter looks for this exact object.
		 */
		private final EmojiInputFilter emojiFilter;
		private boolean enabled;

		EnabledTextViewHelper(TextView textView) {
			this.textView = textView;
			this.enabled = true;
			this.emojiFilter = new EmojiInputFilter(textView);
		}

		private InputFilter[] addEmojiFilter(InputFilter[] filters) {
			int length = filters.length;
			// Matching is by identity, so [A, B] becomes [A, B, emojiFilter] while [A,
			// emojiFilter] is returned unchanged; an EmojiInputFilter owned by another helper does
			// not count.
			for(int index = 0; index < length; ++index) {
				if(filters[index] == this.emojiFilter)
					return filters;
			}
			InputFilter[] array = new InputFilter[filters.length + 1];
			System.arraycopy(filters, 0, array, 0, length);
			array[length] = this.emojiFilter;
			return array;
		}

		private SparseArray<InputFilter> findEmojiFilters(InputFilter[] filters) {
			SparseArray<InputFilter> array = new SparseArray(1);
			// Unlike the add path, this collects every EmojiInputFilter by type, including other
			// helpers' filters.
			for(int index = 0; index < filters.length; ++index) {
				InputFilter filter = filters[index];
				if(filter instanceof EmojiInputFilter)
					array.put(index, filter);
			}
			return array;
		}

		private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
			SparseArray<InputFilter> sparseArray = this.findEmojiFilters(filters);
			if(sparseArray.size() == 0)
				return filters;
			int length = filters.length;
			// The copy skips the indexes that were found, so [A, E1, B, E2] becomes [A, B].
			InputFilter[] array = new InputFilter[filters.length - sparseArray.size()];
			int index = 0;
			for(int i = 0; i < length; ++i) {
				if(sparseArray.indexOfKey(i) < 0)
					array[index++] = filters[i];
			}
			return array;
		}

		private TransformationMethod unwrapTransformationMethod(TransformationMethod method) {
			// Only one layer is removed.
			return method instanceof EmojiTransformationMethod ? ((EmojiTransformationMethod)method).getWrapped() : method;
		}

		private void updateFilters() {
			InputFilter[] filters = this.textView.getFilters();
			// Goes back through wrapFilters so the view's filters follow the current flag.
			this.textView.setFilters(this.wrapFilters(filters));
		}

		private TransformationMethod wrapWithEmojiTransformation(TransformationMethod method) {
			if(method instanceof EmojiTransformationMethod)
				return method;
			// Password transformations stay unwrapped, and so do methods already wrapped, so
			// wrappers never nest.
			return method instanceof PasswordTransformationMethod ? method : new EmojiTransformationMethod(method);
		}

		@Override
		InputFilter[] wrapFilters(InputFilter[] filters) {
			return !this.enabled ? this.removeEmojiFilters(filters) : this.addEmojiFilter(filters);
		}

		@Override
		public boolean isEnabled() {
			return this.enabled;
		}

		@Override
		void setEnabled(boolean enabled) {
			// The flag is not stored here; true re-applies the transformation according to the
			// current flag, and false does nothing.
			if(enabled)
				this.updateTransformationMethod();
		}

		@Override
		void setEnabledWithUpdate(boolean enabled) {
			// The flag is stored first so both updates see the new value.
			this.enabled = enabled;
			this.updateTransformationMethod();
			this.updateFilters();
		}

		@Override
		TransformationMethod wrapTransformationMethod(TransformationMethod method) {
			return this.enabled ? this.wrapWithEmojiTransformation(method) : this.unwrapTransformationMethod(method);
		}

		/**
		 * Records the flag without touching the view; later wrap calls follow it.
		 */
		void setEnabledFlag(boolean enabled) {
			this.enabled = enabled;
		}

		void updateTransformationMethod() {
			TransformationMethod transformationMethod = this.wrapTransformationMethod(this.textView.getTransformationMethod());
			this.textView.setTransformationMethod(transformationMethod);
		}
	}

	private static class DisabledTextViewHelper extends TextViewHelperBase {

		private final EnabledTextViewHelper enabledHelper;

		DisabledTextViewHelper(TextView textView) {
			this.enabledHelper = new EnabledTextViewHelper(textView);
		}

		private boolean isEmojiUnsupported() {
			// Checked on every call, so behavior changes as soon as EmojiCompat becomes
			// configured.
			return !EmojiCompat.isConfigured();
		}

		@Override
		InputFilter[] wrapFilters(InputFilter[] filters) {
			return this.isEmojiUnsupported() ? filters : this.enabledHelper.wrapFilters(filters);
		}

		@Override
		public boolean isEnabled() {
			return this.enabledHelper.isEnabled();
		}

		@Override
		void setEnabled(boolean enabled) {
			if (!this.isEmojiUnsupported()) {
				this.enabledHelper.setEnabled(enabled);
			}
		}

		@Override
		void setEnabledWithUpdate(boolean enabled) {
			if (this.isEmojiUnsupported()) {
				// While EmojiCompat is unconfigured only the flag is recorded, and the view is
				// left as it is.
				this.enabledHelper.setEnabledFlag(enabled);
			} else {
				this.enabledHelper.setEnabledWithUpdate(enabled);
			}
		}

		@Override
		TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
			return this.isEmojiUnsupported() ? transformationMethod : this.enabledHelper.wrapTransformationMethod(transformationMethod);
		}

	}
}
