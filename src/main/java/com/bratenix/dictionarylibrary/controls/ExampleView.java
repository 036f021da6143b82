/*
 * Shows one dictionary sample sentence at a time beneath an optional heading, with the looked-up
 * word emphasised in the entry's own language and the matching sentence from the other language
 * below it. The constructor builds the heading and two selectable text views, then calls
 * showNextExample once so the first sample appears. Every tap on the view calls it again to
 * advance. The sample position is the only state that changes after construction, and it cycles
 * through the result's sample array.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dictionary.search.SearchResult;
import dictionary.search.DictionaryRepository;
import dictionary.search.LookupResult;

import languages.Language;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

public class ExampleView extends LinearLayout {

    private final TextView primaryText;
    private final TextView secondaryText;
    private final Context context;
    private final LookupResult result;
    /**
     * Starts at -1 so the first showNextExample call, made from the constructor, increments it to
     * 0 and shows the first sample.
     */
    private int selectedIndex = -1;

    public ExampleView(Context context, LookupResult result, boolean showTitle) {
        super(context);

        this.context = context;
        this.result = result;

        // Base unit for all margins below; for example, the heading gets 15 dp on the left and 25
        // dp on top, which are three and five times 5 dp.
        final int padding = DimensionUtils.dpToPx(context, 5);
        final LinearLayout mainLayout = this;
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setClickable(true);

        if (showTitle) {
            android.widget.LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(padding * 3, padding * 5, 0, 0);
            TextView title = new TextView(context);
            title.setTextSize(Prefs.getFontSize());
            title.setTextColor(Prefs.getThemeColor());
            title.setText(Strings.get(context, "Samples") + ":");
            title.setLayoutParams(textParams);
            title.setAlpha(0.9f);
            mainLayout.addView(title);
        }

        android.widget.LinearLayout.LayoutParams primaryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        primaryParams.setMargins(padding * 3, padding, padding * 5, 0);
        primaryText = new TextView(context);
        primaryText.setTextColor(Prefs.getForegroundColor());
        // The sentence is 3 sp below the heading size and its translation 5 sp below, keeping the
        // three levels visually apart.
        primaryText.setTextSize(Prefs.getFontSize() - 3);
        primaryText.setLayoutParams(primaryParams);
        primaryText.setTextIsSelectable(true);
        mainLayout.addView(primaryText);

        android.widget.LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        secondaryParams.setMargins(padding * 3, padding / 2, padding * 5, padding);
        secondaryText = new TextView(context);
        secondaryText.setTextColor(ColorUtils.withAlpha(230, Prefs.getForegroundColor()));
        secondaryText.setTextSize(Prefs.getFontSize() - 5);
        secondaryText.setLayoutParams(secondaryParams);
        secondaryText.setTextIsSelectable(true);
        mainLayout.addView(secondaryText);

        showNextExample();

        // Taps anywhere on the view advance to the next sample; setClickable above lets the layout
        // receive them.
        this.setOnClickListener(view -> onExampleClick(view));
    }

    private void showNextExample() {
        this.selectedIndex++;
        // Wraps to the first sample after the last, so with three samples successive taps show
        // indexes 0, 1, 2, 0 and so on.
        if (this.selectedIndex >= this.result.getSamples().length)
            this.selectedIndex = 0;

        final String phrase = this.result.getSamples()[this.selectedIndex];
        // The same sample key is looked up once per language of the entry, giving the sentence in
        // the entry's language and its counterpart in the other language.
        SearchResult primary = DictionaryRepository.findSentence(this.context, this.result.getEntry().getLanguage().getCode(), phrase);
        SearchResult secondary = DictionaryRepository.findSentence(this.context, this.result.getEntry().getOtherLanguage().getCode(), phrase);
        // A lookup that returns null leaves that text view showing the previous sample's text.
        if (primary != null)
            primaryText.setText(highlightMatch(primary.getText(), this.result.getEntry().getWord(), this.result.getEntry().getLanguage()));

        if (secondary != null)
            secondaryText.setText(secondary.getText());
    }

    /**
     * Scans the lower-cased phrase for each occurrence of the lower-cased word and colours and
     * bolds only whole-word occurrences. Lower-casing with the language's locale makes matching
     * case-insensitive by that language's rules, while the spans are placed on the original
     * phrase.
     */
    private SpannableString highlightMatch(final String phrase, final String word, final Language language) {
        SpannableString span = new SpannableString(phrase);
        final String lowerPhrase = phrase.toLowerCase(language.getLocale());
        final String lowerWord = word.toLowerCase(language.getLocale());

        int start = 0;
        int src;
        boolean skipMatch = false;
        while (true) {
            src = -1;
            if (start < lowerPhrase.length() - 1) {
                // After a rejected match the search resumes one character past it, so the same
                // occurrence is not found again. Searching stops once start reaches the last
                // character of the phrase.
                src = lowerPhrase.indexOf(lowerWord, start + (skipMatch ? 1 : 0));
                skipMatch = false;
            }

            if (src == -1) {
                span.setSpan(null, start, phrase.length(), 0);
                break;
            }

            span.setSpan(null, start, src, 0);
            start = src + lowerWord.length();
            // a match that is part of a longer word is not highlighted
            if ((src > 0 && Character.isLetter(lowerPhrase.charAt(src - 1))) || (start < lowerPhrase.length() && Character.isLetter(lowerPhrase.charAt(start)))) {
                // Rejected match: start returns to the match position and the next search begins
                // one past it. For example, in "the cathedral" with the word "cat", the match at 4
                // is followed by 'h', so nothing is highlighted and the next search from 5 finds
                // nothing.
                start = src;
                skipMatch = true;
            } else {
                // Accepted match: for example, "the cat sat" with "cat" has spaces at 3 and 7, so
                // characters 4 to 7 get the theme colour and bold, and scanning continues from 7.
                span.setSpan(new ForegroundColorSpan(Prefs.getThemeColor()), src, src + lowerWord.length(), 0);
                span.setSpan(new StyleSpan(Typeface.BOLD), src, src + lowerWord.length(), 0);
            }
        }
        return span;
    }

    private void onExampleClick(View view) {
        showNextExample();
    }
}
