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

import app.core.Analytics;
import app.ui.SlideToast;
import app.ui2.StarsRewardDialog;
import app.ui2.StarsView;
import app.util.Feedback;
import controls.IconButton;
import languages.Language;
import symbols.Icon;
import utils.DimensionUtils;
import utils.Prefs;
import utils.StringUtils;
import utils.Strings;

/**
 * The page that adds a word pair to one of the user's lists (page 21). Like saving a looked-up
 * pair, it costs 25 stars, takes 1 to 21 characters a word and refuses a word the list already
 * has.
 */
public class WordAddPanel extends BasePanel {

    private static final int COST = 25;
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

    public WordAddPanel(Activity activity) {
        super(activity, true, false, false);
        int unit = DimensionUtils.dpToPx(context, 5);
        langCodes = TrainingDBHelper.getInstance(context).getLangCodes();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(unit * 3, unit * 3, unit * 3, unit * 3);
        getBody().addView(layout, new RelativeLayout.LayoutParams(-1, -2));

        listSpinner = new DBListSpinner(context);
        listSpinner.loadLists();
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
        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(-1, -2);
        saveParams.setMargins(0, unit * 3, 0, 0);
        saveButton.setLayoutParams(saveParams);
        saveButton.setOnClickListener(this::onSaveClicked);
        layout.addView(saveButton);
    }

    private EditText addInput(LinearLayout layout, String langCode, int unit) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.setMargins(0, unit * 2, 0, 0);
        layout.addView(row, rowParams);

        ImageView flag = new ImageView(context);
        Language language = Language.fromCode(langCode);
        if (language != null) flag.setImageResource(language.getFlagResource());
        row.addView(flag, new LinearLayout.LayoutParams(unit * 8, unit * 8));

        EditText input = new EditText(context);
        input.setSingleLine();
        input.setTextSize(Prefs.getFontSize() + 2);
        input.setTextColor(Color.argb(255, 10, 10, 10));
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        row.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        return input;
    }

    private void onSaveClicked(View view) {
        String word1 = StringUtils.filter(firstInput.getText().toString().trim(), StringUtils.INVALID_CHARS);
        String word2 = StringUtils.filter(secondInput.getText().toString().trim(), StringUtils.INVALID_CHARS);
        if (word1.isEmpty() || word2.isEmpty()) {
            SlideToast.showMessage(getRoot(), Strings.get(context, "cannotSaved") + "\n" + Strings.get(context, "enterWords"));
            return;
        }
        if (Feedback.getStars() < COST) {
            new StarsRewardDialog(activity, COST, Feedback::addStars).show2(getRoot());
            return;
        }
        TrainingListManager.DBList list = listSpinner.getSelectedDBListItem();
        TrainingItem item = new TrainingItem();
        item.setWord1(word1);
        item.setWord2(word2);
        item.setLangCode1(langCodes[0]);
        item.setLangCode2(langCodes[1]);
        item.setCorrectCount(list != null ? list.getListId() : 0);

        TrainingDBHelper db = TrainingDBHelper.getInstance(context);
        if (db.containsItem(item.getLangCode1(), item.getWord1(), item.getCorrectCount())) {
            SlideToast.showMessageWithDuration(getRoot(), Strings.get(context, "thisWordExists"), Icon.Exclamation, 2000);
            return;
        }
        db.addItem(item);
        wordAdded = true;
        Feedback.spendStars(COST);
        StarsView.showStarPopup(getRoot());
        SlideToast.showMessageWithIcon(getRoot(), Strings.get(context, "saved") + " : " + word1 + " - " + word2, Icon.Save);
        Analytics.logEvent(context, "WL_added");
        firstInput.setText("");
        secondInput.setText("");
    }
}
