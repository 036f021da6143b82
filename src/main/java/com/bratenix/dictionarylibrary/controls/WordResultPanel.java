package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import utils.DimensionUtils;
import utils.Prefs;

/**
 * The card on the Lists tab with a random word of the user's lists; a tap shows another one.
 */
public class WordResultPanel extends LinearLayout {

    private final TextView wordText;
    private final TextView meaningText;

    public WordResultPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int unit = DimensionUtils.dpToPx(context, 5);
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

        setOnClickListener(v -> showRandomWord());
        showRandomWord();
    }

    private void showRandomWord() {
        TrainingItem item = TrainingDBHelper.getInstance(getContext()).getRandomItem();
        wordText.setText(item == null ? "" : item.getWord1());
        meaningText.setText(item == null ? "" : item.getWord2());
    }
}
