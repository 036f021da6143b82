/*
 * The practice page: a header with a prompt, a row holding a word-list spinner and a known or
 * unknown filter toggle, and then one grid item for each practice mode. Both controls change the
 * shared TrainingListManager only after TrainingDBHelper.countItems confirms there are enough
 * words. Choosing a list needs at least 25 items under the current filter, and flipping the filter
 * needs at least 50 items in the selected list. The native language code decides which grid items
 * appear: "zh" and "ja" drop three entries, and speech support adds three listening or speaking
 * entries.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.Analytics;
import app.core.Speech;
import app.resources2.MenuIconIds;
import app.ui.ConfirmDialog;

import com.bratenix.dictionarylibrary.training.DBListSpinner;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;
import controls.IconButton;

import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

/**
 * Practice mode selection menu with list selector spinner and test type buttons.
 * <p>
 * Features:
 * <ul>
 *   <li>Vocabulary list selection dropdown</li>
 *   <li>Known/Unknowns word toggle filter</li>
 *   <li>Test type buttons: Flashcard, Quiz, Matching, Listening tests, etc.</li>
 * </ul>
 */
public class PracticeMenuView extends BaseMenuScrollView {
    public PracticeMenuView(Context context) {
        super(context);

        final int smallMargin = DimensionUtils.dpToPx(this.context, 5);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;

        TextView titleLabel = new TextView(context);
        titleLabel.setTextColor(Color.argb(255, 255, 255, 255));
        titleLabel.setTextSize(17f);
        titleLabel.setLayoutParams(titleParams);
        titleLabel.setText(Strings.get(context, "askList"));
        // Header views go into the base class's contentLayout, which has the theme background;
        // that is why the text is white.
        contentLayout.addView(titleLabel);

        LinearLayout spinnerRow = new LinearLayout(context);
        spinnerRow.setOrientation(LinearLayout.HORIZONTAL);
        spinnerRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(spinnerRow);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER_VERTICAL;
        // Width MATCH_PARENT with weight 1 is given to both the spinner and the toggle through
        // this same object, so the two split the row equally.
        spinnerParams.weight = 1;
        spinnerParams.setMargins(smallMargin, smallMargin, smallMargin, smallMargin);
        DBListSpinner listSpinner = new DBListSpinner(context);
        listSpinner.setLayoutParams(spinnerParams);
        listSpinner.loadLists();
        // Loads the lists first and then selects the manager's current list, so the spinner opens
        // on the list that is already in use.
        listSpinner.setSelectedItem(TrainingListManager.getInstance().getSelectedList());
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View itemView, int position, long id) {
                TrainingListManager.DBList selectedList = listSpinner.getSelectedDBListItem();
                if (selectedList != null) {
                    // Counts only the items that match the current known or unknown filter.
                    int wordCount = TrainingDBHelper.getInstance(PracticeMenuView.this.context)
                            .countItems(selectedList.getListId(), TrainingListManager.getInstance().isMemorizedTest());
                    // With 25 or more items the choice is kept; the manager is updated and the
                    // event logged only when the list id actually changes.
                    if (wordCount >= 25) {
                        if (TrainingListManager.getInstance().getSelectedList().getListId() != selectedList.getListId()) {
                            TrainingListManager.getInstance().setSelectedList(selectedList);
                            Analytics.logEvent(PracticeMenuView.this.context, "WL_selected");
                        }
                    } else {
                        // With too few items, for example 24, a dialog shows "Min= 25" and "Now=
                        // 24", and the spinner is set back to the manager's list.
                        ConfirmDialog.showDialog(PracticeMenuView.this, Strings.get(context, "notEnoughWords"), "Min= 25\t\t\tNow= " + wordCount);
                        listSpinner.setSelectedItem(TrainingListManager.getInstance().getSelectedList());
                    }
                }

                // Restyles the selected item view with dark text at size 19 whenever it is a
                // TextView.
                if (itemView instanceof TextView) {
                    ((TextView) itemView).setTextColor(Color.argb(255, 10, 10, 10));
                    ((TextView) itemView).setTextSize(19f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Tapping the spinner also calls promptAddList, which offers to add a list only when just
        // one exists.
        listSpinner.setOnSpinnerClickListener((view) -> promptAddList(view));
        spinnerRow.addView(listSpinner);

        IconButton filterToggle = new IconButton(this.context);
        // Reuses spinnerParams, so the toggle gets the same weight and 5 dp margins as the
        // spinner.
        filterToggle.setLayoutParams(spinnerParams);
        filterToggle.setMinimumHeight(DimensionUtils.dpToPx(this.context, 45));
        // Label and icon show the filter state when the view is built; toggleKnownFilter updates
        // both when the flag changes.
        filterToggle.setText(Strings.get(this.context,
                (TrainingListManager.getInstance().isMemorizedTest()) ? "knowns" : "unknowns"));
        filterToggle.setSymbol(TrainingListManager.getInstance().isMemorizedTest() ? Icon.Heart : Icon.HeartEmpty);
        filterToggle.setBackColor(Color.argb(255, 255, 255, 255));
        filterToggle.setFontColor(Prefs.getThemeColor());
        filterToggle.setOnClickListener((view) -> toggleKnownFilter(context, filterToggle, view));

        spinnerRow.addView(filterToggle);

        final String currentLang = BasePanel.getAdConfig().getNativeLanguage().getCode();
        // A plain code match: only "zh" and "ja" count, and any other code keeps every entry.
        final boolean isCJK = "zh".equals(currentLang) || "ja".equals(currentLang);

        // The third argument is the tag sent to the menu listener when the item is tapped. The
        // order of these calls sets the grid order, not the tag values.
        addMenuItem(MenuIconIds.testIcon, Strings.get(this.context, "title_activity_test"), 8);
        addMenuItem(MenuIconIds.writingIcon, Strings.get(this.context, "title_activity_writing_test"), 11);
        if (!isCJK) {
            addMenuItem(MenuIconIds.wordFillingIcon, Strings.get(this.context, "wordFilling"), 12);
        }
        // The three speech-based entries appear only when Speech reports support for the native
        // language code.
        if (Speech.isSupportedLanguage(BasePanel.getAdConfig().getNativeLanguage().getCode())) {
            addMenuItem(MenuIconIds.listenTestIcon, Strings.get(this.context, "listTest"), 14);
            addMenuItem(MenuIconIds.listenWriteIcon, Strings.get(this.context, "listWri"), 15);
            addMenuItem(MenuIconIds.speakingTestIcon, Strings.get(this.context, "speTest"), 16);
        }
        addMenuItem(MenuIconIds.dualGameIcon, Strings.get(this.context, "title_activity_dual_game"), 9);
        addMenuItem(MenuIconIds.matchingIcon, Strings.get(this.context, "matcGame"), 10);
        addMenuItem(MenuIconIds.tofIcon, Strings.get(this.context, "tof"), 13);
        addMenuItem(MenuIconIds.pelviLorIcon, Strings.get(this.context, "pelviLor"), 17);
        if (!isCJK) {
            addMenuItem(MenuIconIds.findWordIcon, Strings.get(this.context, "findWord"), 25);
            addMenuItem(MenuIconIds.gapFillingIcon, Strings.get(this.context, "gapFil"), 18);
        }
        addMenuItem(MenuIconIds.flashcardIcon, "Flashcard", 7);
    }

    private void promptAddList(View v) {
        // The offer appears only when exactly one list exists; with any other count a spinner tap
        // shows nothing extra.
        if (TrainingListManager.getInstance().getLists().size() == 1) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setOkText(Strings.get(context, "yes"));
            dialog.setCancelText(Strings.get(context, "no"));
            dialog.setMessage(Strings.get(context, "addDBListMessage"));
            dialog.setResultListener((dlg, result) -> onAddListResult(dlg, result));
            dialog.show(this);
        }
    }

    private void onAddListResult(ConfirmDialog dialog, ConfirmDialog.DialogResult result) {
        // Only the OK result leads on, and only when a menu listener is set; then it sends 27 the
        // same way a grid tap would.
        if (result == ConfirmDialog.DialogResult.OK && menuButtonListener != null) {
            menuButtonListener.onMenuButtonClick(27);
        }
    }

    private void toggleKnownFilter(Context context, IconButton filterToggle, View view) {
        // Counts the selected list under the flipped flag before changing anything, so a failed
        // check leaves the filter as it was.
        final boolean newMemorizedFlag = !TrainingListManager.getInstance().isMemorizedTest();
        int wordCount = TrainingDBHelper.getInstance(this.context)
                .countItems(TrainingListManager.getInstance().getSelectedList().getListId(), newMemorizedFlag);
        // With 50 or more items the flag is flipped and the button's label and icon are refreshed
        // from the new state. With 40, for example, a dialog shows "Min= 50" and "Now= 40" and
        // nothing changes.
        if (wordCount >= 50) {
            TrainingListManager.getInstance().setMemorizedTest(newMemorizedFlag);
            filterToggle.setText(Strings.get(this.context,
                    (TrainingListManager.getInstance().isMemorizedTest()) ? "knowns" : "unknowns"));
            filterToggle.setSymbol(TrainingListManager.getInstance().isMemorizedTest() ? Icon.Heart : Icon.HeartEmpty);
        } else {
            ConfirmDialog.showDialog(this, Strings.get(context, "notEnoughWords"), "Min= 50\t\t\tNow= " + wordCount);
        }
    }
}
