/*
 * Shows a short banner across the top of the screen that slides and fades in, stays for a given
 * delay, then slides and fades out and closes itself. The static helpers build a new instance for
 * each message and call show. show picks a horizontal or vertical AnimatorSet from the direction
 * field and hides the overlay when that set ends or is cancelled. The constructor sets the
 * banner's starting offset and zero alpha. The animator builders read that offset as their start
 * point, so they must run before anything else moves the banner.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

public class SlideToast extends Overlay {

    private final RelativeLayout container;
    /**
     * Milliseconds the banner stays fully shown between entering and leaving.
     */
    private final int delay;
    /**
     * HORIZONTAL (0) slides in from the left. Any other value uses the vertical animation.
     */
    private final int direction;

    // Direction constants
    private static final int HORIZONTAL = 0;

    // Default delay
    private static final int DEFAULT_DELAY = 1500;

    /**
     * Private constructor; toasts are created through the static methods
     */
    private SlideToast(Context context, String text, Icon symbol, int delay, int direction) {
        super(context);
        this.delay = delay;
        this.direction = direction;

        // Background setup
        setOverlayBackground(Color.argb(0, 0, 0, 0));
        // The root is transparent and not clickable, so only the banner is seen.
        getRoot().setClickable(false);
        setActivatable(false);

        // Layout setup
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        container = new RelativeLayout(context);
        container.setLayoutParams(layoutParams);
        // The background is the theme color with its brightness shifted by -0.11.
        container.setBackgroundColor(ColorUtils.adjustBrightness(Prefs.getThemeColor(), -0.11f));
        container.setAlpha(0f);

        // Set initial position based on direction
        if (direction == HORIZONTAL) {
            // The banner starts 400dp left of its final place, or 100dp above it, and the slide-in
            // animates this offset back to 0.
            container.setTranslationX(-DimensionUtils.dpToPx(context, 400));
        } else {
            container.setTranslationY(-DimensionUtils.dpToPx(context, 100));
        }

        // Content setup
        int margin = DimensionUtils.dpToPx(context, 10);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentParams.gravity = Gravity.CENTER_VERTICAL;
        // One params object is shared by the icon and the message, giving both 10dp margins on
        // every side.
        contentParams.setMargins(margin, margin, margin, margin);

        // Icon text view
        TextView textIcon = new TextView(context);
        textIcon.setTypeface(AppFonts.getTypeface(context));
        textIcon.setTextSize(23);
        textIcon.setTextColor(Color.argb(255, 255, 255, 255));
        textIcon.setLayoutParams(contentParams);
        textIcon.setText(symbol.glyph);

        // Message text view
        TextView messageText = new TextView(context);
        messageText.setTextSize(18);
        messageText.setTextColor(Color.argb(255, 255, 255, 255));
        messageText.setLayoutParams(contentParams);
        // Long messages are cut to two lines.
        messageText.setMaxLines(2);
        messageText.setText(text);

        // Content container
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        LinearLayout textIconLayout = new LinearLayout(context);
        textIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        textIconLayout.setLayoutParams(containerParams);
        textIconLayout.addView(textIcon);
        textIconLayout.addView(messageText);
        container.addView(textIconLayout);

        getRoot().addView(container);
    }

    /**
     * Create horizontal animation sequence for toast
     */
    private AnimatorSet createHorizontalAnimator() {
        // Slide in animation
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(container, "translationX",
                container.getTranslationX(), 0f);
        // Timeline with the default 1500 ms delay: slide-in runs 0–300 ms and fade-in 0–200 ms,
        // slide-out 1800–2100 ms and fade-out 1900–2100 ms. The set ends at 2100 ms, and show then
        // hides the overlay.
        slideIn.setDuration(300);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        fadeIn.setDuration(200);


        // Slide out animation with delay
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(container, "translationX",
                0f, container.getTranslationX() * -1);
        // The end value negates the start offset, so the banner leaves to the right, 400dp past
        // its final place, instead of going back to the left.
        slideOut.setStartDelay(delay + 300);
        slideOut.setDuration(300);


        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
        fadeOut.setStartDelay(delay + 400);
        fadeOut.setDuration(200);

        // Combine animations
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animations start together, and their start delays set the order.
        animatorSet.playTogether(slideIn, fadeIn, slideOut, fadeOut);

        return animatorSet;
    }

    /**
     * Create vertical animation sequence for toast
     */
    private AnimatorSet createVerticalAnimator() {
        // Slide in animation
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(container, "translationY",
                container.getTranslationY(), 0f);
        slideIn.setDuration(300);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        fadeIn.setDuration(200);


        // Slide out animation with delay
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(container, "translationY",
                0f, container.getTranslationY());
        // Unlike the horizontal case, the banner slides back up to its starting offset 100dp
        // above.
        slideOut.setStartDelay(delay + 300);
        slideOut.setDuration(300);


        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
        fadeOut.setStartDelay(delay + 400);
        fadeOut.setDuration(200);


        // Combine animations
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideIn, fadeIn, slideOut, fadeOut);

        return animatorSet;
    }

    // Static methods that show a toast

    // Show simple message with default icon and duration
    public static void showMessage(View view, String message) {
        // Icon.Empty, 1500 ms and the horizontal direction are the defaults.
        showMessageFull(view, message, Icon.Empty, DEFAULT_DELAY, HORIZONTAL);
    }

    // Show message with custom icon
    public static void showMessageWithIcon(View view, String message, Icon icon) {
        showMessageFull(view, message, icon, DEFAULT_DELAY, HORIZONTAL);
    }

    // Show message with custom duration
    public static void showMessageWithDuration(View view, String message, Icon icon, int durationMillis) {
        showMessageFull(view, message, icon, durationMillis, HORIZONTAL);
    }

    // Show full customizable message
    public static void showMessageFull(View view, String message, Icon icon,
                                       int durationMillis, int direction) {
        // A missing view or context shows nothing.
        if (view == null || view.getContext() == null) return;

        SlideToast toast = new SlideToast(view.getContext(), message, icon,
                durationMillis, direction);
        toast.show(view);
    }

    @Override
    public void show(View v) {
        super.show(v);

        // Start animation based on direction
        AnimatorSet animatorSet = (direction == HORIZONTAL)
                ? createHorizontalAnimator()
                : createVerticalAnimator();

        // End and cancel both call hide, so the overlay closes whether the animation finishes or
        // is stopped early.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator a) { hide(); }
            @Override
            public void onAnimationEnd(Animator a) { hide(); }
            @Override public void onAnimationStart(Animator a) {}
            @Override public void onAnimationRepeat(Animator a) {}
        });

        animatorSet.start();
    }
}
