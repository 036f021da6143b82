/*
 * Shows a list of phrases in an ArrayAdapter. The adapter's own list is the visible subset, and
 * allResults keeps every result passed in. filter rebuilds the visible list from allResults.
 * getView reuses or builds a RowView and binds the result at that position. The row's buttons
 * report copy, listen and select actions to the ResultListener, and the heart toggles the entry's
 * learned flag, saves it through DictionaryManager and removes the result from both lists.
 */
package app.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import app.ui2.FilterDialog;
import symbols.AppFonts;
import symbols.Icon;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * The phrase list: each row shows a phrase and its translation, with a heart that marks it known
 * and copy and listen buttons for the phrase; a tap on the row selects it.
 */
public class ResultAdapter extends ArrayAdapter<ResultAdapter.SearchResult> {

    public interface ResultListener {
        /**
         * type 1 copies the word, any other type speaks it.
         */
        void onItemAction(String word, String lang, int type);

        void onItemSelected(SearchResult result);
    }

    /**
     * A phrase of the list, which can be saved back after an edit.
     */
    public static class SearchResult {
        /**
         * Kept so that save can write this entry through the same helper that produced it.
         */
        private final DictionaryManager manager;
        private final VocabularyEntry entry;

        SearchResult(DictionaryManager manager, VocabularyEntry entry) {
            this.manager = manager;
            this.entry = entry;
        }

        public VocabularyEntry getEntry() {
            return entry;
        }

        public void save() {
            manager.update(entry);
        }
    }

    /**
     * The full set from which filter rebuilds the visible list. Removing a result here stops later
     * filters from showing it again.
     */
    private final ArrayList<SearchResult> allResults;
    private final Locale fromLocale;
    private final Locale toLocale;
    private final ResultListener listener;

    public ResultAdapter(Context context, ArrayList list, Locale fromLocale, Locale toLocale,
                         ResultListener listener, FilterDialog.FilterResult filter) {
        // The incoming list is copied once for the adapter and once for allResults, so clear() in
        // filter empties only the visible list.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<SearchResult>(list));
        this.allResults = new ArrayList<SearchResult>(list);
        this.fromLocale = fromLocale;
        this.toLocale = toLocale;
        this.listener = listener;
    }

    /**
     * Keeps the phrases whose text or translation contains the query, case aside; an empty
     * query shows them all.
     */
    public void filter(String query) {
        clear();
        for (SearchResult result : allResults) {
            VocabularyEntry entry = result.getEntry();
            // Both sides are lowercased in their own locale, so the query "HELLO" matches a phrase
            // "hello" on either side.
            if (query.isEmpty()
                    || entry.getFromWord().toLowerCase(fromLocale).contains(query.toLowerCase(fromLocale))
                    || entry.getToWord().toLowerCase(toLocale).contains(query.toLowerCase(toLocale))) {
                add(result);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a RowView. bind then replaces all per-item
        // state, including the result that the click handlers read.
        RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(getContext());
        row.bind(getItem(position));
        return row;
    }

    private class RowView extends LinearLayout {

        private final TextView fromText;
        private final TextView toText;
        private final AppFonts heartButton;
        private SearchResult result;

        RowView(Context context) {
            super(context);
            // The base unit is 5dp, giving 15dp of padding on the left and 5dp on the other sides.
            int unit = DimensionUtils.dpToPx(context, 5);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(unit * 3, unit, unit, unit);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            fromText = new TextView(context);
            fromText.setTextSize(Prefs.getFontSize());
            fromText.setTextColor(Prefs.getForegroundColor());
            texts.addView(fromText);
            toText = new TextView(context);
            toText.setTextSize(Prefs.getFontSize() - 2);
            toText.setTextColor(ColorUtils.withAlpha(180, Prefs.getForegroundColor()));
            texts.addView(toText);
            // A width of 0 with weight 1 lets the texts take whatever width the three fixed-size
            // buttons leave.
            addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            heartButton = new AppFonts(context);
            heartButton.setSize(DimensionUtils.dpToPx(context, 40));
            heartButton.setOnClickListener(v -> onHeartClick());
            addView(heartButton);
            // The type is 1 for copy and 0 for listen, which matches the ResultListener rule that
            // only 1 copies.
            addView(createButton(context, Icon.Copy, 1));
            addView(createButton(context, Icon.VolumeUp, 0));
            // The handler reads the result field when the tap happens, so a recycled row reports
            // the item it is bound to now.
            setOnClickListener(v -> listener.onItemSelected(result));
        }

        private View createButton(Context context, Icon icon, int type) {
            AppFonts button = new AppFonts(context);
            button.setSymbol(icon);
            button.setSize(DimensionUtils.dpToPx(context, 40));
            button.setForeground(Prefs.getThemeColor());
            // Both buttons act only on the "from" word and its language, never on the translation.
            button.setOnClickListener(v -> listener.onItemAction(result.getEntry().getFromWord(),
                    result.getEntry().getFromLang(), type));
            return button;
        }

        /**
         * Flips the phrase between known and unknown and saves it; it then leaves the list, whose
         * Unknowns or Knowns filter it no longer matches.
         */
        private void onHeartClick() {
            result.getEntry().setLearned(!result.getEntry().getLearned());
            // The entry is saved before it is removed, so the flipped flag reaches the database
            // even though the row disappears.
            result.save();
            allResults.remove(result);
            remove(result);
        }

        void bind(SearchResult result) {
            this.result = result;
            fromText.setText(result.getEntry().getFromWord());
            toText.setText(result.getEntry().getToWord());
            heartButton.setSymbol(result.getEntry().getLearned() ? Icon.Heart : Icon.HeartEmpty);
            // A learned entry shows a filled red heart at alpha 180. Any other entry shows an
            // empty heart in the theme colour.
            heartButton.setForeground(result.getEntry().getLearned() ? Color.argb(180, 240, 10, 5) : Prefs.getThemeColor());
        }
    }
}
