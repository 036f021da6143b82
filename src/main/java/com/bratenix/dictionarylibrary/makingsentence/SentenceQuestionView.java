/*
 * Lets the user build a SentenceQuestion's sentence from tiles. setQuestionItem makes one tile per
 * word in shuffled order, pick appends a tile's word and hides the tile, and takeBack undoes the
 * latest pick. After each change, the joined picks become the question's user answer and onBlink
 * redraws the prompt and the built line. Once as many words are picked as the sentence has,
 * notifyQuestionRevealed reports that the answer can be checked.
 */
package com.bratenix.dictionarylibrary.makingsentence;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;

import dictionary.search.DictionaryRepository;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * Shows the translation and the sentence's words shuffled; tapping them in order builds the
 * sentence, tapping the built line takes the last word back. Once every word is used the answer
 * can be checked.
 */
public class SentenceQuestionView extends QuestionItemView {

    private final TextView promptView;
    private final TextView builtView;
    private final LinearLayout tiles;
    /**
     * built and usedTiles grow and shrink together, so index i of one is the word of the tile at
     * index i of the other; takeBack relies on that to restore the right tile.
     */
    private final List<String> built = new ArrayList<>();
    private final List<View> usedTiles = new ArrayList<>();

    public SentenceQuestionView(Context context, boolean dense) {
        super(context);
        // dense selects a 3 dp spacing unit instead of 5 dp, and the padding around the view is
        // twice the unit.
        int unit = DimensionUtils.dpToPx(context, dense ? 3 : 5);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(unit * 2, unit * 2, unit * 2, unit * 2);
        promptView = new TextView(context);
        promptView.setTextSize(Prefs.getFontSize());
        promptView.setTextColor(Prefs.getForegroundColor());
        addView(promptView);
        builtView = new TextView(context);
        builtView.setTextSize(Prefs.getFontSize() + 2);
        builtView.setTextColor(Prefs.getThemeColor());
        builtView.setPadding(0, unit * 2, 0, unit * 2);
        builtView.setOnClickListener(v -> takeBack());
        addView(builtView);
        tiles = new LinearLayout(context);
        tiles.setOrientation(VERTICAL);
        addView(tiles);
    }

    @Override
    public void setQuestionItem(QuestionItem questionItem) {
        // The previous question's picks and tiles are dropped before the new question is set, so
        // nothing carries over.
        built.clear();
        usedTiles.clear();
        tiles.removeAllViews();
        // Tiles are only made for a SentenceQuestion, so the casts in pick and takeBack only run
        // on one.
        if (questionItem instanceof SentenceQuestion) {
            List<String> words = new ArrayList<>(Arrays.asList(((SentenceQuestion) questionItem).getWords()));
            Collections.shuffle(words, DictionaryRepository.random);
            // Each word gets its own tile, repeats included: for "the cat saw the dog" two "the"
            // tiles are made, and either may be picked first.
            for (String word : words) tiles.addView(createTile(word));
        }
        super.setQuestionItem(questionItem);
    }

    private TextView createTile(String word) {
        int unit = DimensionUtils.dpToPx(context, 4);
        TextView tile = new TextView(context);
        tile.setText(word);
        tile.setGravity(Gravity.CENTER);
        tile.setTextSize(Prefs.getFontSize());
        tile.setTextColor(Prefs.getForegroundColor());
        tile.setPadding(unit * 2, unit * 2, unit * 2, unit * 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Prefs.getCardColor());
        background.setCornerRadius(unit);
        tile.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(unit, unit, unit, unit);
        tile.setLayoutParams(params);
        tile.setOnClickListener(v -> pick(v, word));
        return tile;
    }

    private void pick(View tile, String word) {
        if (questionItem == null || questionItem.isFinished()) return;
        tile.setVisibility(GONE);
        usedTiles.add(tile);
        built.add(word);
        ((SentenceQuestion) questionItem).setUserAnswer(String.join(" ", built));
        onBlink();
        if (built.size() == ((SentenceQuestion) questionItem).getWords().length) notifyQuestionRevealed();
    }

    private void takeBack() {
        if (questionItem == null || questionItem.isFinished() || built.isEmpty()) return;
        // Only the latest word comes back, and its tile reappears at its place in the list.
        built.remove(built.size() - 1);
        usedTiles.remove(usedTiles.size() - 1).setVisibility(VISIBLE);
        ((SentenceQuestion) questionItem).setUserAnswer(String.join(" ", built));
        onBlink();
    }

    /**
     * Shows the right sentence under a wrong one.
     */
    public void showResult(QuestionItem item) {
        // For a wrong or empty answer, the built line shows the user's sentence above the right
        // one.
        if (item.getResult() != AnswerResult.Correct) builtView.setText(item.getUserAnswer() + "\n" + item.getAnswer());
    }

    @Override
    protected void onBlink() {
        if (questionItem == null) return;
        promptView.setText(questionItem.getPrompt());
        builtView.setText(questionItem.getUserAnswer().isEmpty() ? " " : questionItem.getUserAnswer());
        // A finished question colours the built line by its result; before that the line keeps the
        // theme colour.
        if (questionItem.isFinished()) {
            builtView.setTextColor(questionItem.getResult() == AnswerResult.Correct ? CORRECT_COLOR : WRONG_COLOR);
        } else {
            builtView.setTextColor(Prefs.getThemeColor());
        }
    }
}
