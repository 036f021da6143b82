/*
 * Builds the card shown for each speaking-quiz question, stacking the prompt word, an optional
 * pronunciation line, the learner's recognized answer and the translation. Below the card sits a
 * volume control holding a microphone button that SpeakingQuizView wires up. onBlink fills the
 * texts from the current item, and setUserAnswer hands recognizer output to the AnswerItem, colors
 * the answer by its result and then submits or reveals the question. The code casts questionItem
 * to AnswerItem, so only AnswerItem instances may be set on this view.
 */
package dictionary.quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.DictionaryLookup;

import com.bratenix.dictionarylibrary.controls.VolumeControlView;
import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.eflatoolkit.panels.BasePanel;

import languages.Language;

import symbols.Icon;
import symbols.SymbolIconView;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

import java.util.ArrayList;

public class QuestionView extends com.bratenix.dictionarylibrary.test.QuestionItemView {
	private final LinearLayout card;
	private final TextView wordView;
	/**
	 * Null when DictionaryLookup does not support the native language, which is why it is not
	 * final and is checked before use.
	 */
	private TextView secondaryView;
	private final TextView answerView;
	private final TextView translationView;
	private final SymbolIconView speakButton;

	/**
	 * Captured once at construction and used for every later pronunciation lookup.
	 */
	private final Language settings;

	public QuestionView(Context context) {
		this(context, false);
	}

	@Override
	protected void onBlink() {
		// With no item the three text lines are cleared; the pronunciation line is left as it was.
		if (this.questionItem == null) {
			wordView.setText("");
			answerView.setText("");
			translationView.setText("");
		} else {
			wordView.setText(this.questionItem.getPrompt());
			translationView.setText(((AnswerItem) this.questionItem).getTranslation());
			if (this.questionItem.getUserAnswer() == null) {
				answerView.setText("");
			} else {
				answerView.setText(this.questionItem.getUserAnswer());
				// The color is set only when an answer exists; an empty answer keeps the previous
				// color.
				answerView.setTextColor(this.questionItem.getResult() == AnswerResult.Correct ? CORRECT_COLOR : WRONG_COLOR);
			}

			// Returning early is harmless because the pronunciation lookup is the last step.
			if (null == secondaryView)
				return;

			// The lookup runs on every blink rather than being cached.
			String pronunciation = DictionaryLookup.lookup(context, this.questionItem.getPrompt(), settings);

			if (pronunciation != null)
				secondaryView.setText(pronunciation);
			else
				secondaryView.setText("");
		}
	}

	public SymbolIconView getSpeakBtn() {
		return this.speakButton;
	}

	public void setUserAnswer(ArrayList<String> answer) {
		// Calls arriving with no current item are dropped.
		if (this.questionItem == null)
			return;

		((AnswerItem) this.questionItem).setUserAnswers(answer);

		// If no candidate was stored, the text stays as is, the result is Empty, and the
		// wrong-answer branch runs.
		if (this.questionItem.getUserAnswer() != null)
			answerView.setText(this.questionItem.getUserAnswer());

		// A correct answer is submitted at once; any other result reveals the question, which in
		// SpeakingQuizView brings the controls back.
		if (this.questionItem.getResult() == AnswerResult.Correct) {
			answerView.setTextColor(CORRECT_COLOR);
			submitAnswer();
		} else {
			answerView.setTextColor(WRONG_COLOR);
			notifyQuestionRevealed();
		}
	}

	/**
	 * The volume control's listen request arrives here, and its flag is passed on as isCorrect;
	 * SpeakingQuizView uses that flag to choose the slow speech rate.
	 */
	private void notifyOptionChanged(boolean isCorrect) {
		if (this.listener != null)
			this.listener.onAnswerChecked(questionItem, isCorrect);
	}

	public QuestionView(Context context, boolean isDense) {
		super(context);

		// Base spacing unit; margins, corner radius and elevation are all multiples of it.
		final int margin5 = DimensionUtils.dpToPx(context, 5);

		settings = BasePanel.getAdConfig().getNativeLanguage();

		GradientDrawable gd = new GradientDrawable();
		// Card background is the theme color at 10% opacity.
		gd.setColor(ColorUtils.applyAlpha(Prefs.getThemeColor(),0.1f));
		gd.setCornerRadius(margin5);

		RelativeLayout.LayoutParams cardLpParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		cardLpParams.setMargins(margin5, margin5 * 2, margin5, margin5 * 2);

		card = new LinearLayout(context);
		card.setBackground(gd);
		card.setLayoutParams(cardLpParams);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setElevation(margin5);

		final LinearLayout.LayoutParams wordLpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		wordLpParams.gravity = Gravity.CENTER_HORIZONTAL;
		wordLpParams.setMargins(margin5 * 2,  margin5, margin5 * 2, 0);

		wordView = new TextView(context);
		// Prompt text is five units larger than the preference unless dense, so a font size of 16
		// gives 21, or 16 when dense.
		wordView.setTextSize(Prefs.getFontSize() + (isDense ? 0 : 5));
		wordView.setTextColor(Prefs.getForegroundColor());
		wordView.setTypeface(null, Typeface.BOLD);
		wordView.setLayoutParams(wordLpParams);

		card.addView(wordView);

		// The pronunciation line exists only for languages DictionaryLookup supports.
		if (DictionaryLookup.supports(this.settings.getCode())) {
			LinearLayout.LayoutParams phoneticLpParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			phoneticLpParams.gravity = Gravity.CENTER_HORIZONTAL;
			secondaryView = new TextView(context);
			secondaryView.setTextSize(Prefs.getFontSize() - (isDense ? 2 : 0));
			secondaryView.setTextColor(Prefs.getForegroundColor());
			secondaryView.setTypeface(null, Typeface.ITALIC);
			secondaryView.setLayoutParams(phoneticLpParams);

			card.addView(secondaryView);
		}

		answerView = new TextView(context);
		answerView.setTextSize(Prefs.getFontSize() + (isDense ? 0 : 5));
		answerView.setTextColor(Prefs.getForegroundColor());
		answerView.setTypeface(null, Typeface.BOLD);
		// Shares wordLpParams, so the answer gets the same centering and margins as the prompt.
		answerView.setLayoutParams(wordLpParams);

		card.addView(answerView);

		final LinearLayout.LayoutParams translationLpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		// The translation sits on the right, indented by four units.
		translationLpParams.gravity = Gravity.RIGHT;
		translationLpParams.setMargins(0, margin5, margin5 * 4, margin5 * 2);

		translationView = new TextView(context);
		translationView.setTextSize(Prefs.getFontSize() - (isDense ? 2 : 0));
		translationView.setTextColor(Prefs.getForegroundColor());
		translationView.setTypeface(null, Typeface.ITALIC);
		translationView.setAlpha(0.85f);
		translationView.setLayoutParams(translationLpParams);

		card.addView(translationView);

		final LinearLayout.LayoutParams cardHolderLpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		// The explicit width set below is what sizes the holder; the weight only shares leftover
		// space.
		cardHolderLpParams.weight = 1;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int minDimension = Math.min(dm.widthPixels, dm.heightPixels);
		// The width follows the shorter screen side, so 1080 px gives 723 px normally (0.67 × 1080
		// = 723.6, truncated) or 918 px when dense.
		cardHolderLpParams.width = (int)(minDimension * (isDense ? 0.85f : 0.67f));

		RelativeLayout cardHolder = new RelativeLayout(context);
		cardHolder.setLayoutParams(cardHolderLpParams);
		cardHolder.addView(card);

		addView(cardHolder);

		LinearLayout.LayoutParams volumeControlLpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		volumeControlLpParams.gravity = Gravity.CENTER_HORIZONTAL;

		VolumeControlView volumeControl = new VolumeControlView(context);
		volumeControl.setLayoutParams(volumeControlLpParams);
		// Listen requests are routed through notifyOptionChanged to the panel's listener.
		volumeControl.setOnListenRequested(this::notifyOptionChanged);

		LinearLayout.LayoutParams speakButtonLpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		speakButtonLpParams.gravity = Gravity.CENTER_VERTICAL;
		speakButtonLpParams.setMargins(margin5 * 2,  margin5, margin5 * 2, margin5);
		speakButton = new SymbolIconView(context);
		speakButton.setSymbol(Icon.Microphone);
		speakButton.setSize(DimensionUtils.dpToPx(context, 65));
		speakButton.setLayoutParams(speakButtonLpParams);
		speakButton.setFontColor(Color.argb(255,255,255,255));
		// Starts in the ready color; the recognizer callbacks in SpeakingQuizView switch it
		// between the ready and listening colors.
		speakButton.setBackColor(SpeakingQuizView.READY_COLOR);
		speakButton.setElevation(DimensionUtils.dpToPx(context, 3));

		// The microphone button lives inside the volume control, not on the card.
		volumeControl.addView(speakButton);
		addView(volumeControl);
	}
}
