/*
 * Gap-fill quiz stage: the constructor turns each sentence key into a question through
 * QuestionGenerator and keeps only those it could build, while dataFiles is only passed to the
 * base stage. Questions are shown one at a time in a QuestionView. A NextBar drives the flow:
 * submit checks the answer, and next appears once the answer is revealed and moves on. After the
 * last question, or at once when none was built, the stage finishes.
 */
package app.quiz3;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.NextBar;
import com.bratenix.dictionarylibrary.test.GeneratedQuestion;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.test.QuestionView;

import utils.Strings;

import generator.QuestionGenerator;

/**
 * Gap-fill stage; its questions are generated from the sentence keys passed in, while dataFiles
 * only goes to the base stage.
 */
public class GapFillPanel extends QuizStage
{
    private final QuestionView questionView;
    private final NextBar answerBar;

    public GapFillPanel(Activity activity, String[] dataFiles, String[] sentences)
    {
        super(activity, dataFiles);

        this.stageType = 6;
        this.stageName = Strings.get(context, "gapFil");

        RelativeLayout.LayoutParams question_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        question_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        question_params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        questionView = new QuestionView(context, false, true, 2);
        questionView.setLayoutParams(question_params);
        // The bar is hidden while a question is shown. After an answer its panel appears with next
        // enabled but still invisible, and next only becomes visible on reveal.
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

                // Each answer is recorded as soon as it is given, before the learner moves on.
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
                // Next stays disabled until onQuestionAnswered re-enables it for the following
                // question, so a second tap cannot skip a question.
                answerBar.setNextEnabled(false);
                showNext();
            }
        });
        answerBar.setLayoutParams(small_button_params);
        controlPanel.addView(answerBar);

        // Prepare the questions:
        QuestionGenerator question_factory = new QuestionGenerator(context, fromLanguage, toLanguage, 1);

        for (String item_key : sentences)
        {
            GeneratedQuestion question = question_factory.generate(item_key);

            // Keys the generator cannot turn into a question are dropped, so questions can have
            // fewer entries than sentences, and progress counts only the questions that were
            // built.
            if (question != null)
                questions.add(question);
        }
    }

    @Override
    public void startQuestions()
    {
        // With no questions built, the stage ends straight away instead of showing an empty view.
        if (questions.size() > 0)
            showNext();
        else
            finishStage();
    }

    private void showNext()
    {
        // Incremented before use; progress is one-based, so the third of five questions reports 3
        // of 5.
        questionIndex++;

        if (questionIndex >= questions.size())
        {
            finishStage();
            return;
        }

        // Entries are cast to QuestionItem, so everything put into questions must be one.
        questionView.setQuestionItem((QuestionItem) questions.get(questionIndex));
        reportProgress(questionIndex + 1, questions.size());
    }
}
