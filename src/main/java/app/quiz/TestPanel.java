/*
 * Hosts one AnswerPanel under a header holding an elapsed-time view and a score view, and turns
 * the panel's events into scoring and records. Each answer adds half the combo bonus to the score,
 * keeps the question for the wrong-words list, and stores it in the training records and the
 * session tracker. When the panel reports its bar empty, finishTest stops the clock, saves a
 * TestResult and shows a report. The report's choices either restart through resetTest or open the
 * wrong-words list, which in turn offers a restart or closing the activity.
 */
package app.quiz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.core.AnswerListener;
import app.core.Score;
import app.core.SessionTracker;
import app.timer.ElapsedTimeView;
import app.ui2.ScoreView;
import app.ui2.StarsView;
import app.ui2.TimerScoreView;

import com.bratenix.dictionarylibrary.test.TestHistory;
import com.bratenix.dictionarylibrary.test.TestQuestion;
import com.bratenix.dictionarylibrary.test.TestResult;
import com.bratenix.dictionarylibrary.test.WrongWordsPanel;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.dictionarylibrary.training.TrainingRecordDb;
import com.bratenix.eflatoolkit.panels.BasePanel;


import app.clock.Stopwatch;

import app.util.Feedback;
import utils.Strings;

import java.util.ArrayList;

/**
 * The main quiz panel that runs a timed training session.
 * Displays the answer panel, timer, and score, and handles
 * test completion flow including results and retry.
 */
public class TestPanel extends BasePanel {
    private final AnswerPanel answerPanel;
    private final ScoreView scoreView;
    /**
     * Questions of the current round in answer order; resetTest clears it and the wrong-words list
     * reads it.
     */
    private final ArrayList answeredWords;
    private final ElapsedTimeView timerView;
    private final SessionTracker sessionTracker;

    public TestPanel(Activity activity) {
        super(activity, true, false, false);

        TimerScoreView timerScoreView = new TimerScoreView(context);
        timerView = timerScoreView.getTimerView();
        scoreView = timerScoreView.getScoreView();
        getHeaderSlot().addView(timerScoreView);

        answeredWords = new ArrayList();

        sessionTracker = new SessionTracker(context);
        answerPanel = new AnswerPanel(context);
        answerPanel.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        answerPanel.setListener(new AnswerListener() {
            @Override
            public void onEmpty() {
                finishTest();
            }

            @Override
            public void onAnswered(boolean isCorrect, TestQuestion result) {
                scoreView.addScore(Score.calculateComboBonus(
                        answerPanel.getCorrectCount(), isCorrect) / 2);
                answeredWords.add(result);
                TrainingRecordDb.getInstance(context).recordAnswerAndNotify(context, result, isCorrect, getBody());
                sessionTracker.recordAnswer(isCorrect);
            }
        });
        getBody().addView(answerPanel);
        // Starts the first round right away, inside the constructor.
        resetTest();
    }

    private void onRetryChoice(int choice) {
        // Choice 1 restarts; any other value closes the activity.
        if (choice == 1) resetTest();
        else activity.finish();
    }

    private void onResultChoice(int choice) {
        // Choice 1 restarts; any other value lists the round's answered questions instead.
        if (choice == 1) {
            resetTest();
        } else {
            WrongWordsPanel panel = new WrongWordsPanel(activity);
            panel.setResultListener(this::onRetryChoice);
            panel.showWords(getBody(), answeredWords);
        }
    }

    private void resetTest() {
        answeredWords.clear();
        answerPanel.start();
        scoreView.setScore(0);
        timerView.reset();
    }

    private void finishTest() {
        timerView.stop();

        // The same 3 is passed to getHighScore below, so the round is compared and filed under one
        // key.
        TestResult result = new TestResult(
                3,
                answerPanel.getAnsweredCount(),
                answerPanel.getCorrectCount(),
                answerPanel.getWrongCount(),
                scoreView.getScore(),
                timerView.getElapsedTime().getTotalSeconds(),
                Stopwatch.getInstance().getCurrentTime()
        );

        String highScoreText = "";
        // The history is read before addResult, so the comparison does not see this round; a tie
        // with the best earlier score does not count as a new high score.
        if (scoreView.getScore() > TestHistory.getInstance(context).getHighScore(3)) {
            highScoreText = "\n\n\t\t" + Strings.get(context, "congratu")
                    + "\n\t\t" + Strings.get(context, "highScore");
        }

        TestHistory.getInstance(context).addResult(result);

        // Memorized-list tests leave the global score and stars untouched; otherwise the stars are
        // the score over ten, rounded down, so 95 gives 9.
        if (!TrainingListManager.getInstance().isMemorizedTest()) {
            Score.addScore(scoreView.getScore());
            Feedback.addStars(scoreView.getScore() / 10);
            StarsView.showStarPopup(getRoot());
        }

        TestResult.showChoices(activity,
                result.toReportText(context) + highScoreText,
                getBody(), this::onResultChoice);
    }

    @Override
    public boolean shouldShowAd() {
        // Between rounds the base class decides; during a round the user is asked to leave and the
        // ad is declined.
        if (answerPanel.isIdle()) return super.shouldShowAd();

        askToLeave();
        return false;
    }

    @Override
    public void onPanelHidden() {
        // Session answers are committed before the base class handles hiding.
        sessionTracker.commit();
        super.onPanelHidden();
    }

    @Override
    protected void onLayoutChanged(int width, int height) {
        // A zero width hides the header.
        setHeaderVisibility(width == 0 ? View.GONE : View.VISIBLE);
    }
}
