/*
 * Shows an overlay card listing the user's training word lists and lets the user create, rename
 * and delete them. The constructor reads the lists from TrainingListManager and builds one
 * WordListRow per list, followed by a button that inserts a blank row. Each row switches between a
 * read-only view mode and edit or delete-confirm modes by toggling which of its four icon buttons
 * are visible; the ok button's tag records which action it will confirm. Saving or deleting writes
 * through TrainingListManager, and the delete path also goes through TrainingDBHelper; either one
 * sets the changed flag reported by isChanged. Creating a list and opening a blank row both cost
 * 1000 stars from Feedback, and when stars are short a reward dialog is offered instead.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import controls.IconButton;
import symbols.SymbolIconView;
import symbols.Icon;

import app.ui.Overlay;
import app.ui.ConfirmDialog;
import app.ui.SlideToast;

import utils.ColorUtils;
import utils.Strings;
import utils.DimensionUtils;
import utils.Prefs;
import app.util.Feedback;

import app.core.Analytics;

import app.ui2.StarsRewardDialog;
import app.ui2.StarsView;

public class WordListsPanel extends Overlay {

    /**
     * Upper bound checked against the manager's list count when the panel is built, and against
     * the container's child count when adding. The child count includes the add button and any
     * rows hidden after deletion.
     */
    private final int maxLists = 31;
    /**
     * Becomes true after any successful save or confirmed delete and is never reset. isChanged
     * exposes it so a caller can tell whether the lists were altered.
     */
    private boolean changed = false;

    public boolean isChanged() {
        return changed;
    }

    public WordListsPanel(Activity activity) {
        super(activity.getApplicationContext());

        Context context = activity.getApplicationContext();

        addCancelButton();

        // The base 5dp unit; every margin, radius and elevation below is a multiple of it. For
        // example, the card's bottom margin is 20 × 5dp = 100dp.
        int pMarginSmall = DimensionUtils.dpToPx(context, 5);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Prefs.getThemeColor());
        shape.setCornerRadius(pMarginSmall * 2);

        RelativeLayout.LayoutParams rLParamMain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rLParamMain.setMargins(pMarginSmall * 2, pMarginSmall * 2, pMarginSmall * 2, pMarginSmall * 20);
        rLParamMain.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(rLParamMain);
        mainLayout.setBackground(shape);
        mainLayout.setElevation(pMarginSmall);

        RelativeLayout.LayoutParams rLParamScroll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(rLParamScroll);
        mainLayout.addView(scrollView);

        FrameLayout.LayoutParams pLayParamScroll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pLayParamScroll.setMargins(pMarginSmall, pMarginSmall, pMarginSmall, pMarginSmall);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(pLayParamScroll);
        scrollView.addView(linearLayout);

        // Lists with id 0 get no row, so that list can never be renamed or deleted here.
        for (TrainingListManager.DBList item : TrainingListManager.getInstance().getLists()) {
            if(item.getListId() != 0)
                linearLayout.addView(new WordListRow(context, item));
        }

        LinearLayout.LayoutParams lLParamAddButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLParamAddButton.setMargins(0, pMarginSmall * 2, 0, pMarginSmall * 3);
        lLParamAddButton.gravity = Gravity.CENTER_HORIZONTAL;

        IconButton addButton = new IconButton(this.context);
        addButton.setSymbol(Icon.Plus);
        addButton.setText(Strings.get(context, "newList"));
        addButton.setLayoutParams(lLParamAddButton);
        addButton.setFontColor(Prefs.getThemeColor());
        addButton.setBackColor(Color.argb(255, 255, 255, 255));
        // Uses the manager's full count, which includes the id-0 list that has no row.
        addButton.setEnabled(TrainingListManager.getInstance().getLists().size() < maxLists);

        // The lambda captures the row container and the button, so the click handler can insert
        // rows just above the button and re-evaluate its enabled state.
        addButton.setOnClickListener(v -> onAddListClicked(activity, linearLayout, addButton, context, v));
        linearLayout.addView(addButton);

        this.getRoot().addView(mainLayout);
    }

    /**
     * One list entry: a name field plus edit, delete, ok and cancel icons. A null list means a
     * new, unsaved row that starts in edit mode. The four buttons are shared by the mode-switching
     * methods through the runnables wired in the constructor.
     */
    private class WordListRow extends LinearLayout {

        private TrainingListManager.DBList list;

        private WordListRow(Context context, TrainingListManager.DBList list) {
            super(context);

            this.list = list;

            setOrientation(LinearLayout.HORIZONTAL);

            int pMarginSmall = DimensionUtils.dpToPx(context, 5);

            GradientDrawable elShape = new GradientDrawable();
            elShape.setColor(Color.argb(255, 250, 250, 250));
            elShape.setCornerRadius(pMarginSmall);

            LinearLayout.LayoutParams lLParamText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lLParamText.setMargins(pMarginSmall * 2, pMarginSmall, pMarginSmall, pMarginSmall);
            lLParamText.weight = 1;
            EditText editTextListName = new EditText(context);
            editTextListName.setHint(Strings.get(context, "enterListName"));
            editTextListName.setHintTextColor(Color.argb(120, 10, 10, 10));
            editTextListName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
            editTextListName.setTextColor(Color.argb(255, 10, 10, 10));
            editTextListName.setBackground(elShape);
            editTextListName.setHighlightColor(ColorUtils.withAlpha(150, Prefs.getThemeColor()));
            editTextListName.setLayoutParams(lLParamText);
            editTextListName.setSingleLine();
            editTextListName.setTextSize(Prefs.getFontSize());
            // 0.7 alpha marks a read-only name; a new row is fully opaque and editable.
            editTextListName.setAlpha(this.list != null ? 0.7f : 1f);

            if(this.list != null) {
                editTextListName.setEnabled(false);
                editTextListName.setText(this.list.getName());
            }
            else
                editTextListName.requestFocus();

            editTextListName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Truncating with setText fires this watcher again, but the text is then exactly
                // 20 long, so it stops there. The selection moves the cursor to the end. For
                // example, pasting 25 characters keeps the first 20 with the cursor after the
                // 20th.
                @Override
                public void afterTextChanged(Editable s) {
                    // list names are cut to 20 characters
                    if (s.length() > 20)
                    {
                        editTextListName.setText(s.subSequence(0, 20));
                        editTextListName.setSelection(20);
                    }
                }
            });

            addView(editTextListName);

            // Rows for existing lists with id 0 would get no buttons. The panel never builds such
            // rows, so in practice every row gets its buttons.
            if(this.list == null || this.list.getListId() != 0){

                LinearLayout.LayoutParams lLParamIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lLParamIcon.gravity = Gravity.CENTER_VERTICAL;
                lLParamIcon.setMargins(pMarginSmall, 0, pMarginSmall, 0);

                SymbolIconView editButton = new SymbolIconView(WordListsPanel.this.context);
                editButton.setSymbol(Icon.Edit);
                editButton.setSize(DimensionUtils.dpToPx(WordListsPanel.this.context, 49));
                editButton.setLayoutParams(lLParamIcon);
                editButton.setBackColor(Prefs.getThemeColor());
                editButton.setFontColor(Color.argb(255, 255, 255, 255));
                // Existing lists start in view mode (edit and delete shown), new rows in edit mode
                // (ok and cancel shown).
                editButton.setVisibility(this.list != null ? View.VISIBLE : View.GONE);

                SymbolIconView deleteButton = new SymbolIconView(WordListsPanel.this.context);
                deleteButton.setSymbol(Icon.TrashBold);
                deleteButton.setSize(DimensionUtils.dpToPx(WordListsPanel.this.context, 49));
                deleteButton.setLayoutParams(lLParamIcon);
                deleteButton.setBackColor(Prefs.getThemeColor());
                deleteButton.setFontColor(Color.argb(255, 255, 255, 255));
                // Delete is only usable once the row holds a stored list with a non-zero id;
                // onSaveClicked re-evaluates this after creating a list.
                deleteButton.setEnabled(this.list != null && this.list.getListId() != 0);
                deleteButton.setVisibility(this.list != null ? View.VISIBLE : View.GONE);

                SymbolIconView okButton = new SymbolIconView(WordListsPanel.this.context);
                okButton.setSymbol(Icon.Check);
                okButton.setSize(DimensionUtils.dpToPx(WordListsPanel.this.context, 49));
                okButton.setLayoutParams(lLParamIcon);
                okButton.setBackColor(Prefs.getThemeColor());
                okButton.setFontColor(Color.argb(255, 255, 255, 255));
                okButton.setVisibility(this.list != null ? View.GONE : View.VISIBLE);

                SymbolIconView cancelButton = new SymbolIconView(WordListsPanel.this.context);
                cancelButton.setSymbol(Icon.Cancel);
                cancelButton.setSize(DimensionUtils.dpToPx(WordListsPanel.this.context, 49));
                cancelButton.setLayoutParams(lLParamIcon);
                cancelButton.setBackColor(Prefs.getThemeColor());
                cancelButton.setFontColor(Color.argb(255, 255, 255, 255));
                cancelButton.setVisibility(this.list != null ? View.GONE : View.VISIBLE);

                addView(editButton);
                addView(deleteButton);
                addView(okButton);
                addView(cancelButton);

                // Each runnable captures the same four buttons and field, so each handler can flip
                // the row between modes by swapping visibilities.
                Runnable onEditStart = () -> startEditing(editTextListName, editButton, deleteButton, okButton, cancelButton);

                Runnable onDelete = () -> onDeleteClicked(editTextListName, editButton, deleteButton, okButton, cancelButton);

                Runnable onEditCancel = () -> onCancelClicked(editTextListName, editButton, deleteButton, okButton, cancelButton);

                Runnable onSave = () -> onSaveClicked(okButton, editTextListName, editButton, deleteButton, cancelButton);

                editButton.setOnClickListener((v) -> onEditStart.run());

                deleteButton.setOnClickListener((v) -> onDelete.run());

                okButton.setOnClickListener((v) -> onSave.run());

                cancelButton.setOnClickListener((v) -> onEditCancel.run());
            }
        }

        /**
         * Enters rename mode. The "edit" tag tells onSaveClicked that the ok button should rename
         * rather than delete.
         */
        private static void startEditing(EditText editTextListName, SymbolIconView editButton, SymbolIconView deleteButton, SymbolIconView okButton, SymbolIconView cancelButton) {
            editTextListName.setEnabled(true);
            editTextListName.setAlpha(1f);

            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            okButton.setTag("edit");
            cancelButton.setVisibility(View.VISIBLE);
        }

        /**
         * Enters delete-confirm mode: the name is dimmed to 0.3 and locked, and the "delete" tag
         * routes the next ok press to the confirmation dialog.
         */
        private void onDeleteClicked(EditText editTextListName, SymbolIconView editButton, SymbolIconView deleteButton, SymbolIconView okButton, SymbolIconView cancelButton) {
            if(list != null) {
                editTextListName.setEnabled(false);
                editTextListName.setAlpha(0.3f);

                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                okButton.setTag("delete");
                cancelButton.setVisibility(View.VISIBLE);
            }
            else {
                cancelButton.setEnabled(false);
            }
        }

        /**
         * Returns to view mode from either edit or delete mode. An existing list gets its stored
         * name back, discarding any typed change. An unsaved new row is removed from its container
         * entirely, which frees the slot for another new row.
         */
        private void onCancelClicked(EditText editTextListName, SymbolIconView editButton, SymbolIconView deleteButton, SymbolIconView okButton, SymbolIconView cancelButton) {
            editTextListName.setEnabled(false);
            editTextListName.setAlpha(0.7f);

            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

            if(list != null) {
                editTextListName.setText(list.getName());
            }
            else if(getParent() != null)
                ((ViewGroup)getParent()).removeView(WordListRow.this);
        }

        /**
         * Chooses the action by state: a null list or the "edit" tag means create or rename, while
         * the "delete" tag with a stored list opens the confirmation. An empty name aborts before
         * any mode change, so the row stays editable.
         */
        private void onSaveClicked(SymbolIconView okButton, EditText editTextListName, SymbolIconView editButton, SymbolIconView deleteButton, SymbolIconView cancelButton) {
            if(list == null || "edit".equals(okButton.getTag())) {

                if(editTextListName.getText() == null || editTextListName.getText().length() == 0) {
                    SlideToast.showMessage(WordListRow.this, Strings.get(context, "enterListName"));
                    return;
                }

                editTextListName.setEnabled(false);
                editTextListName.setAlpha(0.7f);

                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);

                // After renaming, the field is refreshed from the list object, so it shows the
                // name exactly as the manager stored it.
                if(list != null) {
                    TrainingListManager.getInstance().renameList(list, editTextListName.getText().toString());
                    editTextListName.setText(list.getName());
                }
                else {

                    // Creating a list needs 1000 stars; they are spent only after addList has run.
                    if (Feedback.getStars() >= 1000) {
                        list = TrainingListManager.getInstance().addList(editTextListName.getText().toString());
                        // A freshly created list may now be deleted, provided the manager returned
                        // one with a non-zero id.
                        deleteButton.setEnabled(list != null && list.getListId() != 0);

                        Feedback.spendStars(1000);
                        StarsView.showStarPopup(host);
                        Analytics.logEvent(context, "WL_generated");
                    }
                }

                SlideToast.showMessage(WordListRow.this, Strings.get(context, "listSaved"));

                // Marks the panel as changed for the caller.
                changed = true;
            }
            else if(list != null && "delete".equals(okButton.getTag())){

                    // The confirmation is shown as a child overlay of this panel, and its result
                    // comes back through onDeleteConfirmed.
                    ConfirmDialog submitDialog = new ConfirmDialog(WordListsPanel.this.context);
                    submitDialog.setOkSymbol(Icon.TrashBold);
                    submitDialog.setOkText(Strings.get(WordListsPanel.this.context, "delete"));
                    submitDialog.setTitle(Strings.get(WordListsPanel.this.context, "areYouSure"));
                    submitDialog.setResultListener(this::onDeleteConfirmed);

                    WordListsPanel.this.showChildOverlay(submitDialog);
            }
        }

        /**
         * Only an OK result acts. The list's items are removed first, by the list id, which
         * WordPairEditor stores in each item's correct-count field. The list itself is removed
         * after that.
         */
        private void onDeleteConfirmed(ConfirmDialog confirmDialog, ConfirmDialog.DialogResult dialogResult) {
            if(dialogResult == ConfirmDialog.DialogResult.OK){
                TrainingDBHelper.getInstance(context).removeByCorrectCount(list.getListId());
                TrainingListManager.getInstance().removeList(list);

                // The row is hidden rather than removed, so it still counts toward the container's
                // child count used by the maxLists check.
                WordListRow.this.setVisibility(View.GONE);

                SlideToast.showMessage(WordListRow.this, Strings.get(context, "listDeleted"));

                changed = true;

                Analytics.logEvent(context, "WL_deleted");
            }
        }
    }

    /**
     * Inserts a blank row just above the add button. The star check comes first: with fewer than
     * 1000 stars the panel hides itself and offers the reward dialog, whose reward is credited
     * through onRewarded.
     */
    private void onAddListClicked(Activity activity, LinearLayout container, IconButton button, Context context, View view) {
        if(1000 > Feedback.getStars()) {

            this.hide();

            new StarsRewardDialog(activity, 1000, this::onRewarded).show(this.host);

            return;
        }

        // The child count includes the add button itself, so at most maxLists - 1 rows can be
        // present.
        if(container.getChildCount() >= maxLists)
            return;

        // a new row is only added when the row above the button holds a saved list
        if(container.getChildCount() == 1 || container.getChildCount() > 1 && container.getChildAt(container.indexOfChild(button) - 1) instanceof WordListRow && ((WordListRow)container.getChildAt(container.indexOfChild(button) - 1)).list != null) {
            container.addView(new WordListRow(context, null), container.indexOfChild(button));

            // Disables the button once rows plus button reach the cap, for example 30 rows + 1
            // button = 31.
            button.setEnabled(container.getChildCount() < maxLists);
        }
    }

    /**
     * Credits the stars earned from the reward dialog and shows a 3500 ms confirmation toast on
     * the host.
     */
    private void onRewarded(int stars) {
        Feedback.addStars(stars);

        SlideToast.showMessageFull(this.host, Strings.get(this.context, "congratu") + Strings.get(this.context, "rewardedMessa"), Icon.Like, 3500, 1);
    }

    @Override
    public void show(View anchorView) {
        super.show(anchorView);
    }
}
