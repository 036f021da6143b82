/*
 * Runs a full-screen setup overlay that cannot be dismissed and walks the user through choosing a
 * native language, a user level and a font size, then waits for a database install and closes. The
 * constructor builds a rounded centre plate that holds a step container and previous/next buttons,
 * then shows the first step. Each button click moves stepIndex and calls updateStep, which slides
 * the old page out, reuses or lazily builds the page for the new index, and slides it in.
 * Completion arrives separately through the callback from getDoneListener. The wizard writes its
 * shown flag and hides only once that callback has run and the user is on the last index.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;

import common.BackgroundTask;

import app.ui.Overlay;

import app.util.AnimationUtil;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;

public class SetupWizard extends Overlay {
    /**
     * Cache of every page built so far, at most one per stepType, so going back reuses a page and
     * its state instead of rebuilding it.
     */
    private final ArrayList steps;
    private final LinearLayout navButtons;
    private final RelativeLayout stepContainer;
    private final BackgroundTask.Callback doneListener;
    private final int stepCount = 3;
    /**
     * Page now showing; updateStep compares its stepType with stepIndex to decide whether anything
     * must change.
     */
    private  StepView currentStep;
    /**
     * Set only by onCompleted. It decides whether the last index shows the install spinner or the
     * finish page, and whether markSetupShown may save and close.
     */
    private boolean completed = false;
    /**
     * Position chosen by the nav buttons: 0 is language, 1 is level, 2 is font size, and 3 or more
     * is the closing page.
     */
    private int stepIndex = 0;

    public SetupWizard(Activity root) {
        super(root.getApplicationContext());
        steps = new ArrayList();
        setDismissible(false);
        getRoot().setBackgroundColor(Prefs.getThemeColor());
        // One 10dp unit in pixels, used for the plate's corner radius and, doubled, for its
        // margins and the gaps between buttons.
        int r = DimensionUtils.dpToPx(context, 10);

        GradientDrawable backGroundPlate = new GradientDrawable();
        backGroundPlate.setColor(Prefs.getBackgroundColor());
        backGroundPlate.setCornerRadius(r);

        RelativeLayout.LayoutParams plateParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        plateParams.setMargins(2 * r, 2 * r, 2 * r, 2 * r);
        plateParams.addRule(RelativeLayout.CENTER_VERTICAL);

        final LinearLayout centerPlate = new LinearLayout(context);
        centerPlate.setOrientation(LinearLayout.VERTICAL);
        centerPlate.setLayoutParams(plateParams);
        centerPlate.setBackground(backGroundPlate);
        getRoot().addView(centerPlate);


        LinearLayout.LayoutParams stepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        stepContainer = new RelativeLayout(context);
        stepContainer.setLayoutParams(stepParams);
        // Keeps the plate at least 160dp tall even when the current page is short.
        stepContainer.setMinimumHeight(DimensionUtils.dpToPx(context, 160));
        centerPlate.addView(stepContainer);

        navButtons = new LinearLayout(context);
        navButtons.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 2 and a weight of 1 each, the two buttons split the row in halves.
        navButtons.setWeightSum(2);
        LinearLayout.LayoutParams navbuttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        navButtons.setLayoutParams(navbuttonsParams);
        centerPlate.addView(navButtons);


        LinearLayout.LayoutParams previousparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        previousparams.setMargins(r, r, 2 * r, r);
        previousparams.weight = 1;
        controls.IconButton previousButton = new controls.IconButton(context);
        previousButton.setSymbol(Icon.Backward);
        previousButton.setText(Strings.get(context, "previous"));
        previousButton.setLayoutParams(previousparams);
        // INVISIBLE rather than GONE keeps the previous button's half of the row, so the next
        // button holds its place while the first page is showing.
        previousButton.setVisibility(View.INVISIBLE);
        previousButton.setOnClickListener(v -> this.onPreviousClicked(previousButton, v));
        navButtons.addView(previousButton);

        LinearLayout.LayoutParams nextparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nextparams.setMargins(2 * r, r, r, r);
        nextparams.weight = 1;
        controls.IconButton nextButton = new controls.IconButton(context, true);
        nextButton.setSymbol(Icon.Forward);
        nextButton.setText(Strings.get(context, "next"));
        nextButton.setLayoutParams(nextparams);
        // Both listeners get previousButton because moving forward must reveal it and moving back
        // to the first page must hide it again.
        nextButton.setOnClickListener(v -> this.onNextClicked(previousButton,v));
        navButtons.addView(nextButton);

        // Shows the language page right away, since stepIndex starts at 0 and currentStep is null.
        updateStep();
        // Hand-off point for external completion. The argument is cast to Boolean, so any other
        // type would throw ClassCastException, and onCompleted never reads the value itself.
        this.doneListener = g -> onCompleted((Boolean) g);
    }

    /**
     * dir starts at 1, so the very first page slides in as if moving forward. Otherwise its sign
     * comes from the index change: going from page 2 back to page 1 gives dir -1 for both the
     * outgoing and the incoming animation.
     */
    private void updateStep() {
        int dir = 1;
        // If the index has not changed, the method returns before hiding or showing anything, so
        // no animation replays.
        if ((currentStep != null) && (currentStep.stepType == this.stepIndex))
            return;
        if ((currentStep != null)) {
            // the sign of the step change gives the slide direction
            dir = this.stepIndex - currentStep.stepType;
            currentStep.hide(dir);
        }
        // The lookup is by stepType, so a page visited before comes back with its state; the
        // switch builds a page only when the lookup returns null.
        currentStep = findCurrentStep();
        switch (this.stepIndex) {
            case 0: {
                if (currentStep == null) {
                    currentStep = new LanguageStep(context);
                    steps.add(currentStep);
                }
                break;
            }
            case 1: {
                if (currentStep == null) {
                    currentStep = new LevelStep(context);
                    steps.add(currentStep);
                }
                break;
            }
            case 2: {
                if (currentStep == null) {
                    currentStep = new FontSizeStep(context);
                    steps.add(currentStep);
                }
                break;
            }
            // Any index of 3 or more lands here. The page built depends on completed at the moment
            // the index is first reached, and the nav buttons are removed so the user can go
            // neither back nor on from this point.
            default: {
                if (currentStep == null) {
                    // waits on the database install unless it has already finished
                    if (!completed) {
                        currentStep = new DbInstallStep(context);
                    } else {
                        currentStep = new FinishStep(context);
                    }
                    steps.add(currentStep);
                    navButtons.setVisibility(View.GONE);
                }
                break;
            }
        }
        // Reused pages stay attached to the container, only GONE, so each is added once; adding a
        // view that already has a parent would throw IllegalStateException.
        if (currentStep != null && currentStep.getParent() == null)
            stepContainer.addView(currentStep);
        if (currentStep != null)
            currentStep.show(dir);
    }

    private void markSetupShown() {
        // Without completed set, a click on the finish button does nothing, so the flag is stored
        // only after the install callback has fired.
        if (this.completed) {
            Prefs.putBoolean("isSetupDialogShowedBefore", true);
            hide();
        }
    }

    private StepView findCurrentStep() {
        for (StepView s : (ArrayList<StepView>) steps) {
            if (s.stepType == this.stepIndex)
                return s;
        }
        return null;
    }

    /**
     * Reads the same key that markSetupShown writes, defaulting to false when it was never stored.
     */
    public static boolean wasSetupShown() {
        return Prefs.getBoolean("isSetupDialogShowedBefore",
                false);
    }

    private void onPreviousClicked(controls.IconButton previousButton, View v) {
        // The guard keeps stepIndex from going below 0. The visibility check runs even without a
        // change, so on index 0 it hides the button again.
        if (stepIndex > 0) {
            stepIndex--;
            updateStep();
        }
        if (stepIndex < 1) {
            previousButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onNextClicked(controls.IconButton previousButton, View v) {
        // stepIndex can reach at most 4 here, because the increment happens only while it is 3 or
        // less; the nav buttons are removed once index 3 is shown.
        if (this.stepIndex <= 3) {
            this.stepIndex++;
            updateStep();
        }
        if (this.stepIndex > 0) {
            previousButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the user is already on index 3 (the spinner), the wizard saves and closes at once.
     * Otherwise completed waits, and reaching index 3 later builds the finish page, whose OK
     * button closes the wizard.
     */
    private void onCompleted(Boolean result) {
        this.completed = true;
        if (this.stepIndex == 3) {
            markSetupShown();
        }
    }

    public BackgroundTask.Callback getDoneListener() {
        return doneListener;
    }

    /**
     * Base for each page: stepType is the stepIndex it answers to, and every page starts GONE so
     * it appears only through show.
     */
    private abstract class StepView extends LinearLayout {
        final int stepType;
        protected final int spacing;
        /**
         * One params object shared by every label this page creates, giving them all the same
         * margins.
         */
        private final LinearLayout.LayoutParams labelParams;

        private StepView(Context context, int stepType) {
            super(context);
            this.stepType = stepType;
            this.setOrientation(VERTICAL);
            this.spacing = DimensionUtils.dpToPx(context, 10);

            labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(spacing / 2, spacing, 0, spacing / 2);

            RelativeLayout.LayoutParams stepParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            stepParams.setMargins(spacing, spacing, spacing, spacing);

            this.setLayoutParams(stepParams);
            this.setVisibility(View.GONE);
        }

        protected TextView createLabel(String text) {
            TextView labelText = new TextView(SetupWizard.this.context);
            labelText.setTextSize(18);
            labelText.setAlpha(0.9f);
            labelText.setText(text);
            labelText.setTextColor(Prefs.getForegroundColor());
            labelText.setLayoutParams(labelParams);
            return labelText;
        }

        /**
         * Visibility is switched on when the animation starts rather than before, so the page does
         * not appear ahead of its entrance animation.
         */
        public void show(int dir) {
            AnimatorSet animation = AnimationUtil.createShowAnimation(this, dir);;
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    StepView.this.setVisibility(View.VISIBLE);
                }
            });
            animation.start();
        }

        /**
         * Unlike show, visibility is left alone until the animation stops, and then it is cleared
         * only if this page is no longer the current one.
         */
        public void hide(int dir) {
            AnimatorSet animation = AnimationUtil.createHideAnimation(this, dir);;
            animation.addListener(new AnimatorListenerAdapter() {
                // A page shown again before its hide ends stays visible.
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (StepView.this != currentStep) StepView.this.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (StepView.this != currentStep) StepView.this.setVisibility(View.GONE);
                }
            });
            animation.start();
        }
    }

    private class LanguageStep extends StepView {
        private LanguageStep(Context context) {
            super(context, 0);
            this.addView(createLabel(Strings.get(SetupWizard.this.context, "yourLang")));

            LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            button1Params.setMargins(spacing / 2, spacing, spacing / 2, spacing);


            controls.IconButton currentLangButton = new controls.IconButton(SetupWizard.this.context);
            currentLangButton.setBackColor(Prefs.getBackgroundColor());
            currentLangButton.setFontColor(Prefs.getForegroundColor());
            currentLangButton.setLayoutParams(button1Params);

            int iconWidth = DimensionUtils.dpToPx(SetupWizard.this.context, 48);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.width = iconWidth;
            iconLayoutParams.height = iconWidth;
            iconLayoutParams.setMargins(spacing, 0, spacing, 0);

            ImageView flagImage = new ImageView(SetupWizard.this.context);
            flagImage.setLayoutParams(iconLayoutParams);
            currentLangButton.addView(flagImage, 1);
            // Both flag and name come from the configured native language, so the button opens on
            // whatever language is already set.
            flagImage.setImageResource(BasePanel.getAdConfig().getNativeLanguage().getFlagResource());
            currentLangButton.setText(BasePanel.getAdConfig().getNativeLanguage().getName());
            currentLangButton.setOnClickListener(v -> onLanguageClicked(flagImage, currentLangButton, v));
            currentLangButton.setElevation(spacing / 2.0f);
            this.addView(currentLangButton);
        }

        // switches to the next available language and stores its code
        private static void onLanguageClicked(ImageView flagImage, controls.IconButton currentLangButton, View v) {
            BasePanel.getAdConfig().setNativeLanguage(BasePanel.getAdConfig().getNextLanguage().getCode());
            Prefs.putString("nativeLangCode", BasePanel.getAdConfig().getNativeLanguage().getCode());
            // The flag and name are read back from the config after the change rather than taken
            // from the next-language value, so they show the language that was actually set.
            flagImage.setImageResource(BasePanel.getAdConfig().getNativeLanguage().getFlagResource());
            currentLangButton.setText(BasePanel.getAdConfig().getNativeLanguage().getName());
        }
    }

    private class LevelStep extends StepView {
        private LevelStep(Context context) {
            super(context, 1);
            this.addView(createLabel(Strings.get(SetupWizard.this.context, "yourLevel")));

            LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            button1Params.setMargins(spacing / 2, spacing, spacing / 2, spacing);

            controls.IconButton currentLevelButton = new controls.IconButton(SetupWizard.this.context);
            // The text is the level number, two tabs, then a string looked up by a key built from
            // the level; level 2, for example, uses "userLevel2".
            currentLevelButton.setText(Prefs.getUserLevel() + "\t\t" + Strings.get(SetupWizard.this.context, "userLevel" + Prefs.getUserLevel()));
            currentLevelButton.setLayoutParams(button1Params);
            currentLevelButton.setOnClickListener(v -> onLevelClicked(currentLevelButton, v));
            currentLevelButton.setElevation(spacing / 2.0f);
            this.addView(currentLevelButton);
        }

        private void onLevelClicked(controls.IconButton currentLevelButton, View v) {
            // Raises the stored level by one, then rebuilds the text from the value read back from
            // Prefs after the write.
            Prefs.setUserLevel(Prefs.getUserLevel() + 1);
            currentLevelButton.setText(Prefs.getUserLevel() + "\t\t" + Strings.get(SetupWizard.this.context, "userLevel" + Prefs.getUserLevel()));
        }
    }

    private class FontSizeStep extends StepView {
        private FontSizeStep(Context context) {
            super(context, 2);
            TextView label = createLabel(Strings.get(SetupWizard.this.context, "fontSize"));
            // The label is drawn at the stored font size, so it works as a live preview.
            label.setTextSize(Prefs.getFontSize());

            RelativeLayout labelContainer = new RelativeLayout(SetupWizard.this.context);
            // Gives the preview label at least 60dp of height inside its container.
            labelContainer.setMinimumHeight(DimensionUtils.dpToPx(SetupWizard.this.context, 60));
            labelContainer.addView(label);
            this.addView(labelContainer);

            SeekBar fs = new SeekBar(SetupWizard.this.context);
            fs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // the bar covers font sizes from 10 to 30
            fs.setMax(20);
            // Maps size to progress by subtracting 10, so a stored 16 gives progress 6; the int
            // cast drops any fraction.
            fs.setProgress((int) Prefs.getFontSize() - 10);
            fs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags are stored, so the initial setProgress call writes nothing.
                    // A drag to progress 20 stores 10 + 20 = 30.
                    if (fromUser) {
                        Prefs.setFontSize(10 + progress);
                        label.setTextSize(Prefs.getFontSize());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            this.addView(fs);
        }
    }

    private class DbInstallStep extends StepView {
        private DbInstallStep(Context context) {
            super(context, 3);
            this.addView(createLabel(Strings.get(SetupWizard.this.context, "dbInsTitle")));

            // An indeterminate spinner tinted with the theme colour, since this page has no
            // progress value to show. It stays until onCompleted closes the wizard.
            ProgressBar installProgress = new ProgressBar(SetupWizard.this.context);
            installProgress.setIndeterminate(true);
            installProgress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            installProgress.getIndeterminateDrawable()
                    .setColorFilter(new LightingColorFilter(Prefs.getThemeColor(), Prefs.getThemeColor()));
            this.addView(installProgress);
        }
    }

    private class FinishStep extends StepView {
        private FinishStep(Context context) {
            // Built only when completed was already true as index 3 was reached, so the OK
            // button's markSetupShown call always saves the flag and closes.
            super(context, 4);
            TextView l = createLabel(Strings.get(SetupWizard.this.context, "letsStart"));
            l.setTextSize(23);
            this.addView(l);

            LinearLayout.LayoutParams okbuttonparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            okbuttonparams.setMargins(0, spacing * 2, 0, spacing * 2);
            okbuttonparams.gravity = Gravity.CENTER_HORIZONTAL;
            controls.IconButton okButton = new controls.IconButton(SetupWizard.this.context);
            okButton.setSymbol(Icon.Check);
            okButton.setText(Strings.get(SetupWizard.this.context, "ok"));
            okButton.setLayoutParams(okbuttonparams);
            okButton.setOnClickListener(this::onFinishClicked);
            this.addView(okButton);
        }

        private  void onFinishClicked(View v) {
            markSetupShown();
        }
    }
    /**
     * Adds no behaviour to Overlay.show; the first page was already prepared in the constructor.
     */
    @Override
    public void show(View root) {
        super.show(root);
    }

}
