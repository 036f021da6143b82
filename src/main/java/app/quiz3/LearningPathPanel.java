/*
 * Loads the selected star, opens it if needed and reads its lesson row for the word and sentence
 * lists. It then shows one QuizStage at a time in the body, under a timer-and-count header. The
 * stage's listener drives the sequence: a finished stage saves progress as its type plus one, and
 * a report of 0 out of 0 makes showStage replace it with the stage for the new progress. This
 * repeats until the star is completed and the activity finishes.
 */
package app.quiz3;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bratenix.eflatoolkit.panels.BasePanel;

import java.util.List;

import app.core.Score;
import app.ui2.TimerCountBar;
import app.util.Feedback;
import dictionary.search.DictionaryRepository;
import utils.Prefs;
import utils.StringUtils;

/**
 * The learning page of a star (page 29): the star's stages one at a time, from the one its
 * progress has reached. A finished stage advances and saves the progress; after the last one the
 * star is completed. Opening a locked star pays its cost, or, for premium, grants it.
 */
public class LearningPathPanel extends BasePanel {

    /**
     * The stage type that has no stage of its own; the progress passes over it.
     */
    private static final int MISSING_STAGE = 7;

    private final StarRecord star;
    private final String[] words;
    private final String[] sentences;
    private final TimerCountBar header;
    private QuizStage stage;

    public LearningPathPanel(Activity activity) {
        super(activity, false, false, false);
        // Finds the star by the index AppState.selectedStar holds; a row for that index must
        // already be stored.
        star = StarRepository.getInstance(context).findByIndex(AppState.selectedStar);
        if (!star.isOpen()) {
            if (Prefs.isPremium()) {
                star.setGranted(true);
            } else {
                Feedback.spendStars(star.getCost());
            }
            // Whether paid for or granted, the star is marked open, saved at once and flagged for
            // the Learning tab.
            star.setOpen(true);
            StarRepository.getInstance(context).update(star);
            AppState.starsChanged = true;
        }
        List<String[]> lessons = DictionaryRepository.readRows(context, "lessons.tsv");
        // The lesson row at the star's index: column 1 holds the words and column 2 the sentences,
        // each separated by '|'; an empty sentence column gives no sentences.
        String[] lesson = lessons.get(star.getIndex());
        words = StringUtils.split(lesson[1], '|');
        sentences = lesson[2].isEmpty() ? new String[0] : StringUtils.split(lesson[2], '|');

        header = new TimerCountBar(context);
        getHeaderSlot().addView(header);
        header.getTimerView().reset();
        showStage();
    }

    private void showStage() {
        // For example, finishing stage 6 sets the progress to 7, and this step moves it to 8, so
        // MakeSentenceQuiz comes next. The change stays in memory until the next finished stage
        // saves it.
        if (star.getProgress() == MISSING_STAGE) star.setProgress(MISSING_STAGE + 1);
        if (stage != null) getBody().removeView(stage);
        // After stage 10 the progress is 11, which isCompleted accepts, so the page closes instead
        // of building another stage.
        if (star.isCompleted()) {
            activity.finish();
            return;
        }
        stage = createStage(star.getProgress());
        stage.setOnStageActionListener(new QuizStage.StageListener() {
            @Override
            public void onStageFinished(int stageType, int score) {
                Score.addScore(score);
                // Progress follows the finished stage's type, not the old progress, and
                // setProgress caps it at STAGE_COUNT. The next stage is not shown here but when
                // the stage reports 0 out of 0.
                star.setProgress(stageType + 1);
                StarRepository.getInstance(context).update(star);
                AppState.starsChanged = true;
            }

            @Override
            public void onProgressChanged(int current, int total) {
                header.getCountView().setCountOutOf(current, total);
                if (current == 0 && total == 0) showStage();
            }

            @Override
            public void onExit() {
                activity.finish();
            }
        });
        getBody().addView(stage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The new stage gets the current orientation before its questions start.
        stage.applyOrientation(orientation);
        stage.startQuestions();
    }

    private QuizStage createStage(int type) {
        switch (type) {
            case 0: return new FlashcardPanel(activity, words);
            case 1: return new TestStage(activity, words);
            case 2: return new WordFillingStage(activity, words);
            case 3: return new TestQuiz(activity, words);
            case 4: return new WritingTestPanel(activity, words);
            case 5: return new WritingQuiz(activity, words);
            case 6: return new GapFillPanel(activity, words, sentences);
            case 8: return new MakeSentenceQuiz(activity, words, sentences);
            case 9: return new SpeedTestStage(activity, words);
            // Progress 10, and any other value not listed above, gives the speaking stage.
            default: return new SpeakSentenceStage(activity, words, sentences);
        }
    }

    @Override
    public boolean shouldShowAd() {
        // True when there is no stage; otherwise whatever the stage's back handling returns.
        return stage == null || stage.handleBackPress();
    }

    @Override
    protected void onLayoutChanged(int orientation, int screenWidth) {
        if (stage != null) stage.applyOrientation(orientation);
    }

    @Override
    public void setAdsEnabled(boolean value) {
        super.setAdsEnabled(value);
        // Turning ads off pauses the stage; turning them on does nothing beyond the base class.
        if (!value && stage != null) stage.onPause();
    }
}
