package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * The app's small animations.
 */
public final class AnimationUtil {

    /**
     * Milliseconds for each show, hide and pulse step.
     */
    private static final int STEP_DURATION = 300;

    private AnimationUtil() {
    }

    /**
     * Shrinks the view to the given scale while it is pressed and restores it on release or
     * cancel.
     */
    public static void animateTouch(View view, MotionEvent event, float scaleX, float scaleY) {
        // The masked action ignores the pointer index, so only the first finger down and the last
        // finger up, or a cancel, change the scale; moves leave the view shrunk.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
            default:
                break;
        }
    }

    /**
     * Starts at once and returns nothing; duration and delay are milliseconds, and the view keeps
     * translation "to" at the end.
     */
    public static void animateTranslationX(View view, float from, float to, int duration, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * Slides the view in while fading it in: from the right when dir is positive (a step
     * forward), from the left otherwise.
     */
    public static AnimatorSet createShowAnimation(View view, int dir) {
        // dir 0 counts as forward. On a 1080 px wide screen, dir 1 starts the view at +1080 px and
        // dir -1 at -1080 px.
        float offset = (dir >= 0 ? 1 : -1) * view.getResources().getDisplayMetrics().widthPixels;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, offset, 0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        // Returned unstarted; the caller starts it.
        set.setDuration(STEP_DURATION);
        return set;
    }

    /**
     * Slides the view out while fading it: to the left when dir is positive, to the right
     * otherwise.
     */
    public static AnimatorSet createHideAnimation(View view, int dir) {
        // Afterwards the view stays off screen and transparent until its translation and alpha are
        // set again.
        float offset = (dir >= 0 ? -1 : 1) * view.getResources().getDisplayMetrics().widthPixels;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, offset),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
        set.setDuration(STEP_DURATION);
        return set;
    }

    /**
     * Grows the view by a twentieth and back, count times.
     */
    public static AnimatorSet createPulseAnimator(View view, int count) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.05f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.05f, 1f);
        // Repeats follow the first run, so count 3 gives three pulses of 300 ms each. count 0
        // gives -1, which ObjectAnimator takes as repeating forever.
        x.setRepeatCount(count - 1);
        y.setRepeatCount(count - 1);
        set.playTogether(x, y);
        set.setDuration(STEP_DURATION);
        return set;
    }

    /**
     * A horizontal move from fromX to toX (pixels) together with a fade from fromAlpha to toAlpha;
     * the view stays where the animation ends.
     */
    public static AnimationSet slideFade(int fromX, int toX, int fromAlpha, int toAlpha, int duration, int delay) {
        AnimationSet set = new AnimationSet(true);
        // The x values are offsets from the view's laid-out position, not screen positions.
        set.addAnimation(new TranslateAnimation(fromX, toX, 0, 0));
        // AlphaAnimation works from 0 to 1, so with int arguments only 0 and 1 are useful.
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(duration);
        set.setStartOffset(delay);
        // Fill-after keeps only the drawn end state; the view's layout position and touch area do
        // not move.
        set.setFillAfter(true);
        return set;
    }
}
