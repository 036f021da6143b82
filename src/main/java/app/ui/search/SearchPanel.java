/*
 * Builds the dictionary search screen: a dictionary spinner in the header, a row of two
 * known/unknown toggle buttons, a result list, and overlay buttons for search, adding and filter.
 * A change of dictionary, bookmark toggle or filter goes through refreshResults, which queries
 * DictionaryManager with the shared filterOption via a BackgroundTask, and showResults then fills
 * the list. The busy flag, set only through setBusy, disables the spinner and blocks refreshes and
 * overlay buttons while a query or the first dictionary download runs. When Prefs reports no
 * installed dictionary, the constructor downloads one behind a progress dialog and loads the
 * spinner only when the download completes.
 */
package app.ui.search;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.Speech;
import app.brilaza.SymbolView;
import app.ui.ConfirmDialog;
import app.ui.SlideToast;
import app.ui2.EmptyListView;
import app.ui2.FilterDialog;
import app.ui2.SearchBar;

import com.bratenix.dictionarylibrary.controls.ErrorDialogView;
import com.bratenix.dictionarylibrary.training.SymbolRowView;
import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;

import common.BackgroundTask;
import languages.Language;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;
import java.util.Locale;

public class SearchPanel extends BasePanel {

    private final Language fromLocale;
    private final Language toLocale;

    private final SearchBar searcher;
    private final DictionarySpinner spinner;
    private final WordListView resultList;
    private final LinearLayout optionRow;
    /**
     * Shared query state. Its bookmarked value and rating are written here before each query, and
     * applyFilter replaces the whole object.
     */
    private FilterDialog.FilterResult filterOption;
    private FilterDialog filterDialog;
    /**
     * Created on the first item selection and reused afterwards.
     */
    private WordEditPanel detailPanel;
    /**
     * While true, refreshResults and onButtonClicked return at once, so changes made during a
     * running query are dropped rather than queued.
     */
    private boolean busy = false;

    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof SymbolRowView))
                return;

            SymbolRowView button = (SymbolRowView) view;

            // A click on the button whose accent already matches the current state (accent true
            // for bookmarked 1, false for 0) returns early, so no redundant query runs.
            if (button.accent == (filterOption.getBookmarked() == 1))
                return;

            filterOption.setBookmarked(button.accent ? 1 : 0);
            refreshResults();
        }
    };

    public SearchPanel(Activity a) {
        super(a, false, false, true);

        if (activity.getWindow() != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        fromLocale = BasePanel.getAdConfig().getFirstLanguage();
        toLocale = BasePanel.getAdConfig().getSecondLanguage();

        // Starting filter state. applyFilter later treats getKnown() == -1 as the default,
        // undecorated filter.
        filterOption = new FilterDialog.FilterResult(-1, 0);

        searcher = new SearchBar(context);
        spinner = new DictionarySpinner(context);
        spinner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection re-queries for the chosen dictionary. The selected view is then
                // restyled with dark text at size 22.
                refreshResults();
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(Color.argb(0xFF, 0x0A, 0x0A, 0x0A));
                    ((TextView) view).setTextSize(22);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        getHeaderSlot().addView(spinner);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        getBody().addView(panel);

        optionRow = new LinearLayout(context);
        optionRow.setOrientation(LinearLayout.HORIZONTAL);
        optionRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A weight sum of 2 with two buttons of weight 1 and width 0 (see createOptionButton)
        // gives each button half the row.
        optionRow.setWeightSum(2);
        panel.addView(optionRow);

        SymbolRowView unknowns = createOptionButton(Icon.HeartEmpty, Strings.get(context, "unknowns"), false);
        SymbolRowView knowns = createOptionButton(Icon.Heart, Strings.get(context, "knowns"), true);

        unknowns.setOnClickListener(optionClickListener);
        knowns.setOnClickListener(optionClickListener);

        optionRow.addView(unknowns);
        optionRow.addView(knowns);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the result list take the height left below the option row.
        lp.weight = 1;

        resultList = new WordListView(context, new ResultAdapter.ResultListener() {
            private void onEditVisibilityChanged(boolean visibility) {
                // Saves only when the edit panel is being hidden and reports edits, and only if it
                // has a selected item.
                if (!visibility && detailPanel.isEdited()) {
                    if (detailPanel.getSelectedItem() != null)
                        detailPanel.getSelectedItem().save();
                }
            }

            @Override
            public void onItemAction(String word, String lang, int type) {
                // Type 1 copies the word to the clipboard. Any other type speaks it in the given
                // language, and the result of Speech.speak is passed to ErrorDialogView.showError.
                if (type == 1) {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", word);
                    // If the clipboard service is unavailable, nothing is copied and no toast
                    // appears.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clip);
                        SlideToast.showMessageWithIcon(getRoot(), Strings.get(context, "copiedTo") + " : " + word, Icon.Copy);
                    }
                } else {
                    ErrorDialogView.showError(getBody(), activity, Speech.speak(word, lang));
                }
            }

            @Override
            public void onItemSelected(ResultAdapter.SearchResult res) {
                if (detailPanel == null) {
                    detailPanel = new WordEditPanel(activity);
                    detailPanel.setVisibilityListener(this::onEditVisibilityChanged);
                }
                detailPanel.loadWord(getRoot(), res);
            }
        });
        resultList.setLayoutParams(lp);
        panel.addView(resultList);

        if (!Prefs.isDictionaryInstalled()) {
            // Busy stays set during the download, so spinner selections cannot start queries
            // against a dictionary that is not there yet.
            setBusy(true);
            ConfirmDialog installationWindow = createInstallDialog();

            DictionaryManager db = DictionaryManager.getInstance(context);
            // The download uses the first language's code from the ad config, the same source as
            // fromLocale.
            db.downloadDictionary(context, BasePanel.getAdConfig().getFirstLanguage().getCode(), new DictionaryManager.ProgressCallback() {
                @Override
                public void onProgress(int value) {
                    activity.runOnUiThread(() -> updatePercent(installationWindow, value));
                }

                @Override
                public void onComplete() {
                    // Like onProgress, this may arrive off the UI thread, so the view calls are
                    // posted to it.
                    activity.runOnUiThread(() -> {
                        // setBusy(false) must run before reloadItems, or the selection caused by
                        // reloading would hit the busy check in refreshResults and show no
                        // results.
                        setBusy(false);
                        spinner.reloadItems();
                        installationWindow.hide();
                    });
                }
            });

            // The dialog has no OK or cancel and cannot be dismissed, so only the hide call in
            // onComplete closes it.
            installationWindow.show(getRoot());
        } else {
            spinner.reloadItems();
        }

        // The ids passed here ("search", "adding", "filter") are the case labels matched in
        // onButtonClicked.
        getOverlay().addButton(Icon.Search, Strings.get(context, "search"), "search");
        getOverlay().addButton(Icon.Plus, Strings.get(context, "adding"), "adding");
        getOverlay().addButton(Icon.Filter, Strings.get(context, "filter"), "filter");

        getOverlay().setListener(this::onButtonClicked);

        // Typing filters the current result adapter in place without a new query. The searcher's
        // open/closed listener swaps the overlay icon.
        searcher.setQueryListener(this::filterResults);
        searcher.setListener(this::setSearchActive);
    }

    private void refreshResults() {
        if (busy)
            return;
        WordItem dic = spinner.getSelectedItem();

        // Busy only while a task runs; showResults clears it. With no selected dictionary no
        // task starts and the panel stays ready.
        if (dic != null) {
            // Busy is cleared only in showResults, so a query task must always end by calling it.
            setBusy(true);
            spinner.setEnabled(false);
            // The selected dictionary's id is stored through setRating, and queryResults reads
            // filterOption when the task runs.
            filterOption.setRating(dic.getId());
            // BackgroundTask runs queryResults and hands its return value to showResults, which
            // casts it back to a list.
            new BackgroundTask().execute(this::queryResults, o -> showResults((ArrayList) o));
        }
    }

    /**
     * Assumes the progress bar is the container's last child, as createInstallDialog adds it last.
     * If another view is last, the update is skipped.
     */
    private void updatePercent(ConfirmDialog window, int value) {
        LinearLayout ln = window.getContainer();
        View vi = ln.getChildAt(ln.getChildCount() - 1);
        if (vi instanceof widgets.PercentBar) {
            ((widgets.PercentBar) vi).setPercent(value);
        }
    }

    private ConfirmDialog createInstallDialog() {
        int margin = DimensionUtils.dpToPx(context, 10);
        ConfirmDialog percentWindow = new ConfirmDialog(context);
        percentWindow.setTitle(Strings.get(context, "dbInsTitle"));
        percentWindow.setMessage(Strings.get(context, "dbInsMess"));
        percentWindow.setCancelVisible(false);
        percentWindow.setOkVisible(false);
        percentWindow.setDismissible(false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With a 10 dp margin the bar is 20 dp tall, with 10 dp on the left, right and bottom.
        lp.height = margin * 2;
        lp.setMargins(margin, 0, margin, margin);
        widgets.PercentBar bar = new widgets.PercentBar(context);
        bar.setFrontColor(Color.argb(0xFF, 0xEB, 0xEB, 0xEB));
        bar.setBackColor(Color.argb(0xFF, 0xB4, 0xB4, 0xB4));
        bar.setTextColor(Color.argb(0xFF, 0x1E, 0x1E, 0x1E));
        bar.setLayoutParams(lp);
        percentWindow.getContainer().addView(bar);

        return percentWindow;
    }

    private SymbolRowView createOptionButton(Icon symbol, String text, boolean value) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        // Width 0 with weight 1 lets the row's weight sum of 2 split the space evenly between the
        // two buttons.
        lp.width = 0;

        SymbolRowView btn = new SymbolRowView(context, value);
        btn.setText(text);
        btn.setSymbol(symbol);
        btn.setLayoutParams(lp);

        return btn;
    }

    private ArrayList queryResults() {
        DictionaryManager db = DictionaryManager.getInstance(context);
        return db.query(filterOption);
    }

    private void showResults(ArrayList list) {
        // Busy is cleared before the null check, so a failed query still frees the panel. A null
        // list leaves the previous results shown.
        setBusy(false);

        if (list != null) {
            resultList.setResults(list, fromLocale.getLocale(), toLocale.getLocale(), filterOption);
            // Runs after setResults, because the new adapter must exist before the search text can
            // be re-applied to it.
            updateOptionStates();
        }
    }

    private void applyFilter(SymbolView activator, FilterDialog.FilterResult filter) {
        // An identical filter is ignored, so closing the dialog unchanged causes no query.
        if (filterOption.isSameAs(filter))
            return;

        filterOption = filter;
        // A non-default filter tints the filter button with the theme color at alpha 230 - 50 =
        // 180. When getKnown() is -1, the button returns to its default foreground.
        activator.setForeground(filter.getKnown() == -1 ? activator.getDefaultForeground() : ColorUtils.withAlpha(230 - 50, Prefs.getThemeColor()));
        refreshResults();
    }

    private void onButtonClicked(SymbolView view, String id) {
        // Every overlay button is ignored while a query or download is running.
        if (busy)
            return;

        switch (id) {
            case "search": {
                if (searcher.isOpen()) {
                    searcher.hide();
                    hideKeyboard();
                } else {
                    searcher.show(getHeaderSlot());
                    showKeyboard(searcher.getInput());
                }
            }
            break;
            case "adding": {
                // Passes the selected dictionary id, or -1 when none is selected, through a static
                // field read by the adding page.
                AddWordPanel.initialIndex = spinner.getSelectedItem() != null ? spinner.getSelectedItem().getId() : -1;

                // open the adding page in a new instance of the host activity
                Intent intent = new Intent(context, activity.getClass());
                intent.putExtra("pageId", 30);
                // The host activity is started again with a "pageId" extra, so the new instance
                // opens the adding page.
                activity.startActivity(intent);
            }
            break;
            case "filter": {
                // The dialog is built once. Its result listener keeps the view from the first
                // click, which is the filter overlay button applyFilter tints.
                if (filterDialog == null) {
                    filterDialog = new FilterDialog(context);
                    filterDialog.setResultListener(filterResult -> applyFilter(view, filterResult));
                }

                // The dialog opens on the current filter, so its controls start from the state the
                // results were queried with.
                filterDialog.applyResult(getRoot(), filterOption);
            }
            break;
        }
    }

    private void filterResults(String search) {
        resultList.filter(search);
    }

    private void setSearchActive(boolean active) {
        SymbolView btn = getOverlay().findItem("search");
        if (btn != null)
            btn.setSymbol(active ? Icon.Cancel : Icon.Search);
    }

    private void updateOptionStates() {
        for (int i = 0; i < optionRow.getChildCount(); i++) {
            if (optionRow.getChildAt(i) instanceof SymbolRowView) {
                ((SymbolRowView) optionRow.getChildAt(i)).setIsSelected(((SymbolRowView) optionRow.getChildAt(i)).accent == (filterOption.getBookmarked() == 1));
            }
        }

        // setResults installs a new adapter, so non-empty search text is applied again to keep the
        // list filtered.
        if (!searcher.getText().isEmpty())
            resultList.filter(searcher.getText());
    }

    private void setBusy(boolean value) {
        busy = value;
        // The spinner is disabled while busy, so the dictionary cannot change mid-query.
        spinner.setEnabled(!value);
    }

    @Override
    public void setAdsEnabled(boolean flag) {
        super.setAdsEnabled(flag);

        // A static flag set elsewhere is consumed here, cleared first so each added word triggers
        // one refresh.
        if (AddWordPanel.wordAdded) {
            AddWordPanel.wordAdded = false;
            refreshResults();
        }
    }

    /**
     * A ListView that builds a new ResultAdapter for every result set and overlays an empty-state
     * view when a set has no rows.
     */
    private static class WordListView extends ListView {
        private final ResultAdapter.ResultListener listener;
        private EmptyListView emptyHelper;
        private final Context context;

        public WordListView(Context context, ResultAdapter.ResultListener listener) {
            super(context);
            this.context = context;
            this.listener = listener;
            setDividerHeight(0);
        }

        public void filter(String filter) {
            // Before the first results arrive there is no adapter, and filtering is a no-op.
            if (getAdapter() == null)
                return;

            ((ResultAdapter) getAdapter()).filter(filter);
        }

        public void setResults(ArrayList list, Locale fromLocale, Locale toLocale, FilterDialog.FilterResult filter) {
            setAdapter(new ResultAdapter(context, list, fromLocale, toLocale, listener, filter));

            if (list.size() == 0) {
                // The empty-state helper is created on first need and reused. It is hidden again
                // whenever later results are non-empty.
                if (emptyHelper == null)
                    emptyHelper = new EmptyListView(context);
                emptyHelper.show(this);
            } else {
                if (emptyHelper != null)
                    emptyHelper.hide();
            }
        }
    }
}
