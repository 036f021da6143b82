/*
 * Builds a form with a list picker and two single-line inputs, one for each language of the
 * training database, and saves the typed pair on tap. The picker starts on the list whose id is in
 * selectedListId. Saving wraps the trimmed texts and the language codes in a HistoryItem and
 * leaves the checks and the write to WordPairEditor.saveWordPair. The inputs are cleared and
 * wordAdded is set only when that call reports success.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.eflatoolkit.panels.BasePanel;

import app.dictionary.history.HistoryItem;
import controls.IconButton;
import languages.Language;
import symbols.Icon;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

/**
 * The page that adds a word pair to one of the user's lists (page 21), with the save of a
 * looked-up pair (WordPairEditor): it costs 25 stars, takes 1 to 21 characters a word and refuses
 * a word the list already has.
 */
public class WordAddPanel extends BasePanel {

    /**
     * Applied as a length filter on both inputs, so typing or pasting stops at 21 characters.
     */
    private static final int MAX_LENGTH = 21;

    /**
     * The list to preselect, -1 for none; set by the page that opens this one.
     */
    public static int selectedListId = -1;

    /**
     * Set once a word was added, so the list page reloads.
     */
    public static boolean wordAdded;

    private final DBListSpinner listSpinner;
    private final EditText firstInput;
    private final EditText secondInput;
    private final String[] langCodes;
    // Only its save is used, so it is made at the first save.
    private WordPairEditor editor;

    public WordAddPanel(Activity activity) {
        super(activity, true, false, false);
        int unit = DimensionUtils.dpToPx(context, 5);
        // At least two codes are needed: the first for the word, the second for its translation.
        langCodes = TrainingDBHelper.getInstance(context).getLangCodes();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(unit * 3, unit * 3, unit * 3, unit * 3);
        getBody().addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        listSpinner = new DBListSpinner(context);
        listSpinner.loadLists();
        // With no match, as for -1, the spinner keeps the selection loadLists gave it; if two
        // lists shared the id, the later one would win.
        for (TrainingListManager.DBList list : TrainingListManager.getInstance().getLists()) {
            if (list.getListId() == selectedListId) listSpinner.setSelectedItem(list);
        }
        layout.addView(listSpinner);

        firstInput = addInput(layout, langCodes[0], unit);
        secondInput = addInput(layout, langCodes[1], unit);

        IconButton saveButton = new IconButton(context);
        saveButton.setSymbol(Icon.Save);
        saveButton.setText(Strings.get(context, "save"));
        saveButton.setBackColor(Prefs.getThemeColor());
        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        saveParams.setMargins(0, unit * 3, 0, 0);
        saveButton.setLayoutParams(saveParams);
        saveButton.setOnClickListener(this::onSaveClicked);
        layout.addView(saveButton);
    }

    private EditText addInput(LinearLayout layout, String langCode, int unit) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The row is always white and the text nearly black, whatever the theme colours are.
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, unit * 2, 0, 0);
        layout.addView(row, rowParams);

        ImageView flag = new ImageView(context);
        Language language = Language.fromCode(langCode);
        // An unknown code leaves the flag empty instead of failing.
        if (language != null) flag.setImageResource(language.getFlagResource());
        row.addView(flag, new LinearLayout.LayoutParams(unit * 8, unit * 8));

        EditText input = new EditText(context);
        input.setSingleLine();
        input.setTextSize(Prefs.getFontSize() + 2);
        input.setTextColor(Color.argb(255, 10, 10, 10));
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        // Width 0 with weight 1 gives the input whatever width the flag leaves.
        row.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        return input;
    }

    private void onSaveClicked(View view) {
        HistoryItem item = new HistoryItem();
        // Trimming means "  cat " is saved as "cat"; whether an empty word is refused is up to
        // saveWordPair.
        item.setWord(firstInput.getText().toString().trim());
        item.setTranslation(secondInput.getText().toString().trim());
        item.setFromLanguage(langCodes[0]);
        item.setToLanguage(langCodes[1]);
        // Made once and kept for later saves.
        if (editor == null) editor = new WordPairEditor(activity);
        // On failure the inputs keep their text, so the user can correct it.
        if (editor.saveWordPair(item, listSpinner.getSelectedDBListItem(), getRoot())) {
            wordAdded = true;
            firstInput.setText("");
            secondInput.setText("");
        }
    }
}
