/*
 * Runs a writing test: the prompt text is shown and the user spells the matching word on a letter
 * keyboard. It follows the listening panel but has no speech. The constructor builds a
 * WritingQuestionView with the prompt made visible, routes its events to the base test panel and
 * starts the test at once. loadNextQuestion picks a training item, turns it into a
 * WritingQuestionItem of type 1 and shows it.
 */
package com.bratenix.dictionarylibrary.writing;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.eflatoolkit.panels.BasePanel;

import utils.Prefs;

import java.util.ArrayList;

public class WritingPanel
		extends
		BaseTestPanel {
	// field
	private final WritingQuestionItem.Factory questionFactory;

	// private
	private TrainingItem pickWord() {
		// A word already asked is picked again up to three times in total. After three repeats the
		// last pick is used, and null is returned if the final pick was null.
		TrainingItem word = null;
		for (var i = 0; i < 3; i++) {
			final var trainingList = TrainingListManager.getInstance().getSelectedList().getListId();
			word = training.getRandomItemToAsk(trainingList,
					TrainingListManager.getInstance().isMemorizedTest(),
					Prefs.getTestMode());
			if (word != null) {
				var match = false;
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

	@Override
	protected void loadNextQuestion() {
		if (questionItems == null)
			questionItems = new ArrayList<>();

		final var word = pickWord();
		if (word != null) {
			final var qi = questionFactory.createFromWord(word);
			// The item stores this type and returns it from getQuestionType.
			qi.setQuestionType(1);
			questionItems.add(qi);
			questionView.setQuestionItem(qi);
		}
	}

	// ctor
	public WritingPanel(final Activity activity) {
		super(activity, 2);

		final var contentLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		questionView = new WritingQuestionView(context);
		questionView.setLayoutParams(contentLayoutParams);
		((WritingQuestionView) questionView).setIsQuestionVisible(true);
		questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {
			@Override
			public void onQuestionShown(final QuestionItem questionItem) {
				// Showing a new question is reported to the base panel through onAnswerSkipped.
				onAnswerSkipped(questionItem);
			}

			@Override
			public void onQuestionAnswered(final QuestionItem questionItem) {
				WritingPanel.this.onAnswerChecked(questionItem);
			}

			@Override
			public void onAnswerChecked(final QuestionItem questionItem,
					final boolean overrideSetting) {
			}

			@Override
			public void onQuestionRevealed(final QuestionItem questionItem) {
				// Fires once every letter matches, bringing back the panel's controls.
				showControls();
			}
		});
		contentLayout.addView(questionView, 0);

		// questionFactory
		final var lang = BasePanel.getAdConfig().getNativeLanguage().getCode();
		questionFactory = new WritingQuestionItem.Factory(lang);

		// initialize
		startTest();
	}
}
