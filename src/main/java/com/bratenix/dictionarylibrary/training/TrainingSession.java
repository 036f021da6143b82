/*
 * A panel for browsing training words: a header spinner picks a word list, a two-cell row switches
 * between unknown and known words, and a TrainingListView shows items that TrainingDBHelper
 * returns for the shared FilterResult. refreshResults is the common path, run on spinner
 * selection, on a rating cell click, on a changed filter and on return from the add page; it
 * reloads the list and then updates cell counts, selection and the search text filter. Overlay
 * buttons open the search bar, start the add page or open the filter dialog. The constructor must
 * create wordListView before listSpinner.loadLists, because selecting a list calls refreshResults.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.AppFonts;
import symbols.Icon;

import app.brilaza.SymbolView;

import app.ui.ConfirmDialog;

import app.ui2.FilterDialog;
import app.ui2.SearchBar;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

/**
 * The main panel for browsing training words.
 * Multiple widgets are used: {@link DBListSpinner} for managing word lists, {@link TrainingListView} for displaying
 * the word items, {@link FilterDialog} for filtering the words and {@link SearchBar} for filtering words by text.
 * It also uses the overlay buttons to search, add or filter the words.
 */
public class TrainingSession extends BasePanel {
    private final TrainingListView wordListView;
    private final DBListSpinner listSpinner;
    private final SearchBar searchBar;
    private final LinearLayout symbolRow;
    private FilterDialog filterDialog;
    /**
     * Shared filter state: the bookmarked value doubles as the symbolRow child index (0 unknowns,
     * 1 knowns), and the rating is overwritten with the selected list id on every refresh.
     */
    private FilterDialog.FilterResult filterResult;

    private void refreshResults() {
        final TrainingListManager.DBList dbList = listSpinner.getSelectedDBListItem();
        // With no selected list the rating becomes -1.
        filterResult.setRating(dbList != null ? dbList.getListId() : -1);
        wordListView.setItems(TrainingDBHelper.getInstance(context).getFilteredItems(filterResult),
                filterResult.getBookmarked() == 1);
        // A bookmarked value of -1 has no matching cell, so the count update is skipped; for
        // example, bookmarked 1 writes the item count onto the knowns cell at index 1.
        if (filterResult.getBookmarked() != -1)
            ((SymbolRowView) symbolRow.getChildAt(filterResult.getBookmarked()))
                    .setCount(wordListView.getItemCount());
        refreshCells();
    }

    private SymbolRowView createCell(Icon icon, String label, boolean accent) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        // Zero width with weight 1 lets the two cells split the row equally under its weight sum
        // of 2.
        layoutParams.width = 0;
        SymbolRowView cell = new SymbolRowView(context, accent);
        cell.setText(label);
        cell.setSymbol(icon);
        cell.setLayoutParams(layoutParams);
        return cell;
    }

    private void updateSearchIcon(boolean isOpen) {
        SymbolView button = getOverlay().findItem("search");
        // The button is found by its action name; it shows Cancel while the bar is open and Search
        // while it is closed.
        if (button != null) button.setSymbol(isOpen ? Icon.Cancel : Icon.Search);
    }

    private final View.OnClickListener ratingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof SymbolRowView))
                return;
            final SymbolRowView cell = (SymbolRowView) v;
            // A cell whose accent equals the current compact mode is already shown, so clicking it
            // again does nothing; otherwise the knowns cell (accent true) selects bookmarked 1 and
            // the unknowns cell selects 0.
            if (cell.accent == wordListView.isCompact())
                return;
            filterResult.setBookmarked(cell.accent ? 1 : 0);
            refreshResults();
        }
    };

    private void onAddConfirmed(ConfirmDialog caller, ConfirmDialog.DialogResult result) {
        // Only OK opens the word lists panel; any other result just closes the prompt.
        if (result == ConfirmDialog.DialogResult.OK)
            showWordLists();
    }

    private void onSpinnerClick(View spinner) {
        // The prompt appears only when exactly one list exists, offering to open the word lists
        // panel; with more lists the click is left to the spinner.
        if (TrainingListManager.getInstance().getLists().size() == 1) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setOkText(Strings.get(context, "yes"));
            confirmDialog.setCancelText(Strings.get(context, "no"));
            confirmDialog.setMessage(Strings.get(context, "addDBListMessage"));
            confirmDialog.setResultListener(this::onAddConfirmed);
            confirmDialog.show(getRoot());
        }
    }

    private void onListButtonClick(View button) {
        showWordLists();
    }

    private void onFilterChanged(SymbolView filterButton, FilterDialog.FilterResult rsult) {
        // An unchanged filter skips the reload; a changed one replaces the shared state and tints
        // the filter button with the theme color at alpha 180 whenever the known value is not -1.
        if (!filterResult.isSameAs(rsult)) {
            filterResult = rsult;
            filterButton.setForeground(filterResult.getKnown() != -1 ?
                    ColorUtils.withAlpha(180, Prefs.getThemeColor()) : filterButton.getDefaultForeground());
            refreshResults();
        }
    }

    private void onAction(SymbolView button, String actionName) {
        // The action names match the third argument given to addButton in the constructor.
        switch (actionName) {
            case "search":
                if (searchBar.isOpen()) {
                    searchBar.hide();
                    hideKeyboard();
                } else {
                    searchBar.show(getHeaderSlot());
                    showKeyboard(searchBar.getInput());
                }
                break;
            case "adding":
                final TrainingListManager.DBList l = listSpinner.getSelectedDBListItem();
                // The selected list id is handed over through a static field on WordAddPanel, -1
                // when no list is selected.
                WordAddPanel.selectedListId = l != null ? l.getListId() : -1;
                // Starts a new instance of this same activity class, with a pageId extra choosing
                // the page to open.
                Intent intent = new Intent(context, activity.getClass());
                intent.putExtra("pageId", 21);
                activity.startActivity(intent);
                break;
            case "filter":
                // The dialog is built once; its listener keeps the button passed on that first
                // call.
                if (filterDialog == null) {
                    filterDialog = new FilterDialog(context);
                    filterDialog.setResultListener(f -> onFilterChanged(button, f));
                }
                filterDialog.applyResult(getRoot(), filterResult);
                break;
        }
    }

    /**
     * Called after closing the word list panel.
     */
    private void onListsClosed(WordListsPanel caller, boolean editMode) {
        // Lists are reloaded only when the panel reports changes and its flag is false.
        if (!editMode && caller.isChanged())
            listSpinner.loadLists();
    }

    private void refreshCells() {
        for (int i = 0; i < symbolRow.getChildCount(); i++) {
            // A cell is marked selected when its accent matches the list's compact mode.
            if (symbolRow.getChildAt(i) instanceof SymbolRowView)
                ((SymbolRowView) symbolRow.getChildAt(i))
                        .setIsSelected(((SymbolRowView) symbolRow.getChildAt(i)).accent == wordListView.isCompact());
        }
        // Because setItems installs a new adapter, any text already in the search bar is applied
        // again.
        if (!searchBar.getText().isEmpty())
            wordListView.applyFilter(searchBar.getText());
    }

    /**
     * Initializes and shows the word list panel.
     */
    private void showWordLists() {
        WordListsPanel wordListsPanel = new WordListsPanel(activity);
        wordListsPanel.show(getRoot());
        // The closed listener is set after show; it receives the edit-mode flag and the panel
        // itself is captured.
        wordListsPanel.setVisibilityListener((p) -> onListsClosed(wordListsPanel, p));
    }

    /**
     * Recovering from the {@link WordAddPanel}.
     * Clears the filters and refreshes the word list.
     */
    @Override
    public void setAdsEnabled(boolean isActive) {
        super.setAdsEnabled(isActive);
        // WordAddPanel sets this static flag; clearing it here makes the refresh run once per
        // added word, switching to the unknowns view with the known filter cleared.
        if (WordAddPanel.wordAdded) {
            WordAddPanel.wordAdded = false;
            filterResult.setBookmarked(0);
            filterResult.setKnown(-1);
            refreshResults();
        }
    }

    public TrainingSession(Activity activity) {
        super(activity, false, false, true);
        // Keeps the soft keyboard hidden when the panel opens.
        if (this.activity.getWindow() != null)
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        filterResult = new FilterDialog.FilterResult(-1, 0);
        searchBar = new SearchBar(context);
        searchBar.setQueryListener(new SearchBar.QueryListener() {
            @Override
            public void onQueryChanged(String query) {
                wordListView.applyFilter(query);
            }
        });
        searchBar.setListener(this::updateSearchIcon);
        listSpinner = new DBListSpinner(context);
        listSpinner.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reloads items for the newly selected list, then restyles the selected view as
                // dark text of size 22.
                refreshResults();
                if (view instanceof TextView) {
                    final TextView txt = (TextView) view;
                    txt.setTextColor(Color.argb(255, 10, 10, 10));
                    txt.setTextSize(22);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listSpinner.setOnSpinnerClickListener(this::onSpinnerClick);
        getHeaderSlot().addView(listSpinner);
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        getBody().addView(wrapper);
        symbolRow = new LinearLayout(context);
        symbolRow.setOrientation(LinearLayout.HORIZONTAL);
        symbolRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Two cells of weight 1 fill this sum exactly.
        symbolRow.setWeightSum(2f);
        wrapper.addView(symbolRow);
        SymbolRowView unknowns = createCell(Icon.HeartEmpty, Strings.get(context, "unknowns"), false);
        SymbolRowView knowns = createCell(Icon.Heart, Strings.get(context, "knowns"), true);
        unknowns.setOnClickListener(ratingClickListener);
        knowns.setOnClickListener(ratingClickListener);
        // Add order sets the child indexes that refreshResults uses for bookmarked values:
        // unknowns at 0, knowns at 1.
        symbolRow.addView(unknowns);
        symbolRow.addView(knowns);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Weight 1 lets the list take all height left below the symbol row.
        params.weight = 1f;
        // Must exist before loadLists runs, because item selection calls refreshResults, which
        // uses wordListView.
        wordListView = new TrainingListView(activity);
        wordListView.setLayoutParams(params);
        wrapper.addView(wordListView);
        AppFonts listButton = new AppFonts(context);
        listButton.setSymbol(Icon.ListBullet);
        listButton.setSize(DimensionUtils.dpToPx(context, 45));
        listButton.setForeground(Color.argb(255, 255, 255, 255));
        // Transparent at rest, with a faint white tint while pressed.
        listButton.setBackground(Color.argb(000, 0, 0, 0));
        listButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        listButton.setPressedBackground(Color.argb(51, 251, 251, 251));
        listButton.setOnClickListener(this::onListButtonClick);
        getRightSlot().addView(listButton);
        getOverlay().addButton(Icon.Search, Strings.get(context, "search"), "search");
        getOverlay().addButton(Icon.Plus, Strings.get(context, "adding"), "adding");
        getOverlay().addButton(Icon.Filter, Strings.get(context, "filter"), "filter");
        getOverlay().setListener(this::onAction);
        // content initialization
        listSpinner.loadLists();
    }
}
