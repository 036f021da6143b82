/*
 * Shows a bottom-anchored overlay for saving a word and its translation into a chosen training
 * list. showSelection fills the two fields and their flag icons from a LookupResult and keeps that
 * result, and its languages are read later when saving. The save button builds a HistoryItem from
 * the trimmed fields and hands it to saveWordPair, which charges 25 stars. saveWordPair cleans and
 * length-checks the words, orders them by the training session's first language, and adds them
 * through TrainingDBHelper unless the same word already exists in that list. Hiding the overlay
 * also dismisses the soft keyboard.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import controls.IconButton;
import symbols.Icon;

import app.ui.Overlay;
import app.ui.SlideToast;

import utils.Prefs;
import utils.StringUtils;
import app.util.Feedback;
import utils.DimensionUtils;
import utils.Strings;

import app.core.Analytics;

import app.ui2.StarsView;
import app.ui2.StarsRewardDialog;

import dictionary.search.LookupResult;

import app.dictionary.history.HistoryItem;

import languages.Language;

public class WordPairEditor extends Overlay {

    private final EditText sourceField;
    private final ImageView sourceIcon;
    private final EditText targetField;
    private final ImageView targetIcon;
    private final DBListSpinner listSpinner;
    /**
     * Kept for reading the focused view when hiding the keyboard and for showing the reward
     * dialog.
     */
    private final Activity activity;

    /**
     * Set by showSelection; onSaveClicked reads its languages, so showSelection must run before a
     * save.
     */
    private LookupResult selection;

    public WordPairEditor(Activity activity) {
        super(activity.getApplicationContext());

        this.activity = activity;

        int pMarginSmall = DimensionUtils.dpToPx(context, 5);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Prefs.getThemeColor());
        shape.setCornerRadius(pMarginSmall);

        RelativeLayout.LayoutParams rLParamMain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the card to the bottom of the overlay, with a 20dp bottom margin (4 × 5dp).
        rLParamMain.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rLParamMain.setMargins(pMarginSmall * 2, pMarginSmall * 2, pMarginSmall * 2, pMarginSmall * 4);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(rLParamMain);
        mainLayout.setBackground(shape);

        getRoot().addView(mainLayout);

        LinearLayout.LayoutParams lLParamTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParamTitle.setMargins(pMarginSmall * 4, pMarginSmall * 4, 0, 0);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.argb(255, 230, 230, 230));
        titleView.setTextSize(18);
        titleView.setText(Strings.get(context, "selectList"));
        titleView.setLayoutParams(lLParamTitle);
        mainLayout.addView(titleView);

        LinearLayout.LayoutParams lLParamSpinner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParamSpinner.setMargins(pMarginSmall * 4, pMarginSmall, pMarginSmall * 4, pMarginSmall * 2);
        listSpinner = new DBListSpinner(context);
        listSpinner.setLayoutParams(lLParamSpinner);
        listSpinner.loadLists();
        // Restyles the spinner's displayed item as dark 22sp text each time an entry is selected.
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(view instanceof TextView)
                {
                    ((TextView)view).setTextColor(Color.argb(255, 10, 10, 10));
                    ((TextView)view).setTextSize(22);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        listSpinner.setSelectedIndex(1);
        mainLayout.addView(listSpinner);

        GradientDrawable shape2 = new GradientDrawable();
        shape2.setColor(Color.argb(255, 255, 255, 255));
        shape2.setCornerRadius(pMarginSmall);

        LinearLayout.LayoutParams lLParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParam.setMargins(pMarginSmall * 4, pMarginSmall * 2, pMarginSmall * 4, pMarginSmall * 2);

        LinearLayout rowLayout1 = new LinearLayout(context);
        rowLayout1.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout1.setLayoutParams(lLParam);
        rowLayout1.setBackground(shape2);

        mainLayout.addView(rowLayout1);

        // Icon edge length in px follows the user's font size. For example, a font size of 16
        // gives a 26dp square flag.
        int pTextSize = DimensionUtils.dpToPx(context, Prefs.getFontSize() + 10);

        LinearLayout.LayoutParams lLParamIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParamIcon.width = pTextSize;
        lLParamIcon.height = pTextSize;
        lLParamIcon.gravity = Gravity.CENTER_VERTICAL;
        lLParamIcon.setMargins(pMarginSmall * 2, pMarginSmall * 2, pMarginSmall * 2, pMarginSmall * 2);
        sourceIcon = new ImageView(context);
        sourceIcon.setLayoutParams(lLParamIcon);
        rowLayout1.addView(sourceIcon);

        LinearLayout.LayoutParams lLParamText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParamText.gravity = Gravity.CENTER_VERTICAL;
        sourceField = new EditText(context);
        sourceField.setTextSize(Prefs.getFontSize() + 6);
        sourceField.setTextColor(Color.argb(255, 10, 10, 10));
        sourceField.setBackgroundColor(Color.argb(0, 0, 0, 0));
        sourceField.setLayoutParams(lLParamText);
        sourceField.setSingleLine();
        sourceField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Caps typing at 21 characters, the same limit saveWordPair enforces for pairs that arrive
        // by other routes.
        sourceField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(21) });

        rowLayout1.addView(sourceField);

        LinearLayout rowLayout2 = new LinearLayout(context);
        rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout2.setLayoutParams(lLParam);
        rowLayout2.setBackground(shape2);

        mainLayout.addView(rowLayout2);

        targetIcon = new ImageView(context);
        targetIcon.setLayoutParams(lLParamIcon);
        rowLayout2.addView(targetIcon);

        targetField = new EditText(context);
        targetField.setTextSize(Prefs.getFontSize() + 6);
        targetField.setTextColor(Color.argb(255, 10, 10, 10));
        targetField.setBackgroundColor(Color.argb(0, 0, 0, 0));
        targetField.setLayoutParams(lLParamText);
        targetField.setSingleLine();
        targetField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        targetField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(21) });

        rowLayout2.addView(targetField);

        LinearLayout.LayoutParams lLParamButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParamButton.setMargins(pMarginSmall * 2, pMarginSmall * 3, pMarginSmall * 2, pMarginSmall * 3);
        lLParamButton.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setLayoutParams(lLParamButton);
        // With a weight of 1 on each, cancel and save split the row's width evenly.
        buttonsLayout.setWeightSum(2);

        mainLayout.addView(buttonsLayout);

        LinearLayout.LayoutParams lLParamCancel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParamCancel.setMargins(pMarginSmall * 2, 0, pMarginSmall * 2, 0);
        lLParamCancel.weight = 1;

        IconButton cancelButton = new IconButton(context);
        cancelButton.setSymbol(Icon.Cancel);
        cancelButton.setText(Strings.get(context, "cancel"));
        cancelButton.setLayoutParams(lLParamCancel);
        cancelButton.setFontColor(Prefs.getThemeColor());
        cancelButton.setBackColor(Color.argb(255, 255, 255, 255));

        cancelButton.setOnClickListener(this::onCancelClicked);

        buttonsLayout.addView(cancelButton);

        LinearLayout.LayoutParams lLParamSave = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParamSave.setMargins(pMarginSmall * 2, 0, pMarginSmall * 2, 0);
        lLParamSave.weight = 1;

        IconButton saveButton = new IconButton(context);
        saveButton.setSymbol(Icon.Save);
        saveButton.setText(Strings.get(context, "save"));
        saveButton.setLayoutParams(lLParamSave);
        saveButton.setFontColor(Prefs.getThemeColor());
        saveButton.setBackColor(Color.argb(255, 255, 255, 255));

        saveButton.setOnClickListener(this::onSaveClicked);

        buttonsLayout.addView(saveButton);
    }

    private void onCancelClicked(View view) {
        hide();
    }

    /**
     * Empty or whitespace-only fields are rejected here, before any star check. Focus moves to the
     * source field if it is empty, otherwise to the target field.
     */
    private void onSaveClicked(View view) {
        HistoryItem item = new HistoryItem();
        item.setWord(sourceField.getText() != null ? sourceField.getText().toString().trim() : "");
        item.setTranslation(targetField.getText() != null ? targetField.getText().toString().trim() : "");
        // The language codes come from the stored lookup result, not from the fields, so editing
        // the text does not change the languages.
        item.setFromLanguage(Language.toCode(selection.getEntry().getLanguage()));
        item.setToLanguage(Language.toCode(selection.getEntry().getOtherLanguage()));

        if(item.getWord().isEmpty() || item.getTranslation().isEmpty()) {
            SlideToast.showMessage(host, Strings.get(context, "cannotSaved") + "\n" + Strings.get(context, "enterWords"));

            (item.getWord().isEmpty() ?  sourceField : targetField).requestFocus();

            return;
        }

        // The pair goes to the list currently selected in the spinner.
        saveWordPair(item, listSpinner.getSelectedDBListItem(), host);
    }

    /**
     * Credits the stars from the reward dialog and shows a 3500 ms confirmation toast on the given
     * view.
     */
    private void onRewarded(View host, int stars) {
        Feedback.addStars(stars);

        SlideToast.showMessageFull(host, Strings.get(this.context, "congratu") + Strings.get(this.context, "rewardedMessa"), Icon.Like, 3500, 1);
    }

    /**
     * Also the save of WordAddPanel; true when the pair was added.
     */
    boolean saveWordPair(HistoryItem historyItem, TrainingListManager.DBList mList, View host) {
        // With fewer than 25 stars nothing is saved. With a host view, the editor hides and offers
        // the reward dialog; without one, it shows a 2-second toast on the overlay root before
        // hiding. Both paths return false.
        if (25 > Feedback.getStars()) {
            if (host != null) {

                this.hide();

                new StarsRewardDialog(activity, 25, stars -> onRewarded(host, stars)).show(host);

            } else {
                SlideToast.showMessageWithDuration(this.getRoot(), Strings.get(context, "inadequateStarsTitle") + "\n" + Strings.get(context, "neededStars") + " 25", Icon.Exclamation, 2000);
                this.hide();
            }

            return false;
        }

        // Invalid characters are stripped before the length checks, so a word made only of such
        // characters ends up empty and is rejected as too short.
        historyItem.setWord(StringUtils.filter(historyItem.getWord(), StringUtils.INVALID_CHARS));
        historyItem.setTranslation(StringUtils.filter(historyItem.getTranslation(), StringUtils.INVALID_CHARS));

        // The 21-character limit is re-checked here because callers other than this editor's
        // fields can supply the item.
        if (historyItem.getWord().length() > 21 || historyItem.getTranslation().length() > 21) {
            SlideToast.showMessageWithDuration(host, String.format(Strings.get(context, "wordsLengthLong"), 21), Icon.Exclamation, 2500);

            return false;
        }

        if (historyItem.getWord().length() < 1 || historyItem.getTranslation().length() < 1) {
            SlideToast.showMessageWithDuration(host, String.format(Strings.get(context, "wordsLengthShort"), 1), Icon.Exclamation, 2500);

            return false;
        }

        // The first language code of the training database decides which word becomes word1.
        String mLang = TrainingDBHelper.getInstance(context).getLangCodes()[0];

        Language fromLanguage = Language.fromCode(historyItem.getFromLanguage());
        Language toLanguage = Language.fromCode(historyItem.getToLanguage());

        TrainingItem item = new TrainingItem();

        // the session's first language always goes to the first word
        if (mLang.equals(fromLanguage.getCode())) {
            item.setLangCode1(fromLanguage.getCode());
            item.setLangCode2(toLanguage.getCode());
            item.setWord1(historyItem.getWord());
            item.setWord2(historyItem.getTranslation());
        } else {
            // The pair is swapped when its source language is not the session's first language.
            // For example, with session languages A and B, a lookup from B to A stores the
            // translation as word1 in language A and the looked-up word as word2.
            item.setLangCode1(toLanguage.getCode());
            item.setLangCode2(fromLanguage.getCode());
            item.setWord1(historyItem.getTranslation());
            item.setWord2(historyItem.getWord());
        }

        // The list id is stored in the correct-count field, and 0 is used when no list is
        // selected. WordListsPanel deletes a list's items by this same value.
        item.setCorrectCount(mList != null ? mList.getListId() : 0);

        // Duplicate check by first language, word1 and list id. The same word can sit in different
        // lists, but not twice in one.
        boolean added = !TrainingDBHelper.getInstance(context).containsItem(item.getLangCode1(), item.getWord1(), item.getCorrectCount());
        if (added) {
            TrainingDBHelper.getInstance(context).addItem(item);

            // Stars are charged only when a new item was actually added; a duplicate costs
            // nothing.
            Feedback.spendStars(25);
            StarsView.showStarPopup(host);

            SlideToast.showMessageWithIcon(host, Strings.get(context, "saved") + " : " + item.getWord1() + " - " + item.getWord2(), Icon.Save);

            Analytics.logEvent(context, "WL_added");
        } else {
            SlideToast.showMessageWithDuration(host, Strings.get(context, "thisWordExists"), Icon.Exclamation, 2000);
        }

        // The editor closes after both a successful add and a duplicate, but not after the length
        // failures above, which leave it open for correction.
        hide();
        return added;
    }

    @Override
    public void hide() {
        // Closes the soft keyboard via the activity's focused view first, so it does not stay up
        // after the overlay is gone.
        if(activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        super.hide();
    }

    /**
     * Remembers the result for saving, and fills each field with its word and the flag of that
     * word's language.
     */
    public void showSelection(LookupResult result){

        this.selection = result;

        sourceField.setText(result.getEntry().getWord());
        sourceIcon.setImageResource(result.getEntry().getLanguage().getFlagResource());
        targetField.setText(result.getEntry().getTranslation());
        targetIcon.setImageResource(result.getEntry().getOtherLanguage().getFlagResource());
    }

    /**
     * Refills the editor from a new result and then shows it at the given anchor.
     */
    public void updateSelection(View anchorView, LookupResult result){
        showSelection(result);
        show(anchorView);
    }
}
