/*
 * A ListView of training word items: setItems installs a fresh WordListAdapter and records the
 * item count and compact flag, applyFilter passes text filtering to that adapter, and an
 * empty-state view appears while the list has no items. Clicking an item looks its word up in the
 * dictionary and shows the result in a reused ResultActionsView, adding the training record for
 * premium users, or shows a "not found" dialog. The constructor also copies the configured
 * language codes into static fields shared by every instance.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.bratenix.dictionarylibrary.controls.ResultActionsView;
import com.bratenix.eflatoolkit.panels.BasePanel;

import app.ui.ConfirmDialog;
import app.ui2.EmptyListView;

import dictionary.search.DictionaryRepository;
import dictionary.search.LookupResult;

import utils.Prefs;

import java.util.ArrayList;

/**
 * A ListView that uses WordListAdapter and displays a results overlay
 * when a word item is clicked.
 */
class TrainingListView extends ListView {
    private final Context context;
    /**
     * Static, so each new instance overwrites the codes for every other instance.
     */
    static String sourceLang;
    static String targetLang;
    private final WordListAdapter.WordClickListener clickListener;
    private ResultActionsView resultActions;
    private EmptyListView emptyView;

    /**
     * Picks the word in the configured first language: if langCode1 equals the first language
     * code, word1 is searched, otherwise word2.
     */
    private void showEntry(Activity activity, TrainingItem item) {
    String searchStr = item.getLangCode1().equals(BasePanel.getAdConfig().getFirstLanguage().getCode()) ?
            item.getWord1() : item.getWord2();
    LookupResult lookupResult = DictionaryRepository.lookup(context, searchStr,
            BasePanel.getAdConfig().getFirstLanguage(),
            BasePanel.getAdConfig().getSecondLanguage());
    if (lookupResult != null) {
        // Created once on the first successful lookup and reused for later clicks.
        if (resultActions == null)
            resultActions = new ResultActionsView(activity);
        resultActions.displayResultFromView(this, lookupResult);
        TrainingRecord record = TrainingRecordDb.getInstance(context).getRecordByWordItemId(item.getItemId());
        // The training record is shown only when one exists for this item and the user has the
        // premium upgrade.
        if (record != null && Prefs.isPremium())
            resultActions.showRecordItem(record);
    } else
        ConfirmDialog.showDialog(this, "The word not found!", "");
}

    public void applyFilter(final String filter) {
        // Before the first setItems call there is no adapter, so filtering is silently skipped.
        if (getAdapter() == null)
            return;
        ((WordListAdapter) getAdapter()).applyFilter(filter);
    }

    private boolean compact;
    /**
     * Size of the full list given to setItems; text filtering through applyFilter does not change
     * it.
     */
    private int itemCount = 0;

    public int getItemCount() {
        return itemCount;
    }

    public boolean isCompact() {
        return compact;
    }

    /**
     * Each call replaces the adapter, so any earlier text filter is dropped; the empty view is
     * created lazily the first time a list is empty and hidden once items arrive.
     */
    public void setItems(ArrayList<TrainingItem> itemList, boolean compact) {
        this.compact = compact;
        setAdapter(new WordListAdapter(context, itemList, this.compact, clickListener));
        itemCount = itemList.size();
        if (itemCount == 0) {
            if (emptyView == null)
                emptyView = new EmptyListView(context);
            emptyView.show(this);
        } else {
            if (emptyView != null)
                emptyView.hide();
        }
    }

    public TrainingListView(Activity activity) {
        // Both the view and its stored context use the application context; the activity is kept
        // only inside the click listener.
        super(activity.getApplicationContext());
        this.context = activity.getApplicationContext();
        this.setDividerHeight(0);
        sourceLang = BasePanel.getAdConfig().getFirstLanguage().getCode();
        targetLang = BasePanel.getAdConfig().getSecondLanguage().getCode();
        clickListener = (item) -> showEntry(activity, item);
    }
}
