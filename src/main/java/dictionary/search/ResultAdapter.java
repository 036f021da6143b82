/*
 * Adapts a list of WordEntry suggestions for a dropdown, drawing each as a RowView with a flag
 * image and the word, with the typed highlight shown in bold. setHighlight stores the typed text
 * and redraws. The custom Filter hands back the same list unchanged, so whatever the list holds
 * when filtering runs is what appears.
 */
package dictionary.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import utils.DimensionUtils;
import utils.Prefs;

/**
 * The search box's dropdown: one row per suggested headword, with its language's flag and the
 * typed part in bold. The list comes already filtered, so the filter lets every row through.
 */
public class ResultAdapter extends ArrayAdapter<WordEntry> {

    /**
     * A row that knows the entry it shows.
     */
    public interface ResultCallback {
        WordEntry getEntry();
    }

    /**
     * Kept so the filter can report the same list that was handed to the superclass.
     */
    private final ArrayList<WordEntry> entries;
    private CharSequence highlight = "";

    public ResultAdapter(Context context, int resource, ArrayList<WordEntry> entries) {
        super(context, resource, entries);
        this.entries = entries;
    }

    public void setHighlight(CharSequence highlight) {
        // Null becomes empty so bind can call toString and isEmpty without a check; the redraw
        // re-bolds the visible rows.
        this.highlight = highlight == null ? "" : highlight;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a RowView; any other view is replaced by a new
        // row.
        RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(getContext());
        row.bind(getItem(position), highlight.toString());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Passes every entry through whatever the constraint is; the count tells the
                // caller how many rows there are.
                results.values = entries;
                results.count = entries.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only redraws; nothing is copied, because the results already are the adapter's
                // own list.
                notifyDataSetChanged();
            }
        };
    }

    private static class RowView extends LinearLayout implements ResultCallback {

        private final ImageView flag;
        private final TextView text;
        private WordEntry entry;

        RowView(Context context) {
            super(context);
            int pad = DimensionUtils.dpToPx(context, 8);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(pad, pad, pad, pad);
            flag = new ImageView(context);
            // The flag is a fixed 24 dp square.
            addView(flag, new LayoutParams(DimensionUtils.dpToPx(context, 24), DimensionUtils.dpToPx(context, 24)));
            text = new TextView(context);
            text.setPadding(pad, 0, 0, 0);
            text.setTextSize(Prefs.getFontSize());
            text.setTextColor(Prefs.getForegroundColor());
            addView(text);
        }

        void bind(WordEntry entry, String typed) {
            this.entry = entry;
            flag.setImageResource(entry.getLanguage().getFlagResource());
            SpannableString span = new SpannableString(entry.getWord());
            Locale locale = entry.getLanguage().getLocale();
            // Bolds only when the word starts with the typed text, with both lower-cased under the
            // entry's locale. For example, typed "ca" and the word "Casa" give "casa", which
            // starts with "ca", so the first two characters, "Ca", become bold.
            if (!typed.isEmpty() && entry.getWord().toLowerCase(locale).startsWith(typed.toLowerCase(locale))) {
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, typed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setText(span);
        }

        @Override
        public WordEntry getEntry() {
            // Lets code that holds only the row view find the entry it last showed.
            return entry;
        }
    }
}
