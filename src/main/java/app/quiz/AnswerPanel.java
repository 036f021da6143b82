/*
 * Runs one timed round of match-or-mismatch questions: a 500 ms tick timer drains the bar, each
 * answer moves it (+2 right, -8 wrong), and the round ends when the bar reaches 0. The idle flag
 * is the shared state: start clears it, the bar's empty callback sets it, and the card callbacks,
 * ticks and loadNextCard all return early while it is set. Cards come from the training database
 * through loadNextCard and are shown by WordCardView. They come back through its onAnswered
 * callback, which updates the counters, tells the outer listener and loads the next card.
 */
package app.quiz;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.AnswerListener;
import com.bratenix.dictionarylibrary.test.TestQuestion;
import app.timer.TickTimer;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.eflatoolkit.panels.BasePanel;

import dictionary.search.DictionaryRepository;

import symbols.Icon;
import symbols.SymbolIconView;

import utils.DimensionUtils;
import utils.Prefs;

import java.util.ArrayList;

/**
 * The main training panel containing a progress bar,
 * word card, and yes/no answer buttons.
 * Manages the countdown timer that depletes the progress bar.
 */
class AnswerPanel extends LinearLayout {

    private final WordCardView cardView;
    private final SymbolIconView yesButton;
    private final SymbolIconView noButton;
    private final ProgressBarView progressBar;
    /**
     * Shared database helper fetched once; loadNextCard draws two random items from it for every
     * card.
     */
    private final TrainingDBHelper trainingDb;

    /**
     * Created lazily on first attach, so it is still null if start runs before the view is in a
     * window; the attach listener then starts it.
     */
    private TickTimer timer;
    /**
     * Outer receiver of per-answer and round-end events; both calls are skipped while it is null.
     */
    private AnswerListener listener;

    /**
     * Counters for the current round; all three are zeroed at the end of start and read by the
     * owner through the getters.
     */
    private int correctCount;
    private int answeredCount;
    private int wrongCount;
    /**
     * Counts ticks since start; only its remainder against adInterval matters.
     */
    private int tickCount;
    /**
     * Ticks per one-point drain of the bar, recomputed after each card as 5 - answeredCount / 4,
     * floored at 2. With 500 ms ticks, 0–3 answers drain a point every 2.5 s, 8–11 answers every
     * 1.5 s, and 12 or more every 1 s.
     */
    private int adInterval;
    /**
     * True between rounds; it starts true so nothing is answered or drained before the first start
     * call.
     */
    private boolean idle = true;

    public AnswerPanel(Context context) {
        super(context);
        adInterval = 5;
        trainingDb = TrainingDBHelper.getInstance(context);

        int margin = DimensionUtils.dpToPx(context, 10);
        setOrientation(VERTICAL);

        // Progress bar at the top
        LayoutParams progressParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.setMargins(margin / 2, margin / 2, margin / 2, 0);
        progressBar = new ProgressBarView(context);
        progressBar.setLayoutParams(progressParams);
        // The round ends through onProgressEmpty when the bar reaches 0.
        progressBar.setEmptyListener(this::onProgressEmpty);
        addView(progressBar);

        // Card container
        LayoutParams cardContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cardContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Weight 1 lets the card area take the height left between the bar and the buttons.
        cardContainerParams.weight = 1;
        RelativeLayout cardContainer = new RelativeLayout(context);
        cardContainer.setLayoutParams(cardContainerParams);
        addView(cardContainer);

        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(margin, margin, margin, margin);
        cardParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cardView = new WordCardView(context);
        cardView.setLayoutParams(cardParams);
        cardView.setListener(new WordCardView.WordCardListener() {
            @Override
            public void onCardChanged(VerbForms card) {
                // Buttons are enabled only for a real card during a round; the null card shown
                // when a round ends leaves them disabled.
                if (!idle) {
                    yesButton.setEnabled(card != null);
                    noButton.setEnabled(card != null);
                }
            }

            @Override
            public void onAnswered(boolean isCorrect, TestQuestion result) {
                // Answers arriving after the round has ended are dropped without being counted.
                if (idle) return;
                answeredCount++;
                if (isCorrect) {
                    correctCount++;
                } else {
                    wrongCount++;
                }
                // Told after the counts, so the combo bonus counts this answer too, and before the
                // bar moves, so an answer that empties it is in the round's result.
                if (listener != null) listener.onAnswered(isCorrect, result);
                // From a full bar with no drain in between, 13 wrong answers empty it (100 - 12*8
                // = 4, then -4 clamps to 0). If this call empties the bar, onProgressEmpty sets
                // idle, so the following loadNextCard returns early and the cleared card stays in
                // place.
                progressBar.addProgress(isCorrect ? 2 : -8);
                loadNextCard();
            }
        });
        cardContainer.addView(cardView);

        // Buttons row
        LayoutParams yesButtonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        yesButtonParams.setMargins(margin, margin, margin * 2, margin * 2);
        yesButton = new SymbolIconView(context);
        yesButton.setBackColor(Color.argb(0xff, 0x0a, 0xaa, 0));
        yesButton.setFontColor(Color.argb(0xff, 255, 255, 255));
        yesButton.setSymbol(Icon.Check);
        // Both buttons start disabled and are enabled only through onCardChanged once a card is on
        // screen.
        yesButton.setEnabled(false);
        yesButton.setLayoutParams(yesButtonParams);
        yesButton.setSize(margin * 8);
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling both before submitting blocks a second tap until the next card arrives
                // and re-enables them.
                yesButton.setEnabled(false);
                noButton.setEnabled(false);
                cardView.submitAnswer(true);
            }
        });

        LayoutParams noButtonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noButtonParams.setMargins(margin * 2, margin, margin, margin * 2);
        noButton = new SymbolIconView(context);
        noButton.setBackColor(Color.argb(0xff, 0xb9, 0x0e, 0x9));
        noButton.setFontColor(Color.argb(0xff, 255, 255, 255));
        noButton.setSymbol(Icon.Cancel);
        noButton.setEnabled(false);
        noButton.setLayoutParams(noButtonParams);
        noButton.setSize(margin * 8);
        noButton.setOnClickListener(this::onNoClicked);

        yesButton.setElevation(margin);
        yesButton.setClipToPadding(false);
        noButton.setElevation(margin);
        noButton.setClipToPadding(false);

        LayoutParams buttonsContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonsContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout buttonsContainer = new LinearLayout(context);
        buttonsContainer.setOrientation(HORIZONTAL);
        buttonsContainer.setLayoutParams(buttonsContainerParams);
        buttonsContainer.addView(yesButton);
        buttonsContainer.addView(noButton);
        addView(buttonsContainer);

        // Timer that depletes the progress bar
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The timer is made once and kept; detaching only stops it, so a later reattach
                // resumes the same instance.
                if (timer == null) {
                    timer = new TickTimer();
                    timer.setPeriod(500);
                    timer.setListener(tickListener);
                }
                // Resumes draining only while a round is running.
                if (!idle) timer.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) timer.stop();
            }
        });
    }

    private final TickTimer.TickListener tickListener = new TickTimer.TickListener() {
        @Override
        public void onTick(long elapsed) {
            // Ticking ends here after a round is over, because onProgressEmpty does not stop the
            // timer itself.
            if (idle) {
                timer.stop();
                return;
            }
            tickCount++;
            // With adInterval 4, ticks 4, 8 and 12 each drain a point. tickCount keeps counting
            // when adInterval changes, so the first drain after a change can come sooner than a
            // full interval: at tick 10, a change from 5 to 4 drains at tick 12.
            if (tickCount % adInterval == 0) {
                progressBar.addProgress(-1);
            }
        }
    };

    private void onProgressEmpty() {
        // The bar reports 0 on every update that leaves it at 0, so this guard makes the round end
        // only once.
        if (idle) return;
        idle = true;
        // The card callback does nothing while idle, so the buttons are disabled here.
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
        cardView.setCard(null, null);
        if (listener != null) listener.onEmpty();
    }

    private void onNoClicked(View v) {
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
        cardView.submitAnswer(false);
    }

    /**
     * Builds the next card from two random items of the selected training list, passing the
     * memorized-test flag and test mode on to the query, then hands the card with a new
     * TestQuestion to the card view.
     */
    private void loadNextCard() {
        if (idle) return;
        // The first item is asked; the second supplies a wrong pairing.
        ArrayList<TrainingItem> items = trainingDb.getRandomItemsToAsk(
                2,
                TrainingListManager.getInstance().getSelectedList().getListId(),
                TrainingListManager.getInstance().isMemorizedTest(),
                Prefs.getTestMode()
        );

        VerbForms card = new VerbForms();
        // The side whose language code equals the configured first language becomes the shown word
        // and the other side the true meaning; if item 0's langCode1 matches, word1 is shown and
        // word2 is the meaning, otherwise they swap.
        String correct = BasePanel.getAdConfig().getFirstLanguage().getCode().equals(items.get(0).getLangCode1()) ? items.get(0).getWord1() : items.get(0).getWord2();
        String target = BasePanel.getAdConfig().getFirstLanguage().getCode().equals(items.get(0).getLangCode1()) ? items.get(0).getWord2() : items.get(0).getWord1();

        card.setWord(correct);
        // Java's % keeps the sign, so even values, negative ones included, give the true pairing,
        // and odd values (remainder 1 or -1) give a wrong one, about half of each.
        if (DictionaryRepository.random.nextInt() % 2 == 0) {
            card.setMeaning(target);
            card.setMatching(true);
        } else {
            // The wrong meaning is the second item's word from the meaning side, picked with item
            // 0's language test so both words read in the same direction.
            card.setMeaning(BasePanel.getAdConfig().getFirstLanguage().getCode().equals(items.get(0).getLangCode1()) ? items.get(1).getWord2() : items.get(1).getWord1());
            card.setMatching(false);
        }

        // The TestQuestion always records the true pairing, whichever meaning the card shows; the
        // card view adds the user's verdict later.
        cardView.setCard(card, new TestQuestion(correct, target, items.get(0).getItemId(), 0));
        adInterval = 5 - (answeredCount / 4);
        if (adInterval < 2) adInterval = 2;
    }

    public int getCorrectCount() { return correctCount; }

    public int getAnsweredCount() { return answeredCount; }

    public int getWrongCount() { return wrongCount; }

    public boolean isIdle() { return idle; }

    /**
     * The counters reset after loadNextCard, whose adInterval change still read the last round's
     * count.
     */
    public void start() {
        // Cleared first because loadNextCard does nothing while idle.
        idle = false;
        // Refilling to 100 never triggers the empty callback.
        progressBar.setProgress(100);
        loadNextCard();
        // The timer is null before the first attach; in that case the attach listener starts it.
        if (timer != null) timer.start();
        tickCount = 0;
        adInterval = 5;
        answeredCount = 0;
        correctCount = 0;
        wrongCount = 0;
    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }
}
