/*
 * Runs a two-choice word test. Words loaded from the data files are filtered for the source
 * language, and each becomes a GeneratedQuestion whose right answer is its translation and whose
 * one wrong option is another entry's translation. The QuestionView shows them one at a time, and
 * its callbacks drive the NextBar through hidden, answered and revealed states and record each
 * answer. Submit and Next on the bar call back into the view and into showNextQuestion. The prompt
 * is spoken shortly after each question appears and again when the answer is checked.
 */
package app.quiz3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.NextBar;
import com.bratenix.dictionarylibrary.test.GeneratedQuestion;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.test.QuestionView;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import app.ui.ConfirmDialog;

import dictionary.search.DictionaryRepository;

import utils.Strings;

import java.util.ArrayList;

public class TestQuiz extends QuizStage {

    private final QuestionView questionView;
    private final NextBar answerPanel;

    public TestQuiz(Activity context, String[] dataFiles) {
        super(context, dataFiles);
        stageType = 3;
        stageName = Strings.get(this.context, "listTest");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        questionView = new QuestionView(this.context, true, false, 2);
        questionView.setLayoutParams(lp);
        questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {

            // Speaks the prompt with the flag false; onAnswerChecked instead passes whether the
            // answer was right.
            private void speakWord(QuestionItem qi) {
                TestQuiz.this.speak(qi.getPrompt(), false);
            }

            @Override
            public void onQuestionShown(QuestionItem item) {
                answerPanel.setPanelVisibility(View.INVISIBLE);
                answerPanel.setNextVisibility(View.INVISIBLE);
                if (item != null) {
                    // Speech waits 750 ms on the main looper, so it comes after the question is
                    // shown. A null item gets no speech.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> speakWord(item), 750);
                }
            }

            @Override
            public void onQuestionAnswered(QuestionItem item) {
                answerPanel.setNextVisibility(View.INVISIBLE);
                // Re-enables Next, which onNext disabled, while keeping it hidden until
                // onQuestionRevealed.
                answerPanel.setNextEnabled(true);
                answerPanel.setPanelVisibility(View.VISIBLE);
                recordAnswer(item);
            }

            @Override
            public void onAnswerChecked(QuestionItem item, boolean isCorrect) {
                if (item != null) {
                    speak(item.getPrompt(), isCorrect);
                }
            }

            @Override
            public void onQuestionRevealed(QuestionItem item) {
                answerPanel.setNextVisibility(View.VISIBLE);
            }

        });
        contentPanel.addView(questionView);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        answerPanel = new NextBar(this.context, new NextBar.Listener() {
            @Override
            public void onSubmit() {
                questionView.submitAnswer();
            }

            @Override
            public void onNext() {
                // Disabling Next here stops a second tap from advancing again before the new
                // question is answered.
                answerPanel.setNextEnabled(false);
                showNextQuestion();
            }
        });
        answerPanel.setLayoutParams(lp2);
        controlPanel.addView(answerPanel);

        // Load the words from the data files.
        ArrayList<WordEntry> dicWords = DictionaryRepository.loadWords(this.context, this.dataFiles);
        // A null list means the files could not be read. An error dialog is shown and no questions
        // are added, so startQuestions will finish the stage straight away.
        if (dicWords != null) {
            ArrayList<WordEntry> filteredWords = questionFilter.filter(dicWords, fromLanguage);
            // An empty filtered list never enters this loop, so nextInt is never called with zero.
            for (WordEntry r : filteredWords) {
                // Pick a random other record as the wrong answer, giving up after 10 tries.
                WordEntry decoyRec = null;
                // After 10 picks that all share r's answer, the last pick is kept anyway; with a
                // single filtered word this always happens.
                for (int i = 0; i < 10; ++i) {
                    // The pick is uniform over the whole filtered list, r included. When r itself
                    // comes up, its translation matches and the loop draws again.
                    decoyRec = filteredWords.get(DictionaryRepository.random.nextInt(filteredWords.size()));
                    // Records are compared by answer text, so the two options always differ.
                    if (!decoyRec.getTranslation().equals(r.getTranslation()))
                        break;
                }
                // The training item is found by the entry's first language code and its headword.
                // An entry without one gets the id -1.
                TrainingItem ti = TrainingDBHelper.getInstance(this.context)
                        .getItemByWord(r.getLangCode1(), r.getHeadword());
                GeneratedQuestion qi = new GeneratedQuestion(
                        r.getHeadword(), r.getTranslation(),
                        new String[] {decoyRec.getTranslation()},
                        ti != null ? ti.getItemId() : -1);
                qi.setQuestionType(2);
                questions.add(qi);
            }
        } else {
            ConfirmDialog.showDialog(this, "Error!", "The data file cannot read!");
        }
    }

    private void showNextQuestion() {
        // The index is advanced before it is read, so it names the question on screen. With two
        // questions, progress goes 1 of 2, then 2 of 2, and the third call finishes the stage.
        questionIndex++;
        if (questionIndex >= questions.size()) {
            finishStage();
        } else {
            questionView.setQuestionItem((QuestionItem) questions.get(questionIndex));
            reportProgress(questionIndex + 1, questions.size());
        }
    }

    @Override
    public void startQuestions() {
        // With nothing queued, for example after the read-error dialog, the stage ends
        // immediately.
        if (questions.size() > 0) {
            showNextQuestion();
        } else {
            finishStage();
        }
    }

}
