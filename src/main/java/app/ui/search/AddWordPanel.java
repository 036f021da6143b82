/*
 * Builds a panel for adding a word pair to a chosen training list and saves it as a dictionary
 * entry. The constructor lays out a list dropdown, two input cards with language flags and clear
 * buttons, and a save button. The static initialIndex is read once while building, to preselect a
 * list. Pressing save runs saveWord, which turns the trimmed inputs into a VocabularyEntry tagged
 * with the selected list id. trySave then checks stars and word lengths before adding the entry.
 * The static wordAdded is reset by the constructor and set only after a successful add, so other
 * code can tell whether the collection changed.
 */
package app.ui.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.AppFonts;
import symbols.Icon;
import controls.IconButton;

import app.ui.ConfirmDialog;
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
 * This the the panel for adding a new word to my vocabulary
 */
public class AddWordPanel extends BasePanel {

    /**
     * Id of the list to select initially, -1 for none
     */
    public static int initialIndex = -1;
    /**
     * True to notify that added words collection has changed
     */
    public static boolean wordAdded = false;

    /**
     * The first input of adding the word.
     */
    private final EditText firstInput;
    /**
     * The second input of adding the word.
     */
    private final EditText secondInput;
    /**
     * The dropdown to select target word list
     */
    private final DictionarySpinner wordList;

    /**
     * From language code
     */
    private final String fromLanguage;
    /**
     * To language code
     */
    private final String toLanguage;

    public AddWordPanel(Activity activity) {
        super(activity, false, true, false);
        wordAdded = false;

        // Both the card height and the margin are converted from dp to pixels here; the card
        // height also sizes the flags, the clear buttons and the side margins of the inputs.
        int cardHeight = DimensionUtils.dpToPx(context, 36);
        int MARGIN = DimensionUtils.dpToPx(context, 5);

        // Asks for the soft keyboard to be shown when the panel opens; this is skipped when the
        // activity has no window.
        if (this.activity.getWindow() != null)
            this.activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // A non-null language array must hold at least two codes (from, then to), otherwise the
        // indexing below throws; when it is null, the first and second languages of the ad config
        // are used instead.
        String[] languages = DictionaryManager.getInstance(context).getLanguages();
        if (languages != null) {
            fromLanguage = languages[0];
            toLanguage = languages[1];
        } else {
            fromLanguage = BasePanel.getAdConfig().getFirstLanguage().getCode();
            toLanguage = BasePanel.getAdConfig().getSecondLanguage().getCode();
        }

        LinearLayout panelLayout = new LinearLayout(context);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panelLayout.setBackgroundColor(Prefs.getThemeColor());
        getBody().addView(panelLayout);

        LinearLayout.LayoutParams selectListLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectListLP.setMargins(MARGIN, MARGIN, 0, 0);

        TextView selectInit = new TextView(context);
        selectInit.setLayoutParams(selectListLP);
        selectInit.setTextColor(Color.argb(0xff, 230, 230, 230));
        selectInit.setTextSize(18);
        selectInit.setText(Strings.get(context, "selectList"));
        panelLayout.addView(selectInit);

        LinearLayout.LayoutParams comboBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin is five times the base margin, about 25dp, which separates the
        // dropdown from the first input card.
        comboBoxParams.setMargins(MARGIN, MARGIN, MARGIN, 5 * MARGIN);

        wordList = new DictionarySpinner(context);
        wordList.setLayoutParams(comboBoxParams);
        // Restyles whichever row view the spinner reports as selected (dark text, size 22) so the
        // chosen list stands out against the theme-coloured panel; views that are not TextViews
        // are left as they are.
        wordList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i,
                                       long l) {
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
        // The lists are loaded before initialIndex is applied, so the id is looked up among loaded
        // items; the default of -1, or any negative value, leaves the spinner's default selection
        // in place.
        wordList.reloadWithoutPlaceholder();

        int selected = initialIndex;
        if (selected > -1)
            wordList.selectById(selected);
        panelLayout.addView(wordList);

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(MARGIN, MARGIN, MARGIN, 2 * MARGIN);

        // Both cards are given this same drawable instance, so any change to it shows on both
        // cards.
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.argb(0xff, 251, 251, 251));
        cardBackground.setCornerRadius(MARGIN);

        RelativeLayout firstCard = new RelativeLayout(context);
        firstCard.setLayoutParams(cardParams);
        firstCard.setBackground(cardBackground);
        panelLayout.addView(firstCard);

        RelativeLayout.LayoutParams inputBoxLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left and right margins equal the card height, which keeps the text clear of the flag
        // on the left and the clear button on the right; both of those are cardHeight wide.
        inputBoxLayoutParams.setMargins(cardHeight, 0, cardHeight, 0);

        firstInput = new EditText(context);
        firstInput.setLayoutParams(inputBoxLayoutParams);
        firstInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        firstInput.setTextColor(Color.argb(0xff, 10, 10, 10));
        firstInput.setHighlightColor(ColorUtils.withAlpha(150, Prefs.getThemeColor()));
        firstInput.setTextSize(Prefs.getFontSize());
        firstInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        firstInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Typed text is capped at 100 characters, the same upper bound that trySave checks.
        firstInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        firstCard.addView(firstInput);

        // Pins a clear button to the right edge, centred vertically; both clear buttons share
        // these params, each inside its own card.
        RelativeLayout.LayoutParams clearButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        AppFonts clearFirstButton = new AppFonts(context);
        clearFirstButton.setSymbol(Icon.CancelSmall);
        clearFirstButton.setLayoutParams(clearButtonParams);
        clearFirstButton.setSize(cardHeight);
        clearFirstButton.setForeground(Color.argb(0xff, 10, 10, 10));
        clearFirstButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearFirstButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        clearFirstButton.setOnClickListener(this::clearFirstField);
        firstCard.addView(clearFirstButton);

        RelativeLayout.LayoutParams flagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        flagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        flagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        flagParams.width = cardHeight;
        flagParams.height = cardHeight;
        ImageView firstFlag = new ImageView(context);
        firstFlag.setLayoutParams(flagParams);
        firstCard.addView(firstFlag);

        RelativeLayout secondCard = new RelativeLayout(context);
        secondCard.setLayoutParams(cardParams);
        secondCard.setBackground(cardBackground);
        panelLayout.addView(secondCard);

        // The second field is an AutoCompleteTextView but is stored and used only through the
        // EditText type.
        secondInput = new AutoCompleteTextView(context);
        secondInput.setLayoutParams(inputBoxLayoutParams);
        secondInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        secondInput.setTextColor(Color.argb(0xff, 10, 10, 10));
        secondInput.setHighlightColor(ColorUtils.withAlpha(150, Prefs.getThemeColor()));
        secondInput.setTextSize(Prefs.getFontSize());
        secondInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        secondInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        secondInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        secondCard.addView(secondInput);

        AppFonts clearSecondButton = new AppFonts(context);
        clearSecondButton.setSymbol(Icon.CancelSmall);
        clearSecondButton.setLayoutParams(clearButtonParams);
        clearSecondButton.setSize(cardHeight);
        clearSecondButton.setForeground(Color.argb(0xff, 10, 10, 10));
        clearSecondButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearSecondButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        clearSecondButton.setOnClickListener(this::clearSecondField);
        secondCard.addView(clearSecondButton);

        ImageView secondFlag = new ImageView(context);
        secondFlag.setLayoutParams(flagParams);
        secondCard.addView(secondFlag);

        LinearLayout.LayoutParams saveButtonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        saveButtonLayout.setMargins(0, MARGIN, 0, MARGIN * 2);
        saveButtonLayout.gravity = Gravity.CENTER_HORIZONTAL;

        IconButton saveButton = new IconButton(context);
        saveButton.setSymbol(Icon.Save);
        saveButton.setText(Strings.get(context, "save"));
        saveButton.setLayoutParams(saveButtonLayout);
        saveButton.setFontColor(Prefs.getThemeColor());
        saveButton.setBackColor(Color.argb(0xff, 255, 255, 255));
        // Save is enabled only while TrainingListManager reports fewer than 21 lists; with 21 or
        // more lists it is disabled. This is checked once, at construction.
        saveButton.setEnabled((TrainingListManager.getInstance().getLists().size() < 21));
        saveButton.setOnClickListener(this::saveWord);

        panelLayout.addView(saveButton);

        // Each flag shows the first configured language when its code matches that language, and
        // the second language for any other code. For example, if toLanguage equals the first
        // language's code, the second card shows the first language's flag.
        firstFlag.setImageResource((fromLanguage.equals(BasePanel.getAdConfig().getFirstLanguage().getCode())
                ? BasePanel.getAdConfig().getFirstLanguage()
                : BasePanel.getAdConfig().getSecondLanguage()).getFlagResource());
        secondFlag.setImageResource((toLanguage.equals(BasePanel.getAdConfig().getFirstLanguage().getCode())
                ? BasePanel.getAdConfig().getFirstLanguage()
                : BasePanel.getAdConfig().getSecondLanguage()).getFlagResource());
    }

    /**
     * To clear the second input box field whenever user click the 'X' button
     * at right end of it
     */
    private void clearSecondField(View v) {
        secondInput.setText("");
        showKeyboard(secondInput);
    }

    /**
     * This will try to save the content of the inputs
     */
    private void saveWord(View v) {
        // With no list selected, the press does nothing and shows no message.
        if (wordList.getSelectedItem() == null)
            return;
        VocabularyEntry entry = new VocabularyEntry();
        // A null text becomes an empty string. Otherwise the text is trimmed first and then
        // newlines are replaced by spaces, so "\ncat\n" becomes "cat" and "ice\ncream" becomes
        // "ice cream".
        entry.setFromWord(firstInput.getText() != null ? firstInput.getText().toString().trim().replace('\n', ' ')
                : "");
        entry.setToWord(secondInput.getText() != null ? secondInput.getText().toString().trim().replace('\n', ' ')
                : "");
        entry.setFromLang(fromLanguage);
        entry.setToLang(toLanguage);
        // The entry's level holds the selected list's id. WordEditPanel reads that value back as
        // the list id when it calls selectById.
        entry.setLevel(wordList.getSelectedItem().getId());

        // Empty fields block the save with a dialog, and focus moves to the first empty field; the
        // first input gets focus when both are empty.
        if (entry.getFromWord().isEmpty() || entry.getToWord().isEmpty()) {
            ConfirmDialog.showDialog(getRoot(), Strings.get(context, "cannotSaved"), Strings.get(
                    context, "enterWords"));
            (entry.getFromWord().isEmpty() ? firstInput : secondInput).requestFocus();
        } else if (trySave(entry)) {
            // The inputs are cleared only after a successful save, so a rejected save keeps the
            // typed text for another try.
            firstInput.setText("");
            secondInput.setText("");
        }
    }

    /**
     * When user complete the ads for the required reward
     */
    private void onRewarded(int reward) {
        // Credits the stars earned from the reward dialog. The entry is not saved at this point,
        // so the user must press save again to spend them. The two message strings are joined
        // without a separator.
        Feedback.addStars(reward);
        SlideToast.showMessageFull(getBody(),
                                   Strings.get(context, "congratu") + Strings.get(context, "rewardedMessa"),
                                   Icon.Like,
                                   3500,
                                   1);
    }

    /**
     * Checks the stars and the word lengths, then saves the entry
     */
    private boolean trySave(VocabularyEntry entry) {
        // Adding costs 50 stars. With 30 stars, 50 > 30, so the reward dialog opens and nothing is
        // saved; with exactly 50 stars the save goes on.
        int addReward = 50;
        if (addReward > Feedback.getStars()) {
            new StarsRewardDialog(activity, addReward, this::onRewarded).show(getRoot());
            return false;
        }
        // Lengths are measured on the trimmed, newline-replaced text. The star check comes first,
        // so a too-short word with too few stars still brings up the stars dialog first.
        if (entry.getFromWord().length() > 100 || entry.getToWord().length() > 100) {
            SlideToast.showMessageWithDuration(getRoot(), String
                                                       .format(Strings.get(context, "wordsLengthLong"), 100), Icon.Exclamation,
                                               2500);
            return false;
        }
        // Each side needs at least 3 characters: "ox" (length 2) is rejected, "cat" passes.
        if (entry.getFromWord().length() < 3 || entry.getToWord().length() < 3) {
            SlideToast.showMessageWithDuration(getRoot(), String
                                                       .format(Strings.get(context, "wordsLengthShort"), 3), Icon.Exclamation,
                                               2500);
            return false;
        }
        // Stars are spent only after the add call has returned. If add throws, the later steps do
        // not run, so wordAdded stays false and no stars are taken.
        DictionaryManager.getInstance(context).add(entry);

        SlideToast.showMessageWithIcon(getRoot(), Strings.get(context, "saved"), Icon.Save);

        wordAdded = true;
        Feedback.spendStars(addReward);
        StarsView.showStarPopup(getRoot());
        Analytics.logEvent(context, "PH_added");

        return true;
    }

    /**
     * Clears the first input box and shows the keyboard for it
     */
    private void clearFirstField(View v) {
        // Clears the first input and shows the keyboard for it, mirroring clearSecondField.
        firstInput.setText("");
        showKeyboard(firstInput);
    }
}
