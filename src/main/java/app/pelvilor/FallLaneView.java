/*
 * Runs one falling word card at a time down the lane and piles up the cards that land in a stack
 * at the bottom. showCard adds a WordCardView and moves it from the top down to the top of the
 * stack at the current speed. answer checks a chosen text: a correct card slides away, and a card
 * that finishes its fall is marked wrong and inserted on top of the stack. Each outcome is
 * reported through LaneListener, which also gets onNextCard to request another card. When the
 * stack reaches the lane's height, full is set, onBoardFull fires and card requests stop; reset
 * clears the lane and starts again.
 */
package app.pelvilor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.AnswerResult;

import com.bratenix.dictionarylibrary.test.TestQuestion;
import app.core.Speech;

import app.util.AnimationUtil;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

@SuppressLint("ViewConstructor")
class FallLaneView extends RelativeLayout
{
    // FIELDS

    private final Context context;

    /**
     * The card that is falling or sliding away. After a card lands it stays referenced while it
     * sits in the stack, which is why answer checks its parent.
     */
    private LaneListener laneListener;
    private WordCardView currentCard;

    /**
     * Set once landed cards fill the lane. It blocks showCard and next-card requests until reset.
     */
    private boolean full = false;
    /**
     * Falling speed in pixels per second, used as the divisor for the fall duration. A speed of 0
     * gives an infinite quotient, which the long cast clamps to Long.MAX_VALUE.
     */
    private float speed;
    /**
     * Only controls whether showCard speaks the prompt.
     */
    private boolean enabled = true;

    /**
     * Bottom-aligned column of landed cards. New cards are inserted at index 0, so the newest one
     * is on top.
     */
    private final LinearLayout stack;

    private final String prefKey;

    interface LaneListener
    {
        void onBoardFull();
        void onCorrect(TestQuestion word);
        void onWrong(TestQuestion word);
        void onNextCard();
    }

    // CONSTRUCTOR

    public FallLaneView(Context context, String prefKey)
    {
        super(context);

        this.context = context;
        this.prefKey = prefKey;

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(ALIGN_PARENT_BOTTOM);
        stack = new LinearLayout(context);
        stack.setOrientation(LinearLayout.VERTICAL);
        stack.setBackgroundColor(ColorUtils.adjustBrightness(Prefs.getThemeColor(), 0.10f));
        stack.setLayoutParams(p);
        this.addView(stack);
    }

    // METHODS

    private void dismissTopCard()
    {
        // Fades the newest landed card out and shrinks it to 25% over one second, then removes it
        // from the stack. Does nothing when the stack is empty.
        if (stack.getChildCount() < 1) return;
        final View view = stack.getChildAt(0);
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setDuration(1000);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.25f);
        scaleY.setDuration(1000);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.25f);
        scaleX.setDuration(1000);

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleY, scaleX, fadeOut);
        set.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                view.setVisibility(GONE);
                stack.removeView(view);
            }
        });
        set.start();
    }

    private Animation createFallAnimation()
    {
        // The falling distance is lane height minus stack height minus card height, so the card
        // stops right on top of the stack. Example: height 1600, stack 400 and cardHeight 90 give
        // 1110 px; at 300 px/s that takes 3700 ms.
        int height = this.getMeasuredHeight();
        int stackHeight = stack.getMeasuredHeight();

        // Before the first layout the measured height is 0, so screen height minus 160 dp is used
        // instead.
        if (height == 0)
        {
            height = context.getResources().getDisplayMetrics().heightPixels - DimensionUtils.dpToPx(context, 160);
        }

        // A stack at least as tall as the lane is not subtracted, and a negative distance is
        // raised to 1 px below.
        float value = (float)height - (float)(stackHeight >= height ? 0 : stackHeight) - WordCardView.cardHeight;

        if (value < 0)
        {
            value = 1;
        }

        // The fall starts 1 px above the card's own position and waits 700 ms before moving.
        final Animation slideDown = new TranslateAnimation(0, 0, -1, value);
        slideDown.setDuration((long)((value / speed) * 1000f));
        slideDown.setStartOffset(700);
        return slideDown;
    }

    public boolean isFull()
    {
        return full;
    }

    /**
     * Detaches a falling card, empties the stack and clears full, then requests the next card,
     * which starts the round cycle again.
     */
    public void reset()
    {
        full = false;

        // The parent check skips a card that has already landed; such a card is removed by
        // removeAllViews below.
        if (currentCard != null && currentCard.getParent() == this)
        {
            if (currentCard.getAnimation() != null)
                currentCard.clearAnimation();

            this.removeView(currentCard);
            currentCard = null;
        }

        if (stack.getChildCount() != 0)
            stack.removeAllViews();

        if (laneListener != null)
        {
            laneListener.onNextCard();
        }
    }

    public void setSaveOnAnswer(boolean value)
    {
        enabled = value;
    }

    public void setLaneListener(LaneListener laneListener)
    {
        this.laneListener = laneListener;
    }

    public void showCard(TestQuestion word, boolean showHint)
    {
        if (full)
            return;

        // Each call replaces currentCard with a new card.
        currentCard = new WordCardView(context, word);

        // The prompt is spoken only when voice is on and Speech supports the prefKey language.
        if (enabled && Speech.isSupportedLanguage(prefKey))
        {
            Speech.speak(word.getPrompt(), prefKey);
        }

        if (showHint)
            currentCard.showHint();

        this.addView(currentCard);

        final Animation animation = createFallAnimation();

        Animation.AnimationListener animationListener = new Animation.AnimationListener()
        {
            private void notifyNextCard()
            {
                laneListener.onNextCard();
            }

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Ignores the end of a fall animation that no longer belongs to the current card,
                // for example after answer replaced it with the slide-away animation.
                if (currentCard == null || currentCard.getAnimation() != animation)
                    return;

                currentCard.clearAnimation();
                removeView(currentCard);

                // A card that falls with no answer gets an empty answer checked, so it receives a
                // result before it is reported.
                if (currentCard.getWord().getResult() == AnswerResult.Empty)
                {
                    currentCard.checkAnswer("");
                }

                currentCard.revealTranslation();
                // Index 0 puts the card on top of the visible stack.
                stack.addView(currentCard, 0);

                if (laneListener != null)
                {
                    // onWrong fires for every card that lands, including one that was already
                    // answered wrongly.
                    laneListener.onWrong(currentCard.getWord());
                }

                // Check board is full
                if (!full && (stack.getMeasuredHeight() + currentCard.getMeasuredHeight() >= FallLaneView.this.getMeasuredHeight()))
                {
                    full = true;
                    if (laneListener != null)
                    {
                        laneListener.onBoardFull();
                    }
                }

                if (laneListener != null && !full)
                {
                    // The next card is requested 500 ms later, and only while the lane is not
                    // full.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(this::notifyNextCard, 500);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        };

        animation.setAnimationListener(animationListener);
        currentCard.setAnimation(animation);

        animation.start();
    }

    public void answer(String word)
    {
        // Ignored when there is no card, or when the card has already landed and its parent is the
        // stack rather than this lane.
        if (currentCard == null || currentCard.getParent() != this)
            return;

        currentCard.checkAnswer(word);

        if (currentCard.getWord().getResult() == AnswerResult.Correct)
        {
            if (currentCard.getAnimation() != null)
            {
                currentCard.getAnimation().cancel();
                currentCard.clearAnimation();
            }

            // A hinted card answered correctly also removes the newest card from the stack.
            if (currentCard.isHinted())
            {
                dismissTopCard();
            }

            // Slides the card away by 480 dp converted to pixels.
            final Animation animation = AnimationUtil.slideFade(0, DimensionUtils.dpToPx(context, 80 * 6), 1, 0, 350, 1000);
            Animation.AnimationListener animationListener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Skips the callback if another animation has since replaced this one on the
                    // card.
                    if (currentCard.getAnimation() != animation)
                        return;

                    currentCard.clearAnimation();
                    removeView(currentCard);

                    if (laneListener != null && !full)
                        laneListener.onNextCard();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            };

            animation.setAnimationListener(animationListener);
            currentCard.setAnimation(animation);
            animation.start();

            if (laneListener != null)
                laneListener.onCorrect(currentCard.getWord());
        }
        else
        {
            // A wrong choice sets the fall's duration to 500 ms, so the card finishes falling
            // quickly. It then takes the landed path and is reported as wrong there.
            if (currentCard.getAnimation() != null)
                currentCard.getAnimation().setDuration(500);
        }
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }
}
