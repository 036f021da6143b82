/*
 * Runs a spelling game on the shared test panel. loadNextQuestion draws a practice word and makes
 * a TestQuestion: its prompt is the word in the other language, and its answer is the
 * native-language word in lower case. The letters of the answer are laid out as shuffled tiles.
 * onLetter hides a tapped tile and appends its letter to typed, and takeBack reverses the latest
 * tap. used and typed move in step, one tile per letter.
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
import java.util.Locale;

import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;

import dictionary.search.DictionaryRepository;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * Find the word (page 25): the meaning of a word of the practice list is shown with the word's
 * letters shuffled; tapping them in the right order spells the word. The word is checked once
 * every letter is used; ⌫ takes the last letter back.
 */
public class FindWordPanel extends BaseTestPanel {

    private final TextView promptView;
    private final TextView answerView;
    private final LinearLayout tiles;
    private final List<View> used = new ArrayList<>();
    private TestQuestion question;
    private StringBuilder typed;

    public FindWordPanel(Activity activity) {
        super(activity, 12);
        int unit = DimensionUtils.dpToPx(context, 5);
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setGravity(Gravity.CENTER_HORIZONTAL);
        board.setPadding(unit * 2, unit * 3, unit * 2, unit);
        promptView = new TextView(context);
        promptView.setTextSize(Prefs.getFontSize() + 4);
        promptView.setTextColor(Prefs.getForegroundColor());
        board.addView(promptView);
        answerView = new TextView(context);
        answerView.setTextSize(Prefs.getFontSize() + 8);
        answerView.setTextColor(Prefs.getThemeColor());
        answerView.setPadding(0, unit * 2, 0, unit * 2);
        board.addView(answerView);
        tiles = new LinearLayout(context);
        tiles.setGravity(Gravity.CENTER);
        board.addView(tiles);
        TextView back = createTile("⌫");
        back.setOnClickListener(v -> takeBack());
        board.addView(back);
        contentLayout.addView(board, 0);
        startTest();
    }

    @Override
    protected void loadNextQuestion() {
        String lang = getAdConfig().getNativeLanguage().getCode();
        TrainingItem item = null;
        // Up to five draws look for a word without a space. After the fifth, the last item is used
        // as it is, and any space in it gets a tile like a letter.
        for (int i = 0; i < 5 && (item == null || word(item, lang).contains(" ")); i++) {
            item = training.getRandomItemToAsk(TrainingListManager.getInstance().getSelectedList().getListId(),
                    TrainingListManager.getInstance().isMemorizedTest(), Prefs.getTestMode());
        }
        // With nothing drawn, the previous board stays as it is.
        if (item == null) return;
        String word = word(item, lang);
        question = new TestQuestion(lang.equals(item.getLangCode1()) ? item.getWord2() : item.getWord1(), word, item.getItemId(), 1);
        typed = new StringBuilder();
        used.clear();
        promptView.setText(question.getPrompt());
        answerView.setText(" ");
        tiles.removeAllViews();
        // The letters share the row's width, an eighth of it at most each, so that every tile of
        // a long word shows.
        tiles.setWeightSum(Math.max(word.length(), 8));
        List<Character> letters = new ArrayList<>();
        for (char c : word.toCharArray()) letters.add(c);
        Collections.shuffle(letters, DictionaryRepository.random);
        for (char c : letters) {
            TextView tile = createTile(String.valueOf(c));
            tile.setOnClickListener(v -> onLetter(v, c));
            // Side padding is dropped so a narrow tile still has room for its letter.
            tile.setPadding(0, tile.getPaddingTop(), 0, tile.getPaddingBottom());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tile.getLayoutParams();
            params.width = 0;
            params.weight = 1;
            tiles.addView(tile);
        }
        // The question is counted as soon as it is shown, before any answer.
        questionItems.add(question);
        onAnswerSkipped(question);
    }

    private static String word(TrainingItem item, String lang) {
        // Lower case in the native language's locale, so the tiles and the answer share one case.
        return (lang.equals(item.getLangCode1()) ? item.getWord1() : item.getWord2()).toLowerCase(new Locale(lang));
    }

    private TextView createTile(String text) {
        int unit = DimensionUtils.dpToPx(context, 3);
        TextView tile = new TextView(context);
        tile.setText(text);
        tile.setGravity(Gravity.CENTER);
        tile.setTextSize(Prefs.getFontSize() + 2);
        tile.setTextColor(0xFFFFFFFF);
        tile.setPadding(unit * 3, unit * 2, unit * 3, unit * 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Prefs.getThemeColor());
        background.setCornerRadius(unit * 2);
        tile.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(unit, unit, unit, unit);
        tile.setLayoutParams(params);
        return tile;
    }

    private void onLetter(View tile, char letter) {
        if (question.isFinished()) return;
        // INVISIBLE rather than GONE keeps the remaining tiles where they are.
        tile.setVisibility(View.INVISIBLE);
        used.add(tile);
        typed.append(letter);
        answerView.setText(typed);
        // Each letter has one tile, so this length is reached when the last tile is used: "house"
        // is checked on the fifth tap.
        if (typed.length() == question.getAnswer().length()) {
            question.setUserAnswer(typed.toString());
            question.finish();
            answerView.setTextColor(question.getResult() == AnswerResult.Correct
                    ? QuestionItemView.CORRECT_COLOR : QuestionItemView.WRONG_COLOR);
            // A wrong spelling is shown above the right word.
            if (question.getResult() != AnswerResult.Correct) answerView.setText(typed + "\n" + question.getAnswer());
            onAnswerChecked(question);
        }
    }

    private void takeBack() {
        if (question == null || question.isFinished() || used.isEmpty()) return;
        used.remove(used.size() - 1).setVisibility(View.VISIBLE);
        // Drops the letter of the tile just restored.
        typed.setLength(typed.length() - 1);
        answerView.setText(typed.length() == 0 ? " " : typed);
    }
}
