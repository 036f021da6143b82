/*
 * Runs an app-rating prompt overlay and the stored counters that decide when it appears.
 * incrementRunningCount raises a persisted run counter at most once per hour. checkEligibility
 * compares that counter with the count saved by the last showPrompt, using a threshold picked from
 * the stored like answer, and sets the static pending flag that callers read through isPending
 * before calling showPrompt. Inside the overlay, a first yes turns the question into a rating
 * request and a later yes opens the store page. A no swaps in a feedback form whose Send shows a
 * thank-you and closes after 2.5 seconds. The two buttons' string tags, "0" or "1", carry the
 * current step between the click handlers.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import symbols.Icon;
import controls.IconButton;

import tools.PromptCheck;
import utils.Strings;
import utils.DimensionUtils;
import utils.Prefs;

public class RatePrompt extends Overlay {
    /**
     * Static, so it is shared by all instances and outlives any single prompt. checkEligibility
     * sets it and showPrompt clears it.
     */
    private static boolean pending = false;
    private final LinearLayout container;
    /**
     * Used for the current focus, the package name and starting the store activity. The views
     * themselves are built with the application context.
     */
    private final Activity activity;

    public RatePrompt(Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        Context context = activity.getApplicationContext();

        setDismissible(false);

        int spacing = DimensionUtils.dpToPx(activity.getApplicationContext(), 5);
        int accentColor = Prefs.getThemeColor();
        int whiteColor = Color.argb(255, 255, 255, 255);

        // Main container setup ----------------------------------------
        GradientDrawable containerBackground = new GradientDrawable();
        containerBackground.setColor(Prefs.getThemeColor());
        // Corner radius and elevation both reuse spacing, which is 5dp in pixels.
        containerBackground.setCornerRadius(spacing);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(spacing * 3, spacing * 2, spacing * 3, spacing * 2);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);

        container = new LinearLayout(activity.getApplicationContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(containerBackground);
        container.setLayoutParams(containerParams);
        container.setClipToPadding(false);
        container.setElevation(spacing);

        // Question prompt ---------------------------------------------
        LinearLayout.LayoutParams promptParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        promptParams.gravity = Gravity.CENTER_HORIZONTAL;
        promptParams.setMargins(spacing * 2, spacing * 3, spacing * 2, spacing * 2);

        TextView promptText = new TextView(activity.getApplicationContext());
        promptText.setTextColor(Color.argb(255, 255, 255, 255));
        promptText.setTextSize(21);
        promptText.setLayoutParams(promptParams);
        promptText.setText(Strings.get(activity.getApplicationContext(), "didYouLike"));
        container.addView(promptText);

        // Yes / No buttons container ----------------------------------
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Weight 1 inside a container with weight sum 2 splits the row evenly between No and Yes.
        buttonLayoutParams.weight = 1;
        buttonLayoutParams.setMargins(spacing, spacing * 2, spacing, spacing * 2);

        IconButton noButton = new IconButton(context);
        noButton.setFontColor(accentColor);
        noButton.setBackColor(whiteColor);
        noButton.setText(Strings.get(context, "no"));
        noButton.setSymbol(Icon.Cancel);
        // Tag "0" marks the question step. onYesClick sets both tags to "1" once the user says
        // yes, so a later No only closes the prompt and a later Yes opens the store.
        noButton.setTag("0"); // Default state
        noButton.setLayoutParams(buttonLayoutParams);
        // spacing is captured so the feedback form reuses the same 5dp unit.
        noButton.setOnClickListener(view -> showFeedbackForm(noButton, spacing, view));

        IconButton yesButton = new IconButton(context);
        yesButton.setBackColor(whiteColor);
        yesButton.setFontColor(accentColor);
        yesButton.setText(Strings.get(context, "yes"));
        yesButton.setSymbol(Icon.Check);
        yesButton.setTag("0"); // Default state
        yesButton.setLayoutParams(buttonLayoutParams);
        yesButton.setOnClickListener(view -> onYesClick(yesButton, noButton, promptText, context, view));

        // Buttons layout
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(spacing, spacing * 2, spacing, spacing * 2);

        LinearLayout buttonsContainer = new LinearLayout(activity.getApplicationContext());
        buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonsContainer.setLayoutParams(buttonParams);
        buttonsContainer.setWeightSum(2f);

        buttonsContainer.addView(noButton);
        buttonsContainer.addView(yesButton);
        container.addView(buttonsContainer);

        getRoot().addView(container);
    }

    /**
     * The run count saved by showPrompt at the last display, or zero if the prompt was never
     * shown.
     */
    private static int getLastAskedCount() {
        return Prefs.getInt("lastAskedCountKey", 0);
    }

    /**
     * Only incrementRunningCount raises this value. It is zero before the first counted run.
     */
    public static int getRunningCount() {
        return Prefs.getInt("runningCountKey", 0);
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so the method
        // does nothing.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    activity.getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    // UI EVENT HANDLERS ---------------------------------------------------

    private void onCancelClick(View view) {
        hide();
    }

    private void dismissAfterThanks() {
        hide();
    }

    private void showThanksMessage(int spacing, View view) {
        // Clears the feedback form so only the thank-you text remains in the card.
        container.removeAllViews();

        LinearLayout.LayoutParams thanksParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        thanksParams.gravity = Gravity.CENTER_HORIZONTAL;
        thanksParams.setMargins(spacing * 2, spacing * 3, spacing * 2, spacing * 3);

        TextView thanksText = new TextView(activity.getApplicationContext());
        thanksText.setTextColor(Color.argb(255, 255, 255, 255));
        thanksText.setTextSize(21);
        thanksText.setLayoutParams(thanksParams);
        thanksText.setText(Strings.get(activity.getApplicationContext(), "thanxFeedback"));
        container.addView(thanksText);

        // Posted on the main looper so hide runs on the UI thread 2500 ms later. The thank-you
        // stays visible until then.
        new Handler(Looper.getMainLooper()).postDelayed(
                this::dismissAfterThanks,
                2500);
    }

    private void showFeedbackForm(IconButton noButton, int spacing, View view) {
        // Only onYesClick sets tag "1", so a No after a Yes closes the prompt without saving a
        // negative answer. Otherwise the answer is saved as 0, which makes checkEligibility use
        // its longest interval of 25 counted runs. The question is then replaced by a text field
        // and a Cancel/Send row.
        if ("1".equals(noButton.getTag())) {
            hide();
        } else {
            // Store the negative answer
            saveLikeAnswer(false);

            // Create feedback form elements -------------------------------
            container.removeAllViews();

            // Feedback text field
            LinearLayout.LayoutParams messageFieldParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            messageFieldParams.setMargins(spacing * 2, spacing * 2, spacing * 2, spacing);

            EditText feedbackText = new EditText(activity.getApplicationContext());
            feedbackText.setBackgroundColor(Color.argb(255, 250, 250, 250));
            feedbackText.setTextColor(Color.argb(255, 10, 10, 10));
            feedbackText.setHint(Strings.get(activity, "feedback"));
            feedbackText.setHintTextColor(Color.argb(130, 10, 10, 10));
            feedbackText.setLayoutParams(messageFieldParams);
            feedbackText.setGravity(Gravity.TOP);
            // Three lines tall with text anchored to the top, so it reads as a multi-line message
            // box.
            feedbackText.setLines(3);
            container.addView(feedbackText);

            // Action buttons (Cancel/Send) ------------------------------
            LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            actionButtonParams.weight = 1;
            actionButtonParams.setMargins(spacing, spacing * 2, spacing, spacing * 2);

            IconButton cancelButton = new IconButton(activity.getApplicationContext());
            cancelButton.setBackColor(Color.argb(255, 255, 255, 255));
            cancelButton.setFontColor(Prefs.getThemeColor());
            cancelButton.setText(Strings.get(activity.getApplicationContext(), "cancel"));
            cancelButton.setSymbol(Icon.Cancel);
            cancelButton.setTextSize(19);
            cancelButton.setLayoutParams(actionButtonParams);
            // Cancel only hides the prompt. The negative answer saved above is kept.
            cancelButton.setOnClickListener(this::onCancelClick);

            IconButton sendButton = new IconButton(activity.getApplicationContext());
            sendButton.setBackColor(Color.argb(255, 255, 255, 255));
            sendButton.setFontColor(Prefs.getThemeColor());
            sendButton.setText(Strings.get(activity.getApplicationContext(), "send"));
            sendButton.setSymbol(Icon.Check);
            sendButton.setTextSize(19);
            sendButton.setLayoutParams(actionButtonParams);
            // Send swaps the form for the thank-you text, which closes itself after 2500 ms.
            sendButton.setOnClickListener(v -> showThanksMessage(spacing, v));

            // Combine buttons ----------------------------------------------
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            containerParams.setMargins(spacing, spacing * 2, spacing, spacing * 2);

            LinearLayout buttonContainer = new LinearLayout(activity.getApplicationContext());
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            buttonContainer.setWeightSum(2f);
            buttonContainer.setLayoutParams(containerParams);

            buttonContainer.addView(cancelButton);
            buttonContainer.addView(sendButton);
            container.addView(buttonContainer);
        }
    }

    private void onYesClick(IconButton yesButton, IconButton noButton,
                            TextView prompt, Context context, View v) {
        // On the first Yes within 24 counted runs the tag is still "0", so the like answer is
        // saved and the prompt becomes a rating request. After that, or when the run count is
        // above 24, Yes goes straight to the store. For example, with a run count of 30 the first
        // tap opens the store without saving a like answer.
        if (getRunningCount() <= 24 && !"1".equals(yesButton.getTag())) {
            // Ask for rating ----------------------------------------------
            saveLikeAnswer(true);
            yesButton.setTag("1");
            noButton.setTag("1");

            // Update UI ------------------------------------------------
            prompt.setText(Strings.get(activity.getApplicationContext(), "rateRequest"));
            yesButton.setSymbol(Icon.Like);
            yesButton.setText(Strings.get(context, "rateIt"));
        } else {
            // Redirect to Play Store ----------------------------------
            markRated();
            try {
                // Opens the market URI for this app's package. If no activity can handle it, a
                // short toast appears instead, and the prompt still hides.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(activity.getApplicationContext(),
                        "No Play Store installed on device",
                        Toast.LENGTH_SHORT).show();
            }
            hide();
        }
    }

    // DATA PERSISTENCE ----------------------------------------------------

    private static void saveLikeAnswer(Boolean liked) {
        // Saves 1 for liked and 0 for not liked. getLikeAnswer reads a missing value as -1.
        Prefs.putInt("didUserLikeAppKey", liked ? 1 : 0);
    }

    private static void markRated() {
        Prefs.putInt("didUserRateAppKey", 1);
        // dontAskAgain raises checkEligibility's interval to 100 counted runs.
        Prefs.putBoolean("dontAskAgainKey", true);
    }

    // STATIC UTILITIES ----------------------------------------------------

    public static void incrementRunningCount() {
        // The first call reads 0 as the last run time, so it is counted. For example, a call 30
        // minutes after the last counted one gives 1,800,000 ms, which is below 3,600,000, so
        // nothing changes. A call 2 hours later stores the new time and adds 1.
        long now = System.currentTimeMillis();
        long lastRunTime = Prefs.getLong("lastRunTimeKey", 0);

        // Limit to 1 count per hour (3600000 ms)
        if (now - lastRunTime < 3600000) {
            return;
        }

        // The time is stored only when a run is counted, so the hour is measured from the last
        // counted run, not from the last call.
        Prefs.putLong("lastRunTimeKey", now);

        int currentCount = Prefs.getInt("runningCountKey", 0) + 1;
        Prefs.putInt("runningCountKey", currentCount);
    }

    public static boolean isPending() {
        return pending;
    }

    public static Boolean isRateEligible() {
        int lastStars = Prefs.getInt("lastRateStarsKey", 0);
        // && binds tighter than ||. The result is true when the stored answer is "liked" and no
        // rating is recorded, or whenever a stored star rating is 5, even if a rating is already
        // recorded.
        return getLikeAnswer() == 1 && !hasRated() || lastStars == 5;
    }

    /**
     * pending changes only when more runs than the threshold have passed since the last
     * showPrompt. Otherwise it keeps its previous value.
     */
    public static void checkEligibility(Context context) {

        boolean dontAskAgain = Prefs.getBoolean("dontAskAgainKey", false);

        if (!dontAskAgain) {
            int dens;
            int like = getLikeAnswer();

            // Adaptive rating density
            if (like == -1) {
                // With no answer yet, the prompt is allowed after more than 5 counted runs. A
                // liked answer waits for more than 15, and a not-liked answer for more than 25.
                dens = 5;
            } else if (like == 1) {
                dens = 15;
            } else {
                dens = 25;
            }

            // Example: running count 40, last asked at 25, so the difference is 15. With a liked
            // answer dens is 15, 15 <= 15 returns, and one more counted run lets the check
            // through.
            if ((getRunningCount() - getLastAskedCount()) <= dens) {
                return;
            }
        } else {
            if ((getRunningCount() - getLastAskedCount()) <= 100) {
                return;
            }
        }

        // Past the threshold, PromptCheck.isAllowed decides, and its result is stored as is, so a
        // false also clears an earlier true.
        pending = PromptCheck.isAllowed(context);
    }

    private static int getLikeAnswer() {
        // -1 means no answer is stored yet.
        int likeAnswer = Prefs.getInt("didUserLikeAppKey", -1);

        // Fall back to a stored star rating
        if (likeAnswer == -1) {
            int legacyStars = Prefs.getInt("lastRateStarsKey", 0);
            if (legacyStars != 0) {
                // A stored star rating of 5 maps to liked, and any other non-zero value maps to
                // not liked. The result is written back so later reads find the like key directly.
                // Zero stars leaves -1.
                likeAnswer = (legacyStars == 5) ? 1 : 0;
                saveLikeAnswer(likeAnswer == 1);
            }
        }
        return likeAnswer;
    }

    private static Boolean hasRated() {
        return Prefs.getInt("didUserRateAppKey", 0) == 1;
    }

    public void showPrompt(View v) {
        // Clearing pending and saving the current run count as the last asked count restart the
        // interval that checkEligibility measures.
        pending = false;
        show(v);
        Prefs.putInt("lastAskedCountKey", getRunningCount());
        // This runs after show, so any open soft keyboard is closed while the overlay is in
        // front.
        hideKeyboard();
    }
}
