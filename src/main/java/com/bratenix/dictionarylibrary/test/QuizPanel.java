/*
 * Runs a multiple-choice test over the selected practice list with one QuestionView of four
 * choices. The constructor wires the view's callbacks to the panel: showing a question calls
 * onAnswerSkipped and, when listening, speaks the prompt after 750 ms. Checking calls the panel's
 * onAnswerChecked, a pick shows the controls, and a replay request speaks again. loadNextQuestion
 * asks training for a new question, records it in questionItems and shows it.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.dictionarylibrary.controls.ErrorDialogView;

import app.core.Speech;
import languages.Language;
import utils.Prefs;

/**
 * The multiple-choice test (page 8): a word of the practice list and four meanings to choose
 * from, in the user's own language.
 */
public class QuizPanel extends BaseTestPanel {

    /**
     * Three wrong options plus the answer make the four choices the view is built for.
     */
    private static final int WRONG_OPTIONS = 3;

    private final boolean listening;
    private final Language optionLanguage;
    private final Language promptLanguage;

    public QuizPanel(Activity activity) {
        this(activity, 1, false);
    }

    /**
     * In listening mode the prompt, in the user's own language, is heard rather than read, and
     * the options are in the other language.
     */
    protected QuizPanel(Activity activity, int testType, boolean listening) {
        super(activity, testType);
        this.listening = listening;
        Language nativeLanguage = getAdConfig().getNativeLanguage();
        // The two languages swap with the mode: reading asks in the next language with native
        // options, and listening asks in the native language with options in the next language.
        promptLanguage = listening ? nativeLanguage : getAdConfig().getNextLanguage();
        optionLanguage = listening ? getAdConfig().getNextLanguage() : nativeLanguage;

        questionView = new QuestionView(context, listening, false, WRONG_OPTIONS + 1);
        questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {
            @Override
            public void onQuestionShown(QuestionItem questionItem) {
                onAnswerSkipped(questionItem);
                if (QuizPanel.this.listening) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> speak(questionItem, false), 750);
                }
            }

            @Override
            public void onQuestionAnswered(QuestionItem questionItem) {
                QuizPanel.this.onAnswerChecked(questionItem);
            }

            @Override
            public void onQuestionRevealed(QuestionItem questionItem) {
                showControls();
            }

            @Override
            public void onAnswerChecked(QuestionItem questionItem, boolean slow) {
                speak(questionItem, slow);
            }
        });
        contentLayout.addView(questionView, 0);
        // Comes last, once questionView exists and sits at the top of contentLayout.
        startTest();
    }

    private void speak(QuestionItem questionItem, boolean slow) {
        // Speaks the prompt in promptLanguage, at rate 0.4 for slow replays and at the stored
        // speech rate otherwise, and hands what Speech returns to ErrorDialogView.showError.
        ErrorDialogView.showError(getRoot(), activity, Speech.speakWithRate(questionItem.getPrompt(),
                promptLanguage.getCode(), slow ? 0.4f : Prefs.getSpeechRate()));
    }

    @Override
    protected void loadNextQuestion() {
        GeneratedQuestion question = training.createQuestion(optionLanguage.getCode(),
                TrainingListManager.getInstance().getSelectedList().getListId(),
                TrainingListManager.getInstance().isMemorizedTest(), WRONG_OPTIONS);
        // 2 marks the question as listening, 0 as reading.
        question.setQuestionType(listening ? 2 : 0);
        questionItems.add(question);
        questionView.setQuestionItem(question);
    }
}
