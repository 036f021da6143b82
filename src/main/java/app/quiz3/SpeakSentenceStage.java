/*
 * Runs a spoken-sentence stage: for each given word it looks up a sentence in both the source and
 * the target language and turns the pair into a question answered by voice. The prompt is read
 * aloud shortly after each question appears. The speak button checks the microphone permission
 * before starting SpeechInput, and the recognised candidates are passed back to the question view.
 * NextBar and a Skip link both advance through nextQuestion, which ends the stage via finishStage
 * once the index passes the last question.
 */
package app.quiz3;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.SpeechInput;

import dictionary.quiz.QuestionView;
import dictionary.quiz.AnswerItem;

import com.bratenix.dictionarylibrary.test.NextBar;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView.QuestionActionListener;

import dictionary.search.DictionaryRepository;
import dictionary.search.SearchResult;

import symbols.Icon;

import app.ui.ConfirmDialog;
import app.ui.SlideToast;

import utils.Strings;
import utils.Prefs;

import java.util.ArrayList;

public class SpeakSentenceStage extends QuizStage {
    private final NextBar nextBar;
    private final QuestionView speakPanel;
    private final SpeechInput speechInput;

    /**
     * Speak-button colours: correctColor (green) is shown while recognition is busy, and
     * wrongColor (red) while it is ready for input.
     */
    private final int correctColor = Color.argb(255, 13, 199, 23);
    private final int wrongColor = Color.argb(255, 198, 12, 19);

    public SpeakSentenceStage(Activity activity, String[] dataFiles, String[] words) {
        super(activity, dataFiles);

        // Type code 10 is the value this stage reports through onStageFinished.
        this.stageType = 10;
        this.stageName = Strings.get(this.context, "speakSentence");

        RelativeLayout.LayoutParams rv_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rv_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rv_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.speakPanel = new QuestionView(this.context, true);
        this.speakPanel.setLayoutParams(rv_lp);
        this.speakPanel.setOnQPActionListener(new QuestionActionListener() {
            @Override
            public void onQuestionShown(QuestionItem questionItem) {
                // 4 is View.INVISIBLE, so the bar keeps its space but stays hidden until the
                // question is answered.
                nextBar.setPanelVisibility(4);
                nextBar.setNextVisibility(4);

                if (questionItem != null) {
                    // The prompt is read 750 ms after the question appears; a null item has
                    // nothing to read.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.postDelayed(() -> speakQuestion(questionItem), 750);
                }
            }

            private void speakQuestion(QuestionItem questionItem) {
                speak(questionItem.getPrompt(), false);
            }

            @Override
            public void onQuestionAnswered(QuestionItem questionItem) {
                // Next is enabled here but stays hidden until onQuestionRevealed shows it; this is
                // the only place an answer is scored.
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
                if (questionItem != null) {
                    speak(questionItem.getPrompt(), isCorrect);
                }
            }
        });
        // Tapping speak goes through the microphone permission check before any listening starts.
        speakPanel.getSpeakBtn().setOnClickListener(this::onSpeakClicked);
        this.contentPanel.addView(this.speakPanel);


        LinearLayout.LayoutParams nextbar_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nextbar_lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.nextBar = new NextBar(this.context, new NextBar.Listener() {
            @Override
            public void onSubmit() {
                speakPanel.submitAnswer();
            }

            @Override
            public void onNext() {
                // Disabled before advancing so a second tap can't jump past a question;
                // onQuestionAnswered enables it again.
                nextBar.setNextEnabled(false);
                nextQuestion();
            }
        });
        this.nextBar.setLayoutParams(nextbar_lp);
        this.controlPanel.addView(nextBar);

        LinearLayout.LayoutParams skipLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        skipLp.gravity = Gravity.RIGHT;
        TextView skipBtn = new TextView(this.context);
        skipBtn.setTextSize(19);
        skipBtn.setPaintFlags(skipBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skipBtn.setLayoutParams(skipLp);
        skipBtn.setText("Skip");
        skipBtn.setTextColor(Prefs.getForegroundColor());
        skipBtn.setPadding(this.spacing * 2, this.spacing * 3, this.spacing * 2, this.spacing * 3);
        skipBtn.setOnClickListener(this::onSkipClicked);
        // The Skip link is added to the stage itself, after the base spacer, and aligned right.
        this.addView(skipBtn);

        this.speechInput = new SpeechInput(this.context, this.fromLanguage,
                new SpeechInput.Listener() {
                    @Override
                    public void onReady() {
                        // onReady and onBusy swap the enabled state and colour, so the button
                        // can't be pressed again while recognition is running.
                        speakPanel.getSpeakBtn().setEnabled(true);
                        speakPanel.getSpeakBtn().setBackColor(wrongColor);
                    }

                    @Override
                    public void onResult(ArrayList matches) {
                        // The candidate list from recognition is handed to the question view
                        // unchanged.
                        speakPanel.setUserAnswer(matches);
                    }

                    @Override
                    public void onBusy() {
                        speakPanel.getSpeakBtn().setEnabled(false);
                        speakPanel.getSpeakBtn().setBackColor(correctColor);
                    }

                    @Override
                    public void onError(String message) {
						SlideToast.showMessageWithDuration(SpeakSentenceStage.this, message, Icon.Exclamation, 3000);
                    }
                });

        // Only words with a sentence in both languages become questions; the others are dropped,
        // so the list can be shorter than words or empty. Every item here gets training id -1.
        for (String word :
                words) {
            SearchResult from = DictionaryRepository.findSentence(this.context, this.fromLanguage, word);
            SearchResult to = DictionaryRepository.findSentence(this.context, this.toLanguage, word);

            if (from != null && to != null) {
                AnswerItem question = new AnswerItem(from.getText(), to.getText(), -1);
                question.setQuestionType(3);
                this.questions.add(question);
            }
        }
    }

    private void onSpeakClicked(View source) {
        checkMicPermission();
    }

    /**
     * Skipping advances without recordAnswer, so a skipped question scores nothing; on the last
     * question it ends the stage.
     */
    private void onSkipClicked(View source) {
        nextQuestion();
    }

    /**
     * The index is incremented first: from -1 this shows item 0 and reports progress 1 of n, and
     * once the index reaches n the stage finishes.
     */
    private void nextQuestion() {
        questionIndex++;
        if (questionIndex >= questions.size()) {
            finishStage();
        } else {
            speakPanel.setQuestionItem((QuestionItem) questions.get(questionIndex));
            reportProgress(questionIndex + 1, questions.size());
        }
    }

    private void checkMicPermission() {
        // Before API 23 (M) the permission is granted at install time, so listening starts
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this.activity, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {

            speechInput.startListening();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.RECORD_AUDIO)) {
                // When a rationale is due, the explanation is shown before the permission is asked
                // for again.
                ConfirmDialog.showDialog(this, Strings.get(this.context, "micPermTitle"), Strings.get(this.context, "micPermMessage"));
            }
            // The request is made whether or not the rationale dialog was shown. Request code 1
            // goes to the activity's permission callback, and listening is not started from here.
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The base class releases the answer sounds first, then recognition is paused.
        speechInput.onPause();
    }

    @Override
    public void startQuestions() {
        // An empty list finishes the stage at once, reporting score 0 and showing no result panel.
        if (this.questions.size() > 0) {
            nextQuestion();
        } else {
            finishStage();
        }
    }
}
