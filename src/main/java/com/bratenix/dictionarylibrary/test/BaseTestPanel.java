package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.dictionarylibrary.training.TrainingRecordDb;
import com.bratenix.eflatoolkit.panels.BasePanel;

import app.core.Score;
import app.ui2.StarsView;
import app.util.Feedback;
import utils.Strings;

/**
 * A test over the practice list: ten questions, each shown by questionView. A subclass loads the
 * questions and reports the view's events to onAnswerSkipped (shown), showControls (an answer
 * was given) and onAnswerChecked (checked). Every checked answer is scored and recorded for its
 * word; the end of the test is saved to the test history and offers to play again or to see the
 * wrong words.
 */
public abstract class BaseTestPanel extends BasePanel {

    /**
     * nextQuestion ends the test once this many questions are in questionItems.
     */
    public static final int QUESTION_COUNT = 10;

    protected final TrainingDBHelper training;
    protected final LinearLayout contentLayout;
    protected ArrayList<QuestionItem> questionItems;
    protected QuestionItemView questionView;

    private final int testType;
    private final NextBar controlBar;
    private int score;
    private int correctCount;
    private int wrongCount;
    private long startTime;
    private boolean running;

    protected BaseTestPanel(Activity activity, int testType) {
        super(activity, false, false, false);
        this.testType = testType;
        training = TrainingDBHelper.getInstance(context);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        getBody().addView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        controlBar = new NextBar(context, new NextBar.Listener() {
            @Override
            public void onSubmit() {
                // Null until a subclass sets a view; panels that draw their own board never set
                // it, so Check does nothing there.
                if (questionView != null) questionView.submitAnswer();
            }

            @Override
            public void onNext() {
                nextQuestion();
            }
        });
        contentLayout.addView(controlBar);
    }

    protected abstract void loadNextQuestion();

    protected void startTest() {
        // The question, which the subclass put first, gets the room left above the control bar.
        contentLayout.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        score = 0;
        correctCount = 0;
        wrongCount = 0;
        startTime = System.currentTimeMillis();
        running = true;
        // A fresh list for each run: its size is what ends the test, and it is the list the
        // wrong-words panel shows.
        questionItems = new ArrayList<>();
        loadNextQuestion();
    }

    private void nextQuestion() {
        // Null means no test has started yet, so Next starts one.
        if (questionItems != null && questionItems.size() >= QUESTION_COUNT) {
            endTest();
        } else {
            if (questionItems == null) startTest();
            else loadNextQuestion();
        }
    }

    /**
     * A question was shown: until it is answered, Next skips it.
     */
    protected void onAnswerSkipped(QuestionItem questionItem) {
        // Both buttons stay hidden until the view reports an answer.
        controlBar.setNextVisibility(View.INVISIBLE);
        controlBar.setPanelVisibility(View.INVISIBLE);
    }

    /**
     * An answer was given and can be checked.
     */
    protected void showControls() {
        controlBar.setNextVisibility(View.VISIBLE);
        controlBar.setPanelVisibility(View.VISIBLE);
    }

    /**
     * A checked answer: recorded for its word, which may add a bonus, then scored.
     */
    protected void onAnswerChecked(QuestionItem questionItem) {
        boolean correct = questionItem.getResult() == AnswerResult.Correct;
        TrainingRecordDb.getInstance(context).recordAnswerAndNotify(context, questionItem, correct, getRoot());
        if (correct) {
            correctCount++;
            score += questionItem.getPoints();
        } else {
            wrongCount++;
        }
        // Check hides and Next shows, so the only way on from a checked answer is Next.
        controlBar.setNextVisibility(View.INVISIBLE);
        controlBar.setPanelVisibility(View.VISIBLE);
    }

    protected void endTest() {
        running = false;
        // Whole seconds, rounded down: 65 400 ms gives 65.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        TestResult result = new TestResult(testType, questionItems.size(), correctCount, wrongCount, score,
                seconds, System.currentTimeMillis());
        // Read before addResult, so this run is not compared with itself; only a strictly higher
        // score counts.
        String highScore = score > TestHistory.getInstance(context).getHighScore(testType)
                ? "\n\n" + Strings.get(context, "congratu") + "\n" + Strings.get(context, "highScore") : "";
        TestHistory.getInstance(context).addResult(result);
        // A test of known words is kept in the history but earns nothing.
        if (!TrainingListManager.getInstance().isMemorizedTest()) {
            Score.addScore(score);
            // One star per ten points, rounded down: 47 points give 4 stars.
            Feedback.addStars(score / 10);
            StarsView.showStarPopup(getRoot());
        }
        TestResult.showChoices(activity, result.toReportText(context) + highScore, getBody(), this::onResultChoice);
    }

    private void onResultChoice(int choice) {
        // Choice 1 plays again; any other choice shows the wrong words.
        if (choice == 1) {
            startTest();
        } else {
            WrongWordsPanel panel = new WrongWordsPanel(activity);
            panel.setResultListener(again -> {
                if (again == 1) startTest();
                else activity.finish();
            });
            panel.showWords(getBody(), questionItems);
        }
    }

    /**
     * Back during a test asks before leaving.
     */
    @Override
    public boolean shouldShowAd() {
        // Before the first question is recorded, or once the test has ended, Back behaves as in
        // the base panel.
        if (!running || questionItems == null || questionItems.isEmpty()) return super.shouldShowAd();
        askToLeave();
        return false;
    }
}
