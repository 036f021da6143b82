/*
 * Runs a writing quiz stage. Each filtered word from the data files is turned into a
 * WritingQuestionItem by a factory and tagged with the word's training item id; entries the
 * factory rejects are skipped. The WritingQuestionView is told not to show the question, and it is
 * the answer text, not the prompt, that is spoken 750 ms after each question appears and again
 * when it is checked. Its callbacks and the NextBar pass control back and forth: Submit asks the
 * view to check, answering records the result, revealing shows Next, and Next advances to the next
 * question or finishes the stage.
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
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.writing.WritingQuestionItem;
import com.bratenix.dictionarylibrary.writing.WritingQuestionView;
import com.bratenix.eflatoolkit.panels.BasePanel;

import app.ui.ConfirmDialog;

import dictionary.search.DictionaryRepository;

import utils.Strings;

import java.util.ArrayList;

public class WritingQuiz extends QuizStage {

    private final WritingQuestionView questionView;
    private final NextBar answerPanel;

    public WritingQuiz(Activity context, String[] dataFiles) {
        super(context, dataFiles);
        stageType = 5;
        stageName = Strings.get(this.context, "listWri");

        // The view is full width and pinned to the bottom; unlike the other stages, it is not
        // centered horizontally.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        questionView = new WritingQuestionView(this.context, true);
        questionView.setIsQuestionVisible(false);
        questionView.setLayoutParams(lp);
        questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {

            // Speaks the answer rather than the prompt, with the flag false; onAnswerChecked
            // passes whether the answer was right.
            private void speakWord(QuestionItem qi) {
                WritingQuiz.this.speak(qi.getAnswer(), false);
            }

            @Override
            public void onQuestionShown(QuestionItem item) {
                answerPanel.setPanelVisibility(View.INVISIBLE);
                answerPanel.setNextVisibility(View.INVISIBLE);
                if (item != null) {
                    // The 750 ms delay on the main looper puts speech after the question appears;
                    // a null item is skipped.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> speakWord(item), 750);
                }
            }

            @Override
            public void onQuestionAnswered(QuestionItem item) {
                answerPanel.setNextVisibility(View.INVISIBLE);
                // Re-enables Next, which onNext disabled, but leaves it hidden until
                // onQuestionRevealed.
                answerPanel.setNextEnabled(true);
                answerPanel.setPanelVisibility(View.VISIBLE);
                recordAnswer(item);
            }
            
            @Override
            public void onAnswerChecked(QuestionItem item, boolean isCorrect) {
                if (item != null) {
                    speak(item.getAnswer(), isCorrect);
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
                // Next stays disabled until the new question is answered, so extra taps cannot
                // skip ahead.
                answerPanel.setNextEnabled(false);
                showNextQuestion();
            }
        });
        answerPanel.setLayoutParams(lp2);
        controlPanel.addView(answerPanel);

        // One factory, built from the native language code in BasePanel's ad config, is reused for
        // every entry.
        WritingQuestionItem.Factory factory = new WritingQuestionItem.Factory(
                BasePanel.getAdConfig().getNativeLanguage().getCode());
        // Load the words from the data files.
        ArrayList<WordEntry> dicWords = DictionaryRepository.loadWords(this.context, this.dataFiles);
        // A null list means the files could not be read. The error dialog is shown, nothing is
        // queued, and startQuestions ends the stage at once.
        if (dicWords != null) {
            for (WordEntry r : questionFilter.filter(dicWords, fromLanguage)) {
                TrainingItem ti = TrainingDBHelper.getInstance(this.context)
                        .getItemByWord(r.getLangCode1(), r.getHeadword());
                // The id -1 marks an entry with no training item. The factory may return null for
                // an entry; that entry is then left out, so the queue can be shorter than the
                // filtered list.
                WritingQuestionItem qi = factory.createFromRecord(r, ti != null ? ti.getItemId() : -1);
                if (qi != null) {
                    qi.setQuestionType(2);
                    questions.add(qi);
                }
            }
        } else {
            ConfirmDialog.showDialog(this, "Error!", "The data file cannot read!");
        }
    }

    private void showNextQuestion() {
        // The index is advanced before use. With one question, the first call shows it at index 0
        // as 1 of 1, and the next call finishes the stage.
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
        if (questions.size() > 0) {
            showNextQuestion();
        } else {
            finishStage();
        }
    }

}
