/*
 * Runs a translation test over the entries loaded from the data files. Each filtered entry becomes
 * a generated question that has its own translation as the answer and one other entry's
 * translation, drawn at random, as the wrong option. Events from the question view toggle NextBar
 * and score each answer. Next steps through nextQuestion until finishStage is reached.
 */
package app.quiz3;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.GeneratedQuestion;
import com.bratenix.dictionarylibrary.test.NextBar;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView.QuestionActionListener;
import com.bratenix.dictionarylibrary.test.QuestionView;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import dictionary.search.DictionaryRepository;

import app.ui.ConfirmDialog;

import utils.Strings;

import java.util.ArrayList;

public class TestStage extends QuizStage {
    private final NextBar nextBar;
    private final QuestionView testPanel;

    public TestStage(Activity activity, String[] dataFiles) {
        super(activity, dataFiles);

        // Type code 1, reported when the stage finishes.
        this.stageType = 1;
        this.stageName = Strings.get(this.context, "title_activity_test");

        RelativeLayout.LayoutParams rv_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rv_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rv_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.testPanel = new QuestionView(this.context, false, false, 2);
        this.testPanel.setLayoutParams(rv_lp);
        this.testPanel.setOnQPActionListener(new QuestionActionListener() {
            @Override
            public void onQuestionShown(QuestionItem questionItem) {
                // Both NextBar parts are hidden (4 is View.INVISIBLE) while a new question is
                // open.
                nextBar.setPanelVisibility(4);
                nextBar.setNextVisibility(4);
            }

            @Override
            public void onQuestionAnswered(QuestionItem questionItem) {
                nextBar.setNextVisibility(4);
                nextBar.setNextEnabled(true);
                nextBar.setPanelVisibility(View.VISIBLE);
                // Next is enabled but stays hidden until onQuestionRevealed; the score is updated
                // once per answer here.
                recordAnswer(questionItem);
            }

            @Override
            public void onQuestionRevealed(QuestionItem questionItem) {
                nextBar.setNextVisibility(View.VISIBLE);

            }

            @Override
            public void onAnswerChecked(QuestionItem questionItem, boolean isCorrect) {

            }
        });
        this.contentPanel.addView(this.testPanel);


        LinearLayout.LayoutParams nextbar_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nextbar_lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.nextBar = new NextBar(this.context, new NextBar.Listener() {
            @Override
            public void onSubmit() {
                testPanel.submitAnswer();
            }

            @Override
            public void onNext() {
                // Disabled before advancing so one answer can't be skipped by a double tap.
                nextBar.setNextEnabled(false);
                nextQuestion();
            }
        });
        this.nextBar.setLayoutParams(nextbar_lp);
        this.controlPanel.addView(nextBar);

        // On a null result an error dialog is shown and no questions are built.
        ArrayList words = DictionaryRepository.loadWords(this.context, dataFiles);
        if (words != null) {
            words = this.questionFilter.filter(words, this.fromLanguage);

            for (Object w : words) {
                WordEntry entry1 = (WordEntry) w;

                WordEntry entry2 = null;
                // Up to 10 random picks are tried to find an entry with another translation. With
                // a single word, or after 10 bad draws, the two choices can still be identical.
                for (int score = 0; score < 10; score++) {
                    // entry1 itself comes from words, so the size is at least 1 and nextInt never
                    // gets a bound of 0.
                    entry2 = (WordEntry) words.get(DictionaryRepository.random.nextInt(words.size()));

                    // Compares translations, so an entry with the same translation is not taken.
                    if (!entry2.getTranslation().equals(entry1.getTranslation())) break;
                }

                // The training id comes from the record matching the language and headword, or is
                // -1 when there is none.
                TrainingItem ti = TrainingDBHelper.getInstance(this.context).getItemByWord(entry1.getLangCode1(), entry1.getHeadword());
                GeneratedQuestion generatedQuestion = new GeneratedQuestion(
                        entry1.getHeadword(), entry1.getTranslation(),
                        new String[]{entry2.getTranslation()},
                        ti != null ? ti.getItemId() : -1);
                // Type 0 marks these as generated choice questions.
                generatedQuestion.setQuestionType(0);
                this.questions.add(generatedQuestion);
            }

        } else {
            ConfirmDialog.showDialog(this, "Error!", "The data file cannot read!");
        }
    }

    private void nextQuestion() {
        // Starts from -1, so the first call shows item 0 as question 1 of n; once the index
        // reaches n the stage finishes.
        questionIndex++;
        if (questionIndex >= questions.size()) {
            finishStage();
        } else {
            testPanel.setQuestionItem((QuestionItem) questions.get(questionIndex));
            reportProgress(questionIndex + 1, questions.size());
        }
    }

    @Override
    public void startQuestions() {
        // An empty list ends the stage at once with score 0.
        if (this.questions.size() > 0) {
            nextQuestion();
        } else {
            finishStage();
        }
    }
}
