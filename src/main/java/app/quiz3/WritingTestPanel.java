/*
 * Typing quiz stage: the constructor loads the dictionary records from dataFiles and lets
 * questionFilter choose which to use. It then builds one writing question per chosen word, linked
 * to the word's training-database item when there is one. Questions are shown one at a time in a
 * WritingQuestionView, with a NextBar for submitting and moving on, and the stage finishes after
 * the last one. When the records cannot be loaded, an error dialog is shown and no questions are
 * added here.
 */
package app.quiz3;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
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

import utils.Strings;

import app.ui.ConfirmDialog;
import dictionary.search.DictionaryRepository;

import java.util.ArrayList;

/**
 * Quiz stage that asks the learner to type each word; questions are built from the dictionary
 * records in dataFiles once, in the constructor.
 */
public class WritingTestPanel extends QuizStage
{
    private final WritingQuestionView questionView;
    private final NextBar answerBar;

    public WritingTestPanel(Activity activity, String[] dataFiles)
    {
        super(activity, dataFiles);

        this.stageType = 4;
        this.stageName = Strings.get(context, "title_activity_writing_test");

        RelativeLayout.LayoutParams question_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        question_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        questionView = new WritingQuestionView(context, false);
        questionView.setIsQuestionVisible(true);
        questionView.setLayoutParams(question_params);
        // Bar flow: hidden when a question appears, shown with next enabled but invisible after an
        // answer, and next made visible only after the reveal.
        questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {
            @Override
            public void onQuestionShown(QuestionItem qi)
            {
                answerBar.setPanelVisibility(View.INVISIBLE);
                answerBar.setNextVisibility(View.INVISIBLE);
            }

            @Override
            public void onQuestionAnswered(QuestionItem qi)
            {
                answerBar.setNextVisibility(View.INVISIBLE);
                answerBar.setNextEnabled(true);
                answerBar.setPanelVisibility(View.VISIBLE);

                // Recorded on answer, before the reveal and before next is offered.
                recordAnswer(qi);
            }

            @Override
            public void onAnswerChecked(QuestionItem qi, boolean isCorrect)
            {
            }

            @Override
            public void onQuestionRevealed(QuestionItem qi)
            {
                answerBar.setNextVisibility(View.VISIBLE);
            }
        });
        contentPanel.addView(questionView);

        LinearLayout.LayoutParams small_button_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        small_button_params.gravity = Gravity.CENTER_HORIZONTAL;

        answerBar = new NextBar(context, new NextBar.Listener() {
            @Override
            public void onSubmit()
            {
                questionView.submitAnswer();
            }

            @Override
            public void onNext()
            {
                // Next stays disabled until the following answer re-enables it, so a second tap
                // cannot skip a question.
                answerBar.setNextEnabled(false);
                showNext();
            }
        });
        answerBar.setLayoutParams(small_button_params);
        controlPanel.addView(answerBar);

        // Prepare the questions:
        WritingQuestionItem.Factory question_factory =
                new WritingQuestionItem.Factory(BasePanel.getAdConfig().getNativeLanguage().getCode());

        ArrayList<WordEntry> records = DictionaryRepository.loadWords(context, this.dataFiles);

        if (records != null)
        {
            // Filtering by the source language decides which loaded records become questions.
            ArrayList<WordEntry> filteredRecords = questionFilter.filter(records, fromLanguage);

            for (WordEntry item : filteredRecords)
            {
                TrainingItem trainingItem = TrainingDBHelper.getInstance(context)
                        .getItemByWord(item.getLangCode1(), item.getHeadword());

                // -1 is passed when the word has no item in the training database.
                int training_item_id = (trainingItem != null) ? trainingItem.getItemId() : -1;
                WritingQuestionItem question = question_factory.createFromRecord(item, training_item_id);

                // Records the factory returns null for are skipped, so questions can be fewer than
                // the filtered records.
                if (question != null)
                {
                    question.setQuestionType(1); // always start from level 1
                    questions.add(question);
                }
            }
        }
        else
        {
            ConfirmDialog.showDialog(this, "Error!", "The data file cannot read!");
        }
    }

    @Override
    public void startQuestions()
    {
        // With no questions built, including when loading failed, the stage ends straight away.
        if (questions.size() > 0)
            showNext();
        else
            finishStage();
    }

    private void showNext()
    {
        // Incremented before use; progress is one-based, so index 0 of 8 questions reports 1 of 8.
        questionIndex++;

        if (questionIndex >= questions.size())
        {
            finishStage();
            return;
        }

        // Entries are cast to QuestionItem, which every WritingQuestionItem added above must be.
        questionView.setQuestionItem((QuestionItem) questions.get(questionIndex));
        reportProgress(questionIndex + 1, questions.size());
    }
}
