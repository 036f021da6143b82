/*
 * Provides the shared base for quiz stages: a vertical layout holding a weighted content area, a
 * centred control row and an invisible spacer, plus the score, question list and cursor that
 * subclasses fill and advance. A subclass builds its questions in its constructor, then
 * startQuestions drives them, calling reportProgress for each question shown, recordAnswer for
 * each answer and finishStage once the index runs past the list. finishStage shows the missed-word
 * panel, sometimes after a loading overlay and an interstitial, and notifies the StageListener.
 * The same listener also receives exit requests from the back-press dialog or from exitStage.
 */
package app.quiz3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.AnswerFeedback;
import app.core.Speech;

import com.bratenix.dictionarylibrary.controls.ErrorDialogView;
import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.WrongWordsPanel;
import com.bratenix.eflatoolkit.panels.BasePanel;

import app.ui.ConfirmDialog;
import app.ui.LoadingOverlay;

import symbols.Icon;

import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;

public abstract class QuizStage extends LinearLayout {
    /**
     * Static, so it covers every stage instance in the process. It is private and only ever set to
     * true, so after the first speech error no further error dialogs appear.
     */
    private static boolean errorShown = false;
    /**
     * Null until setOnStageActionListener is called. Every notification checks it first, and while
     * it is null handleBackPress lets the back press through.
     */
    private StageListener listener;

    // --- Protected constants ---
    protected final Activity activity;
    protected final Context context;
    /**
     * 5 dp converted to pixels for the current density; subclasses scale it, e.g. spacing * 2 is
     * 10 dp of padding.
     */
    protected final int spacing;
    protected final int smallSpacing;
    protected final AnswerFeedback answerFeedback;

    // --- Protected fields ---
    protected int stageType = -1;
    protected String stageName;
    /**
     * Raised by 10 for each correct answer in recordAnswer and reported once, by finishStage.
     */
    protected int score = 0;
    /**
     * Raw list filled by the subclass constructors; elements are cast back to QuestionItem when
     * shown and handed to the missed-word panel at the end.
     */
    protected final ArrayList questions;
    protected final String[] dataFiles;
    protected final WordEntry.Filter questionFilter;
    protected final String fromLanguage;
    protected final String toLanguage;
    /**
     * Starts at -1 so the first nextQuestion call in a subclass moves it to 0; reaching
     * questions.size() means the stage is over.
     */
    protected int questionIndex = -1;
    /**
     * Subclasses add their question view here; it fills whatever height the control row and spacer
     * leave.
     */
    protected final RelativeLayout contentPanel;
    protected final LinearLayout controlPanel;

    // --- Interfaces ---

    public interface StageListener {
        /**
         * Sent once per finishStage with the stage's type code and accumulated score, even when
         * the question list was empty.
         */
        void onStageFinished(int stageType, int score);
        /**
         * Receives the 1-based question number and the total; finishStage sends (0, 0) to clear
         * it.
         */
        void onProgressChanged(int current, int total);
        void onExit();
    }

    // =========================================================
    // Constructor
    // =========================================================

    public QuizStage(Activity activity, String[] dataFiles) {
        // The view tree is built on the application context, while activity is kept for the result
        // panel, error dialog and interstitial, which need it.
        super(activity.getApplicationContext());

        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.spacing = DimensionUtils.dpToPx(this.context, 5);
        this.smallSpacing = DimensionUtils.dpToPx(this.context, 3);

        RelativeLayout.LayoutParams rvLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(rvLp);

        this.questions = new ArrayList();
        this.dataFiles = dataFiles;
        this.questionFilter = new WordEntry.Filter();
        // Both language codes are read once from the BasePanel config, so this stage keeps the
        // pair it was created with.
        this.fromLanguage = BasePanel.getAdConfig().getFirstLanguage().getCode();
        this.toLanguage = BasePanel.getAdConfig().getSecondLanguage().getCode();

        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT height and weight 1, the content panel takes the height left after the
        // control row and spacer are measured.
        contentLp.weight = 1.0F;
        contentLp.setMargins(0, 0, 0, spacing * 2);
        contentPanel = new RelativeLayout(this.context);
        contentPanel.setLayoutParams(contentLp);
        this.addView(contentPanel);

        LinearLayout.LayoutParams controlLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        controlLp.gravity = Gravity.CENTER_HORIZONTAL;
        controlPanel = new LinearLayout(this.context);
        controlPanel.setOrientation(LinearLayout.HORIZONTAL);
        controlPanel.setLayoutParams(controlLp);
        this.addView(controlPanel);

        // Invisible 20 x 40 dp view added last; INVISIBLE, unlike GONE, still takes room in the
        // layout.
        LinearLayout.LayoutParams editToolsLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editToolsLp.width = DimensionUtils.dpToPx(this.context, 20);
        editToolsLp.height = DimensionUtils.dpToPx(this.context, 40);
        View view = new View(this.context);
        view.setVisibility(View.INVISIBLE);
        view.setLayoutParams(editToolsLp);
        this.addView(view);

        this.answerFeedback = new AnswerFeedback(this.context);
    }

    // =========================================================
    // Public methods
    // =========================================================

    /**
     * Starts the question flow for this stage; does nothing unless a subclass overrides it.
     */
    public void startQuestions() {
    }

    public final void setOnStageActionListener(StageListener l) {
        this.listener = l;
    }

    public String getStageName() {
        return stageName;
    }

    /**
     * Returns false after showing the leave dialog, and true when no listener is set. Leaving
     * happens later, only if OK is chosen, through onLeaveConfirmed.
     */
    public boolean handleBackPress() {
        if (listener != null) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(Strings.get(context, "wantToLeave"));
            dialog.setOkText(Strings.get(context, "leave"));
            dialog.setOkSymbol(Icon.LogOut);
            dialog.setCancelText(Strings.get(context, "stay"));
            dialog.setResultListener(this::onLeaveConfirmed);
            dialog.show(this);
            return false;
        }
        return true;
    }

    public void onPause() {
		answerFeedback.release();
    }

    /**
     * Orientation code 0 puts content and controls side by side, with the control row stacked
     * vertically and centred vertically. Any other value restores the constructor's layout:
     * content above a horizontal, horizontally centred control row.
     */
    public final void applyOrientation(int orientation) {
        LinearLayout.LayoutParams controlLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (orientation == 0) {
            controlLp.gravity = Gravity.CENTER_VERTICAL;
            controlPanel.setOrientation(LinearLayout.VERTICAL);
            this.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            controlLp.gravity = Gravity.CENTER_HORIZONTAL;
            controlPanel.setOrientation(LinearLayout.HORIZONTAL);
            this.setOrientation(LinearLayout.VERTICAL);
        }

        controlPanel.setLayoutParams(controlLp);
        // Setting the same layout params again makes the view lay itself out again with the new
        // orientations.
        this.setLayoutParams(this.getLayoutParams());
    }

    // =========================================================
    // Protected methods for subclasses
    // =========================================================

    protected final void finishStage() {
        // The result panel is shown only when there were questions; the listener below is notified
        // in either case.
        if (this.questions.size() > 0) {
            View parentPanel;
            if (this.getParent() != null && this.getParent() instanceof View)
                parentPanel = (View) this.getParent();
            else
                parentPanel = null;

            WrongWordsPanel wwp = new WrongWordsPanel(this.activity, true);

            // Non-premium users with a parent view see a loading overlay for 1 s, then the
            // interstitial step, and the panel is placed in the parent. Otherwise the panel
            // appears at once inside this stage.
            if (!Prefs.isPremium() && parentPanel != null) {
                LoadingOverlay loading = new LoadingOverlay(context);
                loading.show(this);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    startResultAnimation(loading, wwp, parentPanel);
                }, 1000);
            } else {
                wwp.showWords(this, this.questions);
            }
        }

        // These calls run right away, before the delayed result panel of the non-premium path
        // appears.
        if (listener != null) {
            listener.onStageFinished(stageType, score);
            listener.onProgressChanged(0, 0);
        }
    }

    protected final void exitStage() {
        if (listener != null) {
            listener.onExit();
        }
    }

    /**
     * Speaks in the source language. A correct answer uses a fixed rate of 0.4; every other call
     * uses the user's saved rate.
     */
    protected final void speak(String text, boolean isCorrect) {
        Speech.SpeechResult speechResult = Speech.speakWithRate(
                text,
                this.fromLanguage,
                isCorrect ? 0.4F : Prefs.getSpeechRate()
        );

        if (speechResult.getStatus() != Speech.SpeechStatus.SUCCESS) {
            // When the engine was not opened it is only initialised for this language, and this
            // text is not spoken again here. Any other failure shows the error dialog once per
            // process.
            if (speechResult.getStatus() == Speech.SpeechStatus.NOT_OPENED) {
                Speech.init(context, Speech.findLocale(this.fromLanguage));
            } else {
                if (!errorShown) {
                    errorShown = true;
                    ErrorDialogView.showError(this, activity, speechResult);
                }
            }
        }
    }

    protected final void reportProgress(int current, int total) {
        if (listener != null) {
            listener.onProgressChanged(current, total);
        }
    }

    /**
     * Plays the right or wrong sound and adds 10 points per correct result, so 7 correct out of 12
     * gives a score of 70.
     */
    protected final void recordAnswer(QuestionItem qi) {
        AnswerResult ar = qi.getResult();
        answerFeedback.playAnswer(ar ==  AnswerResult.Correct);
        if (ar == AnswerResult.Correct) {
            score += 10;
        }
    }

    // =========================================================
    // Private methods
    // =========================================================

    private void startResultAnimation(LoadingOverlay loading, WrongWordsPanel wwp, View parentPanel) {
        // The callback's flag decides the outcome: the overlay is always hidden, but the words are
        // shown over the parent panel only when the flag is true.
        BasePanel.showInterstitial(this.activity, showInterstitial -> {
            showResults(loading, wwp, parentPanel, showInterstitial);
        });
    }

    private void showResults(LoadingOverlay loading, WrongWordsPanel wwp, View parentPanel, boolean showInterstitial) {
        loading.hide();
        if (showInterstitial) {
            wwp.showWords(parentPanel, this.questions);
        }
    }

    private void onLeaveConfirmed(ConfirmDialog source, ConfirmDialog.DialogResult result) {
        // Only OK exits; cancelling leaves the stage running where it was.
        if (result == ConfirmDialog.DialogResult.OK) {
            listener.onExit();
        }
    }
}
