/*
 * Runs a sentence-building quiz stage. For each given word it fetches an example sentence in the
 * source language and in the target language, and queues a SentenceQuestion only when both exist.
 * A SentenceQuestionView shows one question at a time, and a NextBar below drives it. Submit asks
 * the view to check the answer, and the view's callbacks hide or show the bar, record the answer
 * and reveal the Next button. Next advances questionIndex until the list runs out and the stage
 * finishes.
 */
package app.quiz3;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.makingsentence.SentenceQuestion;
import com.bratenix.dictionarylibrary.makingsentence.SentenceQuestionView;
import com.bratenix.dictionarylibrary.test.NextBar;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;

import dictionary.search.DictionaryRepository;
import dictionary.search.SearchResult;

import utils.Strings;

import java.util.Locale;

public class MakeSentenceQuiz extends QuizStage {

    private final SentenceQuestionView sentenceView;
    private final NextBar answerPanel;

    public MakeSentenceQuiz(Activity context, String[] dataFiles, String[] words) {
        super(context, dataFiles);
        stageType = 8;
        stageName = Strings.get(this.context, "makeSent");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        sentenceView = new SentenceQuestionView(this.context, false);
        sentenceView.setLayoutParams(lp);
        // The callbacks move the bar through three states: all hidden when a question appears,
        // panel shown with Next still hidden once it is answered, and Next shown when the result
        // is revealed. They use answerPanel, which is assigned further down, so none of them may
        // fire during construction.
        sentenceView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {
            @Override
            public void onQuestionShown(QuestionItem item) {
                answerPanel.setPanelVisibility(View.INVISIBLE);
                answerPanel.setNextVisibility(View.INVISIBLE);
            }

            @Override
            public void onQuestionAnswered(QuestionItem item) {
                answerPanel.setNextVisibility(View.INVISIBLE);
                // Turns Next back on after onNext switched it off for the previous question; it
                // stays invisible until onQuestionRevealed.
                answerPanel.setNextEnabled(true);
                answerPanel.setPanelVisibility(View.VISIBLE);
                recordAnswer(item);
                // Unlike the other quiz stages, this one draws the result itself, after the answer
                // has been passed to recordAnswer.
                sentenceView.showResult(item);
            }

            @Override
            public void onQuestionRevealed(QuestionItem item) {
                answerPanel.setNextVisibility(View.VISIBLE);
            }

            @Override
            public void onAnswerChecked(QuestionItem item, boolean isCorrect) {
            }
        });
        contentPanel.addView(sentenceView);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        answerPanel = new NextBar(this.context, new NextBar.Listener() {
            @Override
            public void onSubmit() {
                sentenceView.submitAnswer();
            }

            @Override
            public void onNext() {
                // Next stays disabled until onQuestionAnswered enables it again, so repeated taps
                // in between cannot skip questions.
                answerPanel.setNextEnabled(false);
                showNextQuestion();
            }
        });
        answerPanel.setLayoutParams(lp2);
        controlPanel.addView(answerPanel);

        // The locale follows the source language, which is the language of the px sentence.
        final Locale locale = new Locale(fromLanguage);
        for (String word : words) {
            SearchResult px = DictionaryRepository.findSentence(
                    this.context, fromLanguage, word);
            SearchResult py = DictionaryRepository.findSentence(
                    this.context, toLanguage, word);
            // A word that lacks a sentence in either language is dropped, so the queue can be
            // shorter than words. With no match at all, startQuestions ends the stage at once.
            if (px != null && py != null) {
                // Argument order matters: the target-language text comes first and the
                // source-language text second.
                SentenceQuestion si = new SentenceQuestion(
                        py.getText(), px.getText(), locale);
                questions.add(si);
            }
        }
    }

    private void showNextQuestion() {
        // The index is advanced before it is read, so it names the question on screen. With three
        // questions, showing the third leaves the index at 2 and progress at 3 of 3; the next Next
        // press makes it 3 and ends the stage.
        questionIndex++;
        if (questionIndex >= questions.size()) {
            finishStage();
        } else {
            sentenceView.setQuestionItem((QuestionItem) questions.get(questionIndex));
            reportProgress(questionIndex + 1, questions.size());
        }
    }

    @Override
    public void startQuestions() {
        // An empty queue finishes the stage without ever giving the view a question.
        if (questions.size() > 0) {
            showNextQuestion();
        } else {
            finishStage();
        }
    }

}
