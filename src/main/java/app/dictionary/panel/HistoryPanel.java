/*
 * Builds the history screen: a list of stored translations, a search bar and overlay buttons for
 * search and filter. The list is reloaded from HistoryDatabase whenever the filter dialog returns
 * a different bookmark setting. Typed queries are passed to the current adapter's prefix filter.
 * Tapping a row opens a TranslationCard, and the row is redrawn when the card closes after
 * changing it. The card and the filter dialog are created on first use and then reused.
 */
package app.dictionary.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.brilaza.SymbolView;
import app.ui2.EmptyListView;
import app.ui2.FilterDialog;
import app.ui2.SearchBar;

import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;

import utils.ColorUtils;
import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;

public class HistoryPanel extends BasePanel {

    private final HistoryListView historyList = new HistoryListView(context);
    private FilterDialog filterPopup;
    private TranslationCard detailPopup;

    /**
     * Its getKnown() value is sent to HistoryDatabase.load: -1 loads every record, and any other
     * value loads only rows whose hasBookmark equals it.
     */
    private FilterDialog.FilterResult filterState = new FilterDialog.FilterResult();

    public HistoryPanel(Activity activity) {
        super(activity, false, false, true);

        historyList.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        historyList.setFocusable(true);
        historyList.setOnItemClickListener((parent, view, position, id) -> onItemClick(activity, parent, view, position, id));
        getBody().addView(historyList);

        SearchBar searchBar = new SearchBar(context);
        searchBar.setQueryListener((query) -> onSearch(query));
        searchBar.setListener((v) -> onSearchToggled(v));
        getHeaderSlot().addView(searchBar.getContainer());

        getOverlay().addButton(Icon.Search, Strings.get(context, "search"), "search");
        getOverlay().addButton(Icon.Filter, Strings.get(context, "filter"), "filter");
        getOverlay().setListener((v, action) -> onToolbarAction(searchBar, v, action));

        // Fills the list once at construction, so the adapter exists before any search arrives.
        refreshList();

    }

    private void refreshList() {
        historyList.loadItems(context, HistoryDatabase.getInstance(context).load(filterState.getKnown()));
    }

    /**
     * Only a close with completed false and a changed card leads to a redraw, and only of the row
     * the card was opened from.
     */
    private void onDetailClosed(boolean completed) {
        if (!completed) {
            if (detailPopup.isChanged()) {
                if (detailPopup.getSelected()!=null) {
                    detailPopup.getSelected().refresh();
                }
            }
        }
    }

    private void onItemClick(Activity activity, AdapterView<?> parent,
                             View view, int position, long id
                             ) {
        // Rows that are not history rows are ignored, since the card needs a HistoryItemView to
        // bind.
        if (!(view instanceof HistoryAdapter.HistoryItemView))
            return;

        if (detailPopup ==null) {
            detailPopup = new TranslationCard(activity);
            detailPopup.setVisibilityListener((c) -> onDetailClosed(c));
        }
        detailPopup.bind(getBody(), (HistoryAdapter.HistoryItemView) view);
    }

    private void onSearch(String query) {
        historyList.search(query);
    }

    private void onSearchToggled(boolean searching) {
        SymbolView searchButton = getOverlay().findItem("search");
        if (searchButton!=null) {
            searchButton.setSymbol(searching ? Icon.Cancel : Icon.Search);
        }
    }

    /**
     * A result equal to the current state changes nothing. Otherwise the button is tinted with the
     * theme colour whenever a bookmark filter is active, and the list is reloaded.
     */
    private void onFilterChanged(SymbolView filterButton, FilterDialog.FilterResult result) {
        if (!filterState.isSameAs(result)) {
            filterState = result;
            filterButton.setForeground(filterState.getKnown()==-1 ?
                    filterButton.getDefaultForeground():
                    ColorUtils.withAlpha(180, Prefs.getThemeColor()));
            refreshList();
        }
    }

    private void onToolbarAction(SearchBar searchBar, SymbolView symbolView, String action) {
        switch (action) {
            case "search":
                showKeyboard(searchBar.getInput());
                break;

            case "filter":
                if (filterPopup==null) {
                    filterPopup = new FilterDialog(context);
                    // The listener keeps the button from this first filter tap, which is the same
                    // filter button every later time the dialog is used.
                    filterPopup.setResultListener((result) -> onFilterChanged(symbolView, result));
                }
                filterPopup.applyResult(getRoot(), filterState);
                break;
        }
    }

    private static class HistoryListView extends ListView {
        private EmptyListView emptyView;

        public HistoryListView(Context context) {
            super(context);
            setDividerHeight(0);
        }

        public void search(String query) {
            if (getAdapter()==null)
                return;

            ((HistoryAdapter)getAdapter()).applyFilter(query);
        }

        /**
         * Every load installs a new adapter, so any typed search filter is dropped. An empty
         * result shows a shared placeholder view, created once, which a later non-empty load
         * hides.
         */
        public void loadItems(Context context, ArrayList items) {
            setAdapter(new HistoryAdapter(context, items));
            if (items.size()==0) {
                if (emptyView == null) {
                    emptyView = new EmptyListView(context);
                }
                emptyView.show(this);
            }
            else if (emptyView != null) {
                emptyView.hide();
            }
        }
    }
}
