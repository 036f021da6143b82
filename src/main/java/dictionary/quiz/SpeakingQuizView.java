/*
 * A speaking quiz panel: each question shows a word in the learner's native language, speaks it,
 * and grades what the learner says into the microphone. A new question is spoken at the normal
 * rate 750 ms after it appears. A tap on the speak button checks the microphone permission and
 * starts the SpeechInput recognizer, whose results go to QuestionView.setUserAnswer for grading.
 * Busy and ready callbacks from the recognizer toggle the button. The recognizer is paused before
 * each spoken prompt and when the test ends, and released when the panel is hidden.
 */
package dictionary.quiz;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.Speech;
import app.core.SpeechInput;
import app.ui.ConfirmDialog;
import app.ui.SlideToast;

import com.bratenix.dictionarylibrary.controls.ErrorDialogView;
import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;

import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;

public class SpeakingQuizView extends BaseTestPanel {
	private final SpeechInput recognizer;

	/**
	 * Button background while the recognizer is busy listening.
	 */
	static final int LISTENING_COLOR = Color.argb(255, 13, 199, 23);
	/**
	 * Button background while the recognizer is ready for a tap.
	 */
	static final int READY_COLOR = Color.argb(255, 198, 12, 19);

	public SpeakingQuizView(Activity activity) {
		super(activity, 10);

		RelativeLayout.LayoutParams lpQuestionView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		questionView = new QuestionView(context);
		questionView.setLayoutParams(lpQuestionView);
		questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {
			@Override
			public void onQuestionShown(QuestionItem questionItem) {
			    onAnswerSkipped(questionItem);
				// Speaks the prompt at the preferred rate after 750 ms on the main thread.
				new Handler(Looper.getMainLooper()).postDelayed(() -> speakNormal(), 750);
			}

			@Override
			public void onQuestionAnswered(QuestionItem questionItem) {
			    SpeakingQuizView.this.onAnswerChecked(questionItem);
			}

			@Override
			public void onAnswerChecked(QuestionItem questionItem, boolean isCorrect) {
				// The flag is passed on as speakSlowly, so true plays the word at rate 0.4 and
				// false at the preferred rate.
				speakWord(isCorrect);
			}

			@Override
			public void onQuestionRevealed(QuestionItem questionItem) {
			    showControls();
			}

			private void speakNormal() {
				speakWord(false);
			}
		});
		((QuestionView)questionView).getSpeakBtn().setOnClickListener(this::onSpeakClicked);

		contentLayout.addView(questionView, 0);

		// For an unsupported language the button is disabled and a dialog explains why; the
		// controls are not shown.
		boolean supported = Speech.isSupportedLanguage(BasePanel.getAdConfig().getNativeLanguage().getCode());

		if (supported)
			showControls();
		else {
			((QuestionView)questionView).getSpeakBtn().setEnabled(false);
			ConfirmDialog.showDialog(getRoot(), "This feature is not supported for " + BasePanel.getAdConfig().getNativeLanguage().getName(), "You can change your native language from the app settings.");
		}

		// Created after the support check, so the recognizer exists even when the language is
		// unsupported.
		recognizer = new SpeechInput(
				context,
				BasePanel.getAdConfig().getNativeLanguage().getCode(),
				new SpeechInput.Listener() {
					// Re-enables the button, including one disabled by the unsupported-language
					// branch above.
					@Override
					public void onReady() {
						((QuestionView)questionView).getSpeakBtn().setEnabled(true);
						((QuestionView)questionView).getSpeakBtn().setBackColor(READY_COLOR);
					}

					// Disabling the button while listening keeps a second tap from starting
					// another session.
					@Override
					public void onBusy() {
						((QuestionView)questionView).getSpeakBtn().setEnabled(false);
						((QuestionView)questionView).getSpeakBtn().setBackColor(LISTENING_COLOR);
					}

					@Override
					public void onError(String message) {
						SlideToast.showMessageWithDuration(getRoot(), message, Icon.Exclamation, 3000);
					}

					// Recognized candidates go straight to grading.
					@Override
					public void onResult(ArrayList<String> words) {
						((QuestionView)questionView).setUserAnswer(words);
					}
				});
	}

	/**
	 * The prompt is always the word in the native language: when the native code equals the item's
	 * second language code, the two words are swapped.
	 */
	private AnswerItem toAnswerItem(TrainingItem item) {
		String word1, word2;
		String langCode = BasePanel.getAdConfig().getNativeLanguage().getCode();
		if (langCode.equals(item.getLangCode2())) {
			word1 = item.getWord2();
			word2 = item.getWord1();
		} else {
			word1 = item.getWord1();
			word2 = item.getWord2();
		}

		return new AnswerItem(word1, word2, item.getItemId());
	}

	private TrainingItem pickQuestion() {
		// Up to three attempts to pick an item that is not already in this test
		TrainingItem item = null;
		for (int i = 0; i < 3; ++i) {
			item = training.getRandomItemToAsk(
					TrainingListManager.getInstance().getSelectedList().getListId(),
					TrainingListManager.getInstance().isMemorizedTest(),
					Prefs.getTestMode());
			// A null pick just uses up one attempt; after three attempts the last pick is returned
			// even if it is null or already in the test.
			if (item != null) {
				boolean found = false;
				for (QuestionItem qi : questionItems) {
					if (qi.getWordItemId() == item.getItemId()) {
						found = true;
						break;
					}
				}
				if (!found)
					break;
			}
		}
		return item;
	}

	private void speakWord(boolean speakSlowly) {
		// Recognition is paused even when there is no current item to speak.
		recognizer.onPause();

		if (questionView.getQuestionItem() == null)
			return;

		Speech.SpeechResult speechResult = Speech.speakWithRate(
				questionView.getQuestionItem().getPrompt(),
				BasePanel.getAdConfig().getNativeLanguage().getCode(),
				speakSlowly ? 0.4f : Prefs.getSpeechRate());

		ErrorDialogView.showError(getRoot(), activity, speechResult);
	}

	private void startListening() {
		// Runtime permission checks apply only from API 23; older versions skip straight to
		// listening.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

			// Should we show a rationale?
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.RECORD_AUDIO)) {
				ConfirmDialog.showDialog(getRoot(),
						Strings.get(context, "micPermTitle"),
						Strings.get(context, "micPermMessage"));
			}
			// This tap ends after the request, without starting the recognizer.
			ActivityCompat.requestPermissions(activity,
					new String[]{android.Manifest.permission.RECORD_AUDIO},
					1);
			return;
		}

		recognizer.startListening();
	}

	private void onSpeakClicked(View view) {
		startListening();
	}

	@Override
	protected void endTest() {
		((QuestionView)questionView).getSpeakBtn().setVisibility(View.INVISIBLE);
		// The recognizer is paused before the base class finishes the test.
		recognizer.onPause();

		super.endTest();
	}

	@Override
	protected void loadNextQuestion() {
		if (questionItems == null)
			questionItems = new ArrayList<>();

		TrainingItem item = pickQuestion();
		// When no item is found, no question is added and the view keeps its current item.
		if (item != null) {
			AnswerItem answerItem = this.toAnswerItem(item);

			answerItem.setQuestionType(3);
			// Adding the item before showing it lets the next pickQuestion treat it as already
			// asked.
			questionItems.add(answerItem);
			questionView.setQuestionItem(answerItem);
		}
	}

	@Override
	protected void showControls() {
		((QuestionView)questionView).getSpeakBtn().setVisibility(View.VISIBLE);

		super.showControls();
	}

	@Override
	public void onPanelHidden() {
		// Release happens before the base class handles the hide.
		recognizer.release();

		super.onPanelHidden();
	}
}
