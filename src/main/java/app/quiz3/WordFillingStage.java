/*
 * Runs a letter-filling stage over the entries loaded from the data files. Each filtered headword
 * longer than three characters is lower-cased and paired with its translation, then shown in a
 * LetterQuizView set to reveal the answer. Answer events from the view toggle NextBar and score
 * the answer. Next advances through nextQuestion until finishStage.
 */
package app.quiz3;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.quiz2.LetterQuizView;
import app.quiz2.WordQuestion;

import com.bratenix.dictionarylibrary.test.NextBar;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView.QuestionActionListener;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import dictionary.search.DictionaryRepository;

import app.ui.ConfirmDialog;

import utils.Strings;

import java.util.ArrayList;
import java.util.Locale;

public class WordFillingStage extends QuizStage {
    private final NextBar nextBar;
    private final LetterQuizView fillPanel;

    public WordFillingStage(Activity activity, String[] dataFiles) {
        super(activity, dataFiles);

        this.stageType = 2;
        this.stageName = Strings.get(this.context, "wordFilling");


        // Full width and anchored to the bottom of the content area, where the other stages use a
        // centred view of wrapped width.
        RelativeLayout.LayoutParams rv_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rv_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.fillPanel = new LetterQuizView(this.context, this.fromLanguage);
        this.fillPanel.setLayoutParams(rv_lp);
        this.fillPanel.setShowAnswer(true);
        this.fillPanel.setOnQPActionListener(new QuestionActionListener() {
            @Override
            public void onQuestionShown(QuestionItem questionItem) {
                // 4 is View.INVISIBLE; the bar stays hidden until the question is answered.
                nextBar.setPanelVisibility(4);
                nextBar.setNextVisibility(4);
            }

            @Override
            public void onQuestionAnswered(QuestionItem questionItem) {
                // Scores the answer and enables Next, which stays hidden until onQuestionRevealed.
                nextBar.setNextVisibility(4);
                nextBar.setNextEnabled(true);
                nextBar.setPanelVisibility(View.VISIBLE);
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
        this.contentPanel.addView(this.fillPanel);


        LinearLayout.LayoutParams nextbar_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nextbar_lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.nextBar = new NextBar(this.context, new NextBar.Listener() {
            @Override
            public void onSubmit() {
                fillPanel.submitAnswer();
            }

            @Override
            public void onNext() {
                // Disabled first so repeated taps can't advance more than one question.
                nextBar.setNextEnabled(false);
                nextQuestion();
            }
        });
        this.nextBar.setLayoutParams(nextbar_lp);
        this.controlPanel.addView(nextBar);

        ArrayList words = DictionaryRepository.loadWords(this.context, dataFiles);
        if (words != null) {
            words = this.questionFilter.filter(words, this.fromLanguage);

            for (Object w : words) {
                WordEntry entry = (WordEntry) w;
                TrainingItem ti = TrainingDBHelper.getInstance(this.context).getItemByWord(entry.getLangCode1(), entry.getHeadword());
                // createQuestion returns null for short headwords; those entries are skipped, so
                // the list can be shorter than the filtered words.
                WordQuestion question = createQuestion(entry, ti != null ? ti.getItemId() : -1);

                if (question != null) {
                    // Type 1 marks these as letter-filling questions.
                    question.setQuestionType(1);
                    this.questions.add(question);
                }
            }
        } else {
            // On a null load result only this dialog appears, and the list stays empty.
            ConfirmDialog.showDialog(this, "Error!", "The data file cannot read!");
        }
    }

    private WordQuestion createQuestion(WordEntry entry, int trainingItemId) {
        // Headwords of three characters or fewer are rejected: "cat" (3) gives null, while "house"
        // (5) gives a question. Lower-casing uses the source-language locale, so that language's
        // case rules apply.
        if (entry.getHeadword().length() > 3) {
            return new WordQuestion(entry.getHeadword().toLowerCase(new Locale(this.fromLanguage)), entry.getTranslation(), trainingItemId);
        }
        return null;
    }

    private void nextQuestion() {
        questionIndex++;
        // The index reaching the list size means every question has been shown.
        if (questionIndex >= questions.size()) {
            finishStage();
        } else {
            fillPanel.setQuestionItem((QuestionItem) questions.get(questionIndex));
            reportProgress(questionIndex + 1, questions.size());
        }
    }

    @Override
    public void startQuestions() {
        // With no questions the stage finishes at once, reporting score 0.
        if (this.questions.size() > 0) {
            nextQuestion();
        } else {
            finishStage();
        }
    }
}
