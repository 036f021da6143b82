/*
 * Builds a vertical column of four themed buttons, each pairing a title key with a text builder. A
 * tap runs the builder at that moment and hands the result to share, which wraps it in a
 * plain-text send intent behind a chooser. The four builders read the favorites, the dictionary
 * history, the translator history and the word lists, and each writes one "source — translation"
 * line per entry.
 */
package app.dictionary.history;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.eflatoolkit.panels.BasePanel;

import java.util.ArrayList;

import app.dictionary.panel.HistoryDatabase;
import app.dictionary.panel.TranslationRecord;
import app.ui2.FilterDialog;
import controls.IconButton;
import symbols.Icon;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

/**
 * The export page (page 31): the favorites, the dictionary history, the translator history or
 * the word lists, as plain text handed to another app through ACTION_SEND.
 */
public class ExportPage extends BasePanel {

    public ExportPage(Activity activity) {
        super(activity, false, false, false);
        int unit = DimensionUtils.dpToPx(context, 5);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(unit * 3, unit * 3, unit * 3, unit * 3);
        // Full width, with its height taken from the buttons; the padding is three units on each
        // side.
        getBody().addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        addButton(layout, Icon.Star, "favorites", () -> historyText(FavoritesDatabase.getInstance(context).getFavorites("", false)));
        addButton(layout, Icon.History, "history", () -> historyText(DictionaryHistoryDb.getInstance(context).queryByPrefix("")));
        addButton(layout, Icon.Translate, "title_activity_translator", this::translationsText);
        addButton(layout, Icon.ListBullet, "myWordLists", this::wordListsText);
    }

    /**
     * Defers building the text until the tap, so each export reads the stored data as it is then
     * rather than when the page opened.
     */
    private interface Text {
        String build();
    }

    private void addButton(LinearLayout layout, Icon icon, String key, Text text) {
        // The unit is recomputed here: 5 dp, used as the top and bottom margin around each button.
        int unit = DimensionUtils.dpToPx(context, 5);
        IconButton button = new IconButton(context);
        button.setSymbol(icon);
        button.setText(Strings.get(context, key));
        button.setBackColor(Prefs.getThemeColor());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, unit, 0, unit);
        button.setLayoutParams(params);
        // The key serves twice: its string is the button's label and also the title part of the
        // shared subject.
        button.setOnClickListener(v -> share(Strings.get(context, key), text.build()));
        layout.addView(button);
    }

    private static String historyText(ArrayList<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // Each element is cast to HistoryItem, so both lists passed in must hold HistoryItem
            // entries; an empty list gives an empty string.
            HistoryItem entry = (HistoryItem) item;
            sb.append(entry.getWord()).append(" — ").append(entry.getTranslation()).append('\n');
        }
        return sb.toString();
    }

    private String translationsText() {
        StringBuilder sb = new StringBuilder();
        for (Object item : HistoryDatabase.getInstance(context).load(-1)) {
            // Records from the translator history, written in the order load returns them, one
            // line per record.
            TranslationRecord record = (TranslationRecord) item;
            sb.append(record.getSourceText()).append(" — ").append(record.getTranslation()).append('\n');
        }
        return sb.toString();
    }

    private String wordListsText() {
        StringBuilder sb = new StringBuilder();
        for (TrainingListManager.DBList list : TrainingListManager.getInstance().getLists()) {
            // Each list starts with a "# name" header line followed by its words; a list with no
            // words leaves just the header.
            sb.append("# ").append(list.getName()).append('\n');
            FilterDialog.FilterResult inList = new FilterDialog.FilterResult();
            // The list's id goes into the filter's rating field, and the helper's items for that
            // filter are the words written under this header.
            inList.setRating(list.getListId());
            for (TrainingItem word : TrainingDBHelper.getInstance(context).getFilteredItems(inList)) {
                sb.append(word.getWord1()).append(" — ").append(word.getWord2()).append('\n');
            }
        }
        return sb.toString();
    }

    private void share(String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The subject reads as the app name, " - ", then the button's title; the chooser is titled
        // with the exportData string.
        send.putExtra(Intent.EXTRA_SUBJECT, Strings.get(context, "app_name") + " - " + title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, Strings.get(context, "exportData")));
    }
}
