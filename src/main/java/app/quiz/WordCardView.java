/*
 * Holds one question card with its TestQuestion record and turns a yes or no tap into a
 * right-or-wrong verdict. setCard stores the new card at once, but the visible text changes only
 * after an exit animation on the parent view ends. showCard then fills the texts, re-arms
 * answering and tells the listener, and an enter animation follows. The answered flag gates these
 * steps: submitAnswer acts only while it is set and clears it, so each card is judged at most
 * once.
 */
package app.quiz;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.TestQuestion;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItemView;

import app.util.AnimationUtil;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * Displays a single word pair card, animating each new card in.
 * Colors the background by the result once the card is answered.
 */
class WordCardView extends LinearLayout {
    private final TextView frontText;
    private final TextView backText;
    /**
     * One shared drawable whose color shows the card's state: a faint theme tint while the card is
     * open, then the correct or wrong color after an answer.
     */
    private final GradientDrawable background;
    private final int padding;

    private WordCardListener listener;
    private VerbForms card;
    private TestQuestion result;
    /**
     * True means the shown card is waiting for an answer; setCard and submitAnswer clear it.
     */
    private boolean answered = false;

    public interface WordCardListener {
        void onAnswered(boolean isCorrect, TestQuestion result);
        void onCardChanged(VerbForms card);
    }

    public WordCardView(Context context) {
        super(context);
        padding = DimensionUtils.dpToPx(context, 5);

        background = new GradientDrawable();
        background.setCornerRadius(padding);
        background.setColor(ColorUtils.applyAlpha(Prefs.getThemeColor(), 0.1f));

        setOrientation(LinearLayout.VERTICAL);
        setBackground(background);
        setMinimumWidth(DimensionUtils.dpToPx(context, 120));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object is shared by both text views, so they get the same margins and
        // centering.
        params.setMargins(padding * 2, padding, padding * 2, padding);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        frontText = new TextView(context);
        frontText.setTextSize(26);
        frontText.setLayoutParams(params);
        frontText.setTextColor(Prefs.getForegroundColor());

        backText = new TextView(context);
        backText.setTextSize(26);
        backText.setLayoutParams(params);
        backText.setTextColor(Prefs.getForegroundColor());

        addView(frontText);
        addView(backText);
        setElevation(padding);
    }

    private AnimationSet createExitAnimation() {
        return AnimationUtil.slideFade(0, padding * 96, 1, 0, 500, 0);
    }

    private AnimationSet createEnterAnimation() {
        // Mirrors the exit call: the slide starts at the negated distance the exit ends at, and
        // the card fades in over the same 500.
        return AnimationUtil.slideFade(-(padding * 96), 0, 0, 1, 500, 0);
    }

    /**
     * The view must have a parent, because both animations are set on the parent, so the whole
     * container moves rather than only this view.
     */
    private void animateOut() {
        Animation exit = createExitAnimation();
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text changes here, while the card is off screen, so the new pair never shows
                // before the slide-in.
                showCard();
                Animation enter = createEnterAnimation();
                ((View) getParent()).setAnimation(enter);
                enter.start();
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });
        ((View) getParent()).setAnimation(exit);
        exit.start();
    }

    private void showCard() {
        background.setColor(ColorUtils.applyAlpha(Prefs.getThemeColor(), 0.1f));
        // Answering opens only for a real card; a null card leaves submitAnswer inert.
        answered = card != null;
        if (card != null) {
            frontText.setText(card.getWord());
            backText.setText(card.getMeaning());
        } else {
            frontText.setText("");
            backText.setText("");
        }
        // Also fired for a null card, so the owner can keep its buttons disabled.
        if (listener != null) listener.onCardChanged(card);
    }

    public void submitAnswer(boolean userSaidCorrect) {
        if (!answered) return;
        // Cleared before reporting, so a second tap or a re-entrant call is ignored.
        answered = false;
        if (card == null) {
            if (listener != null) listener.onAnswered(true, null);
            return;
        }
        // The user judges whether the pair matches: a mismatched card (isMatching false) answered
        // with no (false) is correct, and so is a matching card answered with yes.
        boolean isCorrect = userSaidCorrect == card.isMatching();
        background.setColor(isCorrect ? QuestionItemView.CORRECT_COLOR : QuestionItemView.WRONG_COLOR);
        // The record stores the verdict as the user answer string, not which button was tapped.
        result.setUserAnswer(isCorrect ? "true" : "false");
        result.setResult(isCorrect ? AnswerResult.Correct : AnswerResult.Wrong);
        if (listener != null) listener.onAnswered(isCorrect, result);
    }

    public void setListener(WordCardListener listener) {
        this.listener = listener;
    }

    /**
     * Card and record are stored at once, but the visible text changes only when the exit
     * animation ends; until then no answer is taken.
     */
    public void setCard(VerbForms card, TestQuestion result) {
        this.card = card;
        this.result = result;
        answered = false;
        animateOut();
    }
}
