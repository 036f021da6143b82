/*
 * Shows history items in a list whose rows are sliding panels holding the word, its translation
 * and one action button. The adapter keeps allItems, a snapshot taken at construction, beside
 * items, the list it hands to ArrayAdapter. Filtering replaces the contents of items with the
 * matches, and restoreAll refills it from the snapshot. getView recycles rows and rebinds them by
 * position from items, and a button tap passes that row's item to the ItemActionListener.
 */
package app.dictionary.history;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.SlidingPanel;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.Prefs;

import java.util.ArrayList;
import java.util.Locale;

public class HistoryAdapter extends ArrayAdapter {

    /**
     * Receives the item whose row button was tapped.
     */
    public interface ItemActionListener {
        void onItemSelected(HistoryItem item);
    }

    /**
     * Builds its children once; bind swaps the item so a recycled row can show a different entry.
     */
    private static class HistoryItemView extends SlidingPanel {

        private final TextView fromText, toText;
        private HistoryItem item;
        /**
         * In editing mode the button shows the Save icon and bind hides long entries.
         */
        private final boolean editing;

        HistoryItemView(final Context context, final ItemActionListener listener, boolean editing, int density) {
            super(context, 0);
            this.editing = editing;
            container.setWeightSum(2);

            RelativeLayout.LayoutParams deleteLp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteLp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            deleteLp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            AppFonts deleteButton = new AppFonts(context);
            deleteButton.setSymbol(editing ? Icon.Save : Icon.CancelSmall);
            deleteButton.setForeground(ColorUtils.withAlpha(120, Prefs.getForegroundColor()));
            // Transparent pressed colours mean a press leaves no visible highlight.
            deleteButton.setPressedBackground(Color.argb(0, 0, 0, 0));
            deleteButton.setPressedForeground(Color.argb(0, 0, 0, 0));
            deleteButton.setSize(sideMargin * 9);
            deleteButton.setLayoutParams(deleteLp1);
            deleteButton.setElevation(sideMargin * 2);
            // The item is read when the click happens, so a recycled row reports the item it is
            // bound to at that moment; the panel slides even when no item is bound.
            deleteButton.setOnClickListener(view -> {
                if(item != null)
                    listener.onItemSelected(item);
                slideLeft();
            });
            addView(deleteButton);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.gravity = Gravity.CENTER_VERTICAL;
            // The two texts have mirrored margins and each takes weight 1 of the container's
            // weight sum of 2, so each fills half the row.
            lp1.setMargins(sideMargin * 3, sideMargin + smallSpacing, sideMargin, sideMargin + smallSpacing);
            lp1.weight = 1;
            fromText = new TextView(context);
            fromText.setTextSize(Prefs.getFontSize() + 1.0F);
            fromText.setTextColor(Prefs.getForegroundColor());
            fromText.setLayoutParams(lp1);
            fromText.setMaxLines(3);
            container.addView(fromText);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_VERTICAL;
            lp2.setMargins(sideMargin, sideMargin + smallSpacing, sideMargin * 3, sideMargin + smallSpacing);
            lp2.weight = 1;
            toText = new TextView(context);
            toText.setTextSize(Prefs.getFontSize());
            // The translation is drawn slightly darker than the word by adjusting brightness by
            // -0.1.
            toText.setTextColor(ColorUtils.adjustBrightness(Prefs.getForegroundColor(), -0.1f));
            toText.setLayoutParams(lp2);
            toText.setMaxLines(3);
            container.addView(toText);
        }

        public void bind(HistoryItem item) {
            this.item = item;
            // Deleted items stay in the list but collapse to GONE.
            if(item.deleted) {
                setVisibility(GONE);
                return;
            }
            else if(editing && (
                item.getWord().length() > 21 ||
                item.getTranslation().length() > 21
            )) {
                setVisibility(GONE);
                return;
            }
            // A recycled row may still be slid aside or hidden from its last item, so its offset
            // and visibility are reset before new text is set.
            if(getTranslationX() != 0f)
                setTranslationX(0f);
            if(getVisibility() != VISIBLE)
                setVisibility(VISIBLE);
            fromText.setText(item.getWord());
            toText.setText(item.getTranslation());
        }
    }

    private final Context context;
    /**
     * Holds the latest matches from performFiltering for publishResults to add.
     */
    private ArrayList filteredItems;
    private final ArrayList items;
    private final ArrayList allItems;
    private final Locale fromLocale, toLocale;
    private final ItemActionListener listener;
    private final boolean editing;
    private final int density;
    /**
     * Last query matched, which lets a longer query search only the rows already shown.
     */
    private String filterQuery;
    private final HistoryFilter historyFilter = new HistoryFilter();

    private class HistoryFilter extends Filter {

        private ArrayList matchItems(String query) {
            ArrayList newItems = new ArrayList();
            String queryFrom = query.toLowerCase(fromLocale);
            String queryTo = query.toLowerCase(toLocale);
            // If the last query was "ca" and the new one is "cat", only the current items are
            // searched; a new query of "c" does not start with "ca", so it searches allItems
            // again.
            if(filterQuery != null && !filterQuery.isEmpty() && query.startsWith(filterQuery)) {
                for (HistoryItem item : (ArrayList<HistoryItem>) items) {
                    if (item.getWord().toLowerCase(fromLocale).startsWith(queryFrom) ||
                            item.getTranslation().toLowerCase(toLocale).startsWith(queryTo))
                        newItems.add(item);
                }
            }
            else {
                for (HistoryItem item : (ArrayList<HistoryItem>) allItems) {
                    if (item.getWord().toLowerCase(fromLocale).startsWith(queryFrom) ||
                            item.getTranslation().toLowerCase(toLocale).startsWith(queryTo))
                        newItems.add(item);
                }
            }
            // Stored even when nothing matched, so the next narrowing search starts from an empty
            // list.
            filterQuery = query;
            return newItems;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredItems = matchItems(constraint.toString());
            FilterResults fResults = new FilterResults();
            fResults.values = filteredItems;
            fResults.count = filteredItems.size();
            return fResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            // ArrayAdapter's clear and addAll change the list given to its constructor, which is
            // items, and notify the list view.
            clear();
            if (result.count > 0) {
                addAll(filteredItems);
            }
        }
    }

    HistoryAdapter(Context context, ArrayList items, Locale fromLocale, Locale toLocale, ItemActionListener listener, boolean editing, int density) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.items = items;
        // A shallow copy taken before any filtering, so restoreAll can bring back every row.
        this.allItems = (ArrayList) items.clone();
        this.context = context;
        this.fromLocale = fromLocale;
        this.toLocale = toLocale;
        this.listener = listener;
        this.editing = editing;
        this.density = density;
    }

    @Override
    public Filter getFilter() {
        return historyFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemView view;
        if(convertView == null)
            view = new HistoryItemView(context, listener, editing, density);
        else
            view = (HistoryItemView) convertView;
        view.bind((HistoryItem) items.get(position));
        return view;
    }

    public void filterItems(CharSequence query) {
        // An empty or null query shows everything; otherwise both filter steps run in order on the
        // calling thread.
        if(query == null || query.length() == 0) {
            restoreAll();
        }
        else {
            historyFilter.publishResults(query, historyFilter.performFiltering(query));
        }
    }

    public void restoreAll() {
        clear();
        addAll(allItems);
    }
}
