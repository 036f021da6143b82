/*
 * Runs the matching game on the shared test panel. Each board takes up to five practice items and
 * lists their first words in draw order and their second words in shuffled order. Each meaning
 * tapped after a word becomes a finished TestQuestion, added to questionItems and scored through
 * onAnswerChecked. boards counts the boards loaded, and left counts the pairs still on the current
 * board. When left reaches zero the next board is loaded, and loading a third ends the test.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;

import dictionary.search.DictionaryRepository;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * The matching game (page 10): five words of the practice list on the left and their meanings,
 * shuffled, on the right. A word and then a meaning are tapped; a right pair leaves the board, a
 * wrong one counts against the player. Two boards make a game.
 */
public class MatchingGamePanel extends BaseTestPanel {

    private static final int PAIRS = 5;
    private static final int BOARDS = 2;

    private final LinearLayout words;
    private final LinearLayout meanings;
    private TrainingItem selected;
    private TextView selectedView;
    private int boards;
    private int left;

    public MatchingGamePanel(Activity activity) {
        super(activity, 11);
        LinearLayout board = new LinearLayout(context);
        words = new LinearLayout(context);
        words.setOrientation(LinearLayout.VERTICAL);
        meanings = new LinearLayout(context);
        meanings.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT, and weight 1 over width 0 gives the two columns equal width.
        board.addView(words, new LinearLayout.LayoutParams(0, -2, 1));
        board.addView(meanings, new LinearLayout.LayoutParams(0, -2, 1));
        contentLayout.addView(board, 0);
        startTest();
    }

    @Override
    protected void startTest() {
        // Reset before super.startTest, which loads the first board.
        boards = 0;
        super.startTest();
    }

    @Override
    protected void loadNextQuestion() {
        // The check runs at load time, so the call made after the second board is cleared ends the
        // test.
        if (boards == BOARDS) {
            endTest();
            return;
        }
        boards++;
        ArrayList<TrainingItem> items = training.getRandomItemsToAsk(PAIRS,
                TrainingListManager.getInstance().getSelectedList().getListId(),
                TrainingListManager.getInstance().isMemorizedTest(), Prefs.getTestMode());
        words.removeAllViews();
        meanings.removeAllViews();
        List<TrainingItem> shuffled = new ArrayList<>(items);
        Collections.shuffle(shuffled, DictionaryRepository.random);
        // Set from the items drawn, which may be fewer than PAIRS.
        left = items.size();
        for (int i = 0; i < items.size(); i++) {
            TrainingItem word = items.get(i);
            TrainingItem meaning = shuffled.get(i);
            words.addView(createTile(word.getWord1(), v -> select(word, (TextView) v)));
            meanings.addView(createTile(meaning.getWord2(), v -> match(meaning.getWord2(), v)));
        }
        // Hides the control bar; the game moves on by clearing boards, not by Next.
        onAnswerSkipped(null);
    }

    private TextView createTile(String text, View.OnClickListener listener) {
        int unit = DimensionUtils.dpToPx(context, 4);
        TextView tile = new TextView(context);
        tile.setText(text);
        tile.setGravity(Gravity.CENTER);
        tile.setTextSize(Prefs.getFontSize() - 1);
        tile.setTextColor(Prefs.getForegroundColor());
        tile.setPadding(unit, unit * 3, unit, unit * 3);
        tile.setBackground(tileBackground(Prefs.getCardColor()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(unit, unit, unit, unit);
        tile.setLayoutParams(params);
        tile.setOnClickListener(listener);
        return tile;
    }

    private GradientDrawable tileBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(DimensionUtils.dpToPx(context, 4));
        return background;
    }

    private void select(TrainingItem word, TextView view) {
        // Only one word is selected at a time, and the previous one gets the card colour back.
        if (selectedView != null) selectedView.setBackground(tileBackground(Prefs.getCardColor()));
        selected = word;
        selectedView = view;
        view.setBackground(tileBackground(Prefs.getThemeColor()));
    }

    private void match(String meaning, View meaningView) {
        // A meaning tapped before any word is selected is ignored.
        if (selected == null) return;
        TestQuestion pair = new TestQuestion(selected.getWord1(), selected.getWord2(), selected.getItemId(), 0);
        pair.setUserAnswer(meaning);
        pair.finish();
        questionItems.add(pair);
        onAnswerChecked(pair);
        // Called right after onAnswerChecked, which shows the control bar, to hide it again so
        // play goes on.
        onAnswerSkipped(pair);
        if (pair.getResult() == AnswerResult.Correct) {
            // INVISIBLE rather than GONE keeps the rows of both columns aligned.
            selectedView.setVisibility(View.INVISIBLE);
            meaningView.setVisibility(View.INVISIBLE);
            selected = null;
            selectedView = null;
            if (--left == 0) loadNextQuestion();
        } else {
            // The word stays selected after a wrong pair, so another meaning can be tried; the
            // wrong meaning is marked but can still be tapped.
            meaningView.setBackground(tileBackground(QuestionItemView.WRONG_COLOR));
        }
    }
}
