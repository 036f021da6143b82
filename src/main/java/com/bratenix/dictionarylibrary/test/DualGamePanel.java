/*
 * Runs the two-player game on the shared test panel. Each round is a GeneratedQuestion from the
 * training helper, and its options are drawn as buttons on both sides of the board, with the far
 * side turned upside down. onTap settles the round, passes it to onAnswerChecked and adds it to
 * questionItems only then, so the base panel counts finished rounds only. points holds the two
 * players' scores, kept apart from the base panel's score.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bratenix.dictionarylibrary.training.TrainingListManager;

import dictionary.search.DictionaryRepository;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * The dual game (page 9): two players face each other over one screen. Each round shows a word of
 * the practice list and four meanings on both sides; the first right tap wins the round, and a
 * wrong tap costs a point and locks that side for the round. Ten rounds make a game.
 */
public class DualGamePanel extends BaseTestPanel {

    private static final int WRONG_OPTIONS = 3;

    private final TextView promptView;
    private final TextView scoreView;
    private final LinearLayout[] sides = new LinearLayout[2];
    private final int[] points = new int[2];
    private GeneratedQuestion round;

    public DualGamePanel(Activity activity) {
        super(activity, 9);
        int unit = DimensionUtils.dpToPx(context, 5);
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setGravity(Gravity.CENTER_HORIZONTAL);
        sides[1] = new LinearLayout(context);
        sides[1].setOrientation(LinearLayout.VERTICAL);
        // Turned half a circle so the player across the device reads it upright.
        sides[1].setRotation(180);
        // The two sides share the height that the score and the prompt leave.
        board.addView(sides[1], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        scoreView = new TextView(context);
        scoreView.setTextColor(Prefs.getThemeColor());
        scoreView.setTextSize(Prefs.getFontSize());
        board.addView(scoreView);
        promptView = new TextView(context);
        promptView.setTextColor(Prefs.getForegroundColor());
        promptView.setTextSize(Prefs.getFontSize() + 8);
        promptView.setPadding(0, unit, 0, unit);
        board.addView(promptView);
        sides[0] = new LinearLayout(context);
        sides[0].setOrientation(LinearLayout.VERTICAL);
        board.addView(sides[0], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Index 0 puts the board first, and startTest stretches the first child over the room
        // above the control bar.
        contentLayout.addView(board, 0);
        startTest();
    }

    @Override
    protected void startTest() {
        // Reset before super.startTest, which loads the first round and shows the score.
        points[0] = 0;
        points[1] = 0;
        super.startTest();
    }

    @Override
    protected void loadNextQuestion() {
        round = training.createQuestion(getAdConfig().getNativeLanguage().getCode(),
                TrainingListManager.getInstance().getSelectedList().getListId(),
                TrainingListManager.getInstance().isMemorizedTest(), WRONG_OPTIONS);
        // The answer comes first, then each wrong option that is neither null nor a repeat, so a
        // round may have fewer than four buttons: wrong options {"a", null, "a"} give [answer,
        // "a"].
        List<String> options = new ArrayList<>();
        options.add(round.getAnswer());
        for (String option : round.getWrongOptions()) {
            if (option != null && !options.contains(option)) options.add(option);
        }
        Collections.shuffle(options, DictionaryRepository.random);
        promptView.setText(round.getPrompt());
        scoreView.setText(points[0] + " : " + points[1]);
        for (int player = 0; player < 2; player++) {
            // Fresh buttons each round also lift the lock left on a side by the last round.
            sides[player].removeAllViews();
            for (String option : options) sides[player].addView(createOption(player, option));
        }
        // Hides the control bar while the round is open.
        onAnswerSkipped(round);
    }

    private TextView createOption(int player, String option) {
        int unit = DimensionUtils.dpToPx(context, 4);
        TextView button = new TextView(context);
        button.setText(option);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(Prefs.getFontSize());
        button.setTextColor(Prefs.getForegroundColor());
        button.setPadding(unit, 0, unit, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Prefs.getCardColor());
        background.setCornerRadius(unit);
        button.setBackground(background);
        // Height 0 with weight 1 makes the buttons share the side's height equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        params.setMargins(unit * 2, unit / 2, unit * 2, unit / 2);
        button.setLayoutParams(params);
        button.setOnClickListener(v -> onTap(player, option));
        return button;
    }

    private void onTap(int player, String option) {
        // Once a round is finished, later taps from either side do nothing, so only the first
        // right tap scores.
        if (round == null || round.isFinished()) return;
        if (!option.equals(round.getAnswer())) {
            // A wrong tap costs a point but never takes a score below zero, and it disables every
            // button on that side.
            points[player] = Math.max(0, points[player] - 1);
            for (int i = 0; i < sides[player].getChildCount(); i++) sides[player].getChildAt(i).setEnabled(false);
            // The round goes on while the other side's first button is still enabled, that is,
            // while the other player has not missed yet. Example: at 2 : 1 player 0 misses, the
            // score becomes 1 : 1, and player 1 can still answer.
            if (sides[1 - player].getChildCount() > 0 && sides[1 - player].getChildAt(0).isEnabled()) {
                scoreView.setText(points[0] + " : " + points[1]);
                return;
            }
        } else {
            points[player]++;
        }
        // This is reached after a right tap or after both sides have missed; in the second case
        // the second wrong option is stored, so the round counts as Wrong.
        round.setUserAnswer(option);
        round.finish();
        questionItems.add(round);
        onAnswerChecked(round);
        scoreView.setText(points[0] + " : " + points[1]);
    }
}
