/*
 * Lays out a spelling question vertically: an optional prompt, the input row, the correct answer
 * and a letter keyboard, plus a volume control when requested. Keyboard taps are typed into the
 * input row, which reports back; only a fully matching word is passed on as question revealed.
 * onBlink reloads every part from the current WritingQuestionItem. setIsEnable switches between
 * answering mode and the finished view that shows the answer. The listening panel uses the volume
 * control to ask for speech, while the writing panel makes the prompt visible instead.
 */
package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.VolumeControlView;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.eflatoolkit.panels.BasePanel;

import utils.Prefs;

public class WritingQuestionView
		extends
		QuestionItemView {
	// field
	private final TextView questionView;
	private final LetterKeyboard keyboard;
	private final WritingInputView inputRow;
	private final TextView answerView;

	// private
	private void onInputChanged(final String newText,
			final int sizeDifference,
			final boolean allLettersRevealed) {
		// Size changes are ignored, and only the all-letters-match flag is forwarded.
		if (allLettersRevealed)
			notifyQuestionRevealed();
	}

	private void onLetterClick(final View view) {
		// The cast expects the clicked view to be a LetterButton, whose letter is typed into the
		// row.
		inputRow.typeLetter(((LetterButton) view).getLetter());
	}

	private void onListenRequested(final boolean userRequest) {
		// bubble up the event
		if (listener != null)
			listener.onAnswerChecked(questionItem, userRequest);
	}

	// protected
	@Override
	protected void onBlink() {
		// Does nothing until a question item has been set.
		if (questionItem == null)
			return;

		// A finished question hides the keyboard and shows the answer instead.
		setIsEnable(!questionItem.isFinished());
		// The cast assumes every item given to this view is a WritingQuestionItem.
		final var item = (WritingQuestionItem) questionItem;
		// Loading letters makes the input row notify with a size change of 0, which onInputChanged
		// ignores unless all letters match.
		inputRow.setLetters(item.getLetters());
		keyboard.setTargetText(questionItem.getAnswer());
		answerView.setText(questionItem.getAnswer());
		questionView.setText(questionItem.getPrompt());
	}

	// ctor
	public WritingQuestionView(final Context context) {
		this(context, false);
	}

	public WritingQuestionView(final Context context, final boolean showVolumeControlView) {
		super(context);

		final var questionViewLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		questionViewLP.gravity = Gravity.CENTER_HORIZONTAL;

		questionView = new TextView(context);
		questionView.setLayoutParams(questionViewLP);
		questionView.setTextColor(Prefs.getForegroundColor());
		questionView.setTextSize(Prefs.getFontSize() + 6);
		// Stays hidden until setIsQuestionVisible(true) is called.
		questionView.setVisibility(View.GONE);
		addView(questionView);

		final var letterRowLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		inputRow = new WritingInputView(context);
		inputRow.setLayoutParams(letterRowLP);
		// Arabic is written right to left
		if ("ar".equals(BasePanel.getAdConfig().getNativeLanguage().getCode()))
			inputRow.setDirection(1);
		inputRow.setOnTextChangedListener(this::onInputChanged);
		addView(inputRow);

		final var rightAnswerViewLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rightAnswerViewLP.gravity = Gravity.CENTER_HORIZONTAL;
		answerView = new TextView(context);
		answerView.setLayoutParams(rightAnswerViewLP);
		answerView.setTextSize(Prefs.getFontSize() + 4);
		answerView.setTextColor(Prefs.getThemeColor());
		// Shown only when setIsEnable(false) is applied, which onBlink does once the question is
		// finished.
		answerView.setVisibility(View.GONE);
		addView(answerView);

		final var keyboardLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		keyboard = new LetterKeyboard(context);
		keyboard.setLayoutParams(keyboardLP);
		keyboard.setOnLetterClickListener(this::onLetterClick);
		addView(keyboard);

		if (showVolumeControlView) {
			final var volumeControlViewLP = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			volumeControlViewLP.gravity = Gravity.CENTER_HORIZONTAL;
			final var volumeControlView = new VolumeControlView(context);
			volumeControlView.setLayoutParams(volumeControlViewLP);
			volumeControlView.setOnListenRequested(this::onListenRequested);
			addView(volumeControlView);
		}
	}

	@Override
	protected void setIsEnable(final boolean value) {
		// INVISIBLE keeps the keyboard's height, so the layout does not jump. The answer uses GONE
		// and takes no space while hidden.
		keyboard.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		answerView.setVisibility(value ? View.GONE : View.VISIBLE);
		inputRow.setEnabled(value);
	}

	public void setIsQuestionVisible(final boolean visibility) {
		questionView.setVisibility(
				visibility ? View.VISIBLE : View.GONE);
	}
}
