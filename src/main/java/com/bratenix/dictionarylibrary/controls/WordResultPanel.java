/*
 * A card view that builds its four text lines in the constructor and fills them through
 * showRandomItems, first at construction and again on every tap. The word pair comes from
 * TrainingDBHelper.getRandomItem and the phrase pair from the full DictionaryManager.query result.
 * Each pair is read only when its setting equals 1. A pair with nothing to show is blanked and set
 * to GONE, so the card shrinks to whatever remains.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.ArrayList;

import app.ui.search.DictionaryManager;
import app.ui.search.ResultAdapter;
import app.ui.search.VocabularyEntry;
import app.ui2.FilterDialog;
import dictionary.search.DictionaryRepository;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * The card on the Lists tab with a random word of the user's lists and a random phrase, each
 * when its setting is on; a tap shows others.
 */
public class WordResultPanel extends LinearLayout {

    private final TextView wordText;
    private final TextView meaningText;
    private final TextView phraseText;
    private final TextView phraseMeaningText;

    public WordResultPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int unit = DimensionUtils.dpToPx(context, 5);
        // The base unit is 5dp, giving 15dp of padding at the sides and 10dp at the top and
        // bottom.
        setPadding(unit * 3, unit * 2, unit * 3, unit * 2);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Prefs.getCardColor());
        card.setCornerRadius(unit);
        setBackground(card);

        wordText = new TextView(context);
        wordText.setTextSize(Prefs.getFontSize() + 4);
        wordText.setTextColor(Prefs.getThemeColor());
        addView(wordText);
        meaningText = new TextView(context);
        meaningText.setTextSize(Prefs.getFontSize());
        meaningText.setTextColor(Prefs.getForegroundColor());
        addView(meaningText);
        phraseText = new TextView(context);
        phraseText.setTextSize(Prefs.getFontSize());
        phraseText.setTextColor(Prefs.getThemeColor());
        phraseText.setPadding(0, unit * 2, 0, 0);
        addView(phraseText);
        phraseMeaningText = new TextView(context);
        phraseMeaningText.setTextSize(Prefs.getFontSize() - 2);
        phraseMeaningText.setTextColor(Prefs.getForegroundColor());
        addView(phraseMeaningText);

        setOnClickListener(v -> showRandomItems());
        // Filling the card right away means it never appears empty before the first tap.
        showRandomItems();
    }

    private void showRandomItems() {
        // A setting value other than 1 skips the lookup, so the word lines are hidden just as when
        // getRandomItem returns null.
        TrainingItem item = Prefs.getShowRandomWords() == 1 ? TrainingDBHelper.getInstance(getContext()).getRandomItem() : null;
        wordText.setText(item == null ? "" : item.getWord1());
        meaningText.setText(item == null ? "" : item.getWord2());
        wordText.setVisibility(item == null ? GONE : VISIBLE);
        meaningText.setVisibility(item == null ? GONE : VISIBLE);

        VocabularyEntry phrase = null;
        if (Prefs.getShowRandomPhrases() == 1) {
            ArrayList<ResultAdapter.SearchResult> phrases = DictionaryManager.getInstance(getContext())
                    .query(new FilterDialog.FilterResult());
            // nextInt(size) picks an index from 0 to size - 1. The isEmpty check is needed because
            // nextInt throws on a bound of 0.
            if (!phrases.isEmpty()) phrase = phrases.get(DictionaryRepository.random.nextInt(phrases.size())).getEntry();
        }
        phraseText.setText(phrase == null ? "" : phrase.getFromWord());
        phraseMeaningText.setText(phrase == null ? "" : phrase.getToWord());
        phraseText.setVisibility(phrase == null ? GONE : VISIBLE);
        phraseMeaningText.setVisibility(phrase == null ? GONE : VISIBLE);
    }
}
