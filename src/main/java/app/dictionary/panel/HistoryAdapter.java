/*
 * Shows translation history records in a list and narrows them by a typed prefix of the source
 * text. HistoryAdapter keeps an untouched snapshot of every record beside the live list it shares
 * with ArrayAdapter, and filtering rebuilds that live list from one or the other. Each row is a
 * HistoryItemView that bind() fills from one record. Its bookmark and delete buttons write through
 * HistoryDatabase and change the bound record in place. A deleted record is marked edited, so any
 * later bind or refresh hides its row.
 */
package app.dictionary.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.SlidingPanel;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.Prefs;

import java.util.ArrayList;

/**
 * Raw ArrayAdapter over TranslationRecord objects; the list passed in is the same list that
 * clear() and addAll() change, so items always holds the rows now shown.
 */
public class HistoryAdapter extends ArrayAdapter {
    private final ArrayList allItems;
    private final ArrayList items;
    private final HistoryFilter filter = new HistoryFilter();
    private final Context context;

    private String lastFilter;
    private ArrayList filtered;

    HistoryAdapter(Context context, ArrayList items) {
        super(context, android.R.layout.simple_list_item_multiple_choice, items);
        this.items = items;
        // Snapshot taken before any filtering; restoreAll() and full rescans read from it, so the
        // complete set survives after items has been narrowed.
        this.allItems= (ArrayList) items.clone();
        this.context = context;
    }
    /**
     * Filters at once on the calling thread, bypassing the asynchronous Filter.filter() path; a
     * null or empty text brings back every record.
     */
    public void applyFilter(CharSequence filter) {
        if (filter == null || filter.toString().isEmpty()) {
            restoreAll();
        }
        else {
            this.filter.publishResults(filter, this.filter.performFiltering(filter));
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HistoryItemView itemView;
        if (view == null) {
            itemView = new HistoryItemView(context);
        }
        else {
            itemView = (HistoryItemView)view;
        }
        // A recycled row is rebound to the record at this position, and bind() resets any slide,
        // visibility or delete confirmation left from its earlier record.
        itemView.bind((TranslationRecord) items.get(position));
        return itemView;
    }

    public void restoreAll() {
        clear();
        addAll(allItems);
    }

    private class HistoryFilter extends Filter {
        /**
         * Matching is a case-insensitive prefix test, each record lowercased with its own source
         * language locale. For example, typing "ca" and then "cat" scans only the rows kept for
         * "ca", since anything matching "cat" also matched "ca"; changing to "do" scans allItems
         * again.
         */
        private ArrayList filterItems(String filterText) {

            ArrayList newItems = new ArrayList();
            // when the new text extends the previous one, only the shown items are narrowed down
            if (lastFilter==null || lastFilter.isEmpty() || !filterText.startsWith(lastFilter)) {
                for (TranslationRecord item : (ArrayList<TranslationRecord>) allItems) {
                    if (item.getSourceText().toLowerCase(item.getSourceLanguage().getLocale())
                            .startsWith(filterText.toLowerCase(item.getSourceLanguage().getLocale()))) {
                        newItems.add(item);
                    }
                }
            }
            else {
                for (TranslationRecord item : (ArrayList<TranslationRecord>) items) {
                    if (item.getSourceText().toLowerCase(item.getSourceLanguage().getLocale())
                            .startsWith(filterText.toLowerCase(item.getSourceLanguage().getLocale()))) {
                        newItems.add(item);
                    }
                }
            }
            // Remembered so the next call can tell whether the new text merely extends this one.
            lastFilter = filterText;
            return newItems;
        }

        @Override
        protected FilterResults performFiltering(CharSequence filter) {
            // The result is also kept in the shared field, which publishResults reads instead of
            // results.values.
            filtered = filterItems(filter.toString());

            FilterResults results = new FilterResults();
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The live list is cleared first, so when nothing matches the list stays empty.
            clear();
            if (results.count>0) {
                addAll(filtered);
            }
        }
    }

    /**
     * One history row: a top line with the language pair and a bookmark toggle, and a bottom line
     * with the source text and a delete button, both added to the container provided by
     * SlidingPanel.
     */
    static class HistoryItemView extends SlidingPanel {
        private TranslationRecord item;

        private final TextView targetView;
        private final TextView sourceView;
        private final AppFonts bookmarkButton;
        private final AppFonts deleteButton;

        public HistoryItemView(Context context) {
            super(context, 1);

            LinearLayout sourceLayout = new LinearLayout(context);
            sourceLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            sourceLayout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(sourceLayout);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER_VERTICAL;
            layoutParams1.setMargins(0,0,0,sideMargin);
            layoutParams1.weight = 1;

            sourceView = new TextView(context);
            sourceView.setLayoutParams(layoutParams1);
            // Four units smaller than the user font size, and drawn with alpha 200, so the
            // language pair sits under the main text.
            sourceView.setTextSize(Prefs.getFontSize()-4);
            sourceView.setTextColor(ColorUtils.withAlpha(200, Prefs.getForegroundColor()));
            sourceView.setTypeface(AppFonts.getTypeface(context));
            sourceView.setGravity(Gravity.CENTER_HORIZONTAL);
            sourceLayout.addView(sourceView);

            bookmarkButton = createIconButton(context, Icon.BookmarkEmpty);
            bookmarkButton.setOnClickListener((v) -> onBookmarkClick(context, v));
            sourceLayout.addView(bookmarkButton);

            LinearLayout targetLayout = new LinearLayout(context);
            targetLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            targetLayout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(targetLayout);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.LEFT;
            layoutParams2.setMargins(sideMargin * 2, sideMargin, sideMargin * 2, sideMargin * 2);
            layoutParams2.weight = 1;

            targetView = new TextView(context);
            targetView.setTextColor(Prefs.getForegroundColor());
            targetView.setTextSize(Prefs.getFontSize());
            targetView.setLayoutParams(layoutParams2);
            // Held to one line so long source texts do not grow the row.
            targetView.setLines(1);
            targetLayout.addView(targetView);

            deleteButton = createIconButton(context, Icon.TrashBold);
            // The tag holds the delete button's two-step state: "delete" waits for a first tap,
            // "ok" waits for confirmation.
            deleteButton.setTag("delete");
            deleteButton.setOnClickListener((v) -> onDeleteClick(context, v));
            targetLayout.addView(deleteButton);

        }

        /**
         * Does nothing until bind() has set a record. The flag is flipped on the shared record, so
         * other views of it see the change, and only the hasBookmark column is written by id.
         */
        private void onBookmarkClick(Context context, View view) {
            // toggle bookmark and save it to the database
            if (item!=null) {
                item.setBookmarked(!item.isBookmarked());
                bookmarkButton.setSymbol(item.isBookmarked()?Icon.Bookmark:Icon.BookmarkEmpty);
                bookmarkButton.setForeground(item.isBookmarked()?Prefs.getThemeColor():scrimColor);
                HistoryDatabase.getInstance(context).updateBookmark(item);
            }
        }

        /**
         * A first tap turns the trash icon into a check; a second tap disables the button, removes
         * the row from the database by its id, marks the record edited and slides the row away.
         * The state goes back to "delete" only through bind() or refresh().
         */
        private void onDeleteClick(Context context, View view) {
            // first click asks for confirmation,
            // second click removes the item from database
            if ("delete".equals(deleteButton.getTag())) {
                deleteButton.setSymbol(Icon.Check);
                deleteButton.setTag("ok");
            }
            else if ("ok".equals(deleteButton.getTag())) {
                deleteButton.setEnabled(false);
                // delete this item from database
                if (item!=null) {
                    HistoryDatabase.getInstance(context).delete(item);
                    item.setEdited(true);
                    slideLeft();
                }

            }
        }

        public TranslationRecord getItem() {
            return item;
        }

        /**
         * Redraws the row from the record it already holds, for example after the detail card
         * changes it; bind() must have been called first, or item is null.
         */
        public void refresh() {
            if (item.isEdited()) {
                setVisibility(GONE);
            }
            else {
                if (getTranslationX()!=0)
                    setTranslationX(0);
                if (getVisibility()!=VISIBLE)
                    setVisibility(VISIBLE);

                this.sourceView.setText(item.getSourceLanguage().getName()+ Icon.ArrowRight.glyph +item.getTargetLanguage().getName());
                this.targetView.setText(item.getSourceText());
                this.deleteButton.setEnabled(true);
                this.deleteButton.setSymbol(Icon.TrashBold);
                this.deleteButton.setTag("delete");
                this.bookmarkButton.setSymbol(item.isBookmarked()?Icon.Bookmark:Icon.BookmarkEmpty);
                this.bookmarkButton.setForeground(item.isBookmarked()?Prefs.getThemeColor():scrimColor);
            }
        }

        /**
         * An edited record, meaning one already deleted, gets a GONE row; any other record
         * restores the row's offset and visibility because this view may be a recycled one that
         * was slid away or hidden.
         */
        public void bind(TranslationRecord item) {

            this.item = item;
            if (item.isEdited()) {
                setVisibility(GONE);
            }
            else {
                if (getTranslationX()!=0)
                    setTranslationX(0);
                if (getVisibility()!=VISIBLE)
                    setVisibility(VISIBLE);

                // The top line reads source language name, arrow glyph, target language name; the
                // lower line shows the source text, not the translation.
                this.sourceView.setText(item.getSourceLanguage().getName()+ Icon.ArrowRight.glyph +item.getTargetLanguage().getName());
                this.targetView.setText(item.getSourceText());
                this.deleteButton.setEnabled(true);
                this.deleteButton.setSymbol(Icon.TrashBold);
                this.deleteButton.setTag("delete");
                this.bookmarkButton.setSymbol(item.isBookmarked()?Icon.Bookmark:Icon.BookmarkEmpty);
                this.bookmarkButton.setForeground(item.isBookmarked()?Prefs.getThemeColor():scrimColor);
            }
        }

    }
}
