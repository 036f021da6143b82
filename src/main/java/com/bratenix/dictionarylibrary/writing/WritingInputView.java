/*
 * Combines a centered LetterRow with a delete button into one input row for a writing question.
 * Typing goes through typeLetter and deleting through the button's click handler. Both change the
 * LetterRow first, then report its current text to a single optional TextChangedListener, with a
 * size change of +1, -1 or 0 and whether all letters match. Changes made before a listener is set
 * are not reported to anyone.
 */
package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import symbols.AppFonts;
import symbols.Icon;

import utils.DimensionUtils;
import utils.Prefs;

public class WritingInputView
		extends
		RelativeLayout {
	// field
	private final LetterRow letterInput;
	private final AppFonts deleteButton;
	/**
	 * Only one listener is kept: setting a new one replaces the old, and null turns notifications
	 * off.
	 */
	private TextChangedListener listener;

	// private
	private void onDeleteClick(final View view) {
		letterInput.deleteLetter();
		notifyListener(letterInput.getUserText(), -1, false);
	}

	private void notifyListener(final String newText,
			final int sizeDifference,
			final boolean allLettersRevealed) {
		if (listener != null)
			listener.onTextChanged(newText, sizeDifference, allLettersRevealed);
	}

	// public
	public void typeLetter(final char c) {
		// LetterRow decides whether every letter now matches, and that flag is passed on so a
		// listener can react when the word is complete.
		final var allLettersMatch = letterInput.typeLetter(c);
		notifyListener(letterInput.getUserText(), 1, allLettersMatch);
	}

	public WritingInputView(final Context context) {
		super(context);

		final RelativeLayout.LayoutParams letterParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		letterParams.addRule(CENTER_HORIZONTAL);
		letterParams.addRule(CENTER_VERTICAL);

		letterInput = new LetterRow(context);
		letterInput.setLayoutParams(letterParams);

		final RelativeLayout.LayoutParams backspaceParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backspaceParams.addRule(ALIGN_PARENT_RIGHT);
		backspaceParams.addRule(CENTER_VERTICAL);

		deleteButton = new AppFonts(context);
		deleteButton.setSymbol(Icon.Remove);
		deleteButton.setForeground(Prefs.getThemeColor());
		// A fully transparent pressed background keeps the button flat when tapped.
		deleteButton.setPressedBackground(Color.argb(0, 0, 0, 0));
		deleteButton.setPressedForeground(Prefs.getThemeColor());
		deleteButton.setLayoutParams(backspaceParams);
		deleteButton.setSize(DimensionUtils.dpToPx(context, 44));
		deleteButton.setOnClickListener(this::onDeleteClick);

		addView(letterInput);
		addView(deleteButton);
	}

	public String getUserText() {
		return letterInput.getUserText();
	}

	public void setDirection(final int direction) {
		// 1 means right to left: the delete button moves to the left and is mirrored
		if (direction == 1) {
			final RelativeLayout.LayoutParams backspaceParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			backspaceParams.addRule(ALIGN_PARENT_LEFT);
			backspaceParams.addRule(CENTER_VERTICAL);
			deleteButton.setLayoutParams(backspaceParams);
			deleteButton.setRotationY(180);
		}
		// Every direction value, including 1, is also passed to LetterRow. Values other than 1
		// leave the delete button where it is.
		letterInput.setDirection(direction);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		letterInput.setEnabled(enabled);
		// INVISIBLE rather than GONE keeps the button's space, so the centered letters do not
		// shift when the row is disabled.
		deleteButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	public void setLetters(final Letter[] chars) {
		letterInput.setLetters(chars);
		// A size difference of 0 marks a reload rather than a keystroke. All-letters-revealed is
		// reported as false here, whatever the loaded letters hold.
		notifyListener(letterInput.getUserText(), 0, false);
	}

	public void setOnTextChangedListener(final TextChangedListener listener) {
		this.listener = listener;
	}

	public interface TextChangedListener {
		void onTextChanged(String newText,
				int sizeDifference,
				boolean allLettersRevealed);
	}
}
