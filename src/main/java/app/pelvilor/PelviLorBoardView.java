/*
 * Combines a FallLaneView with a ChoiceRowView and drives the rounds. Each onNextCard from the
 * lane loads three random training items, builds their answer-side texts as choices, and one
 * second later shows one of those items as a falling card while the row offers all three. The
 * row's pick goes straight to lane.answer. Lane outcomes update the correct, wrong and streak
 * counters, hide the row and are passed on to BoardListener. reset zeroes the counters and
 * restarts play through lane.reset.
 */
package app.pelvilor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;

import dictionary.search.DictionaryRepository;

import app.core.BoardListener;
import com.bratenix.dictionarylibrary.test.TestQuestion;

import utils.DimensionUtils;
import utils.Prefs;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
class PelviLorBoardView extends RelativeLayout
{
    // FIELDS

    private int roundCount;
    private int correctCount;
    private int wrongCount;
    /**
     * Consecutive correct answers. It drops to 0 on a wrong answer or when a hint is shown.
     */
    private int streak;

    private final FallLaneView lane;
    private BoardListener listener;
    private final TrainingDBHelper store;
    private final ChoiceRowView choices;

    private final Context context;
    private final String key;

    // CONSTRUCTOR

    public PelviLorBoardView(Context context, String fromLang)
    {
        super(context);

        this.context = context;
        key = fromLang;
        store = TrainingDBHelper.getInstance(context);

        ViewGroup.MarginLayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 55 dp bottom margin equals the choice row's height, so the lane ends just above the
        // row.
        p.setMargins(0, 0, 0, DimensionUtils.dpToPx(context, 55));
        lane = new FallLaneView(context, key);
        lane.setLayoutParams(p);
        this.addView(lane);

        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(ALIGN_PARENT_BOTTOM);
        rowParams.height = DimensionUtils.dpToPx(context, 55);

        choices = new ChoiceRowView(context);
        choices.setLayoutParams(rowParams);
        this.addView(choices);

        lane.setLaneListener(new FallLaneView.LaneListener()
        {
            @Override
            public void onBoardFull()
            {
                if (listener != null)
                    listener.onBoardFull();
            }

            @Override
            public void onCorrect(TestQuestion word)
            {
                choices.hideRow();

                correctCount++;
                streak++;

                if (listener != null)
                {
                    listener.onAnswer(true, word);
                }
            }

            @Override
            public void onWrong(TestQuestion word)
            {
                choices.hideRow();
                wrongCount++;
                streak = 0;

                if (listener != null)
                {
                    listener.onAnswer(false, word);
                }
            }

            @Override
            public void onNextCard()
            {
                // Requests three items for the selected list, the memorized flag and the user
                // level. startRound throws if fewer than three come back.
                ArrayList items = store.getRandomItemsToAsk(3, TrainingListManager.getInstance().getSelectedList().getListId(), TrainingListManager.getInstance().isMemorizedTest(), Prefs.getUserLevel());
                startRound(items);
            }
        });

        // Each chosen text is checked as the answer to the card that is currently falling.
        choices.setListener(lane::answer);
    }

    // METHODS

    private TestQuestion pickCard(ArrayList items)
    {
        // Picks one of the first three items at random. The word in key's language becomes the
        // prompt and the other word the answer, matching how startRound builds the choices, so the
        // answer is among them.
        TrainingItem item = (TrainingItem) items.get(DictionaryRepository.random.nextInt(3));

        if (key.equals(item.getLangCode1()))
        {
            return new TestQuestion(item.getWord1(), item.getWord2(), item.getItemId(), 0);
        }
        else
        {
            return new TestQuestion(item.getWord2(), item.getWord1(), item.getItemId(), 0);
        }
    }

    /**
     * Example: in round 5 at user level 2, 60 + 10 = 70 dp, times 1.1^2 = 1.21, gives 84.7 dp per
     * second converted to pixels.
     */
    private float computeSpeed()
    {
        // Falling speed grows with every round and with the level
        float pxSpeed = DimensionUtils.dpToPx(context, 60 + 2 * roundCount);
        return (float)Math.pow(1.1, Prefs.getUserLevel()) * pxSpeed;
    }

    public int getCorrectCount()
    {
        return correctCount;
    }

    public int getWrongCount()
    {
        return wrongCount;
    }

    public boolean isLaneFull()
    {
        return lane.isFull();
    }

    public void reset()
    {
        roundCount = 0;
        correctCount = 0;
        wrongCount = 0;
        streak = 0;

        // Speed is set for round 0 before lane.reset triggers the first startRound, which sets it
        // again.
        lane.setSpeed(computeSpeed());
        lane.reset();
    }

    private void showNext(ArrayList items, String[] choiceItems)
    {
        // Six or more straight correct answers earn a hinted card, and the streak starts over.
        boolean showHint = streak > 5;

        if (showHint)
        {
            streak = 0;
        }

        TestQuestion item = pickCard(items);
        lane.showCard(item, showHint);
        choices.setChoices(choiceItems);
    }

    public void setListener(BoardListener listener)
    {
        this.listener = listener;
    }

    private void startRound(ArrayList items)
    {
        // No new round starts once the lane is full.
        if (lane.isFull())
            return;

        if (items.size() < 3)
            throw new IndexOutOfBoundsException("Items count must be over three");

        roundCount++;
        lane.setSpeed(computeSpeed());
        String[] choiceItems = new String[3];

        for (int i=0; i<3; i++)
        {
            if (key.equals(((TrainingItem)items.get(i)).getLangCode1()))
            {
                choiceItems[i] = ((TrainingItem)items.get(i)).getWord2();
            }
            else
            {
                choiceItems[i] = ((TrainingItem)items.get(i)).getWord1();
            }
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // The card and the new choices appear together after one second.
        handler.postDelayed(() -> showNext(items, choiceItems), 1000);
    }

    public void setVoiceEnabled(boolean value)
    {
        lane.setSaveOnAnswer(value);
    }
}
