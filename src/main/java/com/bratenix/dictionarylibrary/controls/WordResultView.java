/*
 * Shows one dictionary lookup inside a ScrollView whose single child, content, stacks a header,
 * the headword, a subtitle and a body. setResult clears the body, hides the header and then adds a
 * note line per sense, a TranslationItemView for each translation and an ExampleView when samples
 * exist. addBlock and addVerbForms append below those rows. Because setResult hides the header,
 * setHeader must come after it for the header to stay visible, and the next setResult removes
 * anything added to the body.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dictionary.search.LookupResult;
import dictionary.search.Sense;
import dictionary.search.Translation;
import dictionary.search.WordBlockView;
import dictionary.search.WordEntry;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import verbs.IrregularVerbView;
import verbs.VerbForms;

/**
 * The detail of one dictionary result: the headword and its subtitle, each sense's word class
 * with its translation rows, the example sentences, and an optional header that offers the
 * nearest entry of the other direction.
 */
class WordResultView extends ScrollView {

    /**
     * Receives both the header tap, through onSuggestionInfo, and every translation row's action,
     * through onActionRequested.
     */
    private final ResultContainer.ResultListener listener;
    private final LinearLayout content;
    private final TextView header;
    private final TextView wordText;
    private final TextView subtitleText;
    private final LinearLayout body;
    /**
     * 5dp in pixels, the step from which all padding here is derived.
     */
    private final int unit;

    WordResultView(Context context, ResultContainer.ResultListener listener) {
        super(context);
        this.listener = listener;
        unit = DimensionUtils.dpToPx(context, 5);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(unit * 2, unit, unit * 2, unit * 4);
        // A ScrollView accepts only one direct child, so every other view is added to content.
        addView(content);

        header = new TextView(context);
        header.setTextSize(Prefs.getFontSize() - 3);
        header.setTextColor(Prefs.getThemeColor());
        header.setPadding(unit, unit, unit, unit);
        header.setVisibility(GONE);
        content.addView(header);

        wordText = new TextView(context);
        wordText.setTextSize(Prefs.getFontSize() + 9);
        wordText.setTextColor(Prefs.getThemeColor());
        wordText.setPadding(unit, unit * 2, unit, 0);
        content.addView(wordText);

        subtitleText = new TextView(context);
        subtitleText.setTextSize(Prefs.getFontSize() - 3);
        subtitleText.setTextColor(ColorUtils.withAlpha(180, Prefs.getForegroundColor()));
        subtitleText.setPadding(unit, 0, unit, unit);
        content.addView(subtitleText);

        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        content.addView(body);
    }

    void setWord(String word) {
        wordText.setText(word);
    }

    void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
        // Both null and empty hide the subtitle line, so no blank gap is left under the headword.
        subtitleText.setVisibility(subtitle == null || subtitle.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Offers an entry of the other direction above the result; a tap asks for it.
     */
    void setHeader(WordEntry entry) {
        header.setText(entry.getWord() + " → " + entry.getTranslation());
        // The listener captures this entry, so a header set again later replaces both the text and
        // the target of the tap.
        header.setOnClickListener(v -> listener.onSuggestionInfo(entry));
        header.setVisibility(VISIBLE);
    }

    void setResult(LookupResult result) {
        body.removeAllViews();
        header.setVisibility(GONE);
        // A null result leaves an empty body and a hidden header, while the word and subtitle keep
        // their previous text.
        if (result == null) return;
        WordEntry entry = result.getEntry();
        for (Sense sense : result.getSections()) {
            // A note is optional and is placed above the translation rows of its own sense.
            if (sense.getNote() != null) {
                TextView note = new TextView(getContext());
                note.setText(sense.getNote());
                note.setTextSize(Prefs.getFontSize() - 5);
                note.setTextColor(ColorUtils.withAlpha(150, Prefs.getForegroundColor()));
                note.setPadding(unit, unit * 2, unit, 0);
                body.addView(note);
            }
            for (Translation translation : sense.getTranslations()) {
                // Each translation gets its own row, tagged with its sense's word class and given
                // the entry's other language first, then its own language.
                TranslationItemView row = new TranslationItemView(getContext(), translation, sense.getWordClass(),
                        entry.getOtherLanguage(), entry.getLanguage());
                row.setOnTVActionListener(listener::onActionRequested);
                body.addView(row);
            }
        }
        // Samples that are null or empty add no example view.
        if (result.getSamples() != null && result.getSamples().length > 0) {
            body.addView(new ExampleView(getContext(), result, true));
        }
    }

    void addBlock(WordBlockView block) {
        body.addView(block);
    }

    void addVerbForms(VerbForms forms, String verb) {
        body.addView(new IrregularVerbView(getContext(), forms, verb));
    }
}
