/*
 * Backs a list of training word pairs with swipeable rows and prefix search. The adapter keeps a
 * shallow snapshot of the starting list. WordFilter narrows the live backing list by matching the
 * start of either word, and restoreAll refills it from the snapshot. getView reuses or creates a
 * WordItemView and rebinds it, and bind hides rows that are answered or whose memorized flag
 * differs from the adapter's compact flag. Row buttons toggle memorized or bookmark state, or
 * delete after a second confirming tap, saving each change through TrainingDBHelper; tapping a
 * text speaks it, and the info button hands the entry to the WordClickListener.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.SlidingPanel;

import app.core.Analytics;
import app.core.Speech;

import app.ui.SlideToast;

import dictionary.search.DictionaryRepository;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;
import java.util.Locale;

class WordListAdapter extends ArrayAdapter
{
    /**
     * The same list object given to ArrayAdapter, so clear and addAll in this adapter change it;
     * it holds what is currently shown and is what getView reads.
     */
    private final ArrayList    entries;
    /**
     * Shallow copy made at construction, before any filtering; it is the full set to filter from
     * and to restore.
     */
    private final ArrayList    originalEntries;
    private final Context      context;
    /**
     * Passed to every bind: true shows only memorized items, false only the others.
     */
    private final boolean      compact;
    private final WordClickListener    listener;
    /**
     * Last filter result; publishResults copies this list into the adapter.
     */
    private       ArrayList    filteredEntries;
    /**
     * Previous search text; a longer search that starts with it narrows the current list instead
     * of the full one.
     */
    private       String       lastFilter;

    /**
     * Locales used to lowercase word1, word2 and the search text, so case folding follows each
     * language.
     */
    private       Locale       sourceLocale;
    private       Locale       targetLocale;

    /**
     * Runs the filter directly on the calling thread rather than through Filter.filter; a null or
     * empty search shows every original entry again.
     */
    public void applyFilter(CharSequence search)
    {
        if (search == null || search.length() == 0)
        {
            restoreAll();
        }
        else
        {
            filter.publishResults(search, filter.performFiltering(search));
        }
    } // End of applyFilter

    /**
     * Replaces the shown entries with the snapshot, undoing any filtering.
     */
    public void restoreAll()
    {
        this.clear();
        this.addAll(originalEntries);
    } // End of restoreAll

    WordListAdapter(Context context, ArrayList entries, boolean compact, WordClickListener listener)
    {
        super(context, android.R.layout.list_content, entries);
        this.entries         = entries;
        this.originalEntries = (ArrayList) entries.clone();
        this.context         = context;
        this.compact         = compact;
        this.listener        = listener;

        // Both locales come from the language codes of the first item and are used for matching
        // every item; an empty list falls back to English for both.
        if(this.originalEntries.size() > 0)
        {
            this.sourceLocale = new Locale(((TrainingItem)this.originalEntries.get(0)).getLangCode1());
            this.targetLocale = new Locale(((TrainingItem)this.originalEntries.get(0)).getLangCode2());
        }
        else
        {
            this.sourceLocale = new Locale("en");
            this.targetLocale = new Locale("en");
        }
    } // End of WordListAdapter

    private final WordFilter filter = new WordFilter();

    @Override
    public Filter getFilter()
    {
        return filter;
    } // End of getFilter

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WordItemView itemView;

        // A recycled row is cast without a check, so convertView must be a view this adapter
        // created.
        if (convertView == null)
        {
            itemView = new WordItemView(context, listener);
        }
        else
        {
            itemView = (WordItemView) convertView;
        }
        // bind resets all per-row state, since a recycled view still carries the previous item's
        // text, buttons and slide offset.
        itemView.bind((TrainingItem)this.entries.get(position), this.compact);
        return itemView;
    } // End of getView

    /**
     * One list row: the top line holds heart, primary text and bookmark; the bottom line holds
     * trash, secondary text and info.
     */
    static class WordItemView extends SlidingPanel
    {
        private final AppFonts       heartButton;
        private final AppFonts       trashButton;
        private final AppFonts       bookmarkButton;
        private final TextView       primaryText;
        private final TextView       secondaryText;
        private final Context        context;
        /**
         * The item currently bound; the handlers act on it and do nothing while it is null.
         */
        private       TrainingItem   entry;

        private void onHeartClick(Context context, View view)
        {
            // Stays disabled until the next bind re-enables it, so a second tap on the same row
            // does nothing.
            heartButton.setEnabled(false);

            if(entry != null)
            {
                // Flips memorized, matches the icon and colour, stores the item, then slides the
                // panel right. After the flip the item no longer equals this adapter's compact
                // flag, so the next bind hides it.
                entry.setMemorized(!entry.getMemorized());
                heartButton.setSymbol(entry.getMemorized() ? Icon.Heart : Icon.HeartEmpty);
                heartButton.setForeground(entry.getMemorized() ? Color.argb(180, 240,10, 5) : SlidingPanel.scrimColor);
                TrainingDBHelper.getInstance(context).updateItem(entry);

                slideRight();
            }
        }  // End of onHeartClick

        private void onBookmarkClick(Context context, View v)
        {
            if(entry != null)
            {
                entry.setHasBookmark(!entry.getHasBookmark());
                bookmarkButton.setSymbol(entry.getHasBookmark() ? Icon.Bookmark : Icon.BookmarkEmpty);
                bookmarkButton.setForeground(entry.getHasBookmark() ? Prefs.getThemeColor() : SlidingPanel.scrimColor);
                TrainingDBHelper.getInstance(context).updateItem(entry);
            }
        }  // End of onBookmarkClick

        private void onTrashClick(Context context, View view)
        {
            // Deletion takes two taps: the first swaps the trash icon for a check and sets the tag
            // to ok, the second deletes. bind sets the tag back to delete.
            if("delete".equals(trashButton.getTag()))
            {
                trashButton.setSymbol(Icon.Check);
                trashButton.setTag("ok");
            }
            else if("ok".equals(trashButton.getTag()))
            {
                trashButton.setEnabled(false);
                if(entry != null)
                {
                    // On success the item is marked answered, so bind hides it from then on, and
                    // the row slides left; a false result keeps the item and shows a toast.
                    if (TrainingDBHelper.getInstance(context).removeItem(entry))
                    {
                        entry.markAnswered();
                        slideLeft();
                        Analytics.logEvent(context, "WL_removed");
                    }
                    else
                    {
                        // --------------------------
                        // Minimum word limit reached
                        // --------------------------
                        SlideToast.showMessageWithDuration(WordItemView.this, Strings.get(context, "tooFewWords"), Icon.Exclamation, 3000);
                    }
                }
            }
        }  // End of onTrashClick

        private void onInfoClick(WordClickListener listener, View view)
        {
            if(entry != null) { listener.onSelect(entry); }

        }  // End of onInfoClick

        /**
         * Worked case: with compact false, an unanswered, non-memorized item is shown; the same
         * item with compact true, or any answered item, is set to GONE.
         */
        void bind(TrainingItem entry, boolean compact)
        {
            this.entry    = entry;
            if(entry.getAnswered() || compact != this.entry.getMemorized())
            {
                // -------------------------------------------------------------------------------
                // Item must be ignored if it has been answered or does not match the memorized flag
                // -------------------------------------------------------------------------------
                this.setVisibility(GONE);
            }
            else
            {
                // Undo a slide offset or hidden state left on this recycled view by its previous
                // item.
                if(this.getTranslationX() != 0) { this.setTranslationX(0); }
                if(this.getVisibility() != VISIBLE) { this.setVisibility(VISIBLE); }

                // The word in TrainingListView.sourceLang goes on the primary line, whichever of
                // the pair it is. For example, with sourceLang en, an en/de item shows word1 on
                // top and a de/en item shows word2 on top.
                if(TrainingListView.sourceLang.equals(entry.getLangCode1()))
                {
                    if("de".equals(entry.getLangCode1()))
                    {
                        // ------------------------------------------
                        // German words get a prefix from the dictionary
                        // ------------------------------------------
                        String tran = DictionaryRepository.getArticle(this.context, this.entry.getWord1());
                        // A null article leaves just the word.
                        primaryText.setText((tran == null ? "" : tran) + this.entry.getWord1());
                    }
                    else
                    {
                        this.primaryText.setText(this.entry.getWord1());
                    }
                    this.secondaryText.setText(this.entry.getWord2());
                }
                else
                {
                    if("de".equals(entry.getLangCode2()))
                    {
                        // ------------------------------------------
                        // German words get a prefix from the dictionary
                        // ------------------------------------------
                        String tran = DictionaryRepository.getArticle(this.context, this.entry.getWord2());
                        primaryText.setText((tran == null ? "" : tran) + this.entry.getWord2());
                    }
                    else
                    {
                        this.primaryText.setText(this.entry.getWord2());
                    }
                    this.secondaryText.setText(this.entry.getWord1());
                }

                // -----------
                // Tag Buttons
                // -----------
                trashButton.setEnabled(true);
                // Back to the first delete stage, so a pending confirmation from another item is
                // not carried over.
                trashButton.setSymbol(Icon.TrashBold);
                trashButton.setTag("delete");

                heartButton.setEnabled(true);
                heartButton.setSymbol(this.entry.getMemorized() ? Icon.Heart : Icon.HeartEmpty);
                heartButton.setForeground(this.entry.getMemorized() ? Color.argb(180, 240, 10, 5) : SlidingPanel.scrimColor);
                bookmarkButton.setSymbol(this.entry.getHasBookmark() ? Icon.Bookmark : Icon.BookmarkEmpty);
                bookmarkButton.setForeground(this.entry.getHasBookmark() ? Prefs.getThemeColor() : SlidingPanel.scrimColor);
            }
        } // End of bind

        WordItemView(Context context, WordClickListener listener)
        {
            super(context, 1);
            this.context = context;
            View.OnClickListener onWordSpeak = new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if (WordItemView.this.entry != null && v.getTag() != null)
                    {
                        // The tag tells which text was tapped: 1 speaks the primary text in
                        // sourceLang, 2 the secondary text in targetLang. If the tapped text's
                        // language is not supported, a toast is shown.
                        if ("1".equals(v.getTag()) && Speech.isSupportedLanguage(TrainingListView.sourceLang))
                        {
                            Speech.speak(WordItemView.this.primaryText.getText().toString(), TrainingListView.sourceLang);
                        }
                        else if ("2".equals(v.getTag()) && Speech.isSupportedLanguage(TrainingListView.targetLang))
                        {
                            Speech.speak(WordItemView.this.secondaryText.getText().toString(), TrainingListView.targetLang);
                        }
                        else
                        {
                            SlideToast.showMessage(WordItemView.this, "This language is not supported.");
                        }
                    }
                }
            };

            // -----------------
            // Button line (top)
            // -----------------
            LinearLayout layer1 = new LinearLayout(context);
            layer1.setOrientation(LinearLayout.HORIZONTAL);
            layer1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(layer1);

            heartButton = SlidingPanel.createIconButton(context, Icon.HeartEmpty);
            heartButton.setOnClickListener(v -> onHeartClick(context, v));
            layer1.addView(heartButton);

            // -------
            // Texts
            // -------
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // lp2 is shared by both texts; weight 1 lets each text take the space left between its
            // buttons.
            lp2.weight = 1;
            lp2.gravity = Gravity.CENTER_VERTICAL;
            lp2.setMargins(sideMargin, 0, sideMargin, 0);

            primaryText = new TextView(context);
            primaryText.setTextSize(Prefs.getFontSize() + 2.0f);
            primaryText.setTextColor(Prefs.getForegroundColor());
            primaryText.setLayoutParams(lp2);
            primaryText.setTag("1");
            primaryText.setOnClickListener(onWordSpeak);
            layer1.addView(primaryText);

            bookmarkButton = SlidingPanel.createIconButton(context, Icon.BookmarkEmpty);
            bookmarkButton.setOnClickListener(v -> onBookmarkClick(context, v));
            layer1.addView(bookmarkButton);

            // ------------------
            // Button line (Bottom)
            // ------------------
            LinearLayout layer2 = new LinearLayout(context);
            layer2.setOrientation(LinearLayout.HORIZONTAL);
            layer2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(layer2);

            trashButton = SlidingPanel.createIconButton(context, Icon.TrashBold);
            trashButton.setTag("delete");
            trashButton.setOnClickListener(v -> onTrashClick(context, v));
            layer2.addView(trashButton);

            secondaryText = new TextView(context);
            secondaryText.setTextSize(Prefs.getFontSize() + 2.0f);
            // The secondary text uses the foreground colour with brightness adjusted by -0.1.
            secondaryText.setTextColor(ColorUtils.adjustBrightness(Prefs.getForegroundColor(), -0.1f));
            secondaryText.setLayoutParams(lp2);
            secondaryText.setTag("2");
            secondaryText.setOnClickListener(onWordSpeak);
            layer2.addView(secondaryText);

            View infoButton = SlidingPanel.createIconButton(context, Icon.Info);
            // The listener is captured here, so the row reports to the listener given when the row
            // was built.
            infoButton.setOnClickListener(v -> onInfoClick(listener, v));
            layer2.addView(infoButton);
        } // End of WordItemView()
    }     // End of WordItemView

    private class WordFilter extends Filter
    {
        /**
         * Prefix match on either word, each in its own locale. If the new search starts with the
         * previous one, only the shown entries are scanned, because a longer prefix can only drop
         * items. For example, after ha, hau scans the ha results, but h scans everything.
         */
        private ArrayList filterEntries(String search)
        {
            ArrayList result = new ArrayList();
            ArrayList list;
            String    c1 = search.toLowerCase(sourceLocale);
            String    c2 = search.toLowerCase(targetLocale);

            if(lastFilter != null && !lastFilter.isEmpty() && search.startsWith(lastFilter))
                 list = entries;
            else list = originalEntries;

            for (Object o : list)
            {
                TrainingItem trainingItem = (TrainingItem)o;
                if (trainingItem.getWord1().toLowerCase(sourceLocale).startsWith(c1)
                        || trainingItem.getWord2().toLowerCase(targetLocale).startsWith(c2))
                {
                    result.add(trainingItem);
                }
            }
            // Recorded so the next call can pick its base list.
            lastFilter = search;
            return result;
        } // End of filterEntries

        @Override
        protected FilterResults performFiltering(CharSequence search)
        {
            // A null result leaves publishResults with an empty list.
            if (search == null) { return null; }

            filteredEntries = filterEntries(search.toString());
            FilterResults results = new FilterResults();
            results.values = filteredEntries;
            results.count = filteredEntries.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence search, final FilterResults results)
        {
            // Clears first, so a search with no match, or a null result, shows nothing.
            clear();
            if(results != null && results.count > 0)
            {
                // Adds filteredEntries as set by performFiltering, which is the same object as
                // results.values.
                addAll(filteredEntries);
            }
        }
    } // End of WordFilter


    /**
     * Receives the item whose info button was tapped.
     */
    public interface WordClickListener { void onSelect(TrainingItem entry); }

}
