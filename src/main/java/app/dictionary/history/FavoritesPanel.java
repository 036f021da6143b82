/*
 * Shows a list of saved words for one language direction, backed either by the favorites table
 * (mode -1) or by the dictionary history database, with one screen serving both. The direction
 * view drives loading: its change listener reloads the list for the current source language, and
 * the sort and clear actions reload it the same way. Deleting a row routes by the item's status.
 * The overlay menu and the header trash button supply clear, search, sort and export. Tapping a
 * row looks the word up, shows the result in a popup and, when the item had no translation, saves
 * the looked-up one back to the store.
 */
package app.dictionary.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.controls.LanguageDirectionView;
import com.bratenix.dictionarylibrary.controls.ResultActionsView;
import com.bratenix.eflatoolkit.panels.BasePanel;

import helpers.DirectionChangedListener;
import app.brilaza.SymbolView;
import app.ui.ConfirmDialog;
import app.ui.ConfirmDialog.DialogResult;
import app.ui2.SearchBar;
import dictionary.search.DictionaryRepository;
import dictionary.search.LookupResult;

import symbols.AppFonts;
import symbols.Icon;

import languages.Language;

import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;

public class FavoritesPanel extends BasePanel {
    /**
     * Shared by the direction listener, the menu actions and the search callbacks; every reload
     * goes through its setItems with the current locales.
     */
    private final HistoryListView favoritesList;
    // -1 shows the favorites, any other value the dictionary history
    private final int mode;
    private final LanguageDirectionView directionView;
    private SearchBar searchPanel;
    /**
     * Created on the first tap and reused for every later lookup.
     */
    private ResultActionsView translationPopup;

    public FavoritesPanel(Activity activity, int mode) {
        super(activity, false, false, true);
        this.mode = mode;

        RelativeLayout.LayoutParams langViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        langViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);


        directionView = new LanguageDirectionView(context);
        directionView.setLayoutParams(langViewParams);
        // The listener uses favoritesList, which is assigned further down in this constructor, so
        // it must not fire before that point; setLanguages comes last, after that assignment.
        directionView.setDirectionChangedListener(new DirectionChangedListener() {
            @Override
            public void onDirectionChanged(Language from, Language to) {
                ArrayList<HistoryItem> items = null;

                // Favorites are filtered by source language and sorted by the saved preference,
                // while history comes from queryByPrefix with the source code and takes no sort
                // flag.
                if (mode == -1) {
                    items = FavoritesDatabase.getInstance(context).getFavorites(
                            directionView.getFromLanguage().getCode(),
                            Prefs.isFavoritesSorted());

                    favoritesList.setItems(
                            items,
                            from.getLocale(),
                            to.getLocale());
                } else {
                    favoritesList.setItems(
                            DictionaryHistoryDb.getInstance(context).queryByPrefix(directionView.getFromLanguage().getCode()),
                            from.getLocale(),
                            to.getLocale());
                }

                // Re-enabled after every reload; findItem may return null when the overlay has no
                // copyAll item.
                SymbolView copyAllButton = getOverlay().findItem("copyAll");
                if (copyAllButton != null) {
                    copyAllButton.setEnabled(true);
                }
            }
        });

        getHeaderSlot().addView(directionView);


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        favoritesList = new HistoryListView(
                context,
                HistoryItem -> deleteFavorite(HistoryItem),
                false,
                mode);

        favoritesList.setLayoutParams(lp);
        favoritesList.setFocusable(true);
        favoritesList.setOnItemClickListener((adapterView, view, i, l) -> onFavoriteClick(adapterView, view, i, l));

        getBody().addView(favoritesList);

        getOverlay().addButton(Icon.Switch, Strings.get(context, "changeDirection"), "changeDirection");
        getOverlay().addButton(Icon.Search, Strings.get(context, "search"), "search");

        // Export and sort apply only to favorites, so history mode gets just the direction and
        // search buttons.
        if (mode == -1) {
            getOverlay().addListItem(Icon.UploadCloud, Strings.get(context, "exportData"), "export");
            getOverlay().addListItem(Prefs.isFavoritesSorted() ? Icon.Sort91 : Icon.SortAZ, Strings.get(context, "sortFavs"), "sort");
        }

        getOverlay().setListener((button, name) -> onMenuAction(button, name));

        AppFonts rightButton = new AppFonts(context);
        rightButton.setSymbol(Icon.TrashBold);
        rightButton.setSize(DimensionUtils.dpToPx(context, 45f));
        rightButton.setForeground(Color.argb(0xff, 0xff, 0xff, 0xff));
        rightButton.setBackground(Color.argb(0x00, 0x00, 0x00, 0x00));
        rightButton.setPressedForeground(Color.argb(0xff, 0xff, 0xff, 0xff));
        rightButton.setPressedBackground(Color.argb(0x33, 0xfb, 0xfb, 0xfb));
        rightButton.setOnClickListener(v -> showClearConfirm(v));

        getRightSlot().addView(rightButton);

        directionView.setLanguages(
                getAdConfig().getFirstLanguage(),
                getAdConfig().getSecondLanguage());
    }

    private void deleteFavorite(HistoryItem item) {
        // getFavorites sets status -1 on every favorite row, so it marks items from the favorites
        // table; any other status goes to the history database.
        if (item.getStatus() == -1) {
            FavoritesDatabase.getInstance(context).delete(item);
        } else {
            DictionaryHistoryDb.getInstance(context).deleteItem(item);
        }
    }

    private void onFavoriteClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();
        // A null adapter item is ignored by translateFavorite.
        HistoryItem item = (HistoryItem) favoritesList.getAdapter().getItem(position);
        translateFavorite(item);
    }

    private void onMenuAction(SymbolView button, String name) {
        switch (name) {
            case "changeDirection":
                directionView.swapLanguages();
                break;
            case "search":
                toggleSearch();
                break;
            case "export":
                // Opens a new instance of the hosting activity's class, passing a pageId extra.
                Intent intent = new Intent(context, activity.getClass());
                intent.putExtra("pageId", 31);
                activity.startActivity(intent);
                break;
            case "sort":
                // The preference is flipped first so the icon and the reload both read the new
                // value. The reload always queries favorites because this item exists only in mode
                // -1.
                Prefs.setFavoritesSorted(!Prefs.isFavoritesSorted());
                button.setSymbol(Prefs.isFavoritesSorted() ? Icon.Sort91 : Icon.SortAZ);
                favoritesList.setItems(
                        FavoritesDatabase.getInstance(context).getFavorites(
                                directionView.getFromLanguage().getCode(),
                                Prefs.isFavoritesSorted()),
                        directionView.getFromLanguage().getLocale(),
                        directionView.getToLanguage().getLocale());
                break;
        }
    }

    private void onClearConfirmed(ConfirmDialog dialog, DialogResult result) {
        // Cancel or any other non-OK result leaves both stores untouched.
        if (result != DialogResult.OK) {
            return;
        }

        if (mode == -1) {
            FavoritesDatabase.getInstance(context).clearAll();
            // Reloads from the database instead of emptying the adapter, so the list shows exactly
            // what the store now holds for this direction.
            favoritesList.setItems(
                    FavoritesDatabase.getInstance(context).getFavorites(
                            directionView.getFromLanguage().getCode(),
                            Prefs.isFavoritesSorted()),
                    directionView.getFromLanguage().getLocale(),
                    directionView.getToLanguage().getLocale());
        } else {
            DictionaryHistoryDb.getInstance(context).clear();
            favoritesList.setItems(
                    DictionaryHistoryDb.getInstance(context).queryByPrefix(directionView.getFromLanguage().getCode()),
                    directionView.getFromLanguage().getLocale(),
                    directionView.getToLanguage().getLocale());
        }
    }

    private void showClearConfirm(View v) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(Strings.get(context, "areYouSure"));
        dialog.setMessage(Strings.get(context, "allItemsClear"));
        dialog.setOkSymbol(Icon.TrashBold);
        dialog.setOkText(Strings.get(context, "delete"));
        // The result reaches onClearConfirmed, which checks for OK before deleting.
        dialog.setResultListener((d, r) -> onClearConfirmed(d, r));
        dialog.show(getBody());
    }

    private void applySearch(String filter) {
        favoritesList.filter(filter);
        // Any checked rows are dropped whenever the filter text changes.
        favoritesList.clearChoices();
    }

    private void setSearchActive(boolean active) {
        // Called by the search bar with its new open state; closing also resets the list filter so
        // all rows return.
        if (active) {
            final SymbolView btn = getOverlay().findItem("search");
            if (btn != null) btn.setSymbol(Icon.Cancel);
            // searchPanel is non-null here, since this method is reached only through the listener
            // registered on it in toggleSearch.
            showKeyboard(searchPanel.getInput());
        } else {
            final SymbolView btn = getOverlay().findItem("search");
            if (btn != null) btn.setSymbol(Icon.Search);
            favoritesList.resetFilter();
            hideKeyboard();
        }
    }

    private void toggleSearch() {
        // The search bar and its two listeners are created once and reused; later calls only show
        // it in the header slot or hide it.
        if (searchPanel == null) {
            searchPanel = new SearchBar(context);
            searchPanel.setQueryListener(query -> applySearch(query));
            searchPanel.setListener(open -> setSearchActive(open));
        }

        if (searchPanel.isOpen()) {
            searchPanel.hide();
        } else {
            searchPanel.show(getHeaderSlot());
        }
    }

    private void translateFavorite(HistoryItem fav) {
        if (fav == null) return;

        // Maps the item's codes onto the configured pair: a code equal to the first language's
        // code picks the first language, and any other code picks the second. With first A and
        // second B, an item from B to A gives from=B and to=A.
        Language fromLanguage = getAdConfig().getFirstLanguage().getCode().equals(
                Language.fromCode(fav.getFromLanguage()).getCode()
        ) ? getAdConfig().getFirstLanguage() : getAdConfig().getSecondLanguage();

        Language toLanguage = getAdConfig().getFirstLanguage().getCode().equals(
                Language.fromCode(fav.getToLanguage()).getCode()
        ) ? getAdConfig().getFirstLanguage() : getAdConfig().getSecondLanguage();

        if (translationPopup == null) {
            translationPopup = new ResultActionsView(activity);
        }

        // The lookup uses only the stored word; a saved translation does not change the result
        // shown.
        LookupResult result = DictionaryRepository.lookup(
                context,
                fav.getWord(),
                fromLanguage,
                toLanguage);

        if (result != null) {
            translationPopup.displayResultFromView(getBody(), result);
        }

        // store the looked-up translation for items saved without one
        if (fav.getTranslation() == null && result != null) {
            fav.setTranslation(HistoryItem.bestTranslation(result));
            // Writes back to the store this panel shows, chosen by mode rather than by the item's
            // status.
            if (mode == -1) {
                FavoritesDatabase.getInstance(context).update(fav);
            } else {
                DictionaryHistoryDb.getInstance(context).update(fav);
            }
        }
    }
}
