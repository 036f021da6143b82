/*
 * Shows an overlay, anchored at the bottom, for editing a word pair stored in the dictionary and
 * moving it to another list. loadWord must be called to fill the inputs, flags and list dropdown
 * from a search result's entry and to show the overlay. Pressing save runs onSave, which compares
 * the trimmed inputs and the selected list id against that entry. It only calls updateWord when
 * something differs; updateWord charges 25 stars when the words themselves change and writes the
 * entry back through DictionaryManager. After the overlay hides, callers can read isEdited and
 * getSelectedItem to learn whether the loaded result changed.
 */
package app.ui.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;
import controls.IconButton;

import app.ui.Overlay;
import app.ui.SlideToast;

import utils.ColorUtils;
import utils.DimensionUtils;
import app.util.Feedback;
import utils.Prefs;
import utils.Strings;

import app.core.Analytics;

import app.ui2.StarsRewardDialog;
import app.ui2.StarsView;

/**
 * This the the panel for editing words on my vocabulary.
 */

class WordEditPanel extends Overlay {

    /**
     * True if the word is edited
     */
    private boolean edited = false;

    /**
     * The vocabulary entry
     */
    private VocabularyEntry editedWord;

    /**
     * The first input of editing the word.
     */
    private final EditText firstInput;
    /**
     * The second input of editing the word.
     */
    private final EditText secondInput;
    /**
     * The upper dropdown to select target word list
     */
    private final DictionarySpinner wordList;

    /**
     * The flag of first input
     */
    private final ImageView firstFlag;
    /**
     * The flag of second input
     */
    private final ImageView secondFlag;
    /**
     * The activity that hosts this panel
     */
    private final Activity activity;

    /**
     * The search result being edited
     */
    private ResultAdapter.SearchResult selectedItem;

    public WordEditPanel(Activity activity) {
        // The overlay is built on the application context, while the activity is kept in its own
        // field for reading the focused view and showing the stars dialog.
        super(activity.getApplicationContext());

        int MARGIN = DimensionUtils.dpToPx(context, 5);

        this.activity = activity;

        // Rounded theme-coloured background of the overlay's content panel.
        GradientDrawable cg = new GradientDrawable();
        cg.setColor(Prefs.getThemeColor());

        cg.setCornerRadius(MARGIN);

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the panel to the bottom of the overlay root, with a larger bottom margin (four
        // times the base) than on the other sides.
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panelParams.setMargins(MARGIN * 2, MARGIN * 2, MARGIN * 2,
                               MARGIN * 4);

        LinearLayout panelLayout = new LinearLayout(context);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setLayoutParams(panelParams);
        panelLayout.setBackground(cg);
        getRoot().addView(panelLayout);

        LinearLayout.LayoutParams selectListLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectListLP.setMargins(MARGIN * 2, MARGIN * 3, 0, 0);

        TextView selectInit = new TextView(context);
        selectInit.setTextColor(Color.argb(0xff, 230, 230, 230));
        selectInit.setTextSize(18);
        selectInit.setText(Strings.get(context, "selectList"));
        selectInit.setLayoutParams(selectListLP);
        panelLayout.addView(selectInit);

        LinearLayout.LayoutParams comboBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        comboBoxParams.setMargins(MARGIN * 2, MARGIN, MARGIN * 2, MARGIN * 4);
        this.wordList = new DictionarySpinner(context);
        wordList.setLayoutParams(comboBoxParams);
        // Restyles whichever row view the spinner reports as selected (dark text, size 22), as
        // AddWordPanel does; views that are not TextViews are left as they are.
        wordList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view,
                                       int i, long l) {
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(Color.argb(0xff, 10, 10, 10));
                    tv.setTextSize(22);
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
            }
        });
        // Lists are loaded once here; loadWord later selects the entry's list among these items by
        // id.
        wordList.reloadWithoutPlaceholder();
        panelLayout.addView(wordList);

        // This white rounded drawable is shared by both cards, as are cardParams.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xff, 255, 255, 255));
        bg.setCornerRadius(MARGIN);

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(MARGIN * 2, MARGIN * 2, MARGIN * 2, MARGIN * 2);
        LinearLayout firstCard = new LinearLayout(context);
        firstCard.setOrientation(LinearLayout.HORIZONTAL);
        firstCard.setLayoutParams(cardParams);
        firstCard.setBackground(bg);
        panelLayout.addView(firstCard);

        // Flag size follows the user's font size plus 10, in dp; with font size 18 each flag is
        // 28dp square.
        int flagWidth = DimensionUtils
                .dpToPx(context, Prefs.getFontSize() + 10);

        LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayout.width = flagWidth;
        iconLayout.height = flagWidth;
        iconLayout.gravity = Gravity.CENTER_VERTICAL;

        firstFlag = new ImageView(context);
        firstFlag.setLayoutParams(iconLayout);
        firstCard.addView(firstFlag);

        // The inputs fill the rest of each horizontal card after the flag; they have no end
        // margin, since these cards have no clear button.
        LinearLayout.LayoutParams inputBoxLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inputBoxLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        firstInput = new EditText(context);
        firstInput.setTextSize(Prefs.getFontSize());
        firstInput.setTextColor(Color.argb(0xff, 10, 10, 10));
        firstInput.setLayoutParams(inputBoxLayoutParams);
        firstInput.setHint(Strings.get(context, "searchHint"));
        firstInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        firstInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        firstInput.setHighlightColor(ColorUtils.withAlpha(150, Prefs.getThemeColor()));
        firstInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Typed text is capped at 100 characters; edits have no minimum length check, unlike
        // adding.
        firstInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        firstCard.addView(firstInput);

        LinearLayout secondCard = new LinearLayout(context);
        secondCard.setOrientation(LinearLayout.HORIZONTAL);
        secondCard.setLayoutParams(cardParams);
        secondCard.setBackground(bg);
        panelLayout.addView(secondCard);

        secondFlag = new ImageView(context);
        secondFlag.setLayoutParams(iconLayout);
        secondCard.addView(secondFlag);

        secondInput = new EditText(context);
        secondInput.setTextSize(Prefs.getFontSize());
        secondInput.setTextColor(Color.argb(0xff, 10, 10, 10));
        secondInput.setLayoutParams(inputBoxLayoutParams);
        secondInput.setHint(Strings.get(context, "searchHint"));
        secondInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        secondInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        secondInput.setHighlightColor(ColorUtils.withAlpha(150, Prefs.getThemeColor()));
        secondInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        secondInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        secondCard.addView(secondInput);

        LinearLayout.LayoutParams buttonPanelLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonPanelLayoutParams.setMargins(MARGIN * 2, MARGIN * 3, MARGIN * 2,
                                           MARGIN * 3);
        buttonPanelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout buttonPanelLayout = new LinearLayout(context);
        buttonPanelLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanelLayout.setLayoutParams(buttonPanelLayoutParams);
        // With a weight sum of 2 and a weight of 1 on each button, cancel and save each take half
        // the row's width; both share one params object.
        buttonPanelLayout.setWeightSum(2f);
        panelLayout.addView(buttonPanelLayout);

        ViewGroup.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) buttonLayoutParams).setMargins(MARGIN * 2, 0,
                                                                    MARGIN * 2, 0);
        ((LinearLayout.LayoutParams) buttonLayoutParams).weight = 1f;

        IconButton cancelButton = new IconButton(context);
        cancelButton.setSymbol(Icon.Cancel);
        cancelButton.setText(Strings.get(context, "cancel"));
        cancelButton.setLayoutParams(buttonLayoutParams);
        cancelButton.setFontColor(Prefs.getThemeColor());
        cancelButton.setBackColor(Color.argb(0xff, 255, 255, 255));
        cancelButton.setOnClickListener(this::onCancel);
        buttonPanelLayout.addView(cancelButton);

        IconButton saveButton = new IconButton(context);
        saveButton.setSymbol(Icon.Save);
        saveButton.setText(Strings.get(context, "save"));
        saveButton.setLayoutParams(buttonLayoutParams);
        saveButton.setFontColor(Prefs.getThemeColor());
        saveButton.setBackColor(Color.argb(0xff, 255, 255, 255));
        saveButton.setOnClickListener(this::onSave);
        buttonPanelLayout.addView(saveButton);
    }

    /**
     * This will just hide the edit panel
     */
    private void onCancel(View v) {
        hide();
    }

    /**
     * Saves the edited word if anything changed, otherwise just hides the panel
     */
    private void onSave(View v) {
        // With no loaded entry or no selected list, nothing is saved and the panel simply hides.
        if (editedWord != null && wordList.getSelectedItem() != null) {
            // The text is trimmed but newlines are kept here, so the comparison below sees "a\nb"
            // as different from a stored "a b"; updateWord replaces the newlines only when it
            // saves.
            String title = firstInput.getText() != null ? firstInput.getText().toString().trim() : "";
            String content = secondInput.getText() != null ? secondInput.getText().toString().trim() : "";

            if (title.isEmpty() || content.isEmpty()) {
                // Unlike adding, an empty field shows a toast rather than a dialog, and the
                // overlay stays open with focus on the first empty field.
                SlideToast.showMessage(host, Strings.get(context, "cannotSaved")
                        + "\n" + Strings.get(context, "enterWords"));
                (title.isEmpty() ? firstInput : secondInput).requestFocus();
                return;
            }

            // Uses the list's id as the level value, the same convention AddWordPanel uses when it
            // adds a word.
            int selectedId = wordList.getSelectedItem().getId();
            // A save happens if either word or the list id differs. For example, the same words
            // with a different list still go to updateWord, where that move costs nothing.
            if (!editedWord.getFromWord().equals(title) || !editedWord.getToWord().equals(content)
                    || editedWord.getLevel() != selectedId) {
                updateWord(title, content, selectedId);
                return;
            }
        }
        // Reached when nothing changed or nothing could be checked; the entry is not touched.
        hide();
    }

    /**
     * When user complete the ads for the required reward
     */
    private void onRewarded(int reward) {
        Feedback.addStars(reward);
        SlideToast.showMessageFull(host,
                                   Strings.get(context, "congratu") + Strings.get(context, "rewardedMessa"),
                                   Icon.Like,
                                   3500,
                                   1);
    }

    /**
     * Saves the modified word, spending stars when the words themselves change
     */
    private void updateWord(String title, String content, int selectedId) {
        // This is true when both words are unchanged, meaning only the list moved. A list-only
        // move costs no stars.
        boolean wordsUnchanged = (editedWord.getFromWord().equals(title) &&
                editedWord.getToWord().equals(content));
        // Editing words costs 25 stars. With 10 stars and changed text, 25 > 10, so the overlay
        // hides and nothing is saved. That happens through the reward dialog when host is set,
        // otherwise through a toast that names the needed amount.
        int modifyReward = 25;
        if (!wordsUnchanged && modifyReward > Feedback.getStars()) {
            if (host != null) {
                hide();
                new StarsRewardDialog(activity, modifyReward, this::onRewarded).show(host);
            } else {
                SlideToast.showMessageWithDuration(
                    getRoot(),
                    Strings.get(context, "inadequateStarsTitle")
                            + "\n" + Strings.get(context, "neededStars") + " " + modifyReward,
                    Icon.Exclamation, 2000);
                hide();
            }
            return;
        }
        // Only changed words are written back with newlines turned into spaces. The entry is also
        // marked favourite and charged 25 stars.
        if (!wordsUnchanged) {
            editedWord.setFromWord(title.replace('\n', ' '));
            editedWord.setToWord(content.replace('\n', ' '));
            editedWord.setFavorite(true);
            Feedback.spendStars(modifyReward);
        }
        // The list id is stored as the level on every save, whether or not the words changed.
        editedWord.setLevel(selectedId);
        // The entry object from loadWord is updated in place and then passed to update, so the
        // loaded search result's entry holds the new values too.
        DictionaryManager.getInstance(context).update(editedWord);

        // The star popup is shown even for a list-only move, where no stars were spent.
        StarsView.showStarPopup(host);

        // The edited flag is set before hide, so code reacting to the hide already sees isEdited
        // return true.
        edited = true;
        SlideToast.showMessageWithIcon(getRoot(), Strings.get(context, "saved"), Icon.Save);

        Analytics.logEvent(context, "PH_edit");
        hide();
    }

    @Override
    public void hide() {
        // The soft keyboard is closed through the activity's focused view, and only when there is
        // one, before the overlay itself hides.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.hide();
    }

    /**
     * @return The selected word from search of my vocabulary
     */
    public ResultAdapter.SearchResult getSelectedItem() {
        // Returns the result passed to the last loadWord call, or null before the first one.
        return selectedItem;
    }

    /**
     * @return True if the selected word is edited successfully
     */
    public boolean isEdited() {
        // Reset to false by every loadWord and set to true only after updateWord writes the entry.
        return edited;
    }

    /**
     * Resets the edited flag and remembers the result before anything else. When the result has no
     * entry, it returns without filling or showing, and onSave then treats the panel as having
     * nothing to save.
     */
    public void loadWord(View root, ResultAdapter.SearchResult item) {
        edited = false;
        selectedItem = item;
        editedWord = item.getEntry();
        if (editedWord == null)
            return;
        firstInput.setText(editedWord.getFromWord());
        // Each flag shows the first configured language when the entry's code matches it, and the
        // second language for any other code, the same rule AddWordPanel uses.
        firstFlag
                .setImageResource((BasePanel.getAdConfig().getFirstLanguage().getCode()
                                           .equals(editedWord.getFromLang()) ? BasePanel.getAdConfig().getFirstLanguage()
                        : BasePanel.getAdConfig().getSecondLanguage()).getFlagResource());
        secondInput.setText(editedWord.getToWord());
        secondFlag
                .setImageResource((BasePanel.getAdConfig().getFirstLanguage().getCode()
                                           .equals(editedWord.getToLang()) ? BasePanel.getAdConfig().getFirstLanguage()
                        : BasePanel.getAdConfig().getSecondLanguage()).getFlagResource());
        // The stored level is treated as a list id, matching how AddWordPanel and updateWord store
        // it.
        wordList.selectById(editedWord.getLevel());
        show(root);
    }

}
