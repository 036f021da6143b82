/*
 * Hosts the game screen in a BasePanel: a timer and score header, the board in the body, and a
 * voice toggle in the right slot when Speech supports the first language. Attaching the body to a
 * window starts a game through resetGame. Each answer the board reports adds a combo bonus,
 * records the answer, keeps the item for the answered-words list and plays feedback. When the lane
 * fills, finishGame stops the timer, saves the result and shows a dialog. That dialog either
 * replays or opens the answered-words list, whose own result replays or closes the activity.
 */
package app.pelvilor;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.TestHistory;
import com.bratenix.dictionarylibrary.test.TestResult;
import com.bratenix.dictionarylibrary.test.WrongWordsPanel;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.dictionarylibrary.training.TrainingRecordDb;

import app.ui2.ScoreView;
import app.ui2.StarsView;
import app.ui2.TimerScoreView;

import symbols.AppFonts;
import symbols.Icon;

import app.timer.ElapsedTimeView;
import app.clock.Stopwatch;

import utils.DimensionUtils;
import app.util.Feedback;
import utils.Prefs;
import utils.Strings;

import app.core.AnswerFeedback;
import app.core.BoardListener;
import app.core.Score;
import app.core.Speech;

import java.util.ArrayList;

public class PelviLorPanel extends com.bratenix.eflatoolkit.panels.BasePanel
{
    // FIELDS

    private int voiceState = -1;

    private final ElapsedTimeView timerView;
    private final ScoreView scoreView;
    private final PelviLorBoardView board;

    /**
     * Every item answered in the current game, correct or wrong. resetGame clears it, and it is
     * handed to WrongWordsPanel.
     */
    private final ArrayList answeredItems = new ArrayList();

    private final AnswerFeedback feedbackPlayer = new AnswerFeedback(context);

    // CONSTRUCTOR

    public PelviLorPanel(Activity activity)
    {
        super(activity, true, false, false);

        TimerScoreView timerAndScore = new TimerScoreView(context);
        timerView = timerAndScore.getTimerView();
        scoreView = timerAndScore.getScoreView();
        getHeaderSlot().addView(timerAndScore);

        // The first language's code decides which word of each item is the prompt and which
        // language is spoken.
        board = new PelviLorBoardView(context, getAdConfig().getFirstLanguage().getCode());
        board.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        board.setVoiceEnabled(isVoiceEnabled());

        board.setListener(new BoardListener()
        {
            @Override
            public void onBoardFull()
            {
                finishGame();
            }

            @Override
            public void onAnswer(boolean correct, QuestionItem word)
            {
                // For correct answers, the board has already incremented the correct count before
                // this callback runs.
                int comboBonus = Score.calculateComboBonus(board.getCorrectCount(), correct);
                scoreView.addScore(comboBonus);
                TrainingRecordDb.getInstance(context).recordAnswerAndNotify(context, word, correct, getBody());
                answeredItems.add(word);
                feedbackPlayer.playAnswer(correct);
            }
        });

        getBody().addView(board);

        if (Speech.isSupportedLanguage(getAdConfig().getFirstLanguage().getCode()))
        {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            final AppFonts voiceSymbol = new AppFonts(context);
            voiceSymbol.setSymbol(isVoiceEnabled() ? Icon.VolumeUp : Icon.VolumeOff);
            voiceSymbol.setSize(DimensionUtils.dpToPx(context, 45));
            voiceSymbol.setForeground(Color.argb(255, 255, 255, 255));
            voiceSymbol.setBackground(Color.argb(0, 0, 0, 0));
            voiceSymbol.setPressedForeground(Color.argb(255, 255, 255, 255));
            voiceSymbol.setPressedBackground(Color.argb(51, 251, 251, 251));
            voiceSymbol.setLayoutParams(p);
            voiceSymbol.setOnClickListener(view -> this.onVoiceToggle(voiceSymbol, view));
            getRightSlot().addView(voiceSymbol);
        }

        // Every attach of the body starts a fresh game, so a reattached panel restarts from zero.
        getBody().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View view)
            {
                resetGame();
            }

            @Override
            public void onViewDetachedFromWindow(View view)
            {

            }
        });
    }

    // METHODS

    private boolean isVoiceEnabled()
    {
        // Read lazily. The default of 1 turns voice on when nothing is stored.
        if (voiceState == -1)
        {
            voiceState = Prefs.getInt("pelviLorCanListen", 1);
        }

        return (voiceState == 1);
    }

    private void onVoiceToggle(final AppFonts voiceSymbol, View view)
    {
        // Stores the new state first, then updates the icon and the board from it.
        setVoiceEnabled(!isVoiceEnabled());
        voiceSymbol.setSymbol(isVoiceEnabled() ? Icon.VolumeUp : Icon.VolumeOff);
        board.setVoiceEnabled(isVoiceEnabled());
    }

    private void onNotOverDialogResult(int which)
    {
        // 1 replays; any other value finishes the activity.
        if (which == 1)
        {
            resetGame();
        }
        else
        {
            activity.finish();
        }
    }

    private void onResultDialogResult(int which)
    {
        // Any value other than 1 opens the answered-words list; 1 replays.
        if (which != 1)
        {
            WrongWordsPanel pnlWrongWords = new WrongWordsPanel(activity);
            pnlWrongWords.setResultListener(this::onNotOverDialogResult);
            pnlWrongWords.showWords(getBody(), answeredItems);
        }
        else
        {
            resetGame();
        }
    }

    private void resetGame()
    {
        // Cleared before board.reset, because that call already requests the first card of the new
        // game.
        answeredItems.clear();

        board.reset();
        scoreView.setScore(0);
        timerView.reset();
    }

    private void setVoiceEnabled(boolean value)
    {
        voiceState = value ? 1 : 0;
        Prefs.putInt("pelviLorCanListen", voiceState);
    }

    private void finishGame()
    {
        timerView.stop();

        String message = "";

        // Example: 12 correct and 3 wrong give a total of 15.
        int total = board.getCorrectCount() + board.getWrongCount();
        TestResult result = new TestResult(7, total, board.getCorrectCount(), board.getWrongCount(), scoreView.getScore(), timerView.getElapsedTime().getTotalSeconds(), Stopwatch.getInstance().getCurrentTime());

        // Compared before this result is added, and only a strictly higher score counts, so a tie
        // earns no high-score message.
        if (scoreView.getScore() > TestHistory.getInstance(context).getHighScore(7))
        {
            message = "\n\n\t\t" + Strings.get(context, "congratu") + "\n\t\t" + Strings.get(context, "highScore");
        }

        TestHistory.getInstance(context).addResult(result);

        // Games on a memorized list keep their result but add no overall score or stars. Stars use
        // integer division, so a score of 95 gives 9.
        if (!TrainingListManager.getInstance().isMemorizedTest())
        {
            Score.addScore(scoreView.getScore());
            Feedback.addStars(scoreView.getScore() / 10);
            StarsView.showStarPopup(getRoot());
        }

        TestResult.showChoices(activity, result.toReportText(context) + message, getBody(), this::onResultDialogResult);
    }

    @Override
    public boolean shouldShowAd()
    {
        // While the lane is not full, leaving asks for confirmation and no ad is shown; after the
        // game ends, the base class decides.
        if (!board.isLaneFull())
        {
            askToLeave();
            return false;
        }
        else
        {
            return super.shouldShowAd();
        }
    }

    @Override
    public void onPanelHidden()
    {
        // Releases the feedback player each time the panel is hidden.
        feedbackPlayer.release();
        super.onPanelHidden();
    }
}
