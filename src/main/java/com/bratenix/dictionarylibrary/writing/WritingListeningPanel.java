/*
 * Runs a listening test: the answer word is spoken in the native language and the user spells it
 * on a letter keyboard, with the prompt text kept hidden. The constructor builds a
 * WritingQuestionView with a volume control and wires its events back into the base test panel. It
 * starts the test only if speech supports the native language. Each question comes from
 * loadNextQuestion, which picks a training item, wraps it with the factory and shows it. Once a
 * question is shown, speech is scheduled on the main thread after a delay.
 */
package com.bratenix.dictionarylibrary.writing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.controls.ErrorDialogView;
import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.eflatoolkit.panels.BasePanel;

import utils.Prefs;

import java.util.ArrayList;

import app.core.Speech;
import app.ui.ConfirmDialog;

public class WritingListeningPanel
		extends
		BaseTestPanel {
	// field
	private final WritingQuestionItem.Factory questionFactory;

	// private
	private TrainingItem pickWord() {
		// Up to three random picks are tried to avoid a word already in questionItems. If all
		// three repeat, the last pick is returned anyway, and null is returned only when the final
		// pick was null.
		TrainingItem word = null;
		for (int i = 0; i < 3; i++) {
			// The selected list is read again on every try.
			final var trainingList = TrainingListManager.getInstance().getSelectedList().getListId();
			word = training.getRandomItemToAsk(trainingList,
					TrainingListManager.getInstance().isMemorizedTest(),
					Prefs.getTestMode());
			if (word != null) {
				boolean match = false;
				for (final var questionItem : questionItems) {
					if (questionItem.getWordItemId() == word.getItemId()) {
						match = true;
						break;
					}
				}
				if (!match)
					return word;
			}
		}
		return word;
	}

	private void speakQuestion(final boolean overrideSetting) {
		// Nothing is spoken before a question has been set on the view.
		final var qi = questionView.getQuestionItem();
		if (qi == null)
			return;
		final var lang = BasePanel.getAdConfig().getNativeLanguage().getCode();
		// The answer, not the prompt, is spoken. A request from the volume control forces a slow
		// rate of 0.4 instead of the saved speech rate.
		final var res = Speech.speakWithRate(
				qi.getAnswer(),
				lang,
				overrideSetting ? 0.4f : Prefs.getSpeechRate());
		// The result of the speech call is handed to ErrorDialogView on every call.
		ErrorDialogView.showError(getRoot(), activity, res);
	}

	@Override
	protected void loadNextQuestion() {
		if (questionItems == null)
			questionItems = new ArrayList<>();

		final var word = pickWord();
		if (word != null) {
			final var qi = questionFactory.createFromWord(word);
			// This panel sets type 2 and the writing panel sets 1. The item only stores the value
			// and returns it from getQuestionType.
			qi.setQuestionType(2);
			questionItems.add(qi);
			questionView.setQuestionItem(qi);
		}
	}

	// ctor
	public WritingListeningPanel(final Activity activity) {
		super(activity, 5);

		final var contentLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		questionView = new WritingQuestionView(context, true);
		questionView.setLayoutParams(contentLayoutParams);
		questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {
			private void speakQuestionAgain() {
				speakQuestion(false);
			}

			@Override
			public void onQuestionShown(final QuestionItem questionItem) {
				onAnswerSkipped(questionItem);
				// speakQuestion reads whatever question the view holds 750 ms later, not
				// necessarily the one passed in here.
				new Handler(Looper.getMainLooper()).postDelayed(
						this::speakQuestionAgain,
						750);
			}

			@Override
			public void onQuestionAnswered(final QuestionItem questionItem) {
				WritingListeningPanel.this.onAnswerChecked(questionItem);
			}

			@Override
			public void onAnswerChecked(final QuestionItem questionItem,
					final boolean overrideSetting) {
				// overrideSetting comes from the volume control's userRequest flag.
				speakQuestion(overrideSetting);
			}

			@Override
			public void onQuestionRevealed(final QuestionItem questionItem) {
				showControls();
			}
		});
		contentLayout.addView(questionView, 0);

		// questionfactory
		final var lang = BasePanel.getAdConfig().getNativeLanguage().getCode();
		questionFactory = new WritingQuestionItem.Factory(lang);

		// initial
		if (Speech.isSupportedLanguage(BasePanel.getAdConfig().getNativeLanguage().getCode()))
			startTest();
		else
			ConfirmDialog.showDialog(
					getRoot(),
					"This feature is not supported for "
							+ BasePanel.getAdConfig().getNativeLanguage().getName(),
					"You can change your native language from the app settings.");
	}
}
